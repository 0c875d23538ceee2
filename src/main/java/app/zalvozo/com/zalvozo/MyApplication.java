/*
 * Stores the application context in a static field when the process starts and initialises the
 * Facebook SDK with it. getContext() returns null until onCreate has run.
 */
package app.zalvozo.com.zalvozo;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Keeps the application context for CacheUtil, which reads the "zalvozo" preferences without a
 * passed context.
 */
public class MyApplication extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        FacebookSdk.sdkInitialize(mContext);
    }

    public static Context getContext() {
        return mContext;
    }
}
