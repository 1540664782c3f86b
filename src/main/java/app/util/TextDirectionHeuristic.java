package app.util;

/** Tells whether text reads right to left. */
public interface TextDirectionHeuristic {
    /** Looks at the first count characters of the text. */
    boolean isTextRtl(CharSequence text, int count);
}
