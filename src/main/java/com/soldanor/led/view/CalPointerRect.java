/*
 * Computes the bounding size and drawing start point of a clock hand shaped as a four-point
 * pointer, from its length, its angle in degrees and its base width. cal() builds a head point, a
 * tail point and two side points, takes their bounding box, and derives a start point scaled by
 * whether pointername is "hour", "min" or "sec". The results go into a returned ClockReturnModel
 * and into static fields, so each call overwrites values shared by every instance.
 */
package com.soldanor.led.view;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.soldanor.led.model.ClockReturnModel;

public class CalPointerRect{
    public static int height;
    public static int width;

	private int hourLength=40;
	int angle=0;//角度
	int xoffset=0;//x偏移量
	int yoffset=0;//y偏移
	double pi=3.1415926;
	double baseWidth=200;
	public static int point_startX;
	public static int point_startY;
	private int dotcolor = Color.RED;

	String pointername;
	public CalPointerRect(AttributeSet attrs){
	}

	public CalPointerRect(String pointername, int hourlength, int angle, int baselength){
		this.hourLength=hourlength;
		this.angle=angle;
		this.baseWidth=baselength;
		this. pointername=pointername;
	}

	public int getDotcolor() {
		return dotcolor;
	}

	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}

	Rect rect ;
	Path path;

	/**
	 * Worked example with angle 0, hourLength 40 and baseWidth 200. middleheight is 100 and tan is
	 * 85, giving point1 (0,40), point2 (99,32), point4 (-99,32) and point5 (0,0). The box is 198
	 * by 40, and for "hour" the start is (78-99, 78-40) = (-21, 38).
	 */
	public ClockReturnModel cal() {
		//获取到四个点的位置
		//头部的点
		Point point1=new Point(0,(int)(hourLength*Math.cos(Math.toRadians(angle))));
		//尾部两侧中间点
		int middleheight=(int)Math.sqrt(hourLength*0.2*hourLength*0.2+baseWidth/2*baseWidth/2);
		// tan holds an angle in whole degrees, truncated: the angle between the axis and the line
		// to a base corner, measured from 0.2 of the length.
		int tan=(int)(180*Math.atan2(baseWidth/2,hourLength*0.2)/pi);
		int middleAngle=90-angle-tan;
		int middleYHeight=(int)(middleheight*Math.sin(Math.toRadians(middleAngle)));
		int middleXHeight=(int)(middleheight*Math.cos(Math.toRadians(middleAngle)));
		Point point2=new Point(middleXHeight+xoffset,(int) (hourLength*Math.cos(Math.toRadians(angle))-middleYHeight));
		Point point4;
		//尾部
		int startpoX=(int) (hourLength*Math.sin(Math.toRadians(angle)));
		Point point5 = new Point(startpoX,0);
		int point4x=(int) (middleheight*Math.sin(Math.toRadians(angle-tan)))+xoffset;
		int point4Y=(int) (hourLength*Math.cos(Math.toRadians(angle))-(int)(middleheight*Math.cos(Math.toRadians(angle-tan))))+yoffset;
		point4=new Point(point4x,point4Y);

		//确定位置
		int startX=0;
		// startX and startY end up as the most negative coordinate on each axis, or 0 when none is
		// negative.
		if (point1.x<0){
			startX=point1.x;
		}
		if(point2.x<0&&point2.x<startX){startX=point2.x;}
		if(point5.x<0&&point5.x<startX){startX=point5.x;}
		if(point4.x<0&&point4.x<startX){startX=point4.x;}
		int startY=0;
		if (point1.y<0){
			startY=point1.y;
		}
		if(point2.y<0&&point2.y<startY){startY=point2.y;}
		if(point5.y<0&&point5.y<startY){startY=point5.y;}
		if(point4.y<0&&point4.y<startY){startY=point4.y;}

		//确定宽高区间
		rect = new Rect(0,0,Math.abs(getMaxWidth(point1,point2,point5,point4)-getMinWidth(point1,point2,point5,point4)),
				Math.abs(getMaxHeight(point1,point2,point5,point4)-getMinHeight(point1,point2,point5,point4)));

		// The length is divided by 0.8 three times for "hour", twice for "min" and once for "sec",
		// then reduced by the head point's offset from the box corner. Any other name keeps the
		// static start values from the previous call.
		if(pointername.equals("hour")){
			//点的位置
			point_startX = (int)(hourLength/0.8/0.8/0.8)-(point1.x-startX);
			point_startY = (int)(hourLength/0.8/0.8/0.8)-(point1.y-startY);
		}else if(pointername.equals("min")){
			//点的位置
			point_startX = (int)(hourLength/0.8/0.8/1.0)-(point1.x-startX);
			point_startY = (int)(hourLength/0.8/0.8/1.0)-(point1.y-startY);
		}else if(pointername.equals("sec")){
			//点的位置
			point_startX = (int)(hourLength/0.8/1.0/1.0)-(point1.x-startX);
			point_startY = (int)(hourLength/0.8/1.0/1.0)-(point1.y-startY);
		}

		width=rect.width();
		height=rect.height();
		ClockReturnModel clockReturnModel =new ClockReturnModel();
		clockReturnModel.setClockstartX(point_startX);
		clockReturnModel.setClockstratY(point_startY);
		clockReturnModel.setClockWidth(width);
		clockReturnModel.setClockHeight(height);
		return clockReturnModel;
	}




	private int getMaxWidth(Point p1,Point p2,Point p5,Point p4){
		int maxwidth = p1.x;
		if(p2.x>maxwidth){maxwidth=p2.x;}
		if(p5.x>maxwidth){maxwidth=p5.x;}
		if(p4.x>maxwidth){maxwidth=p4.x;}
		return maxwidth;
	}

	private int getMinWidth(Point p1,Point p2,Point p5,Point p4){
		int minwidth = p1.x;
		if(p2.x<minwidth){minwidth=p2.x;}
		if(p5.x<minwidth){minwidth=p5.x;}
		if(p4.x<minwidth){minwidth=p4.x;}
		return minwidth;
	}

	private int getMaxHeight(Point p1,Point p2,Point p5,Point p4){
		int maxheight = p1.y;
		if(p2.y>maxheight){maxheight=p2.y;}
		if(p5.y>maxheight){maxheight=p5.y;}
		if(p4.y>maxheight){maxheight=p4.y;}
		return maxheight;
	}

	private int getMinHeight(Point p1,Point p2,Point p5,Point p4){
		int minheight = p1.y;
		if(p2.y<minheight){minheight=p2.y;}
		if(p5.y<minheight){minheight=p5.y;}
		if(p4.y<minheight){minheight=p4.y;}
		return minheight;
	}
}
