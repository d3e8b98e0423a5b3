/*
 * Draws an analog clock face that redraws itself once a second and can be dragged or resized by
 * touch inside its parent layout. A runnable that re-posts itself reads the time into static hand
 * angles and invalidates the view. onDraw sizes the face from the view's smaller side, has cal
 * append one kite-shaped outline per hand to a fresh Path, and drawWatch paints the minute marks
 * and that path around the centre. Optional tiled border images and white corner brackets are
 * drawn on top. onTouch picks an edge, corner or centre on ACTION_DOWN, delDrag moves or resizes
 * on ACTION_MOVE, and ACTION_UP saves through JsonDeal and reports the new radius to
 * MainActivity.handler.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velnofen.led.MyApplication;
import com.velnofen.led.activity.MainActivity;
import com.velnofen.led.bean.json.programDescribe;
import com.velnofen.led.util.JsonDeal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Each instance registers itself as its own touch listener. Several fields are static, so the hand
 * angles, hand widths and the border flag are shared by every instance.
 */
public class DragScaleView_Watch extends View implements View.OnTouchListener {

	/**
	 * Holds one of the direction codes returned by getDirection, set on ACTION_DOWN and reset to 0
	 * on ACTION_UP; 0 matches no case in delDrag, so a stray move does nothing.
	 */
	private int dragDirection;
	/**
	 * Inset used by the outline rectangle, the drag clamps and getCutWidth/getCutHeight; at its
	 * initial 0 the clamps fall exactly on the parent or screen edges.
	 */
	private int offset = 0;
	protected Paint paint = new Paint();

	private String textvalue = null;
	private Typeface typefacepath = null;
	private int fontcolor = Color.RED;
	private int fontbgcolor = Color.BLACK;
	private int dotcolor = Color.BLUE;

	/**
	 * Mark style at the 12, 3, 6 and 9 o'clock positions: 1 draws a single point, 2 or 3 a 2x2
	 * square, and any other value a circle of that radius in pixels.
	 */
	private int size_369 = 10;
	/**
	 * Same encoding as size_369, applied to the remaining five-minute positions.
	 */
	private int size_totalpoint = 5;
	private int verticaloffset = 0;

	private boolean isbold = false;
	private String alignstyle = "left";
	private int fontsize = 10;

	private int datetimefontsize = 30;

	private String typeborder = "/singlecolor/";
	private int numberborder = 1;
	/**
	 * Static, so setShowborder on any one instance turns the borders on or off for all of them.
	 */
	private static boolean showborder = false;
	private int editmode = 0;

	private boolean is_current = false;

	/**
	 * getTime runs before autoRefresh so the first frame already has current angles. Only this
	 * constructor sets assetspath.
	 */
	public DragScaleView_Watch(Context context) {
		super(context);
		_context = context;
		setOnTouchListener(this);
		initScreenW_H();
		initPaint();
		getTime();
		autoRefresh();
		assetspath = Environment.getExternalStorageDirectory()
				+ "/com.velnofen.wonder/frame";
	}

	/**
	 * Same setup as the one-argument constructor, but assetspath stays null.
	 */
	public DragScaleView_Watch(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		setOnTouchListener(this);
		initScreenW_H();
		initPaint();
		getTime();
		autoRefresh();
	}

	public DragScaleView_Watch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		setOnTouchListener(this);
		initScreenW_H();
		initPaint();
		getTime();
		autoRefresh();
	}

	public int getSize_totalpoint() {
		return size_totalpoint;
	}

	public void setSize_totalpoint(int size_totalpoint) {
		this.size_totalpoint = size_totalpoint;
	}

	public int getSize_369() {
		return size_369;
	}

	public void setSize_369(int size_369) {
		this.size_369 = size_369;
	}

	public int getDotcolor() {
		return dotcolor;
	}

	public void setDotcolor(int dotcolor) {
		this.dotcolor = dotcolor;
	}

	public int getVerticaloffset() {
		return verticaloffset;
	}

	public void setVerticaloffset(int verticaloffset) {
		this.verticaloffset = verticaloffset;
	}

	public int getFontbgcolor() {
		return fontbgcolor;
	}

	public void setFontbgcolor(int fontbgcolor) {
		this.fontbgcolor = fontbgcolor;
	}

	public static int getHour_w() {
		return hour_w;
	}

	/**
	 * Instance setter that writes a static field, so it changes the hour hand width of every
	 * instance at its next redraw.
	 */
	public void setHour_w(int hour_w) {
		DragScaleView_Watch.hour_w = hour_w;
	}

	public static int getMin_w() {
		return min_w;
	}

	public void setMin_w(int min_w) {
		DragScaleView_Watch.min_w = min_w;
	}

	public static int getSec_w() {
		return sec_w;
	}

	public void setSec_w(int sec_w) {
		DragScaleView_Watch.sec_w = sec_w;
	}

	public boolean isIs_current() {
		return is_current;
	}

	public void setIs_current(boolean is_current) {
		this.is_current = is_current;
	}

	public int getEditmode() {
		return editmode;
	}

	public void setEditmode(int editmode) {
		this.editmode = editmode;
	}

	public String getUp_border() {
		return up_border;
	}

	public void setUp_border(String up_border) {
		this.up_border = up_border;
	}

	public String getDown_border() {
		return down_border;
	}

	public void setDown_border(String down_border) {
		this.down_border = down_border;
	}

	public String getLeft_border() {
		return left_border;
	}

	public void setLeft_border(String left_border) {
		this.left_border = left_border;
	}

	public String getRight_border() {
		return right_border;
	}

	public void setRight_border(String right_border) {
		this.right_border = right_border;
	}

	/**
	 * onDraw recomputes r from the view size on each frame, so a value set here lasts only until
	 * the next draw.
	 */
	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getKedu() {
		return kedu;
	}

	/**
	 * drawWatch resets kedu to 2 at each five-minute mark, so a value set here does not affect
	 * where the marks are placed.
	 */
	public void setKedu(int kedu) {
		this.kedu = kedu;
	}

	public int getHourLength() {
		return hourLength;
	}

	/**
	 * Overwritten in onDraw as half of r, as are minLength and secLength below, so these setters
	 * have no lasting effect.
	 */
	public void setHourLength(int hourLength) {
		this.hourLength = hourLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getSecLength() {
		return secLength;
	}

	public void setSecLength(int secLength) {
		this.secLength = secLength;
	}

	public int getNumberborder() {
		return numberborder;
	}

	public void setNumberborder(int numberborder) {
		this.numberborder = numberborder;
	}

	public String getTypeborder() {
		return typeborder;
	}

	public void setTypeborder(String typeborder) {
		this.typeborder = typeborder;
	}

	public boolean isShowborder() {
		return showborder;
	}

	public void setShowborder(boolean showborder) {
		DragScaleView_Watch.showborder = showborder;
	}

	public int getDatetimefontsize() {
		return datetimefontsize;
	}

	public void setDatetimefontsize(int datetimefontsize) {
		this.datetimefontsize = datetimefontsize;
	}

	public String getHourmincolor() {
		return hourmincolor;
	}

	public void setHourmincolor(String hourmincolor) {
		this.hourmincolor = hourmincolor;
	}

	public String getDatestr() {
		return datestr;
	}

	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}

	public String getWeekstr() {
		return weekstr;
	}

	public void setWeekstr(String weekstr) {
		this.weekstr = weekstr;
	}

	public String getHouminstr() {
		return houminstr;
	}

	public void setHouminstr(String houminstr) {
		this.houminstr = houminstr;
	}

	public int getBorderheight() {
		return borderheight;
	}

	public void setBorderheight(int borderheight) {
		this.borderheight = borderheight;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public float getTextScaleY() {
		return textScaleY;
	}

	public void setTextScaleY(float textScaleY) {
		this.textScaleY = textScaleY;
	}

	public int getTextdirection() {
		return textdirection;
	}

	public void setTextdirection(int textdirection) {
		this.textdirection = textdirection;
	}

	public int getFontsize() {
		return fontsize;
	}

	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
	}

	public String getAlignstyle() {
		return alignstyle;
	}

	public void setAlignstyle(String alignstyle) {
		this.alignstyle = alignstyle;
	}

	public boolean isIsbold() {
		return isbold;
	}

	public void setIsbold(boolean isbold) {
		this.isbold = isbold;
	}

	public int getFontcolor() {
		return fontcolor;
	}

	public void setFontcolor(int fontcolor) {
		this.fontcolor = fontcolor;
	}

	public Typeface getTypefacepath() {
		return typefacepath;
	}

	public void setTypefacepath(Typeface typefacepath) {
		this.typefacepath = typefacepath;
	}

	public String getTextvalue() {
		return textvalue;
	}

	public void setTextvalue(String textvalue) {
		this.textvalue = textvalue;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	protected int screenWidth;
	protected int screenHeight;

	protected int lastX;
	protected int lastY;
	public int left_value;
	public int top_value;
	public int width_value;
	public int height_value;
	public int right;
	public int bottom;
	public int top;
	public int left;
	/**
	 * Height is reduced by 40 px; bottom() uses it as the lowest allowed edge and right() uses the
	 * width as the rightmost edge.
	 */
	protected void initScreenW_H() {
		this.screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	private Paint mPaint;
	private Paint mPaint1;
	private Paint textPaint;

	/**
	 * mPaint is used for the minute marks; drawWatch switches it to FILL in dotcolor with
	 * anti-aliasing off before drawing them.
	 */
	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(20);
		mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setColor(Color.BLACK);
		mPaint1.setStrokeWidth(20);
		textPaint = new Paint();
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(20);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Hand angles in degrees, measured clockwise from 12 o'clock. They are static, written by
	 * getTime and read by onDraw when it builds the hand path.
	 */
	public static int hour_α = 0;
	public static int min_α = 30;
	public static int sec_α = 60;
	private int hour, min, sec;
	private String time;
	public static int width = 0;
	public static int height = 0;
	/**
	 * Width in pixels at the widest point of each hand, passed to cal as ww.
	 */
	public static int hour_w = 20;
	public static int min_w = 16;
	public static int sec_w = 12;

	/**
	 * At 14:30:20 hour_α = 14*30 + 30*(30/60) = 435, min_α = 180 and sec_α = 120. The hour angle
	 * is not reduced modulo 360, which the sine and cosine in cal absorb because 435 points the
	 * same way as 75.
	 */
	@SuppressLint("SimpleDateFormat")
	private void getTime() {
		Calendar mCalendar = Calendar.getInstance();
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		min = mCalendar.get(Calendar.MINUTE);
		sec = mCalendar.get(Calendar.SECOND);

		Date date = mCalendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		time = sdf.format(date);
		hour_α = (int) (hour * 30 + 30.0 * (min / 60.0));
		min_α = min * 6;
		sec_α = sec * 6;
	}

	/**
	 * The runnable schedules itself again 1000 ms after each run, so the angles and the redraw
	 * stay about one second apart for as long as the view's message queue runs it.
	 */
	private void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				getTime();
				invalidate();
				postDelayed(this, 1000);
			}
		});
	}

	int borderpx = 0;
	private int borderheight = 0;
	private String bgcolor = "透明";
	private int textdirection = 0;
	private float textScaleY = 1;
	private String up_border = null;
	private String down_border = null;
	private String left_border = null;
	private String right_border = null;
	private String assetspath = null;
	private int r = 200;
	private int kedu = 20;

	private String hourmincolor = "红色";
	private String datestr = null;
	private String weekstr = null;
	private String houminstr = null;

	/**
	 * Rebuilds the hand geometry on every frame from the current view size, so a resize from
	 * dragging shows up at the next invalidate.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(0);
		paint.setColor(Color.RED);
		Rect rect = new Rect(offset, offset, getWidth() - offset, getHeight()
				- offset);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(rect, paint);
		canvas.drawColor(fontbgcolor);
		Log.v("canvas.wh", getWidth() + "," + getHeight());
		// The radius is half of the smaller side; a 300x200 view gives r = 100, hands of 50, 64
		// and 80 px.
		if (getWidth() > getHeight()) {
			r = getHeight() / 2;
		} else {
			r = getWidth() / 2;
		}
		hourLength = (int) (r * 0.50);
		minLength = (int) (r * 0.64);
		secLength = (int) (r * 0.80);

		// A new Path on each frame keeps the hands from earlier frames from piling up, since cal
		// only appends to it.
		path = new Path();
		cal(hourLength, hour_α, hour_w);
		cal(minLength, min_α, min_w);
		cal(secLength, sec_α, sec_w);
		drawWatch(canvas);

		if (showborder) {
			canvas.save();
			// The strip thickness for all four sides comes from the top image's height scaled by
			// MainActivity.zoom_result; if that file does not decode, every strip is 1 px thick.
			Bitmap bitmap = BitmapFactory.decodeFile(up_border);
			borderpx = 1;
			if (bitmap != null) {
				borderpx = (int) (bitmap.getHeight() * MainActivity.zoom_result);
			}
			Rect rect_border = new Rect();
			Paint p_border = null;

			rect_border.left = 0;
			rect_border.top = 0;
			rect_border.right = Math.abs(getWidth());
			rect_border.bottom = borderpx;
			// The REPEAT shader tiles the image across the whole strip rectangle instead of
			// stretching it. A side whose image fails to decode is simply left undrawn.
			if (bitmap != null) {
				p_border = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				p_border.setShader(bs);
				canvas.drawRect(rect_border, p_border);
			}

			bitmap = BitmapFactory.decodeFile(right_border);
			// The right and left strips run the full height, so they overlap the top and bottom
			// strips at the corners.
			rect_border.left = (getWidth() - borderpx);
			rect_border.top = 0;
			rect_border.right = Math.abs(getWidth());
			rect_border.bottom = Math.abs(getHeight());
			if (bitmap != null) {
				p_border = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				p_border.setShader(bs);
				canvas.drawRect(rect_border, p_border);
			}

			bitmap = BitmapFactory.decodeFile(down_border);
			rect_border.left = 0;
			rect_border.top = (Math.abs(getHeight()) - borderpx);
			rect_border.right = Math.abs(getWidth());
			rect_border.bottom = Math.abs(getHeight());
			if (bitmap != null) {
				p_border = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				p_border.setShader(bs);
				canvas.drawRect(rect_border, p_border);
			}

			bitmap = BitmapFactory.decodeFile(left_border);
			rect_border.left = 0;
			rect_border.top = 0;
			rect_border.right = borderpx;
			rect_border.bottom = Math.abs(getHeight());
			if (bitmap != null) {
				p_border = new Paint();
				BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
				p_border.setShader(bs);
				canvas.drawRect(rect_border, p_border);
			}
		}

		// Draws white L-shaped brackets 5 px thick at the four corners, each arm 5% of the view
		// width long in both directions; a 400 px wide view gets 20 px arms.
		if (is_current) {
			canvas.save();
			int size = 5;
			Paint p_bi = new Paint();
			p_bi.setColor(Color.WHITE);

			Rect rect_bi = new Rect();
			rect_bi.left = 0;
			rect_bi.top = 0;
			rect_bi.right = (int) (0.05 * Math.abs(getWidth()));
			rect_bi.bottom = size;
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = (int) (0.95 * Math.abs(getWidth()));
			rect_bi.top = 0;
			rect_bi.right = Math.abs(getWidth());
			rect_bi.bottom = size;
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = Math.abs(getWidth()) - size;
			rect_bi.top = 0;
			rect_bi.right = Math.abs(getWidth());
			rect_bi.bottom = (int) (0.05 * Math.abs(getWidth()));
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = 0;
			rect_bi.top = 0;
			rect_bi.right = size;
			rect_bi.bottom = (int) (0.05 * Math.abs(getWidth()));
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = 0;
			rect_bi.top = (Math.abs(getHeight()) - (int) (0.05 * Math
					.abs(getWidth())));
			rect_bi.right = size;
			rect_bi.bottom = Math.abs(getHeight());
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = 0;
			rect_bi.top = Math.abs(getHeight()) - size;
			rect_bi.right = (int) (0.05 * Math.abs(getWidth()));
			rect_bi.bottom = Math.abs(getHeight());
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = Math.abs(getWidth()) - size;
			rect_bi.top = Math.abs(getHeight())
					- (int) (0.05 * Math.abs(getWidth()));
			rect_bi.right = Math.abs(getWidth());
			rect_bi.bottom = Math.abs(getHeight());
			canvas.drawRect(rect_bi, p_bi);
			rect_bi.left = (int) (0.95 * Math.abs(getWidth()));
			rect_bi.top = Math.abs(getHeight()) - size;
			rect_bi.right = Math.abs(getWidth());
			rect_bi.bottom = Math.abs(getHeight());
			canvas.drawRect(rect_bi, p_bi);
		}
	}

	public int fontStyle = 0;

	/**
	 * Arbitrary distinct codes compared in delDrag; none of them is 0, which stands for no active
	 * drag.
	 */
	private static final int RIGHT = 24;
	private static final int TOP = 21;
	private static final int LEFT = 22;
	private static final int BOTTOM = 23;
	private static final int LEFT_TOP = 17;
	private static final int RIGHT_TOP = 18;
	private static final int LEFT_BOTTOM = 19;
	private static final int RIGHT_BOTTOM = 20;
	private static final int CENTER = 25;

	/**
	 * Bounds captured on ACTION_DOWN and adjusted by the edge handlers during a resize; delDrag
	 * applies them with layout.
	 */
	private int oriLeft;
	private int oriRight;
	private int oriTop;
	private int oriBottom;

	private int hourLength = 120;
	private int minLength = 160;
	private int secLength = 200;

	int α = 270;
	/**
	 * cal adds xoffset to the x of two hand vertices and yoffset to one y; at 0 each hand is
	 * symmetric about its axis.
	 */
	int xoffset = 0;
	int yoffset = 0;
	/**
	 * Used in cal to convert atan2's radians to degrees.
	 */
	double π = 3.1415926;
	double w = 200;

	/**
	 * Marks and hands are drawn with the canvas translated to the view centre, so every coordinate
	 * here is relative to the centre of the face.
	 */
	private void drawWatch(Canvas canvas) {
		int cy = canvas.getHeight() / 2;
		int cx = canvas.getWidth() / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(dotcolor);
		mPaint.setAntiAlias(false);
		Log.v("watchcolor", dotcolor + "");

		canvas.save();
		canvas.translate(cx, cy);
		// The canvas turns 6 degrees on each of 60 steps, 360 in all, so each mark is drawn
		// straight up in a rotated frame and the canvas is upright again when the path is drawn.
		// Positions that are not multiples of 5 draw nothing but still rotate.
		for (int i = 0; i < 60; i++) {
			if ((i % 5) == 0) {
				mPaint.setStrokeWidth(0);
				// Places each mark at y = 2 - r, that is 2 px inside the circle's top edge in the
				// rotated frame.
				kedu = 2;
				// i of 0, 15, 30 or 45 are the 12, 3, 6 and 9 o'clock marks.
				if (i % 15 == 0) {
					if (size_369 == 1) {
						canvas.drawPoint(0, kedu - r, mPaint);
					} else if (size_369 == 2 || size_369 == 3) {
						canvas.drawRect(-1, kedu - r - 1, 1, kedu - r + 1,
								mPaint);
					} else {
						canvas.drawCircle(0, kedu - r, size_369, mPaint);
					}
				} else {
					if (size_totalpoint == 1) {
						canvas.drawPoint(0, kedu - r, mPaint);
					} else if (size_totalpoint == 2 || size_totalpoint == 3) {
						canvas.drawRect(-1, kedu - r - 1, 1, kedu - r + 1,
								mPaint);
					} else {
						canvas.drawCircle(0, kedu - r, size_totalpoint, mPaint);
					}
					canvas.save();
					canvas.rotate(-i * 6);
					canvas.restore();
				}
			}
			canvas.rotate(6);
		}
		Paint watchpaint = new Paint();
		watchpaint.setColor(Color.BLACK);
		Paint watchpaint1 = new Paint();
		watchpaint1.setColor(dotcolor);
		watchpaint1.setStyle(Paint.Style.FILL);
		watchpaint1.setStrokeWidth(1);

		// The three hand outlines share one path and are filled in dotcolor, starting from the
		// centre of the face.
		canvas.drawPath(path, watchpaint1);
		canvas.translate(-cx, -cy);
		canvas.restore();
	}

	Rect rect;
	Path path;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN, ACTION_MOVE and ACTION_UP do work here; other actions only update
		// left_value and the other bound fields and redraw.
		int Action = event.getAction();
		if (Action == MotionEvent.ACTION_DOWN) {

			this.oriLeft = v.getLeft();
			oriRight = v.getRight();
			oriTop = v.getTop();
			oriBottom = v.getBottom();

			// Raw screen coordinates are used for the deltas because the view moves under the
			// finger, while event.getX/getY are local and feed getDirection.
			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			dragDirection = getDirection(v, (int) event.getX(),
					(int) event.getY());
		}
		delDrag(v, event, Action);
		invalidate();
		left_value = v.getLeft();
		top_value = v.getTop();
		width_value = v.getRight() - v.getLeft();
		height_value = v.getBottom() - v.getTop();

		// clock_r is half the smaller side, the same rule onDraw uses for r; a 300x200 view sends
		// 100 with message code 1001.
		if (Action == MotionEvent.ACTION_UP) {
			Log.v("motion.event=", "up");
			int clock_r;
			if (width_value > height_value) {
				clock_r = height_value / 2;
			} else {
				clock_r = width_value / 2;
			}
			if (MainActivity.handler != null) {
				MainActivity.handler.obtainMessage(1001,
						clock_r).sendToTarget();
			}
		}
		// false tells the dispatcher the listener did not consume the event.
		return false;
	}

	/**
	 * Must follow the ACTION_DOWN setup in onTouch, which fills lastX, lastY, the ori bounds and
	 * dragDirection.
	 */
	protected void delDrag(View v, MotionEvent event, int Action) {
		int dx;
		int dy;
		switch (Action) {
		case MotionEvent.ACTION_UP:
			dragDirection = 0;
			// Persists the state through JsonDeal once per finished gesture rather than on every
			// move.
			JsonDeal.BeanToJsonSave(_context);
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event, not from the start of the gesture.
			dx = (int) event.getRawX() - lastX;
			dy = (int) event.getRawY() - lastY;
			switch (dragDirection) {
			case LEFT:
				left(v, dx);
				break;
			case RIGHT:
				right(v, dx);
				break;
			case BOTTOM:
				bottom(v, dy);
				break;
			case TOP:
				top(v, dy);
				break;
			case CENTER:
				center(v, dx, dy);
				break;
			case LEFT_TOP:
				left(v, dx);
				top(v, dy);
				break;
			case LEFT_BOTTOM:
				left(v, dx);
				bottom(v, dy);
				break;
			case RIGHT_TOP:
				right(v, dx);
				top(v, dy);
				break;
			case RIGHT_BOTTOM:
				right(v, dx);
				bottom(v, dy);
				break;
			}
			// Edge and corner drags only change the ori bounds, so they are applied here; a centre
			// drag has already called layout itself.
			if (dragDirection != CENTER) {
				v.layout(oriLeft, oriTop, oriRight, oriBottom);
			}
			// Storing the current position makes the next delta incremental, so the ori bounds,
			// which keep their accumulated value, are not pushed twice by the same distance.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			System.out.println("///ds.drag " + lastX + ":" + lastY + ":" + dx
					+ ":" + dy);
			break;
		}
	}

	/**
	 * Moves the view without resizing it and clamps it inside the parent RelativeLayout, inset by
	 * _wb on every side.
	 */
	private void center(View v, int dx, int dy) {
		this.left = v.getLeft() + dx;
		this.top = v.getTop() + dy;
		this.right = v.getRight() + dx;
		this.bottom = v.getBottom() + dy;

		// _wb is the current program's water-edging height scaled by zoom_result. If any step of
		// the lookup throws, it stays 0 and the clamp uses the bare parent edges.
		int _wb = 0;
		try {
			programDescribe mpd = (programDescribe) MyApplication.ps
					.getProgramDescribe().get(MyApplication.currentProgramIndex);
			_wb = (int) (mpd.getWaterEdging().getHeight() * MainActivity.zoom_result);
		} catch (Exception e) {
		}

		if (this.left < -offset + _wb) {
			this.left = -offset + _wb;
			this.right = (this.left + v.getWidth());
			Log.v("move", "1");
		}
		// With offset 0, parent width 800, _wb 10 and view width 200, a right edge of 820 becomes
		// 790 and left becomes 590. A right edge exactly at the limit also enters this branch but
		// is not moved.
		if (this.right >= ((RelativeLayout) v.getParent()).getWidth() + offset
				- _wb) {
			this.right = ((RelativeLayout) v.getParent()).getWidth() + offset
					- _wb;
			this.left = (this.right - v.getWidth());
		}
		if (this.top < -offset + _wb) {
			this.top = -offset + _wb;
			this.bottom = (this.top + v.getHeight());
			Log.v("move", "3");
		}
		if (this.bottom >= ((RelativeLayout) v.getParent()).getHeight()
				+ offset - _wb) {
			this.bottom = ((RelativeLayout) v.getParent()).getHeight() + offset
					- _wb;
			this.top = ((RelativeLayout) v.getParent()).getHeight()
					+ offset
					- (v.getHeight() + _wb);
			Log.v("move", "4");
		}
		v.layout(this.left, this.top, this.right, this.bottom);
	}

	/**
	 * Clamps the top edge at -offset and keeps the height at least 16 + 2*offset by pinning the
	 * top 16 px above the bottom.
	 */
	private void top(View v, int dy) {
		oriTop += dy;
		if (oriTop < -offset) {
			oriTop = -offset;
		}
		if (oriBottom - oriTop - 2 * offset < 16) {
			oriTop = oriBottom - 2 * offset - 16;
		}
	}

	/**
	 * Clamps the bottom edge at screenHeight + offset; if the height would fall below 16 +
	 * 2*offset, it is reset to 50 + 2*offset by moving the bottom.
	 */
	private void bottom(View v, int dy) {
		oriBottom += dy;
		if (oriBottom > screenHeight + offset) {
			oriBottom = screenHeight + offset;
		}

		if (oriBottom - oriTop - 2 * offset < 16) {
			oriBottom = oriTop + 50 + 2 * offset;
		}
	}

	/**
	 * Clamps the right edge at screenWidth + offset; a width below 16 + 2*offset is reset to 50 +
	 * 2*offset.
	 */
	private void right(View v, int dx) {
		oriRight += dx;
		if (oriRight > screenWidth + offset) {
			oriRight = screenWidth + offset;
		}

		if (oriRight - oriLeft - 2 * offset < 16) {
			oriRight = oriLeft + 2 * offset + 50;
		}
	}

	/**
	 * Clamps the left edge at -offset; a width below 16 + 2*offset is pinned to exactly 16 +
	 * 2*offset.
	 */
	private void left(View v, int dx) {
		oriLeft += dx;
		if (oriLeft < -offset) {
			oriLeft = -offset;
		}

		if (oriRight - oriLeft - 2 * offset < 16) {
			oriLeft = oriRight - 2 * offset - 16;
		}
	}

	/**
	 * Uses 40 px touch zones in local coordinates, with corners tested before edges so they win.
	 * In a 200x200 view, (190, 10) gives RIGHT_TOP, (10, 100) gives LEFT and (100, 100) gives
	 * CENTER.
	 */
	protected int getDirection(View v, int x, int y) {
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		int direction = 0;

		if (x < 40 && y < 40) {
			direction = LEFT_TOP;
		} else if (y < 40 && (right - left - x) < 40) {
			direction = RIGHT_TOP;
		} else if (x < 40 && (bottom - top - y) < 40) {
			direction = LEFT_BOTTOM;
		} else if ((right - left - x) < 40 && (bottom - top - y) < 40) {
			direction = RIGHT_BOTTOM;
		} else if (x < 40) {
			direction = LEFT;
		} else if (y < 40) {
			direction = TOP;
		} else if ((right - left - x) < 40) {
			direction = RIGHT;
		} else if ((bottom - top - y) < 40) {
			direction = BOTTOM;
		} else {
			direction = CENTER;
		}
		return direction;
	}

	/**
	 * Size inside the offset inset on both sides; equals getWidth() while offset is 0.
	 */
	public int getCutWidth() {
		return getWidth() - 2 * offset;
	}

	public int getCutHeight() {
		return getHeight() - 2 * offset;
	}

	// Appends a four-point hand outline of the given length, angle and width to path.
	private void cal(int length,
			int theta, double ww) {

		// Relative to p1, p2 and p4 lie xB from the start at angles theta±gamma and p3 lies length
		// away at theta, so the outline is a kite whose widest point, ww across, sits 0.2*length
		// along the hand.
		Point p1;
		Point p2;
		Point p3;
		Point p4;
		p1 = new Point(0, (int) (length * Math.cos(Math.toRadians(theta))));
		// For length 50 and ww 20: sqrt(10*10 + 10*10) truncates to 14, and gamma is 45 degrees.
		int xB = (int) Math.sqrt(0.2 * length * (0.2 * length) + ww / 2 * (ww / 2));
		int gamma = (int) (Math.atan2(ww / 2, 0.2 * length) * 180 / π);
		// cos(90-theta-gamma) equals sin(theta+gamma), so newwidth and newheight place p2 at angle
		// theta+gamma, mirroring p4 at theta-gamma.
		int beta = 90 - theta - gamma;
		int newheight = (int) (xB * Math.sin(Math.toRadians(beta)));
		int newwidth = (int) (xB * Math.cos(Math.toRadians(beta)));

		p2 = new Point(xoffset + newwidth, (int) (length
				* Math.cos(Math.toRadians(theta)) - newheight));
		p3 = new Point((int) (length * Math.sin(Math.toRadians(theta)))
				, 0);
		p4 = new Point((int) (xB * Math.sin(Math.toRadians(theta - gamma)))
				+ xoffset,
				(int) (length * Math.cos(Math.toRadians(theta)) - (int) (xB * Math
						.cos(Math.toRadians(theta - gamma)))) + yoffset);

		// tempx and tempy take the most negative x and y, or 0; in the path calls below they are
		// both added and subtracted, so they cancel.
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

		// Bounding box of the four unshifted points. For theta 0 and the numbers above the points
		// are (0,50), (9,41), (0,0) and (-9,41), giving a box 18 wide and 50 high.
		rect = new Rect(0, 0, Math.abs((getMaxWidth(p1, p2, p3, p4) - getMinWidth(
				p1, p2, p3, p4))), Math.abs((getMaxHeight(p1, p2, p3, p4) - getMinHeight(
				p1, p2, p3, p4))));
		getWidth();
		getHeight();

		// Each vertex is written minus p1, so the outline starts at (0,0), which drawWatch places
		// at the face centre.
		path.moveTo(p1.x - tempx - p1.x + tempx, p1.y - tempy - p1.y + tempy);
		path.lineTo(p2.x - tempx - p1.x + tempx, p2.y - tempy - p1.y + tempy);
		path.lineTo(p3.x - tempx - p1.x + tempx, p3.y - tempy - p1.y + tempy);
		path.lineTo(p4.x - tempx - p1.x + tempx, p4.y - tempy - p1.y + tempy);
		path.lineTo(p1.x - tempx - p1.x + tempx, p1.y - tempy - p1.y + tempy);
		// onDraw calls cal for the hour, minute and second hands in turn, so after a frame these
		// statics, and MainActivity.x and MainActivity.y, hold the second hand's values.
		MainActivity.width = rect.width();
		MainActivity.height = rect.height();
	}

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
		// Publishes the smallest x of the points as MainActivity.x; -9 in the theta 0 example.
		MainActivity.x = temp_width;
		return temp_width;
	}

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
		// Publishes the largest y as MainActivity.y; 50 in the theta 0 example.
		MainActivity.y = temp_height;
		return temp_height;
	}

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

	/**
	 * Kept from construction and passed to JsonDeal.BeanToJsonSave when a drag ends.
	 */
	private Context _context;
}
