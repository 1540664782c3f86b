/*
 * Joins the given strings end to end, in argument order, with no separator.
 */
package compat;

public final class TextUtil {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
