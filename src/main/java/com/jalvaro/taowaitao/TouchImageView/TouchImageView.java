/*
 * Shows a drawable through an image matrix that fitImageToView resets to a centred fit whenever
 * the drawable or the view size changes. Pinches and double taps go through scaleImage, which
 * clamps normalizedScale to 1..3 and scales the matrix about the focus point. One-finger drags
 * translate the matrix in onTouchEvent. After every change fixTrans adjusts the translation so an
 * image larger than the view leaves no gap at an edge and a smaller one stays centred.
 * canScrollHorizontallyFroyo reads the same matrix to tell a ViewPager whether the image can still
 * pan.
 */
package com.jalvaro.taowaitao.TouchImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、放大后拖动、双击放大/还原，单击触发OnClickListener。
 * 图片先按比例缩放居中显示（缩放倍数1），最大放大MAX_SCALE倍。
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix matrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, shared by fixTrans and canScrollHorizontallyFroyo.
     */
    private float[] m = new float[9];
    /** 相对适配后大小的缩放倍数 */
    private float normalizedScale = 1f;
    private int viewWidth, viewHeight;
    /** 缩放倍数为1时图片的显示大小 */
    private float matchViewWidth, matchViewHeight;
    /**
     * True between onScaleBegin and onScaleEnd; one-finger panning is ignored meanwhile.
     */
    private boolean scaling = false;
    /**
     * Updated on every move, even while scaling, so panning resumes without a jump.
     */
    private PointF last = new PointF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaling = false;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps only, so the first tap of a double tap does not trigger a
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1, and a zoom of 1 goes to 2; at 2.5 the factor
                // passed is 1 / 2.5 = 0.4.
                float target = normalizedScale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                scaleImage(target / normalizedScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
    }

    /**
     * 图片按比例缩放到控件内并居中，缩放倍数回到1
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0 || matrix == null) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Fit scale: a 1080x1920 view with a 540x540 image gives min(2, 3.56) = 2, so the image
        // shows at 1080x1080 with a 420px top offset.
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        matchViewWidth = scale * drawableWidth;
        matchViewHeight = scale * drawableHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        normalizedScale = 1f;
        setImageMatrix(matrix);
    }

    private void scaleImage(float deltaScale, float focusX, float focusY) {
        float origScale = normalizedScale;
        // At 2.5, a factor of 1.5 would give 3.75; it is capped at 3 and the factor recomputed to
        // 1.2 so the matrix stays in step with normalizedScale.
        normalizedScale *= deltaScale;
        if (normalizedScale > MAX_SCALE) {
            normalizedScale = MAX_SCALE;
            deltaScale = MAX_SCALE / origScale;
        } else if (normalizedScale < MIN_SCALE) {
            normalizedScale = MIN_SCALE;
            deltaScale = MIN_SCALE / origScale;
        }
        matrix.postScale(deltaScale, deltaScale, focusX, focusY);
        // Scaling about the focus can push an edge inward, so translation is corrected before the
        // matrix is applied.
        fixTrans();
        setImageMatrix(matrix);
    }

    /**
     * 图片比控件大时不让边缘留白，比控件小时居中
     */
    private void fixTrans() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];
        float fixX = getFixTrans(transX, viewWidth, getImageWidth());
        float fixY = getFixTrans(transY, viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        // Content that fits is centred whatever the current translation.
        if (contentSize <= viewSize) {
            float center = (viewSize - contentSize) / 2;
            return center - trans;
        }
        // Larger content must keep its translation within [viewSize - contentSize, 0]: a 1080 view
        // and 2160 content allow -1080..0, so a translation of 50 is corrected by -50.
        minTrans = viewSize - contentSize;
        maxTrans = 0;
        if (trans < minTrans) return minTrans - trans;
        if (trans > maxTrans) return maxTrans - trans;
        return 0;
    }

    private float getImageWidth() {
        // Derived from the fit size and normalizedScale, not read back from the matrix.
        return matchViewWidth * normalizedScale;
    }

    private float getImageHeight() {
        return matchViewHeight * normalizedScale;
    }

    /**
     * 图片能否朝direction方向（负数向左看，正数向右看）继续横向拖动
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        matrix.getValues(m);
        float x = m[Matrix.MTRANS_X];
        if (getImageWidth() <= viewWidth) {
            return false;
        } else if (x >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontallyFroyo(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && event.getPointerCount() == 1) {
                    float deltaX = event.getX() - last.x;
                    float deltaY = event.getY() - last.y;
                    // An axis where the image fits is locked, since fixTrans would centre it again
                    // anyway.
                    if (getImageWidth() <= viewWidth) deltaX = 0;
                    if (getImageHeight() <= viewHeight) deltaY = 0;
                    matrix.postTranslate(deltaX, deltaY);
                    fixTrans();
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the reference moves to the other pointer (index 1 if index
                // 0 lifted, else 0), so the next move does not jump.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        // Always consumes the event, so this view receives the whole gesture.
        return true;
    }
}
