/*
 * Paints the twelve dial marks of a clock onto a canvas passed to onDraw through the
 * BitmapUtil.CanvasView callback. A mark is drawn at every fifth of sixty 6-degree steps; the four
 * quarter marks are sized by extra_size_point_369 and the rest by extra_size_point_hour.
 */
package com.soldanor.led.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.util.BitmapUtil;

public class ClockBackgroundDrawer implements BitmapUtil.CanvasView {
	public static int width;
	public static int height;
	protected Paint paint = new Paint();
	private int kedu = 20;
	int radius;
	int extra_size_point_369;
	int extra_size_point_hour;
	private int dotcolor;
	private Paint mPaint;
	ClockArea area;
	BaseActivity activity;
	AsyncTask task;

	/**
	 * maxR is the distance from the canvas center to the rim; marks sit 2 pixels inside it.
	 */
	public ClockBackgroundDrawer(int dotcolor, int maxR, int extra_size_point_369, int extra_size_point_hour, ClockArea area, BaseActivity activity, AsyncTask task) {
		this.dotcolor = dotcolor;
		this.radius = maxR;
		this.extra_size_point_369 = extra_size_point_369;
		this.extra_size_point_hour = extra_size_point_hour;
		this.mPaint = new Paint();
		this.area = area;
		this.activity = activity;
		this.task = task;
	}

	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// x holds half the height and y half the width, so translate(y, x) moves the origin to the
		// canvas center.
		int x = canvas.getHeight() / 2;
		int y = canvas.getWidth() / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(false);
		mPaint.setColor(dotcolor);
		mPaint.setStrokeWidth(0);
		canvas.translate(y, x);
		for (int i = 0; i < 60; i++) {
			if (i % 5 == 0) {
				kedu = 2;
				if (i % 15 == 0) {
					// Size 1 draws a point, 2 or 3 a 2x2 square, and any other value a filled
					// circle of that radius.
					if (extra_size_point_369 == 1) {
						canvas.drawPoint(0, kedu - radius, mPaint);
					} else if (extra_size_point_369 == 2 || extra_size_point_369 == 3) {
						canvas.drawRect((float) -1, (float) (kedu - radius - 1), (float) 1, (float) (kedu - radius + 1), mPaint);
					} else {
						canvas.drawCircle(0, kedu - radius, extra_size_point_369, mPaint);
					}
				} else {
					if (extra_size_point_hour == 1) {
						canvas.drawPoint(0, kedu - radius, mPaint);
					} else if (extra_size_point_hour == 2 || extra_size_point_hour == 3) {
						canvas.drawRect((float) -1, (float) (kedu - radius - 1), (float) 1, (float) (kedu - radius + 1), mPaint);
					} else {
						canvas.drawCircle(0, kedu - radius, extra_size_point_hour, mPaint);
					}
				}
			}
			canvas.rotate((float) 360 / 60);
		}

	}

}
