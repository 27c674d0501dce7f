/*
 * Eases motion out with the curve (v - 1)^5 + 1, which rises fast at the start and flattens as it
 * approaches 1.
 */
package app.ui;

import android.view.animation.Interpolator;

public final class QuinticEaseOutInterpolator implements Interpolator {
    public final int kind;

    public QuinticEaseOutInterpolator(int kind) {
        this.kind = kind;
    }

    @Override
    public final float getInterpolation(float v) {
        // every kind uses the same quintic ease-out curve
        switch (this.kind) {
            case 0: {
                // For example, v = 0.5 gives t = -0.5 and t^5 = -0.03125, so the result is
                // 0.96875; v = 0 gives 0 and v = 1 gives 1.
                float t = v - 1.0f;
                return t * t * t * t * t + 1.0f;
            }
            case 1: {
                float t = v - 1.0f;
                return t * t * t * t * t + 1.0f;
            }
            default: {
                float t = v - 1.0f;
                return t * t * t * t * t + 1.0f;
            }
        }
    }
}
