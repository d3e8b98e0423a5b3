/*
 * Draws an analog clock face on each draw. It reads the current time and turns it into hand
 * angles, then builds all three hands as four-point outlines in one Path through calculateHand. It
 * then draws twelve dial marks and that path around the canvas center with one paint.
 * calculateHand also writes each hand's bounding-box size into the area's calWidth and calHeight,
 * so after a draw they hold the second hand's box.
 */
package com.soldanor.led.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;

import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.bean.json.clock.ClockArea;

import java.util.Calendar;

public class ClockAreaView extends AreaView {
	public static int width;
	public static int height;
	/**
	 * Hand angles in degrees, clockwise from twelve; static, so every instance shares them and
	 * each draw overwrites them.
	 */
	public static int hour_α;
	public static int min_α = 30;
	public static int sec_α = 60;
	private int hour, min, sec;
	Path path;
	int xoffset = 0;
	int yoffset = 0;
	Rect rect;
	private Paint contentPaint;
	double pi = 3.1415926;
	/**
	 * Replaced on every drawContent by half the smaller view side, so a value from setRadius lasts
	 * only until the next draw.
	 */
	private int radius = 200;
	/**
	 * Inset of the dial marks from the rim; drawContent sets it to 2, so marks sit at y = 2 -
	 * radius before rotation.
	 */
	private int kedu = 20;

	public ClockAreaView(Context context, ClockArea area) {
		super(context, area);
		contentPaint = new Paint();
		contentPaint.setStyle(Paint.Style.FILL);
		contentPaint.setAntiAlias(false);

	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public ClockArea clockArea() {
		return (ClockArea) area;
	}

	@Override
	protected void drawContent(Canvas canvas) {
		contentPaint.setColor(clockArea().extra_color);
		GlowArea fgGlow = area.fgGlow();
		// A glow bitmap, when present, tiles across both marks and hands, since both use this
		// paint; otherwise any earlier shader is cleared.
		if (fgGlow != null && fgGlow.thumb != null) {
			BitmapShader bitmapShader = new BitmapShader(fgGlow.thumb,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			contentPaint.setShader(bitmapShader);
		} else {
			contentPaint.setShader(null);
		}
		Calendar c = Calendar.getInstance();
		// 获取时候分
		hour = c.get(Calendar.HOUR_OF_DAY);
		min = c.get(Calendar.MINUTE);
		sec = c.get(Calendar.SECOND);

		// The hour angle adds half a degree per minute, e.g. 15:30 gives 15*30 + 0.5*30 = 465,
		// which the trig in calculateHand treats as 105 degrees.
		hour_α = (int) (hour * 30 + (double) (min / 60.0) * 30);
		min_α = min * 6;
		sec_α = sec * 6;
		if (getWidth() > getHeight()) {
			radius = getHeight() / 2;
		} else {
			radius = getWidth() / 2;
		}
		int maxR = radius;
		// A fresh path is needed here because each calculateHand call appends to it; the hands get
		// 50, 64 and 80 percent of the radius.
		path = new Path();
		calculateHand((int) (maxR * 0.5), hour_α,
				clockArea().extra_size_hand_hour);
		calculateHand((int) (maxR * 0.64), min_α,
				clockArea().extra_size_hand_minute);

		calculateHand((int) (maxR * 0.8), sec_α,
				clockArea().extra_size_hand_second);

		canvas.save();
		// Hand vertices are relative to the origin, so this move to the canvas center must come
		// before drawPath.
		canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
		contentPaint.setStrokeWidth(0);
		// Sixty 6-degree steps make a full turn; only every fifth step draws a mark, and steps 0,
		// 15, 30 and 45 use the 369 size setting. Size 1 draws a point, 2 or 3 a 2x2 square, any
		// other value a circle of that radius.
		for (int i = 0; i < 60; i++) {
			if (i % 5 == 0) {
				kedu = 2;
				if (i % 15 == 0) {
					if (clockArea().extra_size_point_369 == 1) {
						canvas.drawPoint(0, kedu - radius, contentPaint);
					} else if (clockArea().extra_size_point_369 == 2
							|| clockArea().extra_size_point_369 == 3) {
						canvas.drawRect((float) -1, (float) (kedu - radius - 1),
								(float) 1, (float) (kedu - radius + 1),
								contentPaint);
					} else {
						canvas.drawCircle(0, kedu - radius,
								clockArea().extra_size_point_369, contentPaint);
					}
				} else {
					if (clockArea().extra_size_point_hour == 1) {
						canvas.drawPoint(0, kedu - radius, contentPaint);
					} else if (clockArea().extra_size_point_hour == 2
							|| clockArea().extra_size_point_hour == 3) {
						canvas.drawRect((float) -1, (float) (kedu - radius - 1),
								(float) 1, (float) (kedu - radius + 1),
								contentPaint);
					} else {
						canvas.drawCircle(0, kedu - radius,
								clockArea().extra_size_point_hour, contentPaint);
					}
				}
			}
			canvas.rotate((float) 360 / 60);
		}
		contentPaint.setStrokeWidth(1);
		canvas.drawPath(path, contentPaint);
		canvas.restore();
	}

	/**
	 * Outlines one hand as a kite: pivot p1, side points p2 and p4 at 20 percent of d and half of
	 * roundRadius off the axis, tip p3 at d. c is the distance to a side point and h its angle off
	 * the axis; with d = 50 and width 10, c = 11 and h = 26.
	 */
	private void calculateHand(int d, int degree, double roundRadius) {
		Point p1 = new Point(0, (int) (d * Math.cos(Math.toRadians(degree))));
		int c = (int) Math.sqrt(d * 0.2 * (d * 0.2) + roundRadius / 2
				* (roundRadius / 2));
		int h = (int) (Math.atan2(roundRadius / 2, d * 0.2) * 180 / pi);

		Point p2 = new Point(
				(int) (c * Math.cos(Math.toRadians((double) (90 - degree - h))))
						+ xoffset,
				(int) (d * Math.cos(Math.toRadians(degree)) - (int) (c * Math
						.sin(Math.toRadians((double) (90 - degree - h))))));
		Point p3 = new Point((int) (d * Math.sin(Math.toRadians(degree))), 0);
		Point p4 = new Point(
				(int) (c * Math.sin(Math.toRadians((double) (degree - h)))) + xoffset,
				(int) (d * Math.cos(Math.toRadians(degree)) - (int) (c * Math
						.cos(Math.toRadians(degree - h)))) + yoffset);
		int xDistToZero = 0;
		if (p1.x < 0) {
			xDistToZero = p1.x;
		}
		if (p2.x < 0) {
			if (p2.x < xDistToZero) {
				xDistToZero = p2.x;
			}
		}
		if (p3.x < 0) {
			if (p3.x < xDistToZero) {
				xDistToZero = p3.x;
			}
		}
		if (p4.x < 0) {
			if (p4.x < xDistToZero) {
				xDistToZero = p4.x;
			}
		}
		int yDistToZero = 0;
		if (p1.y < 0) {
			yDistToZero = p1.y;
		}
		if (p2.y < 0) {
			if (p2.y < yDistToZero) {
				yDistToZero = p2.y;
			}
		}
		if (p3.y < 0) {
			if (p3.y < yDistToZero) {
				yDistToZero = p3.y;
			}
		}
		if (p4.y < 0) {
			if (p4.y < yDistToZero) {
				yDistToZero = p4.y;
			}
		}
		int rectWidth = Math.abs(getMaxWidth(p1, p2, p3, p4)
				- getMinWidth(p1, p2, p3, p4));
		int rectHeight = Math.abs(getMaxHeight(p1, p2, p3, p4)
				- getMinHeight(p1, p2, p3, p4));
		rect = new Rect(0, 0, rectWidth, rectHeight);
		// The xDistToZero and yDistToZero terms cancel, so each vertex lands at its offset from p1
		// and the pivot sits at the origin; angle 0, d = 50, width 10 gives (0,0), (4,-9),
		// (0,-50), (-4,-9).
		path.moveTo(p1.x - xDistToZero - p1.x + xDistToZero, p1.y - yDistToZero
				- p1.y + yDistToZero);
		path.lineTo(p2.x - xDistToZero - p1.x + xDistToZero, p2.y - yDistToZero
				- p1.y + yDistToZero);
		path.lineTo(p3.x - xDistToZero - p1.x + xDistToZero, p3.y - yDistToZero
				- p1.y + yDistToZero);
		path.lineTo(p4.x - xDistToZero - p1.x + xDistToZero, p4.y - yDistToZero
				- p1.y + yDistToZero);
		path.lineTo(p1.x - xDistToZero - p1.x + xDistToZero, p1.y - yDistToZero
				- p1.y + yDistToZero);

		clockArea().calWidth = rect.width();
		clockArea().calHeight = rect.height();
	}

	/**
	 * Largest x of the four points; the other three helpers give smallest x and largest and
	 * smallest y the same way.
	 */
	private int getMaxWidth(Point p1, Point p2, Point p3, Point p4) {
		int xMax = 0;
		xMax = p1.x;
		if (p2.x > xMax) {
			xMax = p2.x;
		}
		if (p3.x > xMax) {
			xMax = p3.x;
		}
		if (p4.x > xMax) {
			xMax = p4.x;
		}
		return xMax;
	}

	private int getMinWidth(Point p1, Point p2, Point p3, Point p4) {
		int xMin = 0;
		xMin = p1.x;
		if (p2.x < xMin) {
			xMin = p2.x;
		}
		if (p3.x < xMin) {
			xMin = p3.x;
		}
		if (p4.x < xMin) {
			xMin = p4.x;
		}
		return xMin;
	}

	private int getMaxHeight(Point p1, Point p2, Point p3, Point p4) {
		int yMax = 0;
		yMax = p1.y;
		if (p2.y > yMax) {
			yMax = p2.y;
		}
		if (p3.y > yMax) {
			yMax = p3.y;
		}
		if (p4.y > yMax) {
			yMax = p4.y;
		}
		return yMax;
	}

	private int getMinHeight(Point p1, Point p2, Point p3, Point p4) {
		int yMin = 0;
		yMin = p1.y;
		if (p2.y < yMin) {
			yMin = p2.y;
		}
		if (p3.y < yMin) {
			yMin = p3.y;
		}
		if (p4.y < yMin) {
			yMin = p4.y;
		}
		return yMin;
	}

}
