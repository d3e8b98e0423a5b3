/*
 * A font entry over BaseBean that holds a font name and the path of its font file.
 */
package com.velnofen.led.bean;

public class ZiTiBean extends BaseBean
{
    public String   ztName,ztPath;//字体名字、字体文件路径
}
