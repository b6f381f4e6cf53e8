/*
 * Null-tolerant text checks: null counts as empty, two nulls are equal, null never equals text,
 * and otherwise content decides.
 */
package utils;

public final class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.toString().contentEquals(b);
    }
}
