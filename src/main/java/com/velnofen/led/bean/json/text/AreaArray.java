/*
 * Serializable description of one text area. It holds a name and type, an integer box, and font
 * settings: colour, family, size, style, bold, italic and underline flags as ints, margin style,
 * vertical offset, background colour, speed, entry mode, delay and a rotate flag. The constructor
 * creates waterEdging and sets the text defaults. areaDescribe stays null until setAreaDescribe
 * runs. The remaining members are plain getters and setters with no range checks.
 */
package com.velnofen.led.bean.json.text;

import java.io.Serializable;

public class AreaArray implements Serializable
{
    private static final long serialVersionUID = -2136095365674103186L;
    public areaDescribe areaDescribe;
    public waterEdging waterEdging;
    /**
     * Set to its real default in the constructor, not here.
     */
    public int extra_fontcolor;//字体颜色
    public String extra_fontfamily;
    public int extra_fontsize;
    public int extra_fontstyle;
    public String extra_marginstyle;
    public String name = "p0_a0.acf";
    public String extra_text;
    public String type = "word";
    public int coordX = 0;
    public int coordY = 0;
    /**
     * The default box is at the origin and is 32 wide by 16 high.
     */
    public int coordWidth = 32;
    public int coordHeight = 16;
    /**
     * Bold, italic and underline are ints rather than booleans, and they default to 0.
     */
    public int extra_font_bold = 0;
    public int extra_font_italic = 0;// 斜体
    public int extra_delay = 0;
    public int extra_font_underline = 0;
    public int extra_offset_vertical;
    public int extra_fontbgcolor;
    /**
     * The speed and entry mode defaults here match the ones the constructor assigns again.
     */
    public int extra_speed =1;
    public int extra_entermode = 3;


    public boolean extra_rotatetxt =false;

    /**
     * A static accessor that returns the serialization UID constant.
     */
    public static long getSerialversionuid()
    {
        return serialVersionUID;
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

    public int getExtra_font_bold()
    {
        return extra_font_bold;
    }

    public void setExtra_font_bold(int extra_font_bold)
    {
        this.extra_font_bold = extra_font_bold;
    }

    public int getExtra_font_italic()
    {
        return extra_font_italic;
    }

    public void setExtra_font_italic(int extra_font_italic)
    {
        this.extra_font_italic = extra_font_italic;
    }

    /**
     * Field initialisers run before this body, so the body's values are the ones that stay.
     */
    public AreaArray()
    {
        // This constructor creates waterEdging, so a new text area starts with a non-null
        // waterEdging.
        waterEdging we = new waterEdging();
        this.waterEdging = we;
        // -65536 is 0xFFFF0000 in ARGB, which is opaque red.
        extra_fontcolor =-65536 ;
        // A null family means no font name is stored until setExtra_fontfamily is called.
        extra_fontfamily = null;
        extra_fontsize = 24;
        extra_fontstyle = 0;
        // A later assignment in this constructor writes lowercase "left" over this, and the
        // lowercase value is the one that stays.
        extra_marginstyle = "Left";
        // The default text is a prompt string shown until the user sets real text.
        this.extra_text = "请输入文字";
        this.extra_marginstyle = "left";
        // These three repeat the field initialiser values, so entry mode stays 3, speed 1 and
        // delay 0.
        extra_entermode = 3;
        extra_speed = 1;
        extra_delay = 0;
    }

    public int getExtra_delay()
    {
        return extra_delay;
    }

    public void setExtra_delay(int extra_delay)
    {
        this.extra_delay = extra_delay;
    }

    public int getExtra_font_underline()
    {
        return extra_font_underline;
    }

    public void setExtra_font_underline(int extra_font_underline)
    {
        this.extra_font_underline = extra_font_underline;
    }

    public int getExtra_offset_vertical()
    {
        return extra_offset_vertical;
    }

    public void setExtra_offset_vertical(int extra_offset_vertical)
    {
        this.extra_offset_vertical = extra_offset_vertical;
    }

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

    public String getExtra_fontfamily()
    {
        return extra_fontfamily;
    }

    public void setExtra_fontfamily(String extra_fontfamily)
    {
        this.extra_fontfamily = extra_fontfamily;
    }

    public int getExtra_fontstyle()
    {
        return extra_fontstyle;
    }

    public void setExtra_fontstyle(int extra_fontstyle)
    {
        this.extra_fontstyle = extra_fontstyle;
    }

    public String getExtra_marginstyle()
    {
        return extra_marginstyle;
    }

    public String getExtra_text()
    {
        return extra_text;
    }

    public void setExtra_text(String extra_text)
    {
        this.extra_text = extra_text;
    }

    public void setExtra_marginstyle(String extra_marginstyle)
    {
        this.extra_marginstyle = extra_marginstyle;
    }

    public int getExtra_fontbgcolor()
    {
        return extra_fontbgcolor;
    }

    public void setExtra_fontbgcolor(int extra_fontbgcolor)
    {
        this.extra_fontbgcolor = extra_fontbgcolor;
    }

    public int getExtra_speed()
    {
        return extra_speed;
    }

    public void setExtra_speed(int extra_speed)
    {
        this.extra_speed = extra_speed;
    }

    public int getExtra_entermode()
    {
        return extra_entermode;
    }

    public void setExtra_entermode(int extra_entermode)
    {
        this.extra_entermode = extra_entermode;
    }

    public boolean isExtra_rotatetxt()
    {
        return extra_rotatetxt;
    }

    public void setExtra_rotatetxt(boolean extra_rotatetxt)
    {
        this.extra_rotatetxt = extra_rotatetxt;
    }

}
