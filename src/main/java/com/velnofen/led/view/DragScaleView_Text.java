/*
 * Renders a block of styled text for an LED program editor and lets the user move and resize it by
 * touch. The view is its own touch listener. A down event saves the current bounds and sorts the
 * touch point into one of eight edge or corner zones or the centre. Each later move event either
 * shifts the whole view inside its parent or changes one or two saved edges and lays the view out
 * again. onDraw reads the style fields set through the accessors and paints them in layers on
 * every redraw: background, text lines, an optional image strip, border images and selection
 * marks. After every touch, the public left_value, top_value, width_value and height_value fields
 * hold the view's current bounds for other code to read.
 */
package com.velnofen.led.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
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

import java.io.File;

/**
 * 描述 : 节目编辑中用于显示文字的控件, 支持拖动和拉伸
 */
public class DragScaleView_Text extends View implements View.OnTouchListener {

    /**
     * Zone codes returned by getDirection. delDrag matches them as the literals 17 to 25, so any
     * change here must be made there too.
     */
    private static final int BOTTOM = 23;
    private static final int CENTER = 25;
    private static final int LEFT = 22;
    private static final int LEFT_BOTTOM = 19;
    private static final int LEFT_TOP = 17;
    private static final int RIGHT = 24;
    private static final int RIGHT_BOTTOM = 20;
    private static final int RIGHT_TOP = 18;
    private static final int TOP = 21;
    /**
     * Static, so one instance calling setShowborder switches border painting for every instance of
     * this class at once.
     */
    private static boolean showborder = false;
    private String assetspath;
    private Context _context;
    public int bottom;
    private int dragDirection;
    public int height_value;
    /**
     * Raw screen coordinates of the previous touch event. delDrag replaces them after every move,
     * so each dx and dy is the step since the last event, not since the down event.
     */
    protected int lastX;
    protected int lastY;
    public int left;
    public int left_value;
    /**
     * Bounds saved on the down event and then changed by left, top, right and bottom during an
     * edge drag. delDrag applies them with view.layout after each move.
     */
    private int oriBottom;
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    public int right;
    private int rotateBmpHeight;
    private int rotateBmpWidth;
    /**
     * Display size used as the right and bottom limit in right() and bottom(). It is filled in by
     * initScreenW_H.
     */
    protected int screenHeight;
    protected int screenWidth;
    public int top;
    public int top_value;
    public int width_value;
    /**
     * Inset used by the outline rectangle, the cut size and every drag limit. It starts at 0 and
     * no code here changes it, so all those insets are currently zero.
     */
    private int offset = 0;
    protected Paint paint = new Paint();
    private String textvalue = null;
    private Typeface typefacepath = null;
    /**
     * Default colours as ARGB ints: -65536 is 0xFFFF0000, opaque red, for the text, and -16777216
     * is 0xFF000000, opaque black, for the background.
     */
    private int fontcolor = -65536;
    private int fontbgcolor = -16777216;
    private int verticaloffset = 0;
    private boolean rotateTxt = false;
    private String rotateBmpPath = null;
    private boolean isbold = false;
    private String alignstyle = "left";
    private int fontsize = 10;
    private int datetimefontsize = 30;
    private String typeborder = "/singlecolor/";
    private int numberborder = 1;
    private int editmode = 0;
    private boolean is_current = false;
    private String up_border = null;
    private String down_border = null;
    private String left_border = null;
    private String right_border = null;
    private int textdirection = 0;
    private float textScaleY = 1.0f;
    private String bgcolor = "透明";
    private String hourmincolor = "红色";
    private String datestr = null;
    private String weekstr = null;
    private String houminstr = null;
    private int borderheight = 0;
    public int fontStyle = 0;
    /**
     * Thickness in pixels of the border strips. It is worked out again on each draw while
     * showborder is set.
     */
    int borderpx = 0;

    public String getRotateBmpPath() {
        return this.rotateBmpPath;
    }

    public void setRotateBmpPath(String rotateBmpPath) {
        this.rotateBmpPath = rotateBmpPath;
    }

    public int getRotateBmpWidth() {
        return this.rotateBmpWidth;
    }

    public void setRotateBmpWidth(int rotateBmpWidth) {
        this.rotateBmpWidth = rotateBmpWidth;
    }

    public int getRotateBmpHeight() {
        return this.rotateBmpHeight;
    }

    public void setRotateBmpHeight(int rotateBmpHeight) {
        this.rotateBmpHeight = rotateBmpHeight;
    }

    public boolean isRotateTxt() {
        return this.rotateTxt;
    }

    public void setRotateTxt(boolean rotateTxt) {
        this.rotateTxt = rotateTxt;
    }

    public int getVerticaloffset() {
        return this.verticaloffset;
    }

    public void setVerticaloffset(int verticaloffset) {
        this.verticaloffset = verticaloffset;
    }

    public int getFontbgcolor() {
        return this.fontbgcolor;
    }

    public void setFontbgcolor(int fontbgcolor) {
        this.fontbgcolor = fontbgcolor;
    }

    public boolean isIs_current() {
        return this.is_current;
    }

    public void setIs_current(boolean is_current) {
        this.is_current = is_current;
    }

    public int getEditmode() {
        return this.editmode;
    }

    public void setEditmode(int editmode) {
        this.editmode = editmode;
    }

    public String getUp_border() {
        return this.up_border;
    }

    public void setUp_border(String up_border) {
        this.up_border = up_border;
    }

    public String getDown_border() {
        return this.down_border;
    }

    public void setDown_border(String down_border) {
        this.down_border = down_border;
    }

    public String getLeft_border() {
        return this.left_border;
    }

    public void setLeft_border(String left_border) {
        this.left_border = left_border;
    }

    public String getRight_border() {
        return this.right_border;
    }

    public void setRight_border(String right_border) {
        this.right_border = right_border;
    }

    public int getNumberborder() {
        return this.numberborder;
    }

    public void setNumberborder(int numberborder) {
        this.numberborder = numberborder;
    }

    public String getTypeborder() {
        return this.typeborder;
    }

    public void setTypeborder(String typeborder) {
        this.typeborder = typeborder;
    }

    public boolean isShowborder() {
        return showborder;
    }

    /**
     * Writes the static flag, so the change reaches every view of this class, not only this one.
     */
    public void setShowborder(boolean showborder) {
        DragScaleView_Text.showborder = showborder;
    }

    public int getDatetimefontsize() {
        return this.datetimefontsize;
    }

    public void setDatetimefontsize(int datetimefontsize) {
        this.datetimefontsize = datetimefontsize;
    }

    public String getHourmincolor() {
        return this.hourmincolor;
    }

    public void setHourmincolor(String hourmincolor) {
        this.hourmincolor = hourmincolor;
    }

    public String getDatestr() {
        return this.datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public String getWeekstr() {
        return this.weekstr;
    }

    public void setWeekstr(String weekstr) {
        this.weekstr = weekstr;
    }

    public String getHouminstr() {
        return this.houminstr;
    }

    public void setHouminstr(String houminstr) {
        this.houminstr = houminstr;
    }

    public int getBorderheight() {
        return this.borderheight;
    }

    public void setBorderheight(int borderheight) {
        this.borderheight = borderheight;
    }

    public String getBgcolor() {
        return this.bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public float getTextScaleY() {
        return this.textScaleY;
    }

    public void setTextScaleY(float textScaleY) {
        this.textScaleY = textScaleY;
    }

    public int getTextdirection() {
        return this.textdirection;
    }

    public void setTextdirection(int textdirection) {
        this.textdirection = textdirection;
    }

    public int getFontsize() {
        return this.fontsize;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public String getAlignstyle() {
        return this.alignstyle;
    }

    public void setAlignstyle(String alignstyle) {
        this.alignstyle = alignstyle;
    }

    public boolean isIsbold() {
        return this.isbold;
    }

    public void setIsbold(boolean isbold) {
        this.isbold = isbold;
    }

    public int getFontcolor() {
        return this.fontcolor;
    }

    public void setFontcolor(int fontcolor) {
        this.fontcolor = fontcolor;
    }

    public Typeface getTypefacepath() {
        return this.typefacepath;
    }

    public void setTypefacepath(Typeface typefacepath) {
        this.typefacepath = typefacepath;
    }

    public String getTextvalue() {
        return this.textvalue;
    }

    public void setTextvalue(String textvalue) {
        this.textvalue = textvalue;
    }

    public int getFontStyle() {
        return this.fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Only this constructor loads the typeface from the app's fonts folder on external storage and
     * sets assetspath. When the font file is absent it uses Typeface.DEFAULT.
     */
    public DragScaleView_Text(Context context) {
        super(context);
        this._context = context;
        setOnTouchListener(this);
        initScreenW_H();
        String fontPath = Environment.getExternalStorageDirectory() + "/com.velnofen.led/fonts/HEL.ttf";
        if (new File(fontPath).exists()) {
            this.typefacepath = Typeface.createFromFile(fontPath);
        } else {
            this.typefacepath = Typeface.DEFAULT;
        }
        this.assetspath = Environment.getExternalStorageDirectory() + "/com.velnofen.led/frame";
    }

    /**
     * The XML-inflation constructors skip the font lookup, so typefacepath stays null until
     * setTypefacepath is called.
     */
    public DragScaleView_Text(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this._context = context;
        setOnTouchListener(this);
        initScreenW_H();
    }

    public DragScaleView_Text(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this._context = context;
        setOnTouchListener(this);
        initScreenW_H();
    }

    protected void initScreenW_H() {
        // Takes 40 pixels off the display height, so bottom() stops a bottom-edge drag 40 px short
        // of the full display height.
        this.screenHeight = getResources().getDisplayMetrics().heightPixels - 40;
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.editmode == 0) {
            this.paint.setStrokeWidth(3.0f);
            this.paint.setColor(-65536);
        } else {
            this.paint.setStrokeWidth(3.0f);
            this.paint.setColor(-65536);
        }
        // Outline rectangle inset by offset on each side. Its centre is also the anchor point
        // passed to textCenter.
        Rect targetRect = new Rect(this.offset, this.offset, getWidth() - this.offset, getHeight() - this.offset);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(targetRect, this.paint);
        // Fills the canvas with the background colour before any text, so the text and images are
        // drawn on top of it.
        canvas.drawColor(this.fontbgcolor);
        // A new Paint is made for the text so the member paint, left in STROKE style for the
        // outline, is not changed.
        Paint paint = new Paint();
        paint.setColor(this.fontcolor);
        paint.setTextSize(this.fontsize);
        // fontStyle picks the typeface style: 1, 2 and 3 are Typeface BOLD, ITALIC and
        // BOLD_ITALIC, and 4 to 7 repeat 0 to 3 with flag 8, Paint.UNDERLINE_TEXT_FLAG. setFlags
        // replaces the whole flag set rather than adding one flag. Values outside 0 to 7 keep the
        // paint's default typeface.
        switch (this.fontStyle) {
            case 0:
                paint.setTypeface(this.typefacepath);
                break;
            case 1:
                paint.setTypeface(Typeface.create(this.typefacepath, 1));
                break;
            case 2:
                paint.setTypeface(Typeface.create(this.typefacepath, 2));
                break;
            case 3:
                paint.setTypeface(Typeface.create(this.typefacepath, 3));
                break;
            case 4:
                paint.setTypeface(this.typefacepath);
                paint.setFlags(8);
                break;
            case 5:
                paint.setTypeface(Typeface.create(this.typefacepath, 1));
                paint.setFlags(8);
                break;
            case 6:
                paint.setTypeface(Typeface.create(this.typefacepath, 2));
                paint.setFlags(8);
                break;
            case 7:
                paint.setTypeface(Typeface.create(this.typefacepath, 3));
                paint.setFlags(8);
                break;
        }
        // An alignstyle other than these three names leaves the new Paint at its default left
        // alignment. textCenter then draws no lines at all, because none of its branches match.
        if (this.alignstyle.equals("left")) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (this.alignstyle.equals("center")) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (this.alignstyle.equals("right")) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float topY = 100.0f + fontMetrics.top;
        float ascentY = 100.0f + fontMetrics.ascent;
        float descentY = 100.0f + fontMetrics.descent;
        float bottomY = 100.0f + fontMetrics.bottom;
        // A null textvalue draws no text. Splitting on newline gives one line per segment, and an
        // empty string still gives one empty line.
        if (this.textvalue != null) {
            if (!showborder) {
                textCenter(this.textvalue.split("\n"), paint, canvas, new Point(targetRect.centerX(), targetRect.centerY()), Paint.Align.CENTER, this.alignstyle);
            } else {
                textCenter(this.textvalue.split("\n"), paint, canvas, new Point(targetRect.centerX(), targetRect.centerY()), Paint.Align.CENTER, this.alignstyle);
            }
        }
        // The image is drawn over the text only if rotateTxt is true and the file exists. It is
        // scaled to the view's height with its aspect ratio kept: a 300x60 image in a 120 px tall
        // view becomes 600x120. It is drawn from the top-left corner, so a wider result runs past
        // the right edge. The file is decoded again on every draw.
        if (this.rotateTxt && this.rotateBmpPath != null && new File(this.rotateBmpPath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(this.rotateBmpPath, options);
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, (bitmap.getWidth() * getHeight()) / bitmap.getHeight(), getHeight(), true), 0.0f, 0.0f, (Paint) null);
        }
        // Border images are tiled by repeating shaders into four strips. The strip thickness comes
        // only from the top image: its height times MainActivity.zoom_result, so a 4 px image at
        // zoom 2.5 gives 10 px. Without a top image every strip is 1 px.
        if (showborder) {
            canvas.save();
            Bitmap upBitmap = BitmapFactory.decodeFile(this.up_border);
            this.borderpx = 1;
            if (upBitmap != null) {
                this.borderpx = (int) (upBitmap.getHeight() * MainActivity.zoom_result);
            }
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = Math.abs(getWidth());
            rect.bottom = this.borderpx;
            if (upBitmap != null) {
                Paint upPaint = new Paint();
                upPaint.setShader(new BitmapShader(upBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(rect, upPaint);
            }
            // Strips are painted top, right, bottom, left, so each later strip covers the earlier
            // ones where they meet at the corners. A side whose image does not decode is skipped.
            Bitmap rightBitmap = BitmapFactory.decodeFile(this.right_border);
            rect.left = getWidth() - this.borderpx;
            rect.top = 0;
            rect.right = Math.abs(getWidth());
            rect.bottom = Math.abs(getHeight());
            if (rightBitmap != null) {
                Paint rightPaint = new Paint();
                rightPaint.setShader(new BitmapShader(rightBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(rect, rightPaint);
            }
            Bitmap downBitmap = BitmapFactory.decodeFile(this.down_border);
            rect.left = 0;
            rect.top = Math.abs(getHeight()) - this.borderpx;
            rect.right = Math.abs(getWidth());
            rect.bottom = Math.abs(getHeight());
            if (downBitmap != null) {
                Paint downPaint = new Paint();
                downPaint.setShader(new BitmapShader(downBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(rect, downPaint);
            }
            Bitmap leftBitmap = BitmapFactory.decodeFile(this.left_border);
            rect.left = 0;
            rect.top = 0;
            rect.right = this.borderpx;
            rect.bottom = Math.abs(getHeight());
            if (leftBitmap != null) {
                Paint leftPaint = new Paint();
                leftPaint.setShader(new BitmapShader(leftBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(rect, leftPaint);
            }
        }
        if (this.is_current) {
            // white corner marks on the selected view
            canvas.save();
            // Each corner gets an L of two white bars 5 px thick. Both the horizontal and the
            // vertical arm are 5% of the view width long, so a 400 px wide view gets 20 px arms
            // even on the vertical sides.
            int dip2px = 5;
            Paint cornerPaint = new Paint();
            cornerPaint.setColor(-1);
            Rect cornerRect = new Rect();
            cornerRect.left = 0;
            cornerRect.top = 0;
            cornerRect.right = (int) (Math.abs(getWidth()) * 0.05d);
            cornerRect.bottom = dip2px;
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = (int) (Math.abs(getWidth()) * 0.95d);
            cornerRect.top = 0;
            cornerRect.right = Math.abs(getWidth());
            cornerRect.bottom = dip2px;
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = Math.abs(getWidth()) - dip2px;
            cornerRect.top = 0;
            cornerRect.right = Math.abs(getWidth());
            cornerRect.bottom = (int) (0.05d * Math.abs(getWidth()));
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = 0;
            cornerRect.top = 0;
            cornerRect.right = dip2px;
            cornerRect.bottom = (int) (0.05d * Math.abs(getWidth()));
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = 0;
            cornerRect.top = Math.abs(getHeight()) - ((int) (0.05d * Math.abs(getWidth())));
            cornerRect.right = dip2px;
            cornerRect.bottom = Math.abs(getHeight());
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = 0;
            cornerRect.top = Math.abs(getHeight()) - dip2px;
            cornerRect.right = (int) (0.05d * Math.abs(getWidth()));
            cornerRect.bottom = Math.abs(getHeight());
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = Math.abs(getWidth()) - dip2px;
            cornerRect.top = Math.abs(getHeight()) - ((int) (0.05d * Math.abs(getWidth())));
            cornerRect.right = Math.abs(getWidth());
            cornerRect.bottom = Math.abs(getHeight());
            canvas.drawRect(cornerRect, cornerPaint);
            cornerRect.left = (int) (0.95d * Math.abs(getWidth()));
            cornerRect.top = Math.abs(getHeight()) - dip2px;
            cornerRect.right = Math.abs(getWidth());
            cornerRect.bottom = Math.abs(getHeight());
            canvas.drawRect(cornerRect, cornerPaint);
        }
    }

    /**
     * Draws the lines vertically centred around the given point.
     */
    private void textCenter(String[] lines, Paint paint, Canvas canvas, Point point, Paint.Align align, String alignstyle) {
        // Sets the alignment again because the x position chosen below depends on which of the
        // three names is given.
        if (alignstyle.equals("left")) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if (alignstyle.equals("center")) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (alignstyle.equals("right")) {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int length = lines.length;
        // Lines are spaced by the full font height, bottom minus top (top is negative). The
        // block's vertical midpoint is placed on point.y. Example: top -12, bottom 3, ascent -10,
        // descent 2, two lines: pitch 15, and offset = (15 + 12) / 2 - 3 = 10.5.
        float offset = ((length - 1) * ((-top) + bottom) + ((-fontMetrics.ascent) + fontMetrics.descent)) / 2.0f - bottom;
        for (int i = 0; i < length; i++) {
            float yAxis = (-(length - i - 1)) * ((-top) + bottom) + offset;
            if (alignstyle.equals("left")) {
                // Left-aligned lines start at x 0, ignoring the anchor's x.
                canvas.drawText(lines[i], 0.0f, point.y + yAxis + this.verticaloffset, paint);
            } else if (alignstyle.equals("center")) {
                canvas.drawText(lines[i], point.x, point.y + yAxis + this.verticaloffset, paint);
            } else if (alignstyle.equals("right")) {
                // point.x is the outline's centre, so with offset 0 this evaluates to the view
                // width. A 300 px view gives 450 - 150 = 300, so right-aligned text ends at the
                // right edge.
                canvas.drawText(lines[i], (float) ((getWidth() * 1.5d) - point.x), point.y + yAxis + this.verticaloffset, paint);
            }
        }
    }

    public int getCutWidth() {
        // Width minus the inset on both sides. It equals getWidth while offset is 0.
        return getWidth() - (this.offset * 2);
    }

    public int getCutHeight() {
        return getHeight() - (this.offset * 2);
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            // Action 0 is ACTION_DOWN. It saves the bounds, the raw screen position and the touch
            // zone. The zone uses getX and getY, which are local to the view, while the drag steps
            // use raw screen coordinates.
            case 0:
                this.oriLeft = view.getLeft();
                this.oriRight = view.getRight();
                this.oriTop = view.getTop();
                this.oriBottom = view.getBottom();
                this.lastY = (int) motionEvent.getRawY();
                this.lastX = (int) motionEvent.getRawX();
                this.dragDirection = getDirection(view, (int) motionEvent.getX(), (int) motionEvent.getY());
                break;
        }
        // Every action goes to delDrag, including the down just recorded, which delDrag ignores.
        delDrag(view, motionEvent, action);
        invalidate();
        // The public bounds are refreshed after each event, whether or not anything moved.
        this.left_value = view.getLeft();
        this.top_value = view.getTop();
        this.width_value = view.getRight() - view.getLeft();
        this.height_value = view.getBottom() - view.getTop();
        System.out.println("///ds.ontouch " + view.getLeft() + ":" + view.getTop() + ":" + (view.getRight() - view.getLeft()) + ":" + (view.getBottom() - view.getTop()));
        return false;
    }

    protected void delDrag(View view, MotionEvent motionEvent, int action) {
        switch (action) {
            // Action 1 is ACTION_UP. It clears the zone to 0, which matches no case below. A move
            // arriving before the next down then changes no edge but still lays the view out at
            // the saved bounds.
            case 1:
                this.dragDirection = 0;
                break;
            // Action 2 is ACTION_MOVE. Corner zones call two edge helpers, side zones one, and the
            // centre zone moves the whole view.
            case 2:
                int dx = ((int) motionEvent.getRawX()) - this.lastX;
                int dy = ((int) motionEvent.getRawY()) - this.lastY;
                switch (this.dragDirection) {
                    case 17:
                        left(view, dx);
                        top(view, dy);
                        break;
                    case 18:
                        right(view, dx);
                        top(view, dy);
                        break;
                    case 19:
                        left(view, dx);
                        bottom(view, dy);
                        break;
                    case 20:
                        right(view, dx);
                        bottom(view, dy);
                        break;
                    case 21:
                        top(view, dy);
                        break;
                    case 22:
                        left(view, dx);
                        break;
                    case 23:
                        bottom(view, dy);
                        break;
                    case 24:
                        right(view, dx);
                        break;
                    case 25:
                        center(view, dx, dy);
                        break;
                }
                // Edge helpers only changed the saved fields, so the view is laid out from them
                // here. A centre drag has already called layout inside center() and leaves the
                // saved fields unchanged; they are captured again on the next down.
                if (this.dragDirection != 25) {
                    view.layout(this.oriLeft, this.oriTop, this.oriRight, this.oriBottom);
                }
                // Saved after the step so the next move is measured from this point.
                this.lastX = (int) motionEvent.getRawX();
                this.lastY = (int) motionEvent.getRawY();
                System.out.println("///ds.drag " + this.lastX + ":" + this.lastY + ":" + dx + ":" + dy);
                break;
            default:
                break;
        }
    }

    /**
     * Finds which edge or corner (within 40 px) was touched; otherwise the view is moved.
     */
    protected int getDirection(View v, int x, int y) {
        // x and y are local to the view, so right - left - x is the distance to the right edge:
        // width 200 and x 170 give 30, inside the 40 px band. Corners are tested before single
        // edges, so a point near two edges reports the corner. In a view narrower than 80 px, the
        // left tests win over the right ones.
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
            return LEFT;
        }
        if (y < 40) {
            return TOP;
        }
        if (right - left - x < 40) {
            return RIGHT;
        }
        if (bottom - top - y < 40) {
            return BOTTOM;
        }
        return CENTER;
    }

    private void center(View v, int x, int y) {
        // Shifts all four edges by the step, then clamps them to the parent shrunk by space on
        // every side while keeping the view's size. The parent must be a RelativeLayout, and
        // MyApplication.ps must hold a programDescribe at currentProgramIndex, or the cast or the
        // lookup throws.
        this.left = v.getLeft() + x;
        this.top = v.getTop() + y;
        this.right = v.getRight() + x;
        this.bottom = v.getBottom() + y;
        int space = 0;
        // space is the program's water-edging height scaled by MainActivity.zoom_result. It is 0
        // when the program has no edging.
        if (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getWaterEdging() != null) {
            space = (int) (((programDescribe) MyApplication.ps.getProgramDescribe().get(MyApplication.currentProgramIndex)).getWaterEdging().getHeight() * MainActivity.zoom_result);
        }
        if (this.left < (-this.offset) + space) {
            this.left = (-this.offset) + space;
            this.right = this.left + v.getWidth();
            Log.v("move", "1");
        }
        // Example: parent width 640, space 8, view width 100 and proposed right 700 give right 632
        // and left 532. The left check runs first, so in a view wider than the allowed span the
        // right clamp decides the final position.
        if (this.right >= (((RelativeLayout) v.getParent()).getWidth() + this.offset) - space) {
            this.right = (((RelativeLayout) v.getParent()).getWidth() + this.offset) - space;
            this.left = this.right - v.getWidth();
        }
        if (this.top < (-this.offset) + space) {
            this.top = (-this.offset) + space;
            this.bottom = this.top + v.getHeight();
            Log.v("move", "3");
        }
        // The top computed here equals the clamped bottom minus the view height, the same as the
        // other three clamps.
        if (this.bottom >= (((RelativeLayout) v.getParent()).getHeight() + this.offset) - space) {
            this.bottom = (((RelativeLayout) v.getParent()).getHeight() + this.offset) - space;
            this.top = (((RelativeLayout) v.getParent()).getHeight() + this.offset) - v.getHeight();
            this.top -= space;
            Log.v("move", "4");
        }
        v.layout(this.left, this.top, this.right, this.bottom);
    }

    private void top(View v, int y) {
        // Adds the step to the saved top edge and keeps it no higher than -offset. It keeps the
        // inner height at least 16 by placing the top exactly 16 + 2·offset above the bottom.
        // Example: bottom 200, top dragged to 190 gives 10, under 16, so the top becomes 184.
        this.oriTop += y;
        if (this.oriTop < (-this.offset)) {
            this.oriTop = -this.offset;
        }
        if ((this.oriBottom - this.oriTop) - (this.offset * 2) < 16) {
            this.oriTop = (this.oriBottom - (this.offset * 2)) - 16;
        }
    }

    private void bottom(View v, int y) {
        // Stops at screenHeight + offset. Too short a height snaps to 50 rather than 16: with top
        // 100 and the bottom dragged to 110, the bottom becomes 150. A bottom drag can therefore
        // jump, while a top drag stops at 16.
        this.oriBottom += y;
        if (this.oriBottom > this.screenHeight + this.offset) {
            this.oriBottom = this.screenHeight + this.offset;
        }
        if ((this.oriBottom - this.oriTop) - (this.offset * 2) < 16) {
            this.oriBottom = this.oriTop + 50 + (this.offset * 2);
        }
    }

    private void right(View v, int x) {
        // Stops at screenWidth + offset. Like bottom(), too narrow a width snaps to 50 px plus the
        // insets: left 100 and right dragged to 110 give right 150.
        this.oriRight += x;
        if (this.oriRight > this.screenWidth + this.offset) {
            this.oriRight = this.screenWidth + this.offset;
        }
        if ((this.oriRight - this.oriLeft) - (this.offset * 2) < 16) {
            this.oriRight = this.oriLeft + (this.offset * 2) + 50;
        }
    }

    private void left(View v, int x) {
        // Mirrors top(): no further left than -offset, and the inner width is held at exactly 16
        // when squeezed. Example: right 300, left dragged to 295 gives left 284.
        this.oriLeft += x;
        if (this.oriLeft < (-this.offset)) {
            this.oriLeft = -this.offset;
        }
        if ((this.oriRight - this.oriLeft) - (this.offset * 2) < 16) {
            this.oriLeft = (this.oriRight - (this.offset * 2)) - 16;
        }
    }
}
