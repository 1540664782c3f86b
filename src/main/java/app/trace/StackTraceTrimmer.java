/*
 * Callers must treat the result as possibly their own input array.
 */
package app.trace;

/** Shortens a stack trace; a trace short enough may come back as the same array. */
public interface StackTraceTrimmer {
  StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
