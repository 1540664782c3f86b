package app.trace;

/**
 * Keeps the head and tail of the trace while dropping elements from the middle, leaving at most 1024 elements.
 *
 */
public final class HeadTailStackTraceTrimmer implements StackTraceTrimmer {
  public final int maxDepth = 1024;

  @Override
  public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
    if (stackTrace.length <= maxDepth) {
      return stackTrace;
    }

    // With maxDepth 1024 this keeps the first 512 and the last 512 elements; an odd maxDepth gives
    // the extra element to the tail.
    int head = maxDepth / 2;
    int tail = maxDepth - head;
    StackTraceElement[] result = new StackTraceElement[maxDepth];
    System.arraycopy(stackTrace, 0, result, 0, head);
    System.arraycopy(stackTrace, stackTrace.length - tail, result, head, tail);
    return result;
  }
}
