/*
 * Scroller whose scroll animations run for the given duration multiplied by a settable factor,
 * which is 1.0 until setDurationFactor is called.
 */
package com.jaldavia.wxlauncher.conversion;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double durationFactor = 1.0;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double factor) {
        durationFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With factor 4.0, a 250 ms scroll runs 1000 ms; the cast truncates toward zero.
        super.startScroll(startX, startY, dx, dy, (int) (durationFactor * duration));
    }
}
