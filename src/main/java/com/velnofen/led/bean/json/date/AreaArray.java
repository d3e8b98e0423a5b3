/*
 * Serializable description of one date area. It holds a name, a type defaulting to "word", and an
 * integer position and size. It also holds a font colour and a font size. areaDescribe and
 * waterEdging have no initialiser and stay null until set. The other fields have plain getters and
 * setters that store any value unchecked.
 */
package com.velnofen.led.bean.json.date;

import java.io.Serializable;

public class AreaArray implements Serializable
{
    private static final long serialVersionUID = -6866679523628068410L;
    public areaDescribe areaDescribe;
    public waterEdging waterEdging;
    public String name = "p0_a0.acf";
    public String type = "word";
    /**
     * Position and size all default to 0, so the area has no width or height until the setters
     * give it one.
     */
    public int coordX = 0;
    public int coordY = 0;
    public int coordWidth = 0;
    public int coordHeight = 0;
    public int extra_fontcolor = -65535;//字体颜色
    /**
     * The font size starts at 12 unless a setter changes it.
     */
    public int extra_fontsize = 12;//字体大小
    public int getExtra_fontsize()
    {
        return extra_fontsize;
    }
    public void setExtra_fontsize(int extra_fontsize)
    {
        this.extra_fontsize = extra_fontsize;
    }
    public int getExtra_fontcolor()
    {
        return extra_fontcolor;
    }
    public void setExtra_fontcolor(int extra_fontcolor)
    {
        this.extra_fontcolor = extra_fontcolor;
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
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getType()
    {
        return type;
    }
    public void setType(String type)
    {
        this.type = type;
    }
    public waterEdging getWaterEdging()
    {
        return waterEdging;
    }
    public void setWaterEdging(waterEdging waterEdging)
    {
        this.waterEdging = waterEdging;
    }
   
}
