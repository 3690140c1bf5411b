// Part of the Flutter engine stand-in (io.flutter.plugin.common), not a Flutter class: the values a
// channel carries. The engine's standard codec carries null, booleans, numbers, strings, byte and
// number arrays, lists and maps of these, and refuses anything else; the stand-in passes the values
// in-process instead of encoding them, so it copies them as the codec would deliver them (a Float
// or Short arrives as a Double or Integer, arrays and collections as fresh copies) and refuses the
// same values with the same IllegalArgumentException.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageValues {

    private MessageValues() {
    }

    /** The value as the other side of a channel receives it. */
    public static Object carry(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof Integer || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Short || value instanceof Byte) {
            return ((Number) value).intValue();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof int[]) {
            return ((int[]) value).clone();
        }
        if (value instanceof long[]) {
            return ((long[]) value).clone();
        }
        if (value instanceof double[]) {
            return ((double[]) value).clone();
        }
        if (value instanceof float[]) {
            return ((float[]) value).clone();
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(carry(item));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(carry(e.getKey()), carry(e.getValue()));
            }
            return copy;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
