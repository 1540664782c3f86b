/*
 * One check: any code from 0 upward passes, and only negatives fail.
 */
package app.core;

/**
 * Checks a stored code before drawing. The result is only informative: callers ignore it, and a
 * code of 0 (never set) is allowed so that drawing goes on.
 */
public final class ViewUtils {

    public static boolean validate(int code) {
        return code >= 0;
    }
}
