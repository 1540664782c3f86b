/*
 * Decides whether text runs right to left, either from a fixed default or from the first character
 * with a strong direction. Four shared FixedDirectionHeuristic constants are built once. ltr and
 * rtl have no algorithm and always return their fixed answer. localeLtr and localeRtl run
 * FirstStrongAlgorithm and use their fixed answer only when no strong character decides. isTextRtl
 * checks its arguments, runs the algorithm and maps the 0, 1 or 2 result to a boolean.
 */
package app.util;

public final class TextDirectionHeuristics {
    public static final FixedDirectionHeuristic ltr;
    public static final FixedDirectionHeuristic localeLtr;
    public static final FixedDirectionHeuristic localeRtl;
    public static final FixedDirectionHeuristic rtl;

    public static final class FixedDirectionHeuristic extends BaseDirectionHeuristic {
        /**
         * The answer used when there is no algorithm or the algorithm returns 2.
         */
        public final boolean alwaysRtl;

        public FixedDirectionHeuristic(FirstStrongAlgorithm firstStrongAlgorithm, boolean alwaysRtl) {
            super(firstStrongAlgorithm);
            this.alwaysRtl = alwaysRtl;
        }

        @Override
        public final boolean isRtl() {
            return this.alwaysRtl;
        }
    }

    /* Returns 0 for right-to-left, 1 for left-to-right and 2 when undecided. */
    public interface TextDirectionAlgorithm {
        int checkRtl(CharSequence charSequence, int count);
    }

    public static abstract class BaseDirectionHeuristic implements TextDirectionHeuristic {
        public final TextDirectionAlgorithm algorithm;

        public BaseDirectionHeuristic(FirstStrongAlgorithm firstStrongAlgorithm) {
            this.algorithm = firstStrongAlgorithm;
        }

        public abstract boolean isRtl();

        public final boolean isTextRtl(CharSequence charSequence, int count) {
            // Requires non-null text and 0 <= count <= length; anything else throws
            // IllegalArgumentException.
            if (charSequence != null && count >= 0 && charSequence.length() - count >= 0) {
                if (algorithm == null) {
                    return isRtl();
                }
                // Only the first count characters are examined.
                int direction = algorithm.checkRtl(charSequence, count);
                if (direction == 0) {
                    return true;
                }
                // For example, for "123" the digits are not strong, so the algorithm returns 2;
                // localeRtl then answers true and localeLtr answers false.
                return direction != 1 ? isRtl() : false;
            }
            throw new IllegalArgumentException();
        }
    }

    /* Decides by the first character with a strong direction. */
    public static final class FirstStrongAlgorithm implements TextDirectionAlgorithm {
        public static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

        @Override
        public final int checkRtl(CharSequence charSequence, int count) {
            // Starts undecided and stays at 2 if count is 0 or no character is strong.
            int result = 2;
            for (int index = 0; index < count; index++) {
                // Stops at the first decided result, so only the first strong character counts.
                if (result != 2) {
                    break;
                }
                byte directionality = Character.getDirectionality(charSequence.charAt(index));
                if (directionality != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                    if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                        result = 0;
                        continue;
                    } else {
                        switch (directionality) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                // This break leaves only the switch, so embeddings and overrides
                                // to the left fall through to result = 1 below.
                                break;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                result = 0;
                                continue;
                            default:
                                // Weak and neutral characters such as spaces or digits leave the
                                // result undecided and the scan moves on.
                                result = 2;
                                continue;
                        }
                    }
                }
                // Reached for strong left-to-right characters and for left-to-right embeddings and
                // overrides. For example, "a" at index 0 ends the scan with 1, while a space
                // followed by a Hebrew letter gives 2 and then 0.
                result = 1;
            }
            return result;
        }
    }

    static {
        FirstStrongAlgorithm firstStrongAlgorithm = FirstStrongAlgorithm.INSTANCE;
        // No algorithm, so these two constants ignore the text entirely.
        ltr = new FixedDirectionHeuristic(null, false);
        rtl = new FixedDirectionHeuristic(null, true);
        // Both share the single FirstStrongAlgorithm and differ only in their fallback answer.
        localeLtr = new FixedDirectionHeuristic(firstStrongAlgorithm, false);
        localeRtl = new FixedDirectionHeuristic(firstStrongAlgorithm, true);
    }
}
