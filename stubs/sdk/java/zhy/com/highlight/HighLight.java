/*
 * Stand-in for zhy.com.highlight.HighLight (the Highlight tip library, in the variant this app
 * uses with setIsSlide and setClickBtn), which no registry serves. Written from the app's callers:
 * show() lays a mask over the anchor's window with a hole over each highlighted view and that
 * view's tip layout at the margins its OnPosCallback gives. The mask goes away on a click when it
 * intercepts, on a slide when setIsSlide(true), or on the setClickBtn button; when it does not
 * intercept, touches outside the tip reach the screen under it.
 */
package zhy.com.highlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.util.LayoutUtils;

public class HighLight {

    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
    }

    private static class ViewPosInfo {
        int viewId;
        int decorLayoutId;
        OnPosCallback onPosCallback;
    }

    private final Context mContext;
    private final List<ViewPosInfo> mViewRects = new ArrayList<>();
    private View mAnchor;
    private boolean mIntercept = true;
    private boolean mIsSlide;
    private int mMaskColor = 0xCC000000;
    private int mClickBtnId = View.NO_ID;
    private ViewGroup mHost;
    private MaskView mMaskView;

    public HighLight(Context context) {
        mContext = context;
    }

    public HighLight anchor(View anchor) {
        mAnchor = anchor;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        mIntercept = intercept;
        return this;
    }

    public HighLight setIsSlide(boolean isSlide) {
        mIsSlide = isSlide;
        return this;
    }

    public HighLight maskColor(int maskColor) {
        mMaskColor = maskColor;
        return this;
    }

    public HighLight setClickBtn(int viewId) {
        mClickBtnId = viewId;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.decorLayoutId = decorLayoutId;
        info.onPosCallback = onPosCallback;
        mViewRects.add(info);
        return this;
    }

    public void show() {
        // With no anchor set, show() returns here and shows nothing in this stub, unlike the
        // library, whose constructor makes the activity's content view the anchor by default.
        if (mMaskView != null || mAnchor == null) {
            return;
        }
        if (mAnchor.getWidth() == 0) {
            // 布局完成后再显示
            mAnchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    show();
                }
            });
            return;
        }
        mHost = findHost();
        if (mHost == null) {
            return;
        }
        mMaskView = new MaskView(mContext);
        int[] hostLoc = new int[2];
        mHost.getLocationInWindow(hostLoc);
        View root = mAnchor.getRootView();
        for (ViewPosInfo info : mViewRects) {
            View target = mAnchor.findViewById(info.viewId);
            if (target == null) {
                target = root.findViewById(info.viewId);
            }
            RectF rectF = new RectF();
            if (target != null) {
                int[] loc = new int[2];
                target.getLocationInWindow(loc);
                rectF.set(loc[0] - hostLoc[0], loc[1] - hostLoc[1],
                        loc[0] - hostLoc[0] + target.getWidth(), loc[1] - hostLoc[1] + target.getHeight());
                mMaskView.holes.add(rectF);
            }
            MarginInfo marginInfo = new MarginInfo();
            info.onPosCallback.getPos(mHost.getWidth() - rectF.right, mHost.getHeight() - rectF.bottom,
                    rectF, marginInfo);
            View decor = LayoutInflater.from(mContext).inflate(info.decorLayoutId, mMaskView, false);
            if (decor instanceof ViewGroup) {
                LayoutUtils.doResize(mContext, (ViewGroup) decor);
            }
            ViewGroup.LayoutParams decorLp = decor.getLayoutParams();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    decorLp != null ? decorLp.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    decorLp != null ? decorLp.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.TOP);
            lp.leftMargin = (int) marginInfo.leftMargin;
            lp.topMargin = (int) marginInfo.topMargin;
            mMaskView.addView(decor, lp);
        }
        if (mClickBtnId != View.NO_ID) {
            View btn = mMaskView.findViewById(mClickBtnId);
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remove();
                    }
                });
            }
        }
        if (mIntercept) {
            mMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove();
                }
            });
        }
        mHost.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (mMaskView != null && mHost != null) {
            mHost.removeView(mMaskView);
        }
        mMaskView = null;
    }

    private ViewGroup findHost() {
        View root = mAnchor.getRootView();
        View content = root.findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (ViewGroup) content;
        }
        if (root instanceof FrameLayout) {
            return (ViewGroup) root;
        }
        if (mAnchor instanceof FrameLayout) {
            return (ViewGroup) mAnchor;
        }
        return null;
    }

    private class MaskView extends FrameLayout {
        final List<RectF> holes = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int touchSlop;
        private float downX, downY;
        // The touch did not land on the tip: it goes on to the view under the mask.
        private boolean forwarding;
        private View forwardTarget;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRect(hole, Path.Direction.CW);
            }
            paint.setColor(mMaskColor);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getRawX();
                downY = ev.getRawY();
                forwardTarget = null;
                forwarding = !super.dispatchTouchEvent(ev);
                if (!forwarding) {
                    return true;
                }
            } else if (!forwarding) {
                if (mIsSlide && action == MotionEvent.ACTION_MOVE && slid(ev)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            remove();
                        }
                    });
                }
                return super.dispatchTouchEvent(ev);
            }
            if (mIsSlide && action == MotionEvent.ACTION_MOVE && slid(ev)) {
                mHost.post(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                });
            }
            return forward(ev);
        }

        private boolean slid(MotionEvent ev) {
            return Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop;
        }

        private boolean forward(MotionEvent ev) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent == null) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                for (int i = parent.indexOfChild(this) - 1; i >= 0; i--) {
                    View child = parent.getChildAt(i);
                    if (child.getVisibility() == VISIBLE && dispatchTo(child, ev)) {
                        forwardTarget = child;
                        return true;
                    }
                }
                return false;
            }
            return forwardTarget != null && dispatchTo(forwardTarget, ev);
        }

        private boolean dispatchTo(View child, MotionEvent ev) {
            MotionEvent copy = MotionEvent.obtain(ev);
            copy.offsetLocation(getLeft() - child.getLeft(), getTop() - child.getTop());
            boolean handled = child.dispatchTouchEvent(copy);
            copy.recycle();
            return handled;
        }
    }
}
