/*
 * Tests one value against each kind in turn, and the first kind that matches decides the result.
 */
package cn.evlalia.core.utils.ui;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/** Whether a value holds nothing: null, empty text, collection, map or array. */
public class EmptyUtils {

    private EmptyUtils() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // Only length counts, so a string of spaces is not empty.
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Reflection reads the length of any array, including primitive ones such as int[].
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        // Any other object, even the number zero, counts as not empty.
        return false;
    }
}
