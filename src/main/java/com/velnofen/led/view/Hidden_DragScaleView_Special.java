/*
 * Draws multi-line text inside an outlined box, and lets the user move the view or resize it by
 * its edges and corners with touch. onDraw fills the view with fontbgcolor, then outlines a box of
 * mywidth by myheight in black when editmode is 0 and in red otherwise. It builds a text paint
 * from fontcolor, fontsize, typefacepath and fontStyle, and when textvalue is not null it splits
 * the text on newlines and textCenter stacks the lines around a vertically centred baseline. On
 * ACTION_DOWN, onTouch records the view's bounds and the raw pointer position and picks a drag
 * direction from how close the finger is to each edge. Each ACTION_MOVE then goes through delDrag,
 * which either shifts the whole view or moves single edges within the screen, with a 50 px minimum
 * size. After every event the public left_value, top_value, width_value and height_value are
 * copied from the view's bounds.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Hidden_DragScaleView_Special extends View implements View.OnTouchListener{

    /**
     * Margin used by the box, the screen clamps and the minimum size; it is 0, and none of the
     * code here changes it.
     */
    private int offset	=	0;

    /**
     * Raw screen coordinates of the last pointer position, so each ACTION_MOVE measures only the
     * distance since the previous event.
     */
    protected int lastX;
    protected int lastY;
    protected int screenWidth;
    protected int screenHeight;

    protected Paint paint	=	new Paint();

    private String textvalue	=	null;
    private Typeface typefacepath	=	null;

    private int fontcolor	=	Color.RED;

    private boolean isbold	=	false;
    private String	alignstyle	=	"left";

    private int	fontsize	=	10;
    private int	datetimefontsize	=	30;

    private boolean	showborder	=	false;

    private String typeborder	=	"/singlecolor/";

    private int numberborder=1;

    /**
     * 0 draws the outline in black, and any other value draws it in red.
     */
    private int editmode=0;

    private int	verticaloffset	=	0;
    private String up_border	=	null;
    private String down_border	=	null;
    private String left_border	=	null;
    private String right_border	=	null;

    private int	textdirection	=	0;

    private float textScaleY	=	1;

    private String bgcolor	=	"透明";

    private String hourmincolor	=	"红色";

    private String datestr	=	null;
    private String weekstr	=	null;
    private String houminstr	=	null;

    private int	borderheight	=	0;

    private int	fontbgcolor	=	Color.BLACK;

    public int fontStyle;


    public int left_value;
    public int top_value;
    public int width_value;
    public int height_value;

    /**
     * Last bounds computed by center; the edge-resize paths do not update them.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    private String assetspath;//资源文件路径

    /**
     * mywidth and myheight set the outlined box and the horizontal alignment, instead of the
     * view's measured size.
     */
    private int	_myheight;
    private int	_mywidth;
    private int	myheight;
    private int	mywidth;

    /**
     * Only this constructor loads the typeface from a font file on external storage and sets
     * assetspath; the other two leave both null.
     */
    public Hidden_DragScaleView_Special(Context context) {
        super(context);
        setOnTouchListener(this);
        initScreenW_H();

        String fontpath    =	Environment.getExternalStorageDirectory() + "/com.velnofen.led/fonts/HT.ttf";
        typefacepath    =	Typeface.createFromFile(fontpath);

        assetspath	=	Environment.getExternalStorageDirectory() + "/com.velnofen.led/frame";
    }

    public Hidden_DragScaleView_Special(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initScreenW_H();
    }

    public Hidden_DragScaleView_Special(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        initScreenW_H();
    }

    public int getMywidth() {
        return mywidth;
    }

    public void setMywidth(int mywidth) {
        this.mywidth = mywidth;
    }

    public int getMyheight() {
        return myheight;
    }

    public void setMyheight(int myheight) {
        this.myheight = myheight;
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
     * Stores the display size in pixels, with 40 taken off the height; center and the edge helpers
     * use it as the limit for dragging.
     */
    protected  void initScreenW_H(){
        screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        System.out.println("///ondraw()");
        // Picks the outline colour from editmode on every draw, so a change takes effect at the
        // next invalidate.
        if(editmode==0){
            paint.setStrokeWidth(0);
            paint.setColor(Color.BLACK);
        }else{
            paint.setStrokeWidth(0);
            paint.setColor(Color.RED);
        }

        Rect targetRect = new Rect(offset, offset, mywidth-offset, myheight - offset);
        Log.v("rec", offset+":"+(getWidth()-offset)+":"+(getHeight()-offset));
        canvas.drawColor(fontbgcolor);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(targetRect, paint);

        Paint textPaint = new Paint();
        textPaint.setColor(fontcolor);
        textPaint.setTextSize(fontsize);
        Log.v("fontStyle=",String.valueOf(fontStyle));
        // Values 0 to 3 choose regular, bold, italic or bold italic from typefacepath, and 4 to 7
        // add an underline to the same four styles; any other value keeps the paint's default
        // typeface.
        switch(fontStyle){
            case 0://普通
                textPaint.setTypeface(typefacepath);
                break;
            case 1: //粗体
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD));
                break;
            case 2://斜体
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.ITALIC));
                break;
            case 3: //加粗 倾斜
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC));
                break;
            case 4://下划线
                textPaint.setTypeface(typefacepath);
                // setFlags replaces the paint's whole flag set with the underline flag rather than
                // adding to it.
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 5://加粗 下划线
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD));
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 6://斜体 下划线
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.ITALIC));
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            case 7://加粗 斜体 下划线
                textPaint.setTypeface(Typeface.create(typefacepath, Typeface.BOLD_ITALIC));
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
        }


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float baseY = 100;
        float topY = baseY + fontMetrics.top;
        float ascentY = baseY + fontMetrics.ascent;
        float descentY = baseY + fontMetrics.descent;
        float bottomY = baseY + fontMetrics.bottom;
        Rect r = new Rect();
        // Centres one line vertically in targetRect; with myheight 100, offset 0, top -30 and
        // bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61, so the glyph box spans 31 to 69
        // around the middle at 50.
        float baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;

        // Text is drawn only when textvalue is set, and each newline starts a separate line.
        if (null != textvalue) {
            textCenter(
                    textvalue.split("\n"),
                    textPaint,
                    canvas,
                    new Point(mywidth/2 +borderheight , myheight/2 +borderheight),
                    Paint.Align.CENTER,
                    alignstyle, baseline);
        }

    }



    /**
     * Draws each line with its own baseline, spaced by the font's full top-to-bottom height, so
     * that the block as a whole is centred on the baseline given.
     */
    private void textCenter(String[] strings, Paint paint, Canvas canvas, Point point, Paint.Align align,String alignstyle, float baseline){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int length = strings.length;
        // offsetY appears in lineY and is subtracted again in lineBaseline, so it cancels out.
        // Line i ends up at baseline + (i - (length - 1) / 2) * (bottom - top); with 3 lines of
        // height 30 that is baseline - 30, baseline and baseline + 30.
        float offsetY = ((length - 1) * (-top + bottom) + (-fontMetrics.ascent + fontMetrics.descent)) / 2 - bottom;

        // The measured width is that of the whole textvalue, so every line gets the same x
        // position.
        int TextWidth = (int) paint.measureText(textvalue);

        for (int i = 0; i < length; i++){
            float lineY = -(length - i - 1) * (-top + bottom) + offsetY;
            float lineBaseline = baseline + lineY - offsetY + (length - 1) * (-top + bottom) / 2;
            // "left" draws at x 0, "center" at (mywidth - TextWidth) / 2 and "right" at mywidth -
            // TextWidth; any other alignstyle draws nothing.
            if(alignstyle.equals("left")){
                canvas.drawText(strings[i], 0, lineBaseline, paint);
            }else if(alignstyle.equals("center")){
                canvas.drawText(strings[i], (mywidth-TextWidth)/2, lineBaseline, paint);
            }else if(alignstyle.equals("right")){
                canvas.drawText(strings[i], mywidth-TextWidth, lineBaseline, paint);
            }
        }
    }

    /**
     * View bounds taken at ACTION_DOWN; the edge helpers move them and delDrag lays the view out
     * with them.
     */
    private int oriLeft, oriRight, oriTop, oriBottom;

    /**
     * Holds one of the constants below, or 0 after ACTION_UP; 0 matches no case, so moves do
     * nothing until the next ACTION_DOWN.
     */
    private int dragDirection;
    private static final int LEFT_TOP 	 =	17;
    private static final int RIGHT_TOP 	 =	18;
    private static final int LEFT_BOTTOM =	19;
    private static final int RIGHT_BOTTOM=	20;
    private static final int TOP		 =	21;
    private static final int LEFT		 =	22;
    private static final int BOTTOM 	 =	23;
    private static final int RIGHT 		 =	24;
    private static final int CENTER 	 =	25;

    /**
     * Handles every action, but only ACTION_DOWN resets the starting bounds and the direction.
     */
    public boolean onTouch(View v, MotionEvent event){
        int action = event.getAction();

        if(action == MotionEvent.ACTION_DOWN){
            oriLeft = v.getLeft();
            oriRight = v.getRight();
            oriTop = v.getTop();
            oriBottom = v.getBottom() ;
            lastY = (int) event.getRawY();
            lastX = (int) event.getRawX();
            // getX and getY are relative to the view, which is why getDirection can compare them
            // with the view's width and height.
            dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
        }

        // invalidate and the copy into the public fields run after every event, so those fields
        // follow the view's current bounds.
        delDrag(v, event, action);
        invalidate();
        //设置全局变量
        left_value		=	v.getLeft();
        top_value		=	v.getTop();
        width_value		=	v.getRight() - v.getLeft();
        height_value	=	v.getBottom() - v.getTop();

        System.out.println("///ds.ontouch " + v.getLeft() + ":" + v.getTop() + ":"+ (v.getRight() - v.getLeft())+":"+ (v.getBottom() - v.getTop()));
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * ACTION_MOVE resizes or moves the view by the pointer's step since the last event, and
     * ACTION_UP ends the drag.
     */
    protected void delDrag(View v, MotionEvent event, int action){
        switch (action){
            case MotionEvent.ACTION_MOVE:{
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                switch (dragDirection)  {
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
                    case RIGHT_TOP:
                        right(v, dx);
                        top(v, dy);
                        break;
                    case LEFT_BOTTOM:
                        left(v, dx);
                        bottom(v, dy);
                        break;
                    case RIGHT_BOTTOM:
                        right(v, dx);
                        bottom(v, dy);
                        break;
                }

                // The edge helpers change only the ori fields, so the layout is applied here;
                // center calls layout itself.
                if(dragDirection != CENTER){
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);
                }

                // Advances the reference point, so the next dx and dy are measured from this
                // event.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                System.out.println("///ds.drag " + lastX+":"+lastY+":"+dx + ":" + dy);
                break;
            }
            case MotionEvent.ACTION_UP:
                dragDirection = 0;
                break;
        }
    }

    /**
     * Moves all four edges by the same step and then pushes the view back inside the screen while
     * keeping its size. With width 200 and screenWidth 1080, a right edge of 1100 is clamped to
     * 1080 and the left edge becomes 880.
     */
    private void center(View v, int dx, int dy){
        left = v.getLeft() + dx;
        top = v.getTop() + dy;
        right = v.getRight() + dx;
        bottom = v.getBottom() + dy;
        if (left < -offset){
            left = -offset;
            right = left + v.getWidth();
        }
        if (right > screenWidth + offset){
            right = screenWidth + offset;
            left = right - v.getWidth();
        }
        if (top < -offset){
            top = -offset;
            bottom = top + v.getHeight();
        }
        if (bottom > screenHeight + offset){
            bottom = screenHeight + offset;
            top = bottom - v.getHeight();
        }
        v.layout(left, top, right, bottom);
        System.out.println("///ds.center.loc=" +left +":" + top +":" + (right - left)+":" + (bottom - top));
    }

    /**
     * Moves the top edge, keeping it at -offset or lower down, and keeps the height at 50 + 2 *
     * offset or more; with oriBottom 300, a top of 270 is pushed back to 250.
     */
    private void top(View v, int dy){
        oriTop += dy;
        if (oriTop < -offset)	{
            oriTop = -offset;
        }
        if (oriBottom - oriTop - 2 * offset < 50){
            oriTop = oriBottom - 2 * offset - 50;
        }
    }

    /**
     * Moves the bottom edge, keeping it within screenHeight + offset, and keeps the height at 50 +
     * 2 * offset or more by pushing the bottom down.
     */
    private void bottom(View v, int dy){
        oriBottom += dy;
        if (oriBottom > screenHeight + offset){
            oriBottom = screenHeight + offset;
        }
        if (oriBottom - oriTop - 2 * offset < 50){
            oriBottom = oriTop + 50 + 2 * offset;
        }
    }

    /**
     * Moves the right edge, keeping it within screenWidth + offset, and keeps the width at 50 + 2
     * * offset or more.
     */
    private void right(View v, int dx){
        oriRight += dx;
        if (oriRight > screenWidth + offset){
            oriRight = screenWidth + offset;
        }
        if (oriRight - oriLeft - 2 * offset < 50){
            oriRight = oriLeft + 2 * offset + 50;
        }
    }

    /**
     * Moves the left edge, keeping it at -offset or further right, and keeps the width at 50 + 2 *
     * offset or more by pushing the left edge back.
     */
    private void left(View v, int dx){
        oriLeft += dx;
        if (oriLeft < -offset){
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - 2 * offset < 50){
            oriLeft = oriRight - 2 * offset - 50;
        }
    }

    /**
     * Classifies a touch point in view coordinates by 40 px bands along each edge. The corners are
     * checked first, then the single edges, and anything else is CENTER; in a 200 px wide view, x
     * = 170 gives 200 - 170 = 30, which falls in the right band.
     */
    protected int getDirection(View v, int x, int y){
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        if (x < 40 && y < 40){
            return LEFT_TOP;
        }
        if (y < 40 && right - left - x < 40){
            return RIGHT_TOP;
        }
        if (x < 40 && bottom - top - y < 40){
            return LEFT_BOTTOM;
        }
        if (right - left - x < 40 && bottom - top - y < 40){
            return RIGHT_BOTTOM;
        }
        if (x < 40){
            return LEFT;
        }
        if (y < 40){
            return TOP;
        }
        if (right - left - x < 40){
            return RIGHT;
        }
        if (bottom - top - y < 40){
            return BOTTOM;
        }
        return CENTER;
    }

    /**
     * Size of the view without the offset margin on both sides.
     */
    public int getCutWidth(){
        return getWidth() - offset * 2;
    }

    public int getCutHeight(){
        return getHeight() - offset * 2;
    }

}
