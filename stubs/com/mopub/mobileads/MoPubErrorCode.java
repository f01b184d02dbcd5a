// Stand-in for the MoPub SDK's error codes, which no registry reached here serves:
// the stand-in's loads never fail, so it names none.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
