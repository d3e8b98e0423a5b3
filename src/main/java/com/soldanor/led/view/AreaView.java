/*
 * Base view for one area of the LED layout editor: it draws the Area's background, content,
 * border, outline and corner grips, and lets the user move or resize the area by touch. A
 * touch-down saves the view's edges and the raw touch point, and records which edge or the middle
 * was grabbed. Each move rebuilds the geometry from those saved values, keeps it inside the screen
 * border and at or above the minimum size, and hands it to MainActivity. Touch-up turns the final
 * pixels back into unzoomed coordinates and saves the screen. Subclasses supply only drawContent.
 */
package com.soldanor.led.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.app.App;
import com.soldanor.led.bean.json.Area;
import com.soldanor.led.bean.json.GlowArea;
import com.soldanor.led.util.log;

abstract public class AreaView extends View implements View.OnTouchListener {

    /**
     * Region codes for the touch point. Each axis is split into thirds, and CENTER is shared by
     * both axes.
     */
    static final int CENTER = 0;
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int TOP = 3;
    static final int BOTTOM = 4;

    public Area area;

    /**
     * Set on touch-down and read by every move of the same gesture.
     */
    int xRegion;
    int yRegion;

    /**
     * Saved at touch-down. Each move starts again from these values, so the result depends only on
     * total finger travel, not on the sum of earlier moves.
     */
    int downViewLeft;
    int downViewRight;
    int downViewTop;
    int downViewBottom;
    float downEventRawX;
    float downEventRawY;

    Paint paint = new Paint();

    public AreaView(Context context, Area area) {
        super(context);
        this.area = area;
        // Back link from the model to the view that shows it.
        area.view = this;
        paint.setColor(0xffffffff);
        this.setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (getVisibility() != View.VISIBLE)
            return;

        if (area == null)
            return;

        // Each layer paints over the one before it. An exception is logged, so one bad area
        // doesn't break the drawing.
        try {
            // Refreshes the glow images first, because background and content both read their
            // thumbnails.
            area.buildGlow(MainActivity.obj, null);
            drawBackground(canvas);
            drawContent(canvas);
            drawBorder(canvas);
            drawFrame(canvas);
            drawGrip(canvas);
        }
        catch (Exception e){
            log.e(e);
        }
        // Runs after each draw attempt, including one that threw, but not when the view is hidden
        // or has no area.
        MainActivity.obj.postMsg(5);
    }

    abstract void drawContent(Canvas canvas);

    public void drawBackground(Canvas canvas) {
        // Fills the whole canvas first, so an area without a background image still gets a solid
        // fill.
        canvas.drawColor(0xff000000);

        GlowArea ga=area.bgGlow();
        if(ga==null || ga.thumb==null)
            return;

        Bitmap bitmap=ga.thumb;
        Rect rect = area.contentRectZoomed();
        // A null source rectangle means the whole bitmap, scaled into the zoomed content
        // rectangle.
        canvas.drawBitmap(bitmap, null, rect, null);
    }

    /**
     * Draws a one-pixel outline along the four canvas edges; the -1 keeps the right and bottom
     * lines on the last column and row.
     */
    public void drawFrame(Canvas canvas) {
        canvas.drawLine(0, 0, 0, canvas.getHeight() - 1, paint);
        canvas.drawLine(0, 0, canvas.getWidth() - 1, 0, paint);
        canvas.drawLine(canvas.getWidth() - 1, 0, canvas.getWidth() - 1, canvas.getHeight() - 1, paint);
        canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth() - 1, canvas.getHeight() -1, paint);
    }

    public void drawBorder(Canvas canvas) {
        area.border().draw(canvas);
    }

    /**
     * Marks the selected area with an L shape at each corner, made of two rectangles per corner.
     * Both sizes scale with zoom: zoom 3 gives arms 24 pixels long and 6 thick.
     */
    public void drawGrip(Canvas canvas) {
        if (MainActivity.obj.currentArea() != this.area)
            return;

        int gripLen = 8 * MainActivity.obj.getZoom();
        int gripThickness = 2 * MainActivity.obj.getZoom();
        canvas.drawRect(0, 0, gripLen, gripThickness, paint);
        canvas.drawRect(canvas.getWidth() - gripLen, 0, canvas.getWidth(), gripThickness, paint);
        canvas.drawRect(canvas.getWidth() - gripThickness, 0, canvas.getWidth(), gripLen, paint);
        canvas.drawRect(canvas.getWidth() - gripThickness, canvas.getHeight() - gripLen, canvas.getWidth(), canvas.getHeight(), paint);
        canvas.drawRect(canvas.getWidth() - gripLen, canvas.getHeight() - gripThickness, canvas.getWidth(), canvas.getHeight(), paint);
        canvas.drawRect(0, canvas.getHeight() - gripThickness, gripLen, canvas.getHeight(), paint);
        canvas.drawRect(0, canvas.getHeight() - gripLen, gripThickness, canvas.getHeight(), paint);
        canvas.drawRect(0, 0, gripThickness, gripLen, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downViewLeft = this.getLeft();
                downViewRight = this.getRight();
                downViewTop = this.getTop();
                downViewBottom= this.getBottom();
                downEventRawX = event.getRawX();
                downEventRawY = event.getRawY();
                // These coordinates are relative to the view. With a width of 90, w is 30: x below
                // 30 is LEFT, x above 60 is RIGHT, and x from 30 to 60 is CENTER.
                float x=event.getX();
                int w=this.getWidth()/3;

                if( x < w)
                {
                    xRegion=LEFT;
                }
                else if(x > w*2)
                {
                    xRegion=RIGHT;
                }
                else
                {
                    xRegion=CENTER;
                }

                float y=event.getY();
                int h=this.getHeight()/3;

                if( y < h)
                {
                    yRegion=TOP;
                }
                else if(y > h*2)
                {
                    yRegion=BOTTOM;
                }
                else
                {
                    yRegion=CENTER;
                }

                log.v("touch down,"+ "xRegion:"+xRegion +"," +"yRegion:"+yRegion+","+ "downViewLeft:" + downViewLeft +"," + "downViewRight:" + downViewRight+","
                         + "downViewTop:" + downViewTop +"," + "downViewBottom:" + downViewBottom+","+ "downEventRawX:" +downEventRawX +"," +"downEventRawY:"+downEventRawY);

                MainActivity.obj.setCurrentArea(this.area);
                break;


            case MotionEvent.ACTION_UP:
                // Dividing by zoom truncates: a left edge at 37 pixels with zoom 2 is stored as
                // 18. The following updates then re-lay the view from the stored values.
                this.area.setCoordX(this.getLeft()/MainActivity.obj.getZoom());
                this.area.setCoordY(this.getTop()/MainActivity.obj.getZoom());
                this.area.setCoordWidth(this.getWidth()/MainActivity.obj.getZoom());
                this.area.setCoordHeight(this.getHeight()/MainActivity.obj.getZoom());

                App.saveScreen();

                MainActivity.obj.updateAreaViewGeo(this.area);
                MainActivity.obj.updateAreaViewContent(this.area);
                MainActivity.obj.updateCurrentAreaRectFragment();
                break;

            case MotionEvent.ACTION_MOVE:
                // The geometry changes only when checkOpMode returns true; otherwise the move is
                // ignored.
                if(MainActivity.obj.checkOpMode()) {
                    int zoom = MainActivity.obj.getZoom();
                    // maxW and maxH are the LED screen size in view pixels. The program's border,
                    // also zoomed, is kept clear on every side.
                    int maxW = this.area.program.screen.getLedScreenConfig().getWidth() * zoom;
                    int maxH = this.area.program.screen.getLedScreenConfig().getHeight() * zoom;
                    int borderSize = MainActivity.obj.currentProgram().borderSize() * zoom;

                    int newLeft = downViewLeft;
                    int newRight = downViewRight;
                    int newTop = downViewTop;
                    int newBottom = downViewBottom;

                    // Raw screen coordinates are used because the view itself moves during the
                    // drag, which would shift coordinates taken relative to the view.
                    float toucheventX = event.getRawX();
                    float toucheventY = event.getRawY();
                    float offsetX = toucheventX - downEventRawX;
                    float offsetY = toucheventY - downEventRawY;

                    // touching the middle of the view moves the whole area
                    boolean center = (xRegion == CENTER && yRegion == CENTER);
                    if (xRegion == LEFT || center) {
                        newLeft = (int) (downViewLeft + offsetX);
                    }

                    if (xRegion == RIGHT || center) {
                        newRight = (int) (downViewRight + offsetX);
                    }

                    if (yRegion == TOP || center) {
                        newTop = (int) (downViewTop + offsetY);
                    }

                    if (yRegion == BOTTOM || center) {
                        newBottom = (int) (downViewBottom + offsetY);
                    }

                    //user moves left border too much
                    if (newLeft < borderSize) {
                        if (center) {
                            // When the whole area moves, the opposite edge is pushed by the same
                            // amount so the size stays the same. For example, borderSize 4 and
                            // newLeft -6 add 10 to newRight and set newLeft to 4.
                            newRight = newRight + (borderSize - newLeft);
                        }
                        newLeft = borderSize;
                    }

                    //user moves top border too much
                    if (newTop < borderSize) {
                        if (center) {
                            newBottom = newBottom + (borderSize - newTop);
                        }
                        newTop = borderSize;
                    }

                    //user moves right border too much
                    if (newRight > maxW - borderSize) {
                        if (center) {
                            newLeft = newLeft - (newRight - (maxW - borderSize));
                        }
                        newRight = maxW - borderSize;


                    }

                    //user moves bottom border too much
                    if (newBottom > maxH - borderSize) {
                        if (center) {
                            newTop = newTop - (newBottom - (maxH - borderSize));
                        }
                        newBottom = maxH - borderSize;
                    }

                    //user shrinks the area below its minimum size
                    int minSize = this.area.minSize() * MainActivity.obj.getZoom();
                    // Only an edge that was dragged is pushed back to reach minSize; a move of the
                    // whole area keeps its size and is not changed here.
                    if (newRight - newLeft < minSize) {
                        if (xRegion == LEFT) {
                            newLeft = newRight - minSize;
                        } else if (xRegion == RIGHT) {
                            newRight = newLeft + minSize;
                        }
                    }

                    if (newBottom - newTop < minSize) {
                        if (yRegion == TOP) {
                            newTop = newBottom - minSize;
                        } else if (yRegion == BOTTOM) {
                            newBottom = newTop + minSize;
                        }
                    }

                    log.v("touch move,"  + "newLeft:" + newLeft +"," + "newRight:" + newRight+","
                            + "newTop:" + newTop +"," + "newBottom:" + newBottom);

                    // Passes left, top, width and height in view pixels.
                    MainActivity.obj.updateAreaViewGeo(this.area, newLeft, newTop, newRight - newLeft, newBottom - newTop);
                }
                break;
            default:
                break;
        }
        return false;
    }

}
