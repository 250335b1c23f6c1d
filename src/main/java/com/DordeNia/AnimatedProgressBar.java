/*
 * Draws a horizontal bar whose filled width follows a progress value from 0 to 100 and moves to
 * each new value with an eased 500 ms view animation. setProgress clamps the value, fades the view
 * back in and works out the target width from the measured width. It then hands the start width
 * and delta to animateWidth. The inner animation writes each frame's width into drawnWidth and
 * invalidates, and onDraw fills a rectangle that wide in barColor. When an animation ends at full
 * progress the view fades out, and progress is kept across saved instance state.
 */
package com.DordeNia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.fb.analyzer.R;

import java.util.ArrayDeque;
import java.util.Queue;

public class AnimatedProgressBar extends View {
    private int barColor;
    private int progress = 0;
    private boolean allowDecrease = true;


    /**
     * Width in pixels that is currently filled; each animation frame writes it and onDraw reads
     * it.
     */
    private int drawnWidth = 0;

    private final Interpolator fadeInterpolator = new LinearInterpolator();
    private final Interpolator progressInterpolator = new EaseInterpolator();
    /**
     * Animations waiting to run; one is polled and started whenever a running animation reaches
     * its last frame.
     */
    private final Queue<Animation> pendingAnimations = new ArrayDeque<>();
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    private class ProgressAnimation extends Animation {
        private int startWidth;
        private int widthDelta;
        private int endWidth;

        ProgressAnimation(int startWidth, int widthDelta, int endWidth) {
            this.startWidth = startWidth;
            this.widthDelta = widthDelta;
            this.endWidth = endWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime has already passed through the ease curve; with start 0, delta 200
            // and an eased time of 0.5 the frame width is 0 + (int) (200 * 0.5) = 100.
            int nextWidth = startWidth + (int) (widthDelta * interpolatedTime);
            // endWidth is the full measured width, so a frame wider than that is skipped and the
            // last drawn width stays in place.
            if (nextWidth <= endWidth) {
                drawnWidth = nextWidth;
                invalidate();
            }
            // The last frame arrives with a time of 1; a small tolerance stands in for an exact
            // float compare.
            if (Math.abs(1.0f - interpolatedTime) < 0.00001) {
                // At full progress the bar fades only after its fill has finished moving.
                if (progress >= 100) {
                    fadeOut();
                }
                if (!pendingAnimations.isEmpty()) {
                    AnimatedProgressBar.this.startAnimation(pendingAnimations.poll());
                }
            }
        }

        /**
         * The animation only changes drawnWidth and redraws, so the framework need not treat
         * bounds or the matrix as changing.
         */
        @Override
        public boolean willChangeBounds() {
            return false;
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return false;
        }
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(barColor);
        paint.setStrokeWidth(10);

        // left, top and bottom are set in setProgress; only right follows the animated width here.
        bounds.right = bounds.left + drawnWidth;
        canvas.drawRect(bounds, paint);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) { // Implicit null check
            Bundle bundle = (Bundle) state;
            // Reads back what onSaveInstanceState stored under the same two keys and passes the
            // nested superclass state on.
            progress = bundle.getInt("progressState");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The superclass state is nested in a Bundle beside the progress value so both survive
        // together.
        Bundle state = new Bundle();
        state.putParcelable("instanceState", superState);
        state.putInt("progressState", progress);
        return state;
    }

    /**
     * Sets the progress to a given percentage
     *
     * @param percentage of the progress, a number between 0 and 100
     **/
    public void setProgress(int percentage) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        if (percentage > 100)
            percentage = 100;
        else if (percentage < 0)
            percentage = 0;

        // A bar that has faded out, or is part-way through a fade, is brought back to full opacity
        // first.
        if (getAlpha() < 1)
            fadeIn();

        // The measured width is 0 before the first measure pass, so every target width computed
        // then is 0 as well.
        int totalWidth = getMeasuredWidth();

        bounds.left = 0;
        bounds.top = 0;
        // The bar fills the view's full height.
        bounds.bottom = getBottom() - getTop();

        // When decreases are not allowed, a lower value restarts the fill from the left edge:
        // going from 80 to 30 on a 400 px bar sets drawnWidth to 0 and animates up to 120.
        if (percentage < progress && !allowDecrease) {
            drawnWidth = 0;
        } else if (percentage == progress && percentage == 100) {
            fadeOut();
        }

        progress = percentage;
        // Integer math: 50 on a 400 px bar gives 50 * 400 / 100 = 200, and only the difference
        // from the current drawn width is animated; a zero difference starts nothing.
        int progressWidth = progress * totalWidth / 100;
        int widthDelta = progressWidth - drawnWidth;

        if (widthDelta != 0)
            animateWidth(drawnWidth, widthDelta, totalWidth);
    }

    /**
     * Both fades animate the view's alpha over 200 ms on a linear curve.
     */
    private void fadeIn() {
        animate()
                .alpha(1)
                .setDuration(200)
                .setInterpolator(fadeInterpolator)
                .start();
    }

    private void fadeOut() {
        animate()
                .alpha(0)
                .setDuration(200)
                .setInterpolator(fadeInterpolator)
                .start();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnimatedProgressBar, 0, 0);

        try {
            barColor = attributes.getColor(R.styleable.AnimatedProgressBar_barColor, Color.parseColor("#F48024"));
            // A missing attribute gives false here, replacing the field's initial true.
            allowDecrease = attributes.getBoolean(R.styleable.AnimatedProgressBar_allowDecrease, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a getter throws.
            attributes.recycle();
        }
    }

    /**
     * Builds a 500 ms eased animation; View.startAnimation replaces whatever animation the view
     * was running, and the new one starts from the width passed in.
     */
    private void animateWidth(int currentWidth, int widthDelta, int width) {
        ProgressAnimation animation = new ProgressAnimation(currentWidth, widthDelta, width);
        animation.setDuration(500);
        animation.setInterpolator(progressInterpolator);
        // The new animation is queued only when others are already waiting, so it runs after them
        // in order.
        if (!pendingAnimations.isEmpty())
            pendingAnimations.add(animation);
        else
            startAnimation(animation);
    }
}
