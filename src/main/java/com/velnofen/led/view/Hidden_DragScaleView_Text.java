/*
 * Draws a framed box with a background color and styled, aligned text, and lets the user move or
 * resize the box by touch. Setters store the text, font, colors, alignment and border options, and
 * onDraw reads them on every redraw. On a touch, onTouch records the view's bounds and the pointer
 * position when the finger goes down. getDirection then picks a corner, edge or center zone from
 * where the touch lands. On each move, delDrag either shifts the whole view with center() or moves
 * edges through left/top/right/bottom, clamped to the screen and to a 50-px minimum size. After
 * every event the resulting bounds are copied into the public *_value fields.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Hidden_DragScaleView_Text extends View implements
		View.OnTouchListener {

	/**
	 * Raw screen coordinates of the previous touch event, so each move applies only the distance
	 * travelled since the last event.
	 */
	protected int lastX;
	protected int lastY;
	/**
	 * Clamp limits for moving and resizing, filled in by initScreenW_H.
	 */
	protected int screenWidth;
	protected int screenHeight;


	/**
	 * Bounds computed by center() for the current move, after clamping; only center() writes them.
	 */
	public int left;
	public int top;
	/**
	 * The view's left, top, width and height, read back after every touch event in onTouch.
	 */
	public int left_value;
	public int top_value;
	public int width_value;
	public int height_value;
	public int right;
	public int bottom;

	/**
	 * Working bounds for an edge or corner resize: copied from the view on ACTION_DOWN, adjusted
	 * by the edge helpers, then applied with a single layout call per move.
	 */
	private int oriLeft;
	private int oriRight;
	private int oriTop;
	private int oriBottom;
	/**
	 * Zone chosen on ACTION_DOWN; ACTION_UP resets it to 0, which matches none of the zone
	 * constants.
	 */
	private int dragDirection;
	/**
	 * Margin used both to inset the drawn frame and to let the view extend that far past the
	 * screen edges in every clamp; at 0 the frame sits on the view's bounds.
	 */
	private int offset = 0;

	/**
	 * Zone codes returned by getDirection; they only need to be distinct and nonzero, because 0
	 * means no zone.
	 */
	private static final int LEFT_TOP = 0x11;
	private static final int RIGHT_TOP = 0x12;
	private static final int LEFT_BOTTOM = 0x13;
	private static final int RIGHT_BOTTOM = 0x14;
	private static final int LEFT_CENTER = 0x16;
	private static final int RIGHT_CENTER = 0x18;
	private static final int TOP_CENTER = 0x15;
	private static final int BOTTOM_CENTER = 0x17;
	private static final int CENTER = 0x19;

	/**
	 * Only this constructor loads the typeface file and sets assetspath. If
	 * Typeface.createFromFile throws a RuntimeException, typefacepath stays null, so Paint falls
	 * back to the default typeface. The AttributeSet constructors never load it.
	 */
	public Hidden_DragScaleView_Text(Context context) {
		super(context);
		this.setOnTouchListener(this);
		initScreenW_H();
		String tfpath = Environment.getExternalStorageDirectory()
				+ "/com.velnofen.wonder/fonts/HEL.ttf";
		try {
			typefacepath = Typeface.createFromFile(tfpath);
		} catch (RuntimeException e) {
			typefacepath = null;
		}
		assetspath = Environment.getExternalStorageDirectory()+ "/com.velnofen.wonder/frame";
	}

	public Hidden_DragScaleView_Text(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
		initScreenW_H();
	}

	public Hidden_DragScaleView_Text(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.setOnTouchListener(this);
		initScreenW_H();
	}

	/**
	 * Used only to stroke the frame; its color is reset from editmode on every draw.
	 */
	protected Paint paint = new Paint();
	private String textvalue = null;
	private Typeface typefacepath = null;
	private int fontcolor = Color.RED;
	private boolean isbold = false;
	/**
	 * Expected to be "left", "center" or "right"; for any other value textCenter draws no lines at
	 * all.
	 */
	private String alignstyle = "left";
	private int fontsize = 10;
	private int datetimefontsize = 30;// 日期时间模板的字体大小

	private boolean showborder = false; // 字模的边框
	private String typeborder = "/singlecolor/"; // 字模边框的类型（单个颜色或多个颜色组合）
	private int numberborder = 1; // 边框的图片编号
	private int editmode = 0; // 区域对象的编辑模式（编辑模式为黑色，运行模式为红色）

	private int verticaloffset = 0; // 区域对象文字显示的垂直方向偏移值
	private boolean rotate = false; // 将区域对象文字逆时针旋转90度

	private String up_border = null; // 区域对象背景图片的上边框
	private String down_border = null; // 区域对象背景图片的下边框
	private String left_border = null; // 区域对象背景图片的左边框
	private String right_border = null; // 区域对象背景图片的右边框

	private int textdirection = 0; // 文字体方向：0、水平（默认水平） 1、垂直

	private float textScaleY = 1; // 字体的垂直方向压缩
	private String bgcolor = "透明"; // 背景色，默认透明
	private String hourmincolor = "红色"; // 字体颜色
	private String datestr = null; // 日期
	private String weekstr = null; // 星期
	private String houminstr = null; // 时间（小时和分钟）

	private int borderheight = 0; // 在有边框的情况下，左和上预留的边框大小,字符内容往右移

	private int fontbgcolor = Color.BLACK;
	public int fontStyle = 0; // 文本属性（普通、加粗、斜体加粗、下划线）

	private String assetspath;

	public boolean isRotate() {
		return rotate;
	}

	public void setRotate(boolean rotate) {
		this.rotate = rotate;
	}

	public int getVerticaloffset() {
		return verticaloffset;
	}

	public void setVerticaloffset(int verticaloffset) {
		this.verticaloffset = verticaloffset;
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
		this.showborder = showborder;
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

	public int getFontbgcolor() {
		return fontbgcolor;
	}

	public void setFontbgcolor(int fontbgcolor) {
		this.fontbgcolor = fontbgcolor;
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

	/**
	 * Display size in pixels; the height is cut by 40, so resizing and moving stop 40 px short of
	 * the full display height.
	 */
	protected void initScreenW_H() {
		screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println("///ondraw()");
		// The frame is black when editmode is 0 and red for any other value.
		if (editmode == 0) // 编辑模式
		{
			paint.setStrokeWidth(0);
			paint.setColor(Color.BLACK);
		} else // 运行模式
		{
			paint.setStrokeWidth(0);
			paint.setColor(Color.RED);
		}
		// Frame inset by offset on every side; its center is also the anchor for the text block.
		Rect targetRect = new Rect(offset, offset, this.getWidth() - offset,
				this.getHeight() - offset);
		Log.v("rec", String.valueOf(offset) + ":"
				+ String.valueOf(this.getWidth() - offset) + ":"
				+ String.valueOf(this.getHeight() - offset));
		paint.setStyle(Paint.Style.STROKE);
		// The background fill must come before the frame, or it would paint over the frame.
		canvas.drawColor(fontbgcolor);
		canvas.drawRect(targetRect, paint);

		// A fresh Paint on each draw keeps an underline flag from one style from carrying over
		// after fontStyle changes.
		Paint textPaint = new Paint();
		textPaint.setColor(fontcolor);

		textPaint.setTextSize(fontsize);
		Log.v("fontStyle=", String.valueOf(fontStyle));
		// Values 0 to 3 select plain, bold, italic and bold italic; 4 to 7 select the same four
		// styles plus underline. Any other value leaves textPaint's default typeface.
		switch (fontStyle) {
		case 0:
			textPaint.setTypeface(typefacepath); // 普通
			break;
		case 1:
			Typeface clerndtypefacepath1 = Typeface.create(typefacepath,
					Typeface.BOLD); // 加粗
			textPaint.setTypeface(clerndtypefacepath1);
			break;
		case 2:
			Typeface clerndtypefacepath2 = Typeface.create(typefacepath,
					Typeface.ITALIC); // 斜体
			textPaint.setTypeface(clerndtypefacepath2);
			break;
		case 3:
			Typeface clerndtypefacepath3 = Typeface.create(typefacepath,
					Typeface.BOLD_ITALIC); // 斜体加粗
			textPaint.setTypeface(clerndtypefacepath3);
			break;
		case 4:
			textPaint.setTypeface(typefacepath); // 下划线
			// setFlags replaces the paint's whole flag set rather than adding one flag.
			textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			break;
		case 5:
			Typeface clerndtypefacepath4 = Typeface.create(typefacepath,
					Typeface.BOLD); // 加粗+下划线
			textPaint.setTypeface(clerndtypefacepath4);
			textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			break;
		case 6:
			Typeface clerndtypefacepath5 = Typeface.create(typefacepath,
					Typeface.ITALIC); // 斜体+下划线
			textPaint.setTypeface(clerndtypefacepath5);
			textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			break;
		case 7:
			Typeface clerndtypefacepath6 = Typeface.create(typefacepath,
					Typeface.BOLD_ITALIC); // 斜体加粗+下划线
			textPaint.setTypeface(clerndtypefacepath6);
			textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
			break;
		default:
			break;
		}

		if (alignstyle.equals("left")) {
			textPaint.setTextAlign(Align.LEFT);
		} else if (alignstyle.equals("center")) {
			textPaint.setTextAlign(Align.CENTER);
		} else if (alignstyle.equals("right")) {
			textPaint.setTextAlign(Align.RIGHT);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = 100;
		float top = baseline + fm.top;
		float asc = baseline + fm.ascent;
		float dec = baseline + fm.descent;
		float bom = baseline + fm.bottom;

		if (textvalue != null) {
			// Stacks the characters one per row without turning the glyphs. The row pitch is h =
			// descent - ascent, and character i gets baseline (i+1)*h. Example: width 100 and h 20
			// give x = 40 and baselines 20, 40, 60. The alignment set above still applies to that
			// x.
			if (rotate == true) // 对内容进行逆时针90度旋转
			{
				int x_center = (int) ((this.getWidth() - (textPaint.descent() - textPaint
						.ascent())) / 2); // 水平居中的x起点
				for (int i = 0; i < textvalue.length(); i++) {
					canvas.drawText(String.valueOf(textvalue.charAt(i)),
							x_center,
							i
									* (textPaint.descent() - textPaint.ascent())
									+ (textPaint.descent() - textPaint.ascent()),
							textPaint);
					System.out.println("///drawtext=" + textvalue.charAt(i));
				}
			} else {
				// With a border the anchor shifts right and down by borderheight, so the text
				// clears the border on the left and top.
				if (showborder == false) {
					textCenter(
							textvalue.split("\n"),
							textPaint,
							canvas,
							new Point(targetRect.centerX(), targetRect
									.centerY()), Align.CENTER, alignstyle);
				} else {
					textCenter(
							textvalue.split("\n"),
							textPaint,
							canvas,
							new Point(targetRect.centerX() + borderheight,
									targetRect.centerY() + borderheight),
							Align.CENTER, alignstyle);
				}
			}
		}

	}

	/**
	 * Draws the lines as one block centered vertically on centerPoint.y, with a line pitch of
	 * bottom - top. Example: 3 lines, top -20, bottom 5, ascent -18, descent 4. The pitch is 25,
	 * and startPointY = (25*2 + 22)/2 - 5 = 31. The baselines are then cy-19, cy+6 and cy+31.
	 */
	private void textCenter(String[] strText, Paint paint, Canvas canvas,
			Point centerPoint, Align align, String alignstyle) {
		if (alignstyle.equals("left")) {
			paint.setTextAlign(Align.LEFT);
		} else if (alignstyle.equals("center")) {
			paint.setTextAlign(Align.CENTER);
		} else if (alignstyle.equals("right")) {
			paint.setTextAlign(Align.RIGHT);
		}
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float top = fontMetrics.top; // 为基线到字体上边框的距离
		float bottom = fontMetrics.bottom; // 为基线到字体下边框的距离

		// 计算起始
		int count = strText.length; // 段落数
		float startPointY = ((-top + bottom) * (count - 1)
				+ (-fontMetrics.ascent + fontMetrics.descent)) / 2 - bottom;
		// 计算每行开始位置
		float newTop = 0;
		for (int i = 0; i < count; ++i) {
			// The last line sits at startPointY; each earlier line is one pitch higher.
			newTop = -(count - i - 1) * (-top + bottom) + startPointY;
			if (alignstyle.equals("left")) {
				// Left-aligned lines start at x = 0, the view's edge, ignoring offset and
				// borderheight.
				canvas.drawText(strText[i], 0, centerPoint.y + newTop
						+ verticaloffset, paint);
			} else if (alignstyle.equals("center")) {
				canvas.drawText(strText[i], centerPoint.x, centerPoint.y
						+ newTop + verticaloffset, paint);
			} else if (alignstyle.equals("right")) {
				// With offset 0, centerPoint.x is width/2, so x = 1.5*width - width/2 = width and
				// the lines end at the right edge. Example: width 200 gives 300 - 100 = 200. With
				// a border, the lines end borderheight short of that edge.
				canvas.drawText(strText[i],
						((float) (this.getWidth() * 1.5 - centerPoint.x)),
						(float) (centerPoint.y + verticaloffset + newTop),
						paint);
			}

		}
	}

	/**
	 * Returns false, so the view's own onTouchEvent also receives every event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();

		// getX/getY are relative to the view, which getDirection needs. The raw coordinates are
		// screen-based and stay consistent while the view itself moves.
		if (action == MotionEvent.ACTION_DOWN) {
			oriLeft = v.getLeft();
			oriRight = v.getRight();
			oriTop = v.getTop();
			oriBottom = v.getBottom();

			lastY = (int) event.getRawY();
			lastX = (int) event.getRawX();
			dragDirection = getDirection(v, (int) event.getX(),
					(int) event.getY());

		}
		// Runs for every action; for ACTION_DOWN it has no case and changes nothing.
		delDrag(v, event, action);

		invalidate();
		// Read back after delDrag, so these hold the bounds as they are after this event.
		left_value = v.getLeft();
		top_value = v.getTop();
		width_value = v.getRight() - v.getLeft();
		height_value = v.getBottom() - v.getTop();

		System.out.println("///ds.ontouch " + v.getLeft() + ":" + v.getTop()
				+ ":" + (v.getRight() - v.getLeft()) + ":"
				+ (v.getBottom() - v.getTop()));
		return false;
	}

	/**
	 * dx/dy come from raw coordinates since the last event. Edge zones adjust the ori* bounds, and
	 * CENTER moves the view directly.
	 */
	protected void delDrag(View v, MotionEvent event, int action) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			switch (dragDirection) {

			case LEFT_BOTTOM:
				left(v, dx);
				bottom(v, dy);
				break;

			case LEFT_TOP:
				left(v, dx);
				top(v, dy);
				break;

			case RIGHT_BOTTOM:
				right(v, dx);
				bottom(v, dy);
				break;

			case RIGHT_TOP:
				right(v, dx);
				top(v, dy);
				break;
			case LEFT_CENTER:
				left(v, dx);
				break;
			case TOP_CENTER:
				top(v, dy);
				break;
			case RIGHT_CENTER:
				right(v, dx);
				break;
			case BOTTOM_CENTER:
				bottom(v, dy);
				break;
			case CENTER:
				center(v, dx, dy);
				break;
			}

			// center() has already called layout; applying ori* here would snap the view back to
			// its bounds from ACTION_DOWN.
			if (dragDirection != CENTER) {
				v.layout(oriLeft, oriTop, oriRight, oriBottom);
			}
			// Updated only after the move is applied, so the next move measures from this point.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			System.out.println("///ds.drag " + lastX + ":" + lastY + ":" + dx
					+ ":" + dy);
			break;

		case MotionEvent.ACTION_UP:
			dragDirection = 0;
			break;
		}

	}

	/**
	 * Shifts all four edges by the same delta, then clamps each side to [-offset, screen + offset]
	 * while keeping the size. Example: screenWidth 1080, width 200, left 900, dx 50 gives right
	 * 1150. That is clamped to right 1080, left 880.
	 */
	private void center(View v, int dx, int dy) {
		left = v.getLeft() + dx;
		top = v.getTop() + dy;
		right = v.getRight() + dx;
		bottom = v.getBottom() + dy;
		if (left < -offset) {
			left = -offset;
			right = left + v.getWidth();
		}
		if (right > screenWidth + offset) {
			right = screenWidth + offset;
			left = right - v.getWidth();
		}
		if (top < -offset) {
			top = -offset;
			bottom = top + v.getHeight();
		}
		if (bottom > screenHeight + offset) {
			bottom = screenHeight + offset;
			top = bottom - v.getHeight();
		}
		v.layout(left, top, right, bottom);
		System.out.println("///ds.center.loc=" + left + ":" + top + ":"
				+ (right - left) + ":" + (bottom - top));
	}

	/**
	 * Moves the top edge, clamps it at -offset, then keeps the inner height at 50 or more by
	 * pushing the top back up. Example: bottom 300, offset 0, top dragged to 280 leaves 20 < 50,
	 * so top becomes 250.
	 */
	private void top(View v, int dy) {
		oriTop += dy;
		if (oriTop < -offset) {
			oriTop = -offset;
		}
		if (oriBottom - oriTop - (offset * 2) < 50) {
			oriTop = oriBottom - (offset * 2) - 50;
		}

	}

	/**
	 * Mirror of top(): clamps at screenHeight + offset, then enforces the 50-px minimum by pushing
	 * the bottom down.
	 */
	private void bottom(View v, int dy) {
		oriBottom += dy;
		if (oriBottom > screenHeight + offset) {
			oriBottom = screenHeight + offset;
		}
		if (oriBottom - oriTop - (offset * 2) < 50) {
			oriBottom = oriTop + 50 + (offset * 2);
		}
	}

	/**
	 * Clamps the right edge at screenWidth + offset, then keeps the inner width at 50 or more.
	 */
	private void right(View v, int dx) {
		oriRight += dx;
		if (oriRight > screenWidth + offset) {
			oriRight = screenWidth + offset;
		}
		if (oriRight - oriLeft - (offset * 2) < 50) {
			oriRight = oriLeft + (offset * 2) + 50;
		}
	}

	/**
	 * Clamps the left edge at -offset; if the width falls under 50, the left edge moves back.
	 */
	private void left(View v, int dx) {
		oriLeft += dx;
		if (oriLeft < -offset) {
			oriLeft = -offset;
		}
		if (oriRight - oriLeft - (offset * 2) < 50) {
			oriLeft = oriRight - (offset * 2) - 50;
		}
	}

	/**
	 * x and y are view-local. The 40x40 corner squares are checked first, then 40-px bands along
	 * each edge, and anything else is CENTER. Example: a 300x200 view touched at (280, 10) has y <
	 * 40 and 300 - 280 = 20 < 40, so it returns RIGHT_TOP. On views narrower than 80 px the zones
	 * overlap, and the earlier check wins.
	 */
	protected int getDirection(View v, int x, int y) {
		int left = v.getLeft();
		int right = v.getRight();
		int bottom = v.getBottom();
		int top = v.getTop();
		if (x < 40 && y < 40) {
			return LEFT_TOP;
		}
		if (y < 40 && right - left - x < 40) {
			return RIGHT_TOP;
		}
		if (x < 40 && bottom - top - y < 40) {
			return LEFT_BOTTOM;
		}
		if (right - left - x < 40 && bottom - top - y < 40) {
			return RIGHT_BOTTOM;
		}
		if (x < 40) {
			return LEFT_CENTER;
		}
		if (y < 40) {
			return TOP_CENTER;
		}
		if (right - left - x < 40) {
			return RIGHT_CENTER;
		}
		if (bottom - top - y < 40) {
			return BOTTOM_CENTER;
		}
		return CENTER;
	}

	/**
	 * Size inside the offset margins on both sides.
	 */
	public int getCutWidth() {
		return this.getWidth() - offset * 2;
	}

	public int getCutHeight() {
		return this.getHeight() - offset * 2;
	}

}
