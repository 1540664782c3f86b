package app.trace;

/**
 * Chains multiple {@link StackTraceTrimmer} instances together and runs them in a
 * pipeline.  If the stack trace exceeds 1024 elements after going through
 * the chain, a {@link HeadTailStackTraceTrimmer} is run over the result.
 *
 */
public final class ChainedStackTraceTrimmer implements StackTraceTrimmer {
  public final StackTraceTrimmer[] trimmers;
  public final HeadTailStackTraceTrimmer fallback;

  public ChainedStackTraceTrimmer(StackTraceTrimmer... trimmers) {
    this.trimmers = trimmers;
    this.fallback = new HeadTailStackTraceTrimmer();
  }

  @Override
  public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
    // A trace of 1024 elements or fewer comes back as the same array, and no trimmer runs.
    if (stackTrace.length <= 1024) {
      return stackTrace;
    }

    StackTraceElement[] result = stackTrace;
    for (StackTraceTrimmer trimmer : trimmers) {
      // Stops at the first trimmer that brings the length to 1024 or below; later trimmers are
      // skipped.
      if (result.length <= 1024) {
        return result;
      }
      result = trimmer.trim(result);
    }
    return result.length > 1024
        ? fallback.trim(result)
        : result;
  }
}
