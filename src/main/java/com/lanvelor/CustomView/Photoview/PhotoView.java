/*
 * Shows a drawable fitted and centred in the view's padded area, which the user can zoom between
 * 1x and 3x over that fit and drag. The view passes itself to TouchHandler as the listener, so
 * drags arrive in onDrag and pinches in onScale, while a GestureDetector turns single taps into
 * performClick. baseMatrix holds the fit, and every new drawable or size change rebuilds it and
 * clears suppMatrix; suppMatrix holds the user's zoom and move. Every change ends in
 * checkAndDisplayMatrix, which corrects suppMatrix against the view bounds and draws base followed
 * by supp.
 */
package com.lanvelor.CustomView.Photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose picture is fitted to the view and can be zoomed with two fingers and moved
 * with one, through TouchHandler. A single tap is a click.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    // The fit-to-view placement of the picture, and the user's zoom and move on top of it.
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private TouchHandler touchHandler;
    private GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setImageMatrix only takes effect under the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        touchHandler = new TouchHandler(context, this);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event, but only TouchHandler's answer decides whether the
        // view keeps the gesture.
        tapDetector.onTouchEvent(event);
        return touchHandler.onTouchEvent(event);
    }

    /**
     * The zoom over the fitted picture, 1 when not zoomed.
     */
    public float getScale() {
        // suppMatrix only ever gets uniform scales and translations, so its X scale entry is the
        // zoom over the fit.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (touchHandler.isScaleInProgress()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Clamp example: at zoom 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3 /
        // 2.5 = 1.2 and the zoom lands on 3. Zooming out likewise stops at the fit.
        float scale = getScale() * scaleFactor;
        if (scale > MAX_SCALE) {
            scaleFactor = MAX_SCALE / getScale();
        } else if (scale < MIN_SCALE) {
            scaleFactor = MIN_SCALE / getScale();
        }
        suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The picture stays where the drag left it.
    }

    private void resetMatrix() {
        if (baseMatrix == null) {
            // Called from ImageView's constructor, before this class's fields are set.
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // A new picture or a resize therefore always drops the user's zoom and move.
        suppMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF drawableRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    /**
     * Keeps the picture centred where it is smaller than the view and without a gap at the edges
     * where it is larger, then shows it.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // The correction goes into suppMatrix itself, so the next gesture starts from the
            // corrected place.
            suppMatrix.postTranslate(shift(rect.left, rect.right, viewWidth),
                    shift(rect.top, rect.bottom, viewHeight));
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    /**
     * Gives the offset along one axis for a picture spanning start..end in a view of viewSize. In
     * a 1000-wide view, 100..700 gets (1000 - 600) / 2 - 100 = 100 and sits centred at 200..800.
     * 50..1250 starts inside the view and gets -50. -300..900 leaves a gap at the end and gets
     * 100. -100..1100 covers the view and gets 0.
     */
    private static float shift(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // A separate matrix leaves drawMatrix untouched; the result is the drawable's bounds as
        // they are currently drawn.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
