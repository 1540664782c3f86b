/*
 * Parses JSON frames. parseFrame walks one object with an android JsonReader and keeps its scalar
 * properties in a map. AdapterContract is the one-method shape that readers of a whole JSON value
 * implement. parseFrame needs the reader to sit before the object's opening brace and leaves it
 * just past the closing one, so calls can follow each other inside an enclosing array.
 */
package transform;

import android.util.JsonReader;

import encoding.JsonEncoder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FrameAdapters {
    public static final JsonEncoder encoder = new JsonEncoder();

    /** Reads one JSON value into the object it describes. */
    public interface AdapterContract {
        Object parse(JsonReader reader) throws IOException;
    }

    /**
     * Reads one frame object into a map of its properties in reading order: strings, whole numbers
     * as Long, booleans; nested values are skipped.
     */
    public static Map<String, Object> parseFrame(JsonReader reader) throws IOException {
        // A LinkedHashMap keeps reading order; a repeated name replaces the earlier value but
        // keeps the first one's position.
        Map<String, Object> frame = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (reader.peek()) {
                case STRING:
                    frame.put(name, reader.nextString());
                    break;
                case NUMBER:
                    // A fraction, or a value outside long range, makes nextLong throw
                    // NumberFormatException instead of being stored.
                    frame.put(name, reader.nextLong());
                    break;
                case BOOLEAN:
                    frame.put(name, reader.nextBoolean());
                    break;
                default:
                    // Arrays, objects and nulls are consumed whole, so the next nextName still
                    // lines up with a property name.
                    reader.skipValue();
            }
        }
        // Consuming the closing brace is what leaves the reader ready for the next value after
        // this object.
        reader.endObject();
        return frame;
    }
}
