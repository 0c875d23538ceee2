/*
 * Adds nothing; its constructor only runs the parent dialog's set-up.
 */
package app.zalvozo.com.zalvozo.widget;

import android.content.Context;

/**
 * The progress dialog shown while the ad web page loads.
 */
public class MyCustomProgress extends TCustomProgressDailogue {

    public MyCustomProgress(Context context) {
        super(context);
    }
}
