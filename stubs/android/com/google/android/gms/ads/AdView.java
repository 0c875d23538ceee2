/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here): a plain view
 * that can sit in layouts and shows an "Ad" placeholder once loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    /**
     * Unlike the real view, this needs no ad size or unit ID and never throws.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
