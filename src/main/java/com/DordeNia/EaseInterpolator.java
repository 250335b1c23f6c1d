package com.DordeNia;

import a.g.h.b.b_2;

import android.view.animation.Interpolator;

/**
 * One static delegate is shared by every bar, and each call is forwarded to it.
 */
final class EaseInterpolator implements Interpolator {
    private static final Interpolator delegate = b_2.a(0.25F, 0.1F, 0.25F, 1F);

    @Override
    public float getInterpolation(float input) {
        return delegate.getInterpolation(input);
    }
}
