/*
 * Works out the screen box for a rotated clock hand. cal() places four corner points of a
 * rectangle of length hourLength and width w, turned by angle degrees. It takes their bounding box
 * as the hand's width and height, then derives a start offset from the hand type and the most
 * negative coordinates. Results go out three ways: a new ClockReturnModel; the static width,
 * height, point_startX and point_startY fields shared by all instances; and MainActivity.x and
 * MainActivity.y, set inside the helpers. Each call overwrites what the previous call left.
 */
package com.velnofen.led.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.model.ClockReturnModel;

public class CalPointerRect{
	/**
	 * These are static, so any instance's cal() replaces them; read them right after the cal()
	 * call you care about.
	 */
	public static int width=0;
	public static int height=0;
	public static int point_startX=0;
	public static int point_startY=0;
	
	Rect rect;
	Path path;
	
	private int hourLength=40;//默认值
	int angle=0;//角度
	int xoffset=0;//左右偏移量，+为右，－为左
	int yoffset=0;
	double pi=3.1415926;
	double w=200;//长度
	
	private int dotcolor=Color.RED;
	
	String pointername;
	public int getDotcolor() {
		return dotcolor;
	}
	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}
	
	/**
	 * Leaves pointername null, so cal() would throw NullPointerException at the name comparison.
	 * Only the five-argument constructor prepares an instance for cal().
	 */
	public CalPointerRect(Context context,AttributeSet attrs){
		
	}
	//p1,p2,p3,p4为指针旋转坐标
	public CalPointerRect(String _pointername,Context context,int _hourLength,int _angle,int _w){
		hourLength=_hourLength;
		angle=_angle;
		w=_w;
		pointername=_pointername;
	}
	
	public ClockReturnModel cal() {
	
		Point p1=new Point(0,(int)(hourLength*(Math.cos(Math.toRadians(angle)))));
		
		// Half-diagonal of a rectangle with sides hourLength*0.2 and w/2. With hourLength 40 and w
		// 200 this is (int) sqrt(64+10000) = 100.
		int xB=(int)Math.sqrt(hourLength*0.2*(hourLength*0.2)+w/2*(w/2));//为动态矩形的对角线
		// Angle of that diagonal in degrees, truncated: atan2(100, 8) is about 85.4, giving 85.
		// With angle 0, β becomes 5, newheight 8 and newwidth 99, so p2 is (99, 32).
		int γ=(int)(Math.atan2((w/2), (hourLength*0.2))*180/pi);
		int β=90-angle-γ;
		int newheight=(int)(xB*Math.sin(Math.toRadians(β)));//动态矩形显示的高度
		int newwidth=(int)(xB*Math.cos(Math.toRadians(β)));//动态矩形实际的底边长度
		Point p2=new Point(xoffset+newwidth,(int) (hourLength*Math.cos(Math.toRadians(angle))  -  newheight));
		
		Point p3=new Point((int) (hourLength*Math.sin(Math.toRadians(angle))),  0);
		
		// Same example: sin(-85°)*100 truncates to -99, and 40 minus (int)8.7 gives 32, so p4 is
		// (-99, 32).
		Point p4=new Point((int) (xB*Math.sin(Math.toRadians(angle-γ)))+xoffset,
				(int) (hourLength*Math.cos(Math.toRadians(angle))-(int) (xB*Math.cos(Math.toRadians(angle-γ))))+yoffset);
		
		// tempx and tempy are the smallest coordinates capped at 0, so a box lying entirely at
		// non-negative positions gives 0. In the example tempx is -99 and tempy is 0.
		int tempx=0;
		if(p1.x<0){
			tempx=p1.x;
		}
		if(p2.x<0){
			if(p2.x<tempx){
				tempx=p2.x;
			}
		}
		if(p3.x<0){
			if(p3.x<tempx){
				tempx=p3.x;
			}
		}
		if(p4.x<0){
			if(p4.x<tempx){
				tempx=p4.x;
			}
		}
		
		
		int tempy=0;
		if(p1.y<0){
			tempy=p1.y;
		}
		if(p2.y<0){
			if(p2.y<tempy){
				tempy=p2.y;
			}
		}
		if(p3.y<0){
			if(p3.y<tempy){
				tempy=p3.y;
			}
		}
		if(p4.y<0){
			if(p4.y<tempy){
				tempy=p4.y;
			}
		}
		
		// Java evaluates these arguments left to right, so the helpers also set MainActivity.x to
		// the minimum x and MainActivity.y to the maximum y. In the example the box is 198 by 40.
		rect=new Rect(0,0,
				Math.abs(getMaxWidth(p1, p2, p3, p4)-getMinWidth(p1, p2, p3, p4))
				,Math.abs(getMaxHeight(p1, p2, p3, p4)-getMinHeight(p1, p2, p3, p4)));

		// Each hand type divides hourLength by a different power of 0.8. For hour with 40,
		// (int)78.125 = 78, so point_startX is 78-(0+99) = -21 and point_startY is 78-(40-0) = 38.
		// Any other name leaves the start values from the previous call.
		if(pointername.equals("hour")){
			point_startX=(int)(hourLength/0.8/0.8/0.8)-(p1.x-tempx);
			point_startY=(int)(hourLength/0.8/0.8/0.8)-(p1.y-tempy);
			Log.v("tempx.hour", (int)(hourLength/0.8/0.8/0.8)+","+p1.x+","+tempx);
			Log.v("tempy.hour", (int)(hourLength/0.8/0.8/0.8)+","+p1.y+","+tempy);
	
		}else if(pointername.equals("min")){
			point_startX=(int)(hourLength/0.8/0.8/1)-(p1.x-tempx);
			point_startY=(int)(hourLength/0.8/0.8/1)-(p1.y-tempy);
			Log.v("tempx.min", (int)(hourLength/0.8/0.8/0.8)+","+p1.x+","+tempx);
			Log.v("tempy.min", (int)(hourLength/0.8/0.8/0.8)+","+p1.y+","+tempy);
			
		}else if(pointername.equals("sec")){
			point_startX=(int)(hourLength/0.8/1/1)-(p1.x-tempx);
			point_startY=(int)(hourLength/0.8/1/1)-(p1.y-tempy);
			Log.v("tempx.sec", (int)(hourLength/0.8/0.8/0.8)+","+p1.x+","+tempx);
			Log.v("tempy.sec", (int)(hourLength/0.8/0.8/0.8)+","+p1.y+","+tempy);
			
		}
		width=rect.width();
		height=rect.height();
		Log.v("startxy", point_startX+","+point_startY+","+width+","+height);
		ClockReturnModel crm=new ClockReturnModel();
		crm.setClockstartX(point_startX);
		crm.setClockstratY(point_startY);
		crm.setClockWidth(width);
		crm.setClockHeight(height);
				
		return crm;
	}
	private int getMaxWidth(Point p1,Point p2,Point p3,Point p4){
		
		int temp_width=p1.x;
		if(p2.x>temp_width){
			temp_width=p2.x;
		}
		if(p3.x>temp_width){
			temp_width=p3.x;
		}
		if(p4.x>temp_width){
			temp_width=p4.x;
		}
		Log.v("size", "maxwidth="+temp_width);
		return temp_width;
	}

	private int getMinWidth(Point p1,Point p2,Point p3,Point p4){
		
		int temp_width=p1.x;
		if(p2.x<temp_width){
			temp_width=p2.x;
		}
		if(p3.x<temp_width){
			temp_width=p3.x;
		}
		if(p4.x<temp_width){
			temp_width=p4.x;
		}
		Log.v("size", "minwidth="+temp_width);
		
		// Publishes the minimum x to the static MainActivity.x as a side effect of this lookup.
		MainActivity.x=temp_width;
		return temp_width;
	}

	private int getMaxHeight(Point p1,Point p2,Point p3,Point p4){
		
		int temp_height=p1.y;
		if(p2.y>temp_height){
			temp_height=p2.y;
		}
		if(p3.y>temp_height){
			temp_height=p3.y;
		}
		if(p4.y>temp_height){
			temp_height=p4.y;
		}
		Log.v("size", "maxheight="+temp_height);
		// Publishes the maximum y to the static MainActivity.y as a side effect of this lookup.
		MainActivity.y = temp_height;
		return temp_height;
	}

	private int getMinHeight(Point p1,Point p2,Point p3,Point p4){
		
		int temp_height=p1.y;
		if(p2.y<temp_height){
			temp_height=p2.y;
		}
		if(p3.y<temp_height){
			temp_height=p3.y;
		}
		if(p4.y<temp_height){
			temp_height=p4.y;
		}
		Log.v("size", "minheight="+temp_height);
		return temp_height;
	}
}
