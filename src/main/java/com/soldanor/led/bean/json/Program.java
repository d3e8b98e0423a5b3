/*
 * Models one program on a screen: an ordered list of areas, a play control, a border and a
 * creation timestamp, tied to its owning Screen. The screen's LED width and height minus the
 * border on both sides give the content rectangle. The layout methods cut that rectangle with
 * splitHorizontal and splitVertical and hand the pieces, in list order, to the non-glow areas
 * through copyAreaRects. Glow areas share the same list but are skipped by layout and by
 * correctAreasRect, and removeArea drops the ones an area returns from fgGlow and bgGlow together
 * with it.
 */
package com.soldanor.led.bean.json;

import android.graphics.Rect;

import com.soldanor.led.bean.json.text.TextArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Program {

    public String name = "";
    /**
     * Holds normal and glow areas in one list; list order is the order in which layout rectangles
     * are assigned.
     */
    private List<Area> areaArray = new ArrayList<>();

    /**
     * 播放控制
     */
    public PlayControl playControl = new PlayControl();

    /*边框*/
    public Border waterEdging = new Border();

    /**
     * Creation time in whole seconds since the epoch, taken when the object is built.
     */
    public long createTime = System.currentTimeMillis() / 1000;

    /**
     * Transient, so Gson skips it; a deserialized program has no screen until one is set, and
     * every size method needs it.
     */
    public transient Screen screen;

    /**
     * screen and its programDescribe list must already exist; the program is appended to that list
     * before a TextArea is constructed with it.
     */
    public Program(Screen screen) {
        this.screen = screen;

        screen.programDescribe.add(this);


        new TextArea(this);
    }

    /**
     * Position in the owning screen's list, or -1 if the program is not in it.
     */
    public int index() {
        return screen.programDescribe.indexOf(this);
    }


    public List<Area> areas() {
        // Read-only view over the live list, so later additions show through it but callers cannot
        // change it.
        return Collections.unmodifiableList(areaArray);
    }

    /**
     * Builds a fresh filtered snapshot each call, keeping list order; layout code relies on that
     * order to match rectangles to areas.
     */
    public List<Area> nonGlowAreas() {
        List<Area> list = new ArrayList<>();

        for (Area area : areaArray) {
            if (!(area instanceof GlowArea)) {
                list.add(area);
            }
        }

        return Collections.unmodifiableList(list);
    }

    public void clearAreas() {
        areaArray.clear();
    }

    public void addArea(Area area) {
        areaArray.add(area);
    }

    public void addArea(int index, Area area) {
        areaArray.add(index, area);
    }

    public void removeArea(Area area) {
        if (area != null && !(area instanceof GlowArea)) {
            // A normal area's foreground and background glow areas are removed first; with a glow
            // area or null, only the direct remove runs.
            areaArray.remove(area.fgGlow());
            areaArray.remove(area.bgGlow());
        }

        areaArray.remove(area);
    }


    /**
     * Example: a 64-pixel-wide screen with a border of size 2 leaves 64 - 2*2 = 60 pixels.
     */
    public int contentWidth() {
        return screen.getLedScreenConfig().getWidth() - borderSize() * 2;
    }

    public int contentHeight() {
        return screen.getLedScreenConfig().getHeight() - borderSize() * 2;
    }

    /**
     * Inset on all four sides by the border size; with no border it covers the whole screen.
     */
    public Rect contentRect() {
        int borderSize = borderSize();
        LedScreenConfig screenConfig = screen.getLedScreenConfig();
        return new Rect(borderSize, borderSize,
                screenConfig.getWidth() - borderSize,
                screenConfig.getHeight() - borderSize);
    }

    /**
     * Rectangles that already fit are left alone. Left and top overflow is fixed first by shifting
     * the rectangle inward; right and bottom overflow is then fixed by shifting back if there is
     * room, otherwise by stretching the rectangle to the full content width or height. Example
     * with content (0,0,64,32): (50,0,80,16) shifts to (34,0,64,16), while (10,0,80,16) has only
     * 10 pixels of room for an overflow of 16 and becomes (0,0,64,16).
     */
    public void correctAreasRect() {
        Rect contentRect = contentRect();

        for (Area area : areaArray) {
            if (area instanceof GlowArea) {
                continue;
            }

            Rect rect = area.rect();

            if (contentRect.contains(rect)) {
                continue;
            }

            int offset;

            offset = rect.left - contentRect.left;
            if (offset < 0) {
                rect.left -= offset;
                rect.right -= offset;
            }

            offset = rect.top - contentRect.top;
            if (offset < 0) {
                rect.top -= offset;
                rect.bottom -= offset;
            }

            offset = rect.right - contentRect.right;
            if (offset > 0) {
                if (rect.left - contentRect.left >= offset) {    // 将区域左移
                    rect.left -= offset;
                    rect.right -= offset;
                } else {
                    rect.left = contentRect.left;
                    rect.right = contentRect.right;
                }
            }

            offset = rect.bottom - contentRect.bottom;
            if (offset > 0) {
                if (rect.top - contentRect.top >= offset) {
                    rect.top -= offset;
                    rect.bottom -= offset;
                } else {
                    rect.top = contentRect.top;
                    rect.bottom = contentRect.bottom;
                }
            }

            // The edited rectangle is written back through copyRect, and only after that is the
            // size check below made.
            area.copyRect(rect);

            if (!area.sizeValid()) {
                // An area whose size fails sizeValid after the move has its own border switched
                // off.
                area.border().enable(false);    // 关闭边框
            }
        }
    }

    public void copyAreaRects(List<Rect> rectList) {
        // Does nothing unless there is exactly one rectangle per non-glow area; rectangles are
        // handed out by index.
        if (rectList == null || rectList.size() != nonGlowAreas().size()) return;

        List<Area> areas = nonGlowAreas();
        for (int i = 0; i < rectList.size(); i++) {
            areas.get(i).copyRect(rectList.get(i));
        }
    }

    /**
     * Cuts the rectangle into count columns of equal width, and the last column takes the
     * remainder. Example: width 100 and count 3 give columns 0-33, 33-66 and 66-100. The result is
     * empty when rect is null, count is below 1, or the width is less than Area.MIN_SIZE per
     * column.
     */
    public List<Rect> splitHorizontal(Rect rect, int count) {
        List<Rect> list = new ArrayList<>();

        if (rect != null && count >= 1 && rect.width() >= Area.MIN_SIZE * count) {
            int averageWidth = rect.width() / count;
            int left = rect.left;
            int right = left;
            for (int i = 0; i < count; i++) {
                left = right;
                right = left + averageWidth;
                list.add(new Rect(left, rect.top, right, rect.bottom));
            }
            // Integer division can leave a few pixels over, and this edge absorbs them so the
            // columns reach exactly to rect.right.
            list.get(list.size() - 1).right = rect.right;
        }

        return list;
    }

    /**
     * Same as the horizontal split but stacks count rows, and the last row ends exactly at
     * rect.bottom.
     */
    public List<Rect> splitVertical(Rect rect, int count) {
        List<Rect> list = new ArrayList<>();

        if (rect != null && count >= 1 && rect.height() >= Area.MIN_SIZE * count) {
            int averageHeight = rect.height() / count;
            int top = rect.top;
            int bottom = top;
            for (int i = 0; i < count; i++) {
                top = bottom;
                bottom = top + averageHeight;
                list.add(new Rect(rect.left, top, rect.right, bottom));
            }
            list.get(list.size() - 1).bottom = rect.bottom;
        }

        return list;
    }


    /**
     * Gives each non-glow area one full-height column of the content rectangle; returns false when
     * the content is too narrow or there are no areas.
     */
    public boolean splitHorizontal() {
        List<Rect> rectList = splitHorizontal(contentRect(), nonGlowAreas().size());

        if (rectList.isEmpty()) return false;

        copyAreaRects(rectList);

        return true;
    }

    public boolean splitVertical() {
        List<Rect> rectList = splitVertical(contentRect(), nonGlowAreas().size());

        if (rectList.isEmpty()) return false;

        copyAreaRects(rectList);

        return true;
    }

    /**
     * Works only for two to four non-glow areas. arrangeType picks a layout for that count, and
     * rectangles are assigned in the order they are listed. Types 0 and 1 for two areas, and types
     * 0 and 3 or 0 and 4 for more, are plain columns or rows. Any split that comes out empty makes
     * the method return false.
     */
    public boolean arrangeAreas(int arrangeType) {
        int count = nonGlowAreas().size();

        if (count < 2 || count > 4) return false;

        switch (count) {
            case 2:
                switch (arrangeType) {
                    case 0:
                        return splitHorizontal();

                    case 1:
                        return splitVertical();
                }

                break;


            case 3:
                switch (arrangeType) {
                    case 0:
                        return splitHorizontal();

                    case 1: {
                        // Three areas, type 1: the left half is split into two rows and the right
                        // half stays whole, in the order top-left, bottom-left, right.
                        List<Rect> vertical = splitHorizontal(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> horizontal = splitVertical(vertical.get(0), 2);

                        if (horizontal.isEmpty()) return false;

                        // 将一个放在剩余的区域中
                        horizontal.add(vertical.get(1));

                        copyAreaRects(horizontal);
                    }
                    break;

                    case 2: {
                        // Type 2 mirrors type 1: the left half stays whole and comes first, then
                        // the right half's top and bottom rows.
                        List<Rect> horizontal = splitHorizontal(contentRect(), 2);

                        if (horizontal.isEmpty()) return false;

                        List<Rect> vertical = splitVertical(horizontal.get(1), 2);

                        if (vertical.isEmpty()) return false;

                        // 将一个放在剩余的区域中
                        vertical.add(0, horizontal.get(0));
                        copyAreaRects(vertical);
                    }
                    break;

                    case 3:
                        return splitVertical();

                    case 4: {
                        // Type 4: the top half is split into two columns, followed by the whole
                        // bottom half.
                        List<Rect> horizontal = splitVertical(contentRect(), 2);

                        if (horizontal.isEmpty()) return false;

                        List<Rect> vertical = splitHorizontal(horizontal.get(0), 2);

                        if (vertical.isEmpty()) return false;

                        // 将一个放在剩余的区域中
                        vertical.add(horizontal.get(1));

                        copyAreaRects(vertical);
                    }
                    break;

                    case 5: {
                        // Type 5: the whole top half comes first, then the bottom half split into
                        // two columns.
                        List<Rect> vertical = splitVertical(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> horizontal = splitHorizontal(vertical.get(1), 2);

                        if (horizontal.isEmpty()) return false;

                        // 将一个放在剩余的区域中
                        horizontal.add(0, vertical.get(0));

                        copyAreaRects(horizontal);
                    }
                    break;
                }

                break;


            case 4:
                switch (arrangeType) {
                    case 0:
                        return splitHorizontal();

                    case 1: {
                        // Four areas, type 1: the left half is split into two rows and the right
                        // half into two columns.
                        List<Rect> vertical = splitHorizontal(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> left = splitVertical(vertical.get(0), 2);

                        if (left.isEmpty()) return false;

                        List<Rect> right = splitHorizontal(vertical.get(1), 2);

                        if (right.isEmpty()) return false;

                        // 将右侧区域添加到left
                        left.addAll(right);
                        copyAreaRects(left);
                    }
                    break;

                    case 2: {
                        // Type 2 starts from four equal columns; the two rows cut from column two
                        // are then stretched to column three's right edge, so the middle pair
                        // spans both middle columns.
                        List<Rect> horizontal = splitHorizontal(contentRect(), 4);

                        if (horizontal.isEmpty()) return false;

                        List<Rect> vertical = splitVertical(horizontal.get(1), 2);

                        if (vertical.isEmpty()) return false;

                        // 中间两个区域横跨第二、三列
                        vertical.get(0).right = horizontal.get(2).right;
                        vertical.get(1).right = horizontal.get(2).right;

                        List<Rect> list = new ArrayList<>();

                        list.add(horizontal.get(0));
                        list.add(vertical.get(0));
                        list.add(vertical.get(1));
                        list.add(horizontal.get(3));

                        copyAreaRects(list);
                    }
                    break;

                    case 3: {
                        // Type 3: the left half is split into two columns and the right half into
                        // two rows.
                        List<Rect> horizontal = splitHorizontal(contentRect(), 2);

                        if (horizontal.isEmpty()) return false;

                        List<Rect> vertical = splitHorizontal(horizontal.get(0), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> another = splitVertical(horizontal.get(1), 2);

                        if (another.isEmpty()) return false;

                        // 将另一个中分割得到的区域放置到剩余的区域上
                        vertical.addAll(another);

                        copyAreaRects(vertical);
                    }
                    break;

                    case 4:
                        return splitVertical();

                    case 5: {
                        // Type 5: the top half is split into two columns and the bottom half into
                        // two rows.
                        List<Rect> vertical = splitVertical(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> left = splitHorizontal(vertical.get(0), 2);

                        if (left.isEmpty()) return false;

                        List<Rect> right = splitVertical(vertical.get(1), 2);

                        if (right.isEmpty()) return false;

                        // 将其他区域添加到left
                        left.addAll(right);
                        copyAreaRects(left);
                    }
                    break;

                    case 6: {
                        // Type 6 is type 2 turned on its side: four rows, with the two middle
                        // columns stretched down to the bottom of row three.
                        List<Rect> vertical = splitVertical(contentRect(), 4);

                        if (vertical.isEmpty()) return false;

                        List<Rect> horizontal = splitHorizontal(vertical.get(1), 2);

                        if (horizontal.isEmpty()) return false;

                        // 中间两个区域纵跨第二、三行
                        horizontal.get(0).bottom = vertical.get(2).bottom;
                        horizontal.get(1).bottom = vertical.get(2).bottom;

                        List<Rect> list = new ArrayList<>();

                        list.add(vertical.get(0));
                        list.add(horizontal.get(0));
                        list.add(horizontal.get(1));
                        list.add(vertical.get(3));

                        copyAreaRects(list);
                    }
                    break;

                    case 7: {
                        // Type 7: the top half is split into two rows and the bottom half into two
                        // columns.
                        List<Rect> vertical = splitVertical(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> left = splitVertical(vertical.get(0), 2);

                        if (left.isEmpty()) return false;

                        List<Rect> right = splitHorizontal(vertical.get(1), 2);

                        if (right.isEmpty()) return false;

                        // 将其他区域添加到left
                        left.addAll(right);
                        copyAreaRects(left);
                    }
                    break;

                    case 8: {
                        // Type 8 gives a two-by-two grid in the order top-left, top-right,
                        // bottom-left, bottom-right.
                        List<Rect> vertical = splitVertical(contentRect(), 2);

                        if (vertical.isEmpty()) return false;

                        List<Rect> left = splitHorizontal(vertical.get(0), 2);

                        if (left.isEmpty()) return false;

                        List<Rect> right = splitHorizontal(vertical.get(1), 2);

                        if (right.isEmpty()) return false;

                        // 将其他区域添加到left
                        left.addAll(right);
                        copyAreaRects(left);
                    }
                    break;
                }
        }

        return true;
    }


    public int borderSize() {
        // A null border counts as size 0, so the content rectangle then covers the full screen.
        return waterEdging == null ? 0 : waterEdging.size();
    }

    public int borderZoomedSize() {
        return waterEdging == null ? 0 : waterEdging.zoomedSize();
    }

    public boolean borderEnabled() {
        return waterEdging != null && waterEdging.enabled();
    }

    public PlayControl getPlayControl() {
        return playControl;
    }

    public void setPlayControl(PlayControl playControl) {
        this.playControl = playControl;
    }

    public Border getWaterEdging() {
        return waterEdging;
    }

    public void setWaterEdging(Border waterEdging) {
        this.waterEdging = waterEdging;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
