/*
 * Watches vertical drags over a RelativeLayout and reports an upward swipe through
 * onUpScrollListener. onInterceptTouchEvent records the touch-down Y that both touch methods
 * compare against. Once a move passes the touch slop, it takes the gesture away from the children,
 * and onTouchEvent receives the rest.
 */
package com.jalvaro.taowaitao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class ScrollRelativeLayout extends RelativeLayout {

	/**
	 * Kept only to look up the touch slop in onInterceptTouchEvent.
	 */
	private Context context;
	private boolean mScrolling = false;
	/**
	 * Y of the latest ACTION_DOWN; a release more than 30 px above it counts as an upward swipe,
	 * e.g. down at 500 and up at 460 gives 40, while up at 480 gives only 20.
	 */
	private float touchDownY;

	private onUpScrollListener onUpScrollListener;

	public void setOnUpScrollListener(
			ScrollRelativeLayout.onUpScrollListener onUpScrollListener) {
		this.onUpScrollListener = onUpScrollListener;
	}

	public ScrollRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	public ScrollRelativeLayout(Context context) {
		this(context, null);
	}

	public ScrollRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = ev.getY();
			mScrolling = false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Intercept once the vertical move exceeds the touch slop
			mScrolling = Math.abs(touchDownY - ev.getY()) > ViewConfiguration
					.get(context).getScaledTouchSlop();
		}
		// An upward release seen here fires onUp while the children still own the gesture;
		// mScrolling is cleared so the release itself is not intercepted.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touchDownY - ev.getY() > 30 && onUpScrollListener != null) {
				onUpScrollListener.onUp();
			}
			mScrolling = false;
		}

		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN without calling super claims the gesture, so the later
		// move and up events reach this method.
		boolean result = true;
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			if (event.getAction() == MotionEvent.ACTION_UP
					&& touchDownY - event.getY() > 30 && onUpScrollListener != null) {
				onUpScrollListener.onUp();
			}
			result = super.onTouchEvent(event);
		}

		return result;
	}

	public interface onUpScrollListener {
		void onUp();
	}
}
