/* Stand-in for AdMob's ad request: it carries nothing here. */
package com.google.ads;

public class AdRequest {
}
