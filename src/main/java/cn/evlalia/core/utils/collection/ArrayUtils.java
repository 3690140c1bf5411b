package cn.evlalia.core.utils.collection;

/**
 * Array checks of the chart views.
 */
public class ArrayUtils {

    /** True for null or a zero-length array. */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
