/*
 * Static helpers that find the neighbour of a value inside an array: the element just before it
 * (getLast) or just after it (getNext), optionally wrapping around the ends. The int and long
 * overloads reject empty arrays, box their arguments through ObjectUtils and hand off to the
 * generic overloads. The generic overloads search with ObjectUtils.isEquals and fall back to a
 * caller-supplied default. The class holds no state and cannot be instantiated.
 */
package com.velnofen.led.util.list;

/**
 * 数组辅助类
 * 
 * 
 */
public class ArrayUtils {

    /**
     * Throwing here means even a reflective constructor call fails, so the class can only be used
     * through its static methods.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    /* **************************** integer array ***************************** */

    public static int getLast(int[] source, int object, int defaultValue,
            boolean circular) {
        // An empty primitive array is rejected up front, whereas the generic overload just returns
        // the default. A null array fails here with NullPointerException when length is read.
        if (source.length == 0) {
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        // The generic overload returns either a neighbouring element or the boxed defaultValue,
        // and intValue unboxes that back to an int.
        return getLast(ObjectUtils.transformIntArray(source),
                Integer.valueOf(object), Integer.valueOf(defaultValue),
                circular).intValue();
    }

    /* **************************** long array ***************************** */

    /**
     * 获取目标元素在一个数组里的前一个元素，该已获取元素不存在或不前一个元素，则返回默认元素
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param defaultValue
     *            默认元素
     * @param circular
     *            是否循环
     * @return 前一个元素，没有则返回默认元素
     */
    public static long getLast(long[] source, long object, long defaultValue,
            boolean circular) {
        // Same empty-array rule as the int overload; longValue unboxes the generic result.
        if (source.length == 0) {
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        return getLast(ObjectUtils.transformLongArray(source),
                Long.valueOf(object), Long.valueOf(defaultValue), circular)
                .longValue();
    }

    /* **************************** object array ***************************** */

    /**
     * 获取目标元素在一个数组里的前一个元素，该目标元素不存在或不前一个元素，则返回null
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param circular
     *            是否循环
     * @return 前一个元素，没有则返回null
     */
    public static <V> V getLast(V[] source, V object, boolean circular) {
        // Passing null as the default means a target that is missing, or has no neighbour, is
        // reported as null.
        return getLast(source, object, null, circular);
    }

    /**
     * 获取目标元素在一个数组里的前一个元素，该目标元素不存在或不前一个元素，则返回默认元素
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param defaultValue
     *            默认元素
     * @param circular
     *            是否循环
     * @return 前一个元素，没有则返回默认元素
     */
    public static <V> V getLast(V[] source, V object, V defaultValue,
            boolean circular) {
        // A null or empty array skips the search and returns defaultValue directly.
        if (!isEmpty(source)) {
            int index = -1;
            // Linear scan that stops at the first match, so with duplicates only the first
            // occurrence decides the neighbour; with {a, b, a} and object a, the index is always
            // 0.
            for (int i = 0; i < source.length; i++) {
                if (ObjectUtils.isEquals(object, source[i])) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // Example with {a, b, c}: object b has index 1 and yields a.
                if (index != 0) {
                    return source[index - 1];
                }

                // Only index 0 reaches here. With {a, b, c}, object a yields c when circular is
                // true and falls through to defaultValue when it is false. A target that is not
                // found returns defaultValue whatever circular is.
                if (circular) {
                    return source[source.length - 1];
                }
            }
        }
        return defaultValue;
    }

    /**
     * 获取目标元素在一个数组里的后一个元素，该目标元素不存在或不后一个元素，则返回默认元素
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param defaultValue
     *            默认元素
     * @param circular
     *            是否循环
     * @return 后一个元素，没有则返回默认元素
     */
    public static int getNext(int[] source, int object, int defaultValue,
            boolean circular) {
        // Rejects an empty array before boxing, as getLast does.
        if (source.length == 0) {
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformIntArray(source),
                Integer.valueOf(object), Integer.valueOf(defaultValue),
                circular).intValue();
    }

    public static long getNext(long[] source, long object, long defaultValue,
            boolean circular) {
        if (source.length == 0) {
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");
        }
        return getNext(ObjectUtils.transformLongArray(source),
                Long.valueOf(object), Long.valueOf(defaultValue), circular)
                .longValue();
    }

    /**
     * 获取目标元素在一个数组里的后一个元素，该目标元素不存在或不后一个元素，则返回null
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param circular
     *            是否循环
     * @return 后一个元素，没有则返回null
     */
    public static <V> V getNext(V[] source, V object, boolean circular) {
        return getNext(source, object, null, circular);
    }

    /**
     * 获取目标元素在一个数组里的后一个元素，该目标元素不存在或不后一个元素，则返回默认元素
     * 
     * @param source
     *            数组
     * @param object
     *            数组中的某一个元素
     * @param defaultValue
     *            默认元素
     * @param circular
     *            是否循环
     * @return 后一个元素，没有则返回默认元素
     */
    public static <V> V getNext(V[] source, V object, V defaultValue,
            boolean circular) {
        // Same first-match scan as getLast, but it looks one place ahead instead of behind.
        if (!isEmpty(source)) {
            int index = -1;
            for (int i = 0; i < source.length; i++) {
                if (ObjectUtils.isEquals(object, source[i])) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // Example with {a, b, c}: object a yields b, while object c reaches the wrap check
                // and gives a when circular is true and defaultValue otherwise.
                if (index != source.length - 1) {
                    return source[index + 1];
                }

                if (circular) {
                    return source[0];
                }
            }
        }
        return defaultValue;
    }

    /**
     * Treats null and zero length alike, so callers need no separate null check.
     */
    public static <V> boolean isEmpty(V[] source) {
        return (source == null || source.length == 0);
    }
}
