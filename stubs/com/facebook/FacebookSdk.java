package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's setup call. The Facebook SDK is not rebuilt here: this does nothing.
 */
public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
