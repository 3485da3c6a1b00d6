/*
 * Draws a filled right triangle across the top of the view in a paint the caller chooses. Each of
 * drawGreen, drawGray and drawColor stores the paint and orientation and calls invalidate. draw
 * then builds the path from the current width and height, so the shape follows the view's size.
 */
package com.jalvaro.taowaitao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
	/**
	 * The three constructors each build the same two fixed paints, so they are ready however the
	 * view is created.
	 */
	public TriangleView(Context context) {
		super(context);

		// paint_green is an opaque green; paint_gray is a light gray.
		paint_green = new Paint();
		paint_green.setAntiAlias(true);
		paint_green.setColor(Color.argb(255, 68, 186, 31));
		paint_green.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint_green = new Paint();
		paint_green.setAntiAlias(true);
		paint_green.setColor(Color.argb(255, 68, 186, 31));
		paint_green.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint_green = new Paint();
		paint_green.setAntiAlias(true);
		paint_green.setColor(Color.argb(255, 68, 186, 31));
		paint_green.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	Paint paint_green;
	Paint paint_gray;
	private Paint paint;
	/**
	 * false puts the right angle at the top-left corner, true at the top-right.
	 */
	private boolean isReverse = false;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Nothing is drawn until drawGreen, drawGray or drawColor picks a paint.
		if (paint != null) {
			// Both shapes share the full-width top edge; only the third corner changes,
			// bottom-right when reversed and bottom-left otherwise.
			if (isReverse) {

				Path path = new Path();
				path.moveTo(0, 0);
				path.lineTo(getWidth(), 0);
				path.lineTo(getWidth(), getHeight());
				path.close();
				canvas.drawPath(path, paint);

			} else {
				Path path = new Path();
				path.moveTo(0, 0);
				path.lineTo(getWidth(), 0);
				path.lineTo(0, getHeight());
				path.close();
				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * Only stores state; the triangle changes on the next pass through draw once the invalidate is
	 * processed.
	 */
	public void drawGreen(boolean isReverse) {
		this.isReverse = isReverse;
		paint = paint_green;
		invalidate();
	}

	public void drawGray(boolean isReverse) {
		this.isReverse = isReverse;
		paint = paint_gray;
		invalidate();
	}

	/**
	 * Any ARGB int is accepted, including fully transparent ones, which then draw nothing visible.
	 */
	public void drawColor(boolean isReverse,int color) {
		this.isReverse = isReverse;
		// A fresh Paint per call leaves paint_green and paint_gray unchanged for later drawGreen or
		// drawGray calls.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		this.paint=paint;
		invalidate();
	}
}
