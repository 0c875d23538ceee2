/*
 * Stand-in for the sign-in SDK (not rebuilt here): it only keeps the application context that
 * sdkInitialize is given, which the app uses to show its messages.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Returns null until sdkInitialize runs, where the real SDK throws
     * FacebookSdkNotInitializedException.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
