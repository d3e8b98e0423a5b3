/*
 * Draws a filled four-cornered pointer of a given length, angle and width over a black rectangle
 * the size of its bounding box. Both constructors run cal() once. cal() computes the corners,
 * shifts them so that no coordinate is negative, and builds path and rect. It also writes the
 * bounding-box size and two raw extremes into static fields of MainActivity. onDraw only paints
 * the stored path, so the shape is fixed at construction and only dotcolor can change later.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.soldanor.led.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HourPointer extends View {

	private int hour;

	private int min;
	private int sec;
	private String time;
	private Paint mPaint;
	private Paint textPaint;
	private int r = 900;
	private int kedu = 20;
	/**
	 * Pointer length in pixels.
	 */
	private int hourLength = 720;
	private int minLength = 520;
	private int secLength = 680;

	/**
	 * Degrees clockwise from straight up: 0 points up, 90 right, 270 left, since the tip p3 lies
	 * at (L*sin, 0) and the base p1 at (0, L*cos).
	 */
	int angle = 270;
	int xoffset = 0;
	int yoffset = 0;
	double pi = 3.1415926;
	/**
	 * Width of the pointer at its widest point.
	 */
	double w = 200;

	private Paint mPaint1;
	Path path;
	Rect rect;
	public static int width = 0;
	public static int height = 0;

	/**
	 * Fill color of the pointer, read on every draw, so a new value shows the next time onDraw
	 * runs.
	 */
	private int dotcolor=Color.RED;

	public int getDotcolor() {
		return dotcolor;
	}

	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}

	/**
	 * chang is the length, ang the angle and ww the width; all three must be set before cal()
	 * runs.
	 */
	public HourPointer(Context context, int chang, int ang, int ww) {
		super(context);
		this.hourLength = chang;
		this.angle = ang;
		this.w = ww;
		initPaint();
		getTime();
		autoRefresh();
		cal();
	}

	/**
	 * Uses the field defaults: length 720, angle 270, width 200.
	 */
	public HourPointer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		getTime();
		autoRefresh();
		cal();
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(20);

		mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint1.setStyle(Style.FILL);
		mPaint1.setColor(Color.BLACK);
		
		mPaint1.setStrokeWidth(20);
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Align.CENTER);
	}

	@SuppressLint("SimpleDateFormat")
	private void getTime() {
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		min = calendar.get(Calendar.MINUTE);
		sec = calendar.get(Calendar.SECOND);
		Date date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(date);
	}

	private void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		draw(path, rect, canvas);
	}

	/**
	 * Defaults trace: l2 = 144, l3 = 175, a1 = 34, p1 ≈ (0,0), p2 ≈ (-145,-97), p3 = (-720,0), p4
	 * ≈ (-145,97). This shifts by (720,97), and rect is about 720 by 193.
	 */
	private void cal() {
		Point p1 = new Point(0,
				(int) (hourLength * Math.cos(Math.toRadians(angle))));

		// The widest point lies 20% of the length from p1, so l3 is the distance from p1 to each
		// side corner and a1 is half the spread in whole degrees.
		double l2 = 0.2 * hourLength;
		int l3 = (int) Math.sqrt(l2 * l2 + (w / 2) * (w / 2));
		int a1 = (int) (Math.atan2(w / 2, l2) * 180 / pi);
		int b = 90 - angle - a1;

		int newheight = (int) (l3 * (Math.sin(Math.toRadians(b))));
		int newwidth = (int) (l3 * (Math.cos(Math.toRadians(b))));
		Point p2 = new Point(xoffset + newwidth, (int) (hourLength *
				Math.cos(Math.toRadians(angle)) - newheight));
		Point p3 = new Point((int) (hourLength * Math.sin(Math.toRadians(angle))), 0);
		Point p4 = new Point((int) (l3 * (Math.sin(Math.toRadians(angle - a1))))
				+ xoffset, (int) (hourLength * Math.cos(Math.toRadians(angle)) - (int) (l3 * (Math
				.cos(Math.toRadians(angle - a1)))))
				+ yoffset);

		// tempx/tempy hold the most negative coordinate, or 0 if none is negative; subtracting
		// them moves the path into nonnegative space.
		int tempx = 0;
		if (p1.x < 0) {
			tempx = p1.x;
		}

		if (p2.x < 0 && p2.x < tempx) {
			tempx = p2.x;
		}

		if (p3.x < 0 && p3.x < tempx) {
			tempx = p3.x;
		}

		if (p4.x < 0 && p4.x < tempx) {
			tempx = p4.x;
		}

		int tempy = 0;
		if (p1.y < 0) {
			tempy = p1.y;
		}

		if (p2.y < 0 && p2.y < tempy) {
			tempy = p2.y;
		}

		if (p3.y < 0 && p3.y < tempy) {
			tempy = p3.y;
		}

		if (p4.y < 0 && p4.y < tempy) {
			tempy = p4.y;
		}

		// The helper calls run left to right and, as side effects, store the raw minimum x and
		// maximum y into MainActivity.x and MainActivity.y.
		rect = new Rect(0, 0,
				Math.abs(getMaxWidth(p1, p2, p3, p4) - getMinWidth(p1, p2, p3, p4)),
				Math.abs(getMaxHeight(p1, p2, p3, p4) - getMinHeight(p1, p2, p3, p4)));
		path = new Path();
		path.moveTo(p1.x - tempx, p1.y - tempy);
		path.lineTo(p2.x - tempx, p2.y - tempy);
		path.lineTo(p3.x - tempx, p3.y - tempy);
		path.lineTo(p4.x - tempx, p4.y - tempy);
		path.lineTo(p1.x - tempx, p1.y - tempy);
		MainActivity.width = rect.width();
		MainActivity.height= rect.height();

	}

	/**
	 * The background is painted first so the pointer stays on top.
	 */
	private void draw(Path path, Rect rect, Canvas canvas) {
		Paint bgpaint = new Paint();
		bgpaint.setColor(Color.BLACK);
		canvas.drawRect(rect, bgpaint);

		Paint paint = new Paint();
		paint.setColor(dotcolor);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(1f);
		canvas.drawPath(path, paint);
	}

	/**
	 * Despite the name, returns the largest x among the four corners.
	 */
	private int getMaxWidth(Point p1, Point p2, Point p3, Point p4) {
		int temp_width = p1.x;
		if (p2.x > temp_width) {
			temp_width = p2.x;
		}
		if (p3.x > temp_width) {
			temp_width = p3.x;
		}
		if (p4.x > temp_width) {
			temp_width = p4.x;
		}
		Log.v("size", "maxwidth=" + temp_width);
		return temp_width;
	}

	/**
	 * Smallest x, also stored unshifted into MainActivity.x.
	 */
	private int getMinWidth(Point p1, Point p2, Point p3, Point p4) {
		int temp_width = p1.x;
		if (p2.x < temp_width) {
			temp_width = p2.x;
		}
		if (p3.x < temp_width) {
			temp_width = p3.x;
		}
		if (p4.x < temp_width) {
			temp_width = p4.x;
		}
		Log.v("size", "minwidth=" + temp_width);
		MainActivity.x = temp_width;
		return temp_width;
	}

	/**
	 * Largest y, also stored unshifted into MainActivity.y.
	 */
	private int getMaxHeight(Point p1, Point p2, Point p3, Point p4) {
		int temp_height = p1.y;
		if (p2.y > temp_height) {
			temp_height = p2.y;
		}
		if (p3.y > temp_height) {
			temp_height = p3.y;
		}
		if (p4.y > temp_height) {
			temp_height = p4.y;
		}
		Log.v("size", "maxheight=" + temp_height);
		MainActivity.y = temp_height;
		return temp_height;
	}

	/**
	 * Smallest y among the four corners.
	 */
	private int getMinHeight(Point p1, Point p2, Point p3, Point p4) {
		int temp_height = p1.y;
		if (p2.y < temp_height) {
			temp_height = p2.y;
		}
		if (p3.y < temp_height) {
			temp_height = p3.y;
		}
		if (p4.y < temp_height) {
			temp_height = p4.y;
		}
		Log.v("size", "minheight=" + temp_height);
		return temp_height;
	}

}
