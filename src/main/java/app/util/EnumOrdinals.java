/*
 * Turns stored enum codes back into ordinals by plain subtraction with no range check, so callers
 * must treat -1 as none before indexing.
 */
package app.util;

/**
 * Enum values are stored as codes: the ordinal plus one, with 0 meaning none.
 */
public final class EnumOrdinals {

    /** Turns a stored code back into its ordinal, so code 1 gives 0 and 0 (none) gives -1. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
