// Stand-in for the MoPub SDK's error codes, which no registry reached here serves.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
