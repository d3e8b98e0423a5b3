/*
 * Shows toasts centred vertically on the screen. Every overload funnels into show(Context,
 * CharSequence, int), which builds the Toast, sets CENTER_VERTICAL gravity with zero offsets and
 * displays it. The other overloads first resolve a string resource and/or run String.format on
 * their arguments, and use Toast.LENGTH_SHORT when no duration is passed.
 */
package com.velnofen.led.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast操作类
 */
public class ToastUtil {
    /**
     * Throwing here stops instantiation even through reflection, so the class is used only through
     * its static methods.
     */
    private ToastUtil() {
        throw new AssertionError();
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    /**
     * Uses getString because String.format needs a String, while the overloads without format
     * arguments use getText and keep any styled text.
     */
    public static void show(Context context, int resId, int duration, Object... args) {
        show(context, String.format(context.getResources().getString(resId), args), duration);
    }

    /**
     * A call with a single int after resId binds to the duration overload instead, because Java
     * prefers a fixed-arity match over varargs.
     */
    public static void show(Context context, int resId, Object... args) {
        show(context, String.format(context.getResources().getString(resId), args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static void show(Context context, String format, int duration, Object... args) {
        show(context, String.format(format, args), duration);
    }

    public static void show(Context context, String format, Object... args) {
        show(context, String.format(format, args), Toast.LENGTH_SHORT);
    }
}
