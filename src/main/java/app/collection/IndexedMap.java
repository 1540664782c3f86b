/*
 * Keys and values sit at the same index in parallel arrays, in insertion order; put searches
 * linearly.
 */
package app.collection;

import java.util.Arrays;
import java.util.Objects;

/** A small map kept in two arrays, whose entries are reached by index in insertion order. */
public final class IndexedMap<K, V> {
    public Object[] keys;
    public Object[] values;
    /**
     * Only slots 0 to size - 1 hold entries; the arrays may be longer.
     */
    public int size;

    public IndexedMap(int capacity) {
        keys = new Object[capacity];
        values = new Object[capacity];
    }

    /** Replaces the value of a key already present and returns the old one, else appends. */
    public V put(K key, V value) {
        for (int i = 0; i < size; i++) {
            // Objects.equals lets a null key match a stored null key.
            if (Objects.equals(keys[i], key)) {
                V old = valueAt(i);
                values[i] = value;
                return old;
            }
        }
        if (size == keys.length) {
            // Growth is size * 2 + 1, so a map built with capacity 0 grows to 1, then 3, then 7.
            keys = Arrays.copyOf(keys, size * 2 + 1);
            values = Arrays.copyOf(values, size * 2 + 1);
        }
        keys[size] = key;
        values[size++] = value;
        return null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) keys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) values[index];
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            sb.append(i > 0 ? ", " : "").append(keys[i]).append('=').append(values[i]);
        }
        return sb.append('}').toString();
    }
}
