/*
 * Passes each step of a pinch to TouchImageView.zoomBy, with the step's scale factor and the point
 * between the fingers.
 */
package com.SelraBex;

import android.view.ScaleGestureDetector;

class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView imageView;

    PinchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.imageView.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        // Returning true makes the detector measure the next factor from this event, so zoomBy
        // gets small steps rather than the total since the pinch began.
        return true;
    }
}
