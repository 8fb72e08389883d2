/*
 * Keeps two matrices. base is the image matrix captured on the first touch, and matrix is the live
 * one that pinch and drag steps are posted onto. The detector's onScale multiplies scale by a
 * clamped factor and scales about the gesture focus. onTouchEvent hands each event to the detector
 * first and then pans by the finger's movement while the image is zoomed.
 */
package media.teaching.pabulam.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user can zoom with a pinch (1x to 4x) and move with a finger while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix base = new Matrix();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final PointF last = new PointF();
    /**
     * Zoom relative to base, kept between 1 and MAX_SCALE by the clamp in onScale.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The clamp keeps scale in range. At scale 3 a factor of 2 is cut to 4/3, so scale
                // becomes 4. At scale 1.5 a factor of 0.5 is raised to 1/1.5, so scale becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Near 1x, matrix is reset to base. This drops any pan, so the image snaps back to
                // its starting place, and it clears rounding drift in scale.
                if (scale < 1.001f) {
                    scale = 1f;
                    matrix.set(base);
                }
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only on the first touch: it switches to MATRIX and takes the current image matrix
        // as the 1x starting point.
        if (getScaleType() != ScaleType.MATRIX) {
            setScaleType(ScaleType.MATRIX);
            base.set(getImageMatrix());
            matrix.set(base);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped at 1x and during a pinch. last is updated either way, so a
                // drag after a pinch does not jump.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
