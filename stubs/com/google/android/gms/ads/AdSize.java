// Stand-in for the AdMob SDK's AdSize, which no registry reached here serves.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
