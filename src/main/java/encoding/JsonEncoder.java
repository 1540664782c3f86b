/*
 * Serialises a tree of values to JSON through Android's JsonWriter. encode wraps the caller's
 * writer and hands the value to write. write picks a branch by type and recurses into map values,
 * iterable items and public fields, so nested objects become nested JSON. The value must hold no
 * reference cycles, because write recurses into every level without checking.
 */
package encoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Writes a value as JSON: null, strings, numbers, booleans, maps and iterables as themselves, any
 * other object as a JSON object of its public instance fields.
 */
public final class JsonEncoder {

    /** Flushes but does not close the writer. */
    public void encode(Object value, Writer writer) throws IOException {
        // Each call makes its own JsonWriter, so one call writes exactly one top-level value.
        JsonWriter json = new JsonWriter(writer);
        write(json, value);
        json.flush();
    }

    static void write(JsonWriter json, Object value) throws IOException {
        // Strings, booleans and numbers are tested before Map and Iterable, and Map before
        // Iterable, so a class that is both a Map and an Iterable is written as an object.
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so an Integer key 5 becomes "5" and a null key
                // becomes "null".
                json.name(String.valueOf(entry.getKey()));
                write(json, entry.getValue());
            }
            json.endObject();
        } else if (value instanceof Iterable) {
            json.beginArray();
            for (Object item : (Iterable<?>) value) {
                write(json, item);
            }
            json.endArray();
        } else {
            json.beginObject();
            // getFields returns public fields, inherited ones included, in no guaranteed order, so
            // key order can vary; a BuildIdInfo gives the keys arch, libraryName and buildId.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                json.name(field.getName());
                try {
                    write(json, field.get(value));
                } catch (IllegalAccessException e) {
                    // Wrapping the exception keeps IOException as the only checked exception
                    // encode throws.
                    throw new IOException(e);
                }
            }
            json.endObject();
        }
    }
}
