/* Stand-in for AdMob's ad sizes: only the banner is used. */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
