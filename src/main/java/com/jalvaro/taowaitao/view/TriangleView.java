package com.jalvaro.taowaitao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {
	public TriangleView(Context context) {
		super(context);

		// Despite its name this paint is an opaque green; paint_gray is a light gray.
		paint_red = new Paint();
		paint_red.setAntiAlias(true);
		paint_red.setColor(Color.argb(255, 68, 186, 31));
		paint_red.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint_red = new Paint();
		paint_red.setAntiAlias(true);
		paint_red.setColor(Color.argb(255, 68, 186, 31));
		paint_red.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint_red = new Paint();
		paint_red.setAntiAlias(true);
		paint_red.setColor(Color.argb(255, 68, 186, 31));
		paint_red.setStyle(Paint.Style.FILL);

		paint_gray = new Paint();
		paint_gray.setAntiAlias(true);
		paint_gray.setColor(Color.argb(255, 230, 230, 230));
		paint_gray.setStyle(Paint.Style.FILL);
	}

	Paint paint_red;
	Paint paint_gray;
	private Paint paint;
	private boolean isReverse = false;

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		// Nothing is drawn until drawRed, drawGray or drawColor picks a paint.
		if (paint != null) {
			// Reversed corners are top-left, top-right, bottom-right, putting the right angle at
			// top-right; otherwise bottom-left replaces bottom-right and the right angle is
			// top-left.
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

	public void drawRed(boolean isReverse) {
		this.isReverse = isReverse;
		paint = paint_red;
		// invalidate schedules a redraw so the new paint and orientation show.
		invalidate();
	}

	public void drawGray(boolean isReverse) {
		this.isReverse = isReverse;
		paint = paint_gray;
		invalidate();
	}

	public void drawColor(boolean isReverse,int color) {
		this.isReverse = isReverse;
		// A fresh Paint per call leaves paint_red and paint_gray unchanged for later drawRed or
		// drawGray calls.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		this.paint=paint;
		invalidate();
	}
}
