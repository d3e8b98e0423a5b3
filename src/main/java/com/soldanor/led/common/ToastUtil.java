/*
 * Shows toasts centered vertically through ToastCompat, from a resource id, a CharSequence or a
 * format string with arguments. Every overload ends in show(Context, CharSequence, int), which
 * sets the gravity and then shows the toast. Overloads without a duration use Toast.LENGTH_SHORT.
 */
package com.soldanor.led.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil {

    private ToastUtil() {
        // Throwing here blocks instantiation even through reflection, so the class only serves as
        // a holder for static methods.
        throw new AssertionError();
    }

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, int format, int duration, Object... args) {
        String txt = String.format(context.getResources().getString(format), args);
        show(context, txt, duration);
    }

    /**
     * A call with a resource id and one int resolves to show(Context, int, int), not to this
     * overload. Java prefers the fixed-arity overload over varargs, so the int becomes the
     * duration rather than a format argument.
     */
    public static void show(Context context, int format, Object... args) {
        String txt = String.format(context.getResources().getString(format), args);
        show(context, txt, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    @SuppressLint("ShowToast")
    public static void show(Context context, CharSequence text, int duration) {
        Toast toast = ToastCompat.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static void show(Context context, String format, int duration, Object... args) {
        String txt = String.format(format, args);
        show(context, txt, duration);
    }

    /**
     * A call like show(ctx, "n=%d", 5) resolves to show(Context, CharSequence, int) instead. The
     * string is then shown unformatted, and 5 is used as the duration.
     */
    public static void show(Context context, String format, Object... args) {
        String txt = String.format(format, args);
        show(context, txt, Toast.LENGTH_SHORT);
    }
}
