/*
 * Logs through android.util.Log, invoked by reflection, and prefixes each message with the
 * caller's simple class name, method and line number, taken from the current thread's stack. The
 * level wrappers pass a method name and tag to callLogger; the one-argument wrappers use
 * DEFAULT_TAG. Every reflection failure is caught and ignored, so without that Log class the
 * messages are silently dropped.
 */
package com.velnofen.led.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LogHelper {

    /**
     * Equals "LogHelper"; it is public and non-final, so reassigning it changes the tag for every
     * one-argument call.
     */
    public static String DEFAULT_TAG = LogHelper.class.getSimpleName();
    /**
     * Fixed frame index into the stack captured in callLogger; it assumes calls arrive through
     * exactly one wrapper, so calling callLogger directly reports a different frame.
     */
    private static final int depth = 4;

    public static void callLogger(String method_name, String tag, String content) {
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        try {
            Class<?> cl = Class.forName("android.util.Log");
            // Looks up a static (String, String) method by level name, which is why invoke passes
            // a null receiver.
            Method m = cl.getMethod(method_name, new Class<?>[]{String.class,
                    String.class});
            // The message is, for example, "MainActivity - onCreate:42 " followed by content.
            m.invoke(null, new Object[]{tag, getTrace(ste) + content});
        } catch (NoSuchMethodException noSuchMethodEx) {
        } catch (InvocationTargetException invocationTargetEx) {
        } catch (IllegalAccessException illegalAccessEx) {
        } catch (SecurityException securityEx) {
        } catch (IllegalArgumentException illegalArgumentEx) {
        } catch (ClassNotFoundException classNotFoundEx) {
        }
    }


    public static void e(String tag, String content) {
        LogHelper.callLogger("e", tag, content);
    }

    public static void e(String content) {
        LogHelper.callLogger("e", DEFAULT_TAG, content);
    }

    public static void d(String tag, String content) {
        LogHelper.callLogger("d", tag, content);
    }

    public static void i(String tag, String content) {
        LogHelper.callLogger("i", tag, content);
    }

    public static void i(String content) {
        LogHelper.callLogger("i", DEFAULT_TAG, content);
    }

    public static void v(String tag, String content) {
        LogHelper.callLogger("v", tag, content);
    }

    public static void v(String content) {
        LogHelper.callLogger("v", DEFAULT_TAG, content);
    }

    public static void w(String tag, String content) {
        LogHelper.callLogger("w", tag, content);
    }

    public static void w(String content) {
        LogHelper.callLogger("w", DEFAULT_TAG, content);
    }

    // 此方法返回的就是标签样式， 同样的可以根据自己的意愿定制
    public static String getTrace(StackTraceElement[] ste) {
        return "" + getClassName(ste) + " - " + getMethodName(ste) + ":"
                + getLineNumber(ste) + " ";
    }

    public static String getClassPackage(StackTraceElement[] ste) {
        return ste[depth].getClassName();
    }

    public static String getClassName(StackTraceElement[] ste) {
        // Splits on a literal dot to keep only the simple name; a nested class still shows as
        // Outer$Inner.
        String[] arr = ste[depth].getClassName().split("\\.");
        return arr[arr.length - 1];
    }

    public static String getMethodName(StackTraceElement[] ste) {
        return ste[depth].getMethodName();
    }

    public static int getLineNumber(StackTraceElement[] ste) {
        return ste[depth].getLineNumber();
    }
}
