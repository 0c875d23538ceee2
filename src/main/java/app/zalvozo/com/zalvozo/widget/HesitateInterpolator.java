package app.zalvozo.com.zalvozo.widget;

import android.view.animation.Interpolator;

/**
 * Implements a "hesitate" style behavior: fast start, slow middle, fast end.
 */
class HesitateInterpolator implements Interpolator {
    private static double POW = .5;

    @Override
    public float getInterpolation(float input) {
        // Each half is a square-root curve, mirrored about 0.5: 0.125 gives 0.25, 0.5 gives 0.5,
        // and 0.875 gives 0.75.
        if (input < .5) {
            return (float) Math.pow(2 * input, POW) * .5f;
        } else {
            return (float) Math.pow(2 * (1 - input), POW) * -.5f + 1f;
        }
    }
}
