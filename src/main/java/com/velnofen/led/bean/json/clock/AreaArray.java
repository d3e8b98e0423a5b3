/*
 * Serializable description of one clock area. It holds a name, a type defaulting to "watch", and
 * an integer position and size. It adds extra sizes for the 369 marks, the point marks and the
 * hour, minute and second hands, and one extra colour. areaDescribe and waterEdging are not
 * created here, so they stay null until their setters run. Every other field has a plain getter
 * and setter and no range checks.
 */
package com.velnofen.led.bean.json.clock;

import java.io.Serializable;

public class AreaArray implements Serializable
{
    private static final long serialVersionUID = 2685666498331700912L;
    /**
     * Both nested objects are null by default because the class has no constructor; callers of
     * their getters must check for null or set them first.
     */
    public areaDescribe areaDescribe;
    public waterEdging waterEdging;
    public String name = "p0_a0.acf";
    public String type = "watch";
    /**
     * The default box starts at (2, 2) and is 200 by 200.
     */
    public int coordX = 2;
    public int coordY = 2;
    public int coordWidth = 200;
    public int coordHeight = 200;
    /**
     * The size fields have no initialisers, so each starts at 0 until set.
     */
    public int extra_size_369;
    public int extra_size_totalpoint;
    public int extra_size_hour;//时针
    public int extra_size_min;//分针
    public int extra_size_sec;//秒针
    /**
     * 0xFFFFFFFF is an ARGB int with all bits set, which is opaque white in Android colour terms
     * and equals -1 as a signed int.
     */
    public int extra_color = 0xFFFFFFFF;//字体颜色
    public int getExtra_size_369()
    {
        return extra_size_369;
    }
    public void setExtra_size_369(int extra_size_369)
    {
        this.extra_size_369 = extra_size_369;
    }
    public int getExtra_size_totalpoint()
    {
        return extra_size_totalpoint;
    }
    public void setExtra_size_totalpoint(int extra_size_totalpoint)
    {
        this.extra_size_totalpoint = extra_size_totalpoint;
    }
    public int getExtra_size_hour()
    {
        return extra_size_hour;
    }
    public void setExtra_size_hour(int extra_size_hour)
    {
        this.extra_size_hour = extra_size_hour;
    }
    public int getExtra_size_min()
    {
        return extra_size_min;
    }
    public void setExtra_size_min(int extra_size_min)
    {
        this.extra_size_min = extra_size_min;
    }
    public int getExtra_size_sec()
    {
        return extra_size_sec;
    }
    public void setExtra_size_sec(int extra_size_sec)
    {
        this.extra_size_sec = extra_size_sec;
    }
    public int getExtra_color()
    {
        return extra_color;
    }
    public void setExtra_color(int extra_color)
    {
        this.extra_color = extra_color;
    }
    public String getType()
    {
        return type;
    }
    public void setType(String type)
    {
        this.type = type;
    }
    public areaDescribe getAreaDescribe()
    {
        return areaDescribe;
    }
    public void setAreaDescribe(areaDescribe areaDescribe)
    {
        this.areaDescribe = areaDescribe;
    }
    public int getCoordHeight()
    {
        return coordHeight;
    }
    public void setCoordHeight(int coordHeight)
    {
        this.coordHeight = coordHeight;
    }
    public int getCoordWidth()
    {
        return coordWidth;
    }
    public void setCoordWidth(int coordWidth)
    {
        this.coordWidth = coordWidth;
    }
    public int getCoordX()
    {
        return coordX;
    }
    public void setCoordX(int coordX)
    {
        this.coordX = coordX;
    }
    public int getCoordY()
    {
        return coordY;
    }
    public void setCoordY(int coordY)
    {
        this.coordY = coordY;
    }
    public waterEdging getWaterEdging()
    {
        return waterEdging;
    }
    public void setWaterEdging(waterEdging waterEdging)
    {
        this.waterEdging = waterEdging;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
}
