/*
 * Null-tolerant equality: two nulls are equal, a null never equals a non-null value, and otherwise
 * the first value's equals decides.
 */
package common;

public final class Equality {
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
