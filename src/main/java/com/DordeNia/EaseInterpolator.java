/*
 * Eases an animation fraction through a cubic Bezier curve with control points (0.25, 0.1) and
 * (0.25, 1), the same points as the CSS ease curve, shared by every instance.
 */
package com.DordeNia;

import androidx.core.view.animation.PathInterpolatorCompat;

import android.view.animation.Interpolator;

final class EaseInterpolator implements Interpolator {
    private static final Interpolator delegate = PathInterpolatorCompat.create(0.25F, 0.1F, 0.25F, 1F);

    @Override
    public float getInterpolation(float input) {
        return delegate.getInterpolation(input);
    }
}
