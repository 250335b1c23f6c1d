package com.SelraBex;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms around the fingers, from the fitted, centred image (zoom 1) up
 * to MAX_ZOOM times it.
 */
public class TouchImageView extends ImageView {
    static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new PinchListener(this));
        this.setScaleType(ScaleType.MATRIX);
    }

    /**
     * Sets the scale relative to the fitted image, centred. Before the view is laid out or holds
     * an image, only the value is kept; onSizeChanged applies it.
     */
    public void setZoom(float scale) {
        this.zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        Drawable drawable = this.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || this.getWidth() == 0) {
            return;
        }
        float fit = Math.min((float) this.getWidth() / drawable.getIntrinsicWidth(), (float) this.getHeight() / drawable.getIntrinsicHeight());
        float scaleToView = fit * this.zoom;
        this.matrix.setScale(scaleToView, scaleToView);
        this.matrix.postTranslate((this.getWidth() - drawable.getIntrinsicWidth() * scaleToView) / 2f, (this.getHeight() - drawable.getIntrinsicHeight() * scaleToView) / 2f);
        this.setImageMatrix(this.matrix);
    }

    /**
     * Back at zoom 1 the image is centred again.
     */
    final void zoomBy(float factor, float focusX, float focusY) {
        float next = Math.max(1f, Math.min(MAX_ZOOM, this.zoom * factor));
        if (next == 1f) {
            this.setZoom(1f);
            return;
        }
        this.matrix.postScale(next / this.zoom, next / this.zoom, focusX, focusY);
        this.zoom = next;
        this.setImageMatrix(this.matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setZoom(this.zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A pinch is kept from the pager, which would otherwise take it for a swipe.
        if (event.getPointerCount() > 1) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        this.scaleDetector.onTouchEvent(event);
        return true;
    }
}
