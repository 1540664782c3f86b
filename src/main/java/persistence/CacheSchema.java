/*
 * Holds Function, a one-method interface that maps one Object to another.
 */
package persistence;

public final class CacheSchema {
    /** Maps one value to another, such as a cursor to what it holds. */
    public interface Function {
        Object apply(Object value);
    }
}
