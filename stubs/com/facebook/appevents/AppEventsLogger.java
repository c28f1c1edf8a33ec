package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for Facebook's app events logger. No event is sent anywhere: this does nothing.
 */
public class AppEventsLogger {

    public static void activateApp(Context context) {
    }
}
