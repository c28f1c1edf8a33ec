package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener. The stand-in ads only ever call onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
