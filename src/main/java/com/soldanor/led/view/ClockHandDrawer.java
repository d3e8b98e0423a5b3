/*
 * Builds one clock hand as a four-point path when constructed and fills it in onDraw. The shape is
 * shifted so its bounding box starts at (0,0), and that box's size is written to the area's
 * calWidth and calHeight. Length, angle and width are fixed by the constructor, so only the color
 * can change afterwards, through setDotcolor.
 */
package com.soldanor.led.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.bean.json.clock.ClockArea;
import com.soldanor.led.util.BitmapUtil;

public class ClockHandDrawer implements BitmapUtil.CanvasView {
	public static int width;
	public static int height;
    Path path;
	int xoffset = 0;
	int yoffset = 0;
	private int hourLength;
	int angle;
	Rect rect;
	double pi = 3.1415926;
	double handWidth;
	private int dotcolor = 0xffff0000;
	ClockArea area;
	BaseActivity activity;
	AsyncTask task;

	/**
	 * r is the hand length and angle its direction in degrees clockwise from twelve; the path is
	 * computed here, so the area receives the box size before any draw.
	 */
	public ClockHandDrawer(int r, int angle, int handwidth, ClockArea area, BaseActivity activity, AsyncTask task) {
		this.hourLength = r;
		this.angle = angle;
		handWidth = handwidth;
		this.area = area;
		this.activity = activity;
		this.task = task;
		calculateHand(area);
	}

	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}

	@Override
	public void onDraw(Canvas canvas) {
	    // The path is drawn at the canvas origin, where its box's top-left corner lies.
	    Paint handPaint = new Paint();
	    handPaint.setColor(dotcolor);
	    handPaint.setStyle(Paint.Style.FILL);
	    handPaint.setStrokeWidth(1);
		canvas.drawPath(path, handPaint);
	}

	/**
	 * Same kite as in ClockAreaView: pivot p1, side points p2 and p4 at 20 percent of the length
	 * and half the width off the axis, tip p3.
	 */
	private void calculateHand(ClockArea area) {
        path = new Path();
		Point p1 = new Point(0, (int) (hourLength * Math.cos(Math.toRadians(angle))));

		int c = (int) Math.sqrt(hourLength * 0.2 * (hourLength * 0.2) + handWidth / 2 * (handWidth / 2));
		int h = (int) (Math.atan2(handWidth / 2, hourLength * 0.2) * 180 / pi);

		Point p2 = new Point((int) (c * Math.cos(Math.toRadians((double) (90 - angle - h)) )) + xoffset, (int) (hourLength * Math.cos(Math.toRadians(angle)) - (int) (c * Math.sin(Math.toRadians((double)(90-angle-h)))) ));
		
		Point p3 = new Point((int) (hourLength * Math.sin(Math.toRadians(angle))), 0);
		
		Point p4 = new Point((int) (c * Math.sin(Math.toRadians((double)(angle - h)))) + xoffset, (int) (hourLength * Math.cos(Math.toRadians(angle)) - (int) (c * Math.cos(Math.toRadians(angle-h)) )) + yoffset);
		// p1.x and p3.y are always 0, so these minimums never exceed 0, and subtracting them puts
		// the smallest x and y at exactly 0.
		int xDistToZero = 0;
		if(p1.x<0){
			xDistToZero = p1.x;
		}
		if(p2.x<0){
			if(p2.x<xDistToZero){
				xDistToZero = p2.x;
			}
		}
		if(p3.x<0){
			if(p3.x<xDistToZero){
				xDistToZero = p3.x;
			}
		}
		if(p4.x<0){
			if(p4.x<xDistToZero){
				xDistToZero = p4.x;
			}
		}
		int yDistToZero = 0;
		if(p1.y<0){
			yDistToZero = p1.y;
		}
		if(p2.y<0){
			if(p2.y<yDistToZero){
				yDistToZero = p2.y;
			}
		}
		if(p3.y<0){
			if(p3.y<yDistToZero){
				yDistToZero = p3.y;
			}
		}
		if(p4.y<0){
			if(p4.y<yDistToZero){
				yDistToZero = p4.y;
			}
		}
		int rectWidth = Math.abs(getMaxWidth(p1, p2, p3, p4)-getMinWidth(p1, p2, p3, p4));
		int rectHeight = Math.abs(getMaxHeight(p1, p2, p3, p4)-getMinHeight(p1, p2, p3, p4));
		rect = new Rect(0,0,rectWidth,rectHeight);
		// E.g. angle 90, length 50, width 10 gives (0,0), (9,4), (50,0), (9,-4); shifting by 4 in
		// y yields (0,4), (9,8), (50,4), (9,0) inside a 50x8 box.
		path.moveTo(p1.x-xDistToZero, p1.y-yDistToZero);
		path.lineTo(p2.x-xDistToZero, p2.y-yDistToZero);
		path.lineTo(p3.x-xDistToZero, p3.y-yDistToZero);
		path.lineTo(p4.x-xDistToZero, p4.y-yDistToZero);
		path.lineTo(p1.x-xDistToZero, p1.y-yDistToZero);

		area.calWidth = rect.width();
		area.calHeight = rect.height();
	}	

    /**
     * Largest x of the four points; the three helpers below give smallest x and largest and
     * smallest y the same way.
     */
    private int getMaxWidth(Point p1, Point p2, Point p3, Point p4) {
       int xMax = 0;
       xMax = p1.x;
       if(p2.x>xMax){
    	   xMax = p2.x;
       }
       if(p3.x>xMax){
    	   xMax = p3.x;
       }
       if(p4.x>xMax){
    	   xMax = p4.x;
       }
    	return xMax;
   }
	private int getMinWidth(Point p1, Point p2, Point p3, Point p4) {
        int xMin = 0;
        xMin = p1.x;
        if(p2.x<xMin){
     	   xMin = p2.x;
        }
        if(p3.x<xMin){
     	   xMin = p3.x;
        }
        if(p4.x<xMin){
     	   xMin = p4.x;
        }
	 	return xMin;
	}
	private int getMaxHeight(Point p1, Point p2, Point p3, Point p4) {
        int yMax = 0;
        yMax = p1.y;
        if(p2.y>yMax){
     	   yMax = p2.y;
        }
        if(p3.y>yMax){
     	   yMax = p3.y;
        }
        if(p4.y>yMax){
     	   yMax = p4.y;
        }
	 	return yMax;
	}
	private int getMinHeight(Point p1, Point p2, Point p3, Point p4) {
        int yMin = 0;
        yMin = p1.y;
        if(p2.y<yMin){
     	   yMin = p2.y;
        }
        if(p3.y<yMin){
     	   yMin = p3.y;
        }
        if(p4.y<yMin){
     	   yMin = p4.y;
        }
	 	return yMin;
	}

}
