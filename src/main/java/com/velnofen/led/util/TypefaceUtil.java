/*
 * Caches typefaces by font file path, so each file is loaded once.
 */
package com.velnofen.led.util;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceUtil {
	
	public static HashMap<String, Typeface> tm = new HashMap<String, Typeface>();

	/**
	 * 构建字体
	 * @param fontpath 字体文件路径
	 */
	public static Typeface createTypeface(String fontpath) {
		Typeface to = null;
		if (tm.containsKey(fontpath)) {
			if (tm.get(fontpath) != null)
				to = tm.get(fontpath);
			else
				to = Typeface.DEFAULT;
		} else {
			try {
				to = Typeface.createFromFile(fontpath);
				tm.put(fontpath, to);
			} catch (Exception e) {
				to = Typeface.DEFAULT;
			}
		}
		return to;
	}
}
