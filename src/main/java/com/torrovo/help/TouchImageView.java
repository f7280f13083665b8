/*
 * On the first touch, the view copies the matrix that its current scale type produced and switches
 * to matrix scaling. After that, it feeds each event to a ScaleGestureDetector for pinch zoom and
 * follows the last pointer position for one-finger drags. The scale field mirrors the total zoom
 * applied to the matrix so that pinches can be clamped, and drags move the same matrix. The view
 * consumes every touch.
 */
package com.torrovo.help;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that the user can zoom with two fingers (1x to 5x) and drag while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The step is clamped so scale stays within [1, 5]. At scale 4, a step of 1.5
                // becomes 5/4 = 1.25, which reaches 5. At scale 1, a step of 0.8 becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), 5f / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the picture as it is shown now.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The image pans only when one finger is down, the image is zoomed in and no pinch
                // is under way, so a pinch does not also drag the picture.
                if (event.getPointerCount() == 1 && scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The position is updated on every move, even when no drag happens, so the next
                // drag's delta starts here and does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking passes to the other one, at index 1 if index 0
                // left and at index 0 otherwise. This keeps the next move from jumping by the gap
                // between the fingers.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            default:
                break;
        }
        // Returning true makes the view receive the rest of the gesture, including moves and
        // pointer-up events.
        return true;
    }
}
