/*
 * Area is a rectangular region of a Program, stored as position and size plus a Border
 * (waterEdging) whose thickness is taken off each side to get the content area. The constructor
 * registers the area with its program and fills the program's content box, while the setters clamp
 * position to 0 and size to MIN_SIZE. Glow lookups read the program's area list by this area's
 * index: the GlowArea just before it is the background glow and the one just after is the
 * foreground glow. The rect helpers turn the coordinates into Rects, local or scaled by the main
 * activity's zoom.
 */
package com.soldanor.led.bean.json;

import android.graphics.Rect;
import android.os.AsyncTask;

import com.soldanor.led.activity.BaseActivity;
import com.soldanor.led.activity.MainActivity;
import com.soldanor.led.view.AreaView;

import java.util.List;

public class Area {
    /**
     * Also the floor enforced by setCoordWidth and setCoordHeight; being a mutable static, a
     * change applies to every Area.
     */
    public static int MIN_SIZE = 8; //区域最小尺寸
    public int coordX, coordY, coordWidth, coordHeight;
    public String type, name;
    /**
     * Same object that border() returns; its size() is the thickness subtracted from each side.
     */
    public Border waterEdging = new Border();

    //transient属性不需要map
    public transient Program program; //反向引用
    /**
     * index(), bgGlow(), fgGlow() and the glow methods dereference program, so after the no-arg
     * constructor it must be assigned before they are called.
     */
    public transient AreaView view = null;

    public Area(){}
    /**
     * Fields are assigned directly, so no clamping happens; e.g. borderSize 4 and content 120x60
     * give x=y=4, width 120, height 60.
     */
    public Area(Program program){
        this.program = program;
        program.addArea(this);
        //设置区域位置
        this.coordX = program.borderSize();
        this.coordY = program.borderSize();
        this.coordWidth = program.contentWidth();
        this.coordHeight = program.contentHeight();
    }

    public void build(BaseActivity activity, AsyncTask task) {
        this.buildGlow(activity, task);
    }

    /**
     * Index 0 or -1 (not in the list) yields null; a GlowArea below that is marked foreground also
     * yields null.
     */
    public GlowArea bgGlow() {
        int index = this.index();
        if(index <= 0) return null;

        Area bgArea = this.program.areas().get(index - 1);

        return (!(bgArea instanceof GlowArea)) ? null
                : (!((GlowArea)bgArea).isFg()) ? (GlowArea)bgArea : null;
    }

    /**
     * The last area, or one not found, has no follower and gets null.
     */
    public GlowArea fgGlow() {
        int index = this.index();
        List<Area> areas = this.program.areas();
        if(index < 0 || index >= areas.size() - 1) return null;

        Area fgArea = areas.get(index + 1);

        return (!(fgArea instanceof GlowArea)) ? null
                : ((GlowArea)fgArea).isFg() ? (GlowArea)fgArea : null;
    }

    /**
     * Background glow is built before the foreground glow.
     */
    public void buildGlow(BaseActivity activity, AsyncTask task){
        GlowArea glow;
        if((glow = this.bgGlow()) != null) glow.build(activity, task); //底层glow
        if((glow = this.fgGlow()) != null) glow.build(activity, task); //顶层glow
    }
    public void clearGlowCache(){
        GlowArea glow;
        if((glow = this.bgGlow()) != null) glow.clearCache(); //底层glow
        if((glow = this.fgGlow()) != null) glow.clearCache(); //顶层glow
    }

    /**
     * Goes through the setters, so Rect(-5,10,0,14) gives x 0, y 10 and width and height both
     * raised from 5 and 4 to 8.
     */
    public void copyRect(Rect rect) {
        this.setCoordX(rect.left);
        this.setCoordY(rect.top);
        this.setCoordWidth(rect.width());
        this.setCoordHeight(rect.height());
    }
    /**
     * Local to the area's own origin: border 4 on a 100x50 area gives (4,4,96,46).
     */
    public Rect contentRect() {
        int b = this.border().size();
        Rect r = new Rect(b, b, this.contentWidth() + b, this.contentHeight() + b);
        return r;
    }

    /**
     * Zoom 2 turns (4,4,96,46) into (8,8,192,92).
     */
    public Rect contentRectZoomed() {
        int zoom = MainActivity.obj.getZoom();
        Rect r = this.contentRect();
        r.left *= zoom; r.right *= zoom; r.top *= zoom; r.bottom *= zoom;
        return r;
    }
    public int contentWidth() {
        return this.coordWidth - this.border().size() * 2;
    }
    public int contentHeight() {
        return this.coordHeight - this.border().size() * 2;
    }
    /**
     * Border 4 needs 4*2+1 = 9, which beats MIN_SIZE 8.
     */
    public int minSize() {
        int n = this.border().size() * 2 + 1;
        return Math.max(Area.MIN_SIZE, n);
    }
    /**
     * Judges content size, not outer size: border 4 and width 16 leave content 8, below 9, so
     * invalid.
     */
    public boolean sizeValid() {
        int n = this.minSize();

        return this.contentWidth() < n || this.contentHeight() < n ? false : true;
    }
    public boolean isBlank() {
        return false;
    }
    /**
     * Relies on indexOf, so -1 when this area is not in the program's list.
     */
    public int index() {
        return this.program.areas().indexOf(this);
    }

    public int right() {
        return this.coordX + this.coordWidth;
    }
    /**
     * Keeps the left edge fixed and changes width, which is then clamped to MIN_SIZE.
     */
    public void setRight(int value) {
        this.setCoordWidth(value - this.coordX);
    }
    public int bottom() {
        return this.coordY + this.coordHeight;
    }
    public void setBottom(int value) {
        this.setCoordHeight(value - this.coordY);
    }
    public Rect rect() {
        Rect r = new Rect(this.coordX, this.coordY, this.right(), this.bottom());
        return r;
    }

    public int getCoordX() {
        return this.coordX;
    }

    /**
     * Negative values become 0; there is no upper bound.
     */
    public void setCoordX(int coordX) {
        this.coordX = (coordX < 0) ? 0 : coordX;
    }

    public int getCoordY() {
        return this.coordY;
    }

    public void setCoordY(int coordY) {
        this.coordY = (coordY < 0) ? 0 : coordY;
    }

    public int getCoordHeight() {
        return this.coordHeight;
    }

    /**
     * Clamps to MIN_SIZE, not minSize(), so border thickness is not considered here.
     */
    public void setCoordHeight(int coordHeight) {
        this.coordHeight = (coordHeight < MIN_SIZE) ? MIN_SIZE : coordHeight;
    }

    public int getCoordWidth() {
        return this.coordWidth;
    }

    public void setCoordWidth(int coordWidth) {
        this.coordWidth = (coordWidth < MIN_SIZE) ? MIN_SIZE : coordWidth;
    }

    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public Border getWaterEdging() {
        return this.waterEdging;
    }
    public void setWaterEdging(Border waterEdging) {
        this.waterEdging = waterEdging;
    }
    public Border border() {
        return this.waterEdging;
    }
}
