/*
 * Draws a dial of twelve marks around the centre of the view, one at every fifth of 60 positions
 * spaced 6 degrees apart. onDraw fills the view with fontbgcolor, sets r to half the view's
 * smaller side and then calls drawWatch. drawWatch moves the canvas origin to the centre and
 * rotates the canvas once per position. The four marks at positions 0, 15, 30 and 45 take their
 * shape from extra_size_369, and the other eight take theirs from extra_size_totalpoint. Touches
 * are passed through, because onTouch always returns false.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class DragScaleView_WatchView extends View implements View.OnTouchListener{

    public static int       width               =	0;
    public static int       height              =	0;

    private Paint           mPaint;
    private Paint           mPaint1;
    private Paint	        textPaint;
    private int             offset              =	0;

    protected Paint         paint               =	new Paint();

    private int	            fontbgcolor	        =	Color.BLACK;
    private int	            dotcolor	        =	Color.BLUE;

    private int	            verticaloffset	    =	0;

    int	                    xoffset		        =	0;
    int	                    yoffset		        =	0;

    double                  pi			        =	3.1415926;
    double                  defaultSize			= 	200.0;
    /**
     * Recomputed on every onDraw as half the smaller side of the view, so a value set through setR
     * lasts only until the next draw.
     */
    private int             r                   = 	200 ;
    /**
     * drawWatch overwrites this with 2 before it draws each mark, so every mark sits 2 px nearer
     * the centre than rect_r.
     */
    private int	            kedu			    = 	20;
    int	                    borderpx	        =	0;

    Context                 _context;

    /**
     * Distance from the centre to the marks; only the five-argument constructor sets it, and the
     * other constructors leave it at 0.
     */
    int			            rect_r;
    /**
     * Shape code for the marks at positions 0, 15, 30 and 45: 1 draws a single point, 2 or 3 draws
     * a 2x2 square, and any other value draws a circle with that radius, so 5 gives radius 5.
     */
    int			            extra_size_369;
    /**
     * Shape code for the other eight marks, read the same way as extra_size_369.
     */
    int			            extra_size_totalpoint;


    public int              left_value;
    public int              top_value;
    public int              width_value;
    public int              height_value;

    Rect                    rect;

    protected int           screenWidth;
    protected int           screenHeight;

    /**
     * Only this constructor sets the dot colour, the radius and both shape codes; initScreenW_H
     * and initPaint run on every construction path.
     */
    public DragScaleView_WatchView(Context context,int _dotcolor, int _rect_r, int _extra_size_369, int _extra_size_totalpoint){
        super(context);

        _context		        =	context;
        setOnTouchListener(this);
        initScreenW_H();

        dotcolor			    =	_dotcolor;
        rect_r			        =	_rect_r;
        extra_size_369		    =	_extra_size_369;
        extra_size_totalpoint	=	_extra_size_totalpoint;



        initPaint();
    }

    public DragScaleView_WatchView(Context context, AttributeSet attrs){
        super(context, attrs);
        _context		        =	context;
        setOnTouchListener(this);
        initScreenW_H();

        initPaint();
    }

    public DragScaleView_WatchView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        _context		        =	context;
        setOnTouchListener(this);
        initScreenW_H();

        initPaint();
    }

    public int getDotcolor(){
        return dotcolor;
    }

    public void setDotcolor(int dotcolor){
        this.dotcolor = dotcolor;
    }

    public int getVerticaloffset(){
        return verticaloffset;
    }

    public void setVerticaloffset(int verticaloffset){
        this.verticaloffset = verticaloffset;
    }

    public int getFontbgcolor(){
        return fontbgcolor;
    }

    public void setFontbgcolor(int fontbgcolor){
        this.fontbgcolor = fontbgcolor;
    }

    public int getR(){
        return r;
    }

    public void setR(int r){
        this.r = r;
    }

    public int getKedu(){
        return kedu;
    }

    public void setKedu(int kedu){
        this.kedu = kedu;
    }

    /**
     * Stores the display size in pixels, with 40 taken off the height.
     */
    protected  void initScreenW_H(){
        screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void initPaint(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(20.0f);

        mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setColor(Color.BLACK);
        mPaint1.setStrokeWidth(20.0f);

        textPaint = new Paint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        paint.setStrokeWidth(0);
        paint.setColor(Color.RED);

        Rect targetRect = new Rect(offset, offset, getWidth() - offset, getHeight() - offset);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(targetRect, paint);

        canvas.drawColor(fontbgcolor);

        if(getWidth() > getHeight()){
            r = getHeight() / 2;
        }else{
            r = getWidth() / 2;
        }

        drawWatch(canvas);

    }

    /**
     * Translates the origin to the canvas centre, so each mark is drawn at (0, kedu - rect_r),
     * straight above the centre; with rect_r 100 that is y = -98. The paint is switched to an
     * unsmoothed fill in dotcolor on every call.
     */
    private void drawWatch(Canvas canvas) {
        int centre	= 	canvas.getHeight() / 2;
        int centre2	= 	canvas.getWidth() / 2;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(false);
        mPaint.setColor(dotcolor);
        Log.v("watchcolor",dotcolor + "");
        canvas.translate(centre2, centre);

        // Only when i is a multiple of 5 is a mark drawn, which gives twelve marks; multiples of
        // 15 pick extra_size_369 and the rest pick extra_size_totalpoint.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                mPaint.setStrokeWidth(0);
                kedu		= 	2;
                if(i % 15 ==0){
                    if(extra_size_369==1){
                        canvas.drawPoint(0, kedu-rect_r, mPaint);
                    }else if(extra_size_369==2||extra_size_369==3){
                        canvas.drawRect(-1, kedu-rect_r-1, 1, kedu-rect_r+1, mPaint);
                    }else{
                        canvas.drawCircle(0, kedu-rect_r, extra_size_369, mPaint);
                    }
                }else{
                    if(extra_size_totalpoint==1){
                        canvas.drawPoint(0, kedu-rect_r, mPaint);
                    }else if(extra_size_totalpoint==2||extra_size_totalpoint==3){
                        canvas.drawRect(-1, kedu-rect_r-1, 1, kedu-rect_r+1, mPaint);
                    }else{
                        canvas.drawCircle(0, kedu-rect_r, extra_size_totalpoint, mPaint);
                    }

                    canvas.save();
                    canvas.rotate(-i * 6);
                    canvas.restore();
                }

            }
            // Runs on all 60 steps, so 60 turns of 6 degrees add up to 360 and step i draws at i
            // times 6 degrees clockwise from the top; position 15 falls at the right.
            canvas.rotate(6);
        }
    }

    /**
     * Returning false leaves the event unconsumed.
     */
    public boolean onTouch(View v, MotionEvent event){
        return false;
    }

}
