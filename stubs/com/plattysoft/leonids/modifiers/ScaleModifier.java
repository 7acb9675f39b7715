// Stand-in for ScaleModifier of the particle library com.plattysoft.leonids (not served): scales a particle
// from one value to another between two moments of its life.
package com.plattysoft.leonids.modifiers;

import android.view.View;

public class ScaleModifier {
    private final float mInitialValue;
    private final float mFinalValue;
    private final long mStartMillis;
    private final long mEndMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartMillis = startMillis;
        mEndMillis = endMillis;
    }

    /**
     * Sets the particle's scale for the given milliseconds of its life.
     */
    public void apply(View particle, float millis) {
        float done = Math.max(0f, Math.min(1f, (millis - mStartMillis) / (mEndMillis - mStartMillis)));
        float scale = mInitialValue + (mFinalValue - mInitialValue) * done;
        particle.setScaleX(scale);
        particle.setScaleY(scale);
    }
}
