/*
 * Holds one shared, mutable string that starts as "abc".
 */
package com.velnofen.led.util;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class TextUtils {

	public static String textvalue = "abc";
}
