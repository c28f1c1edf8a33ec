package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes, set on the stand-in AdView.
 */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
