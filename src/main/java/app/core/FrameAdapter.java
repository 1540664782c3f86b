/*
 * Reads and names values for other parts of the app: it unwraps a remote service handle from a
 * parcel, maps small integer codes to interval-quality and state names, builds a FrameSet from a
 * JSON object, and joins the byte blobs of a cursor's rows into one array. The methods share no
 * state, and each works only on its argument. parse is the JsonReader hook and apply is the
 * function hook required by the two implemented interfaces.
 */
package app.core;

import android.database.Cursor;
import android.os.Parcel;
import android.util.JsonReader;

import persistence.CacheSchema;

import remote.RemoteService;

import report.FrameList;
import report.FrameSet;

import transform.FrameAdapters;

import java.io.IOException;
import java.util.ArrayList;

public final class FrameAdapter implements CacheSchema.Function, FrameAdapters.AdapterContract {

    public static RemoteService readRemoteService(Parcel parcel) {
        // The strong binder is wrapped through the generated Stub, and the parcel is recycled
        // before returning, so the caller must not read from or reuse the parcel afterwards.
        RemoteService service = RemoteService.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return service;
    }

    public static String intervalQualityName(int quality) {
        // Codes 1 to 11 run in order from QUADRUPLE_DIMINISHED through PERFECT (6) to
        // QUADRUPLE_AUGMENTED; for example 8 gives "AUGMENTED".
        if (quality == 1) {
            return "QUADRUPLE_DIMINISHED";
        }
        if (quality == 2) {
            return "TRIPLE_DIMINISHED";
        }
        if (quality == 3) {
            return "DOUBLE_DIMINISHED";
        }
        if (quality == 4) {
            return "DIMINISHED";
        }
        if (quality == 5) {
            return "MINOR";
        }
        if (quality == 6) {
            return "PERFECT";
        }
        if (quality == 7) {
            return "MAJOR";
        }
        if (quality == 8) {
            return "AUGMENTED";
        }
        if (quality == 9) {
            return "DOUBLE_AUGMENTED";
        }
        if (quality == 10) {
            return "TRIPLE_AUGMENTED";
        }
        // Any code outside 1 to 11, such as 0 or 12, reaches throw null, which raises a
        // NullPointerException.
        if (quality != 11) {
            throw null;
        }
        return "QUADRUPLE_AUGMENTED";
    }

    public static String stateName(int state) {
        if (state == 1) {
            return "IDLE";
        }
        if (state == 2) {
            return "QUEUING";
        }
        if (state == 3) {
            return "QUEUED";
        }
        if (state == 4) {
            return "RUNNING";
        }
        // Any code other than 1 to 4 returns the literal text "null", not a null reference.
        return "null";
    }

    // Reads an object with "name", "importance" and "frames"; all three are required.
    @Override
    public Object parse(JsonReader reader) throws IOException {
        reader.beginObject();
        String name = null;
        Integer importance = null;
        FrameList frames = null;
        // Keys may come in any order; a repeated key overwrites the earlier value, and unknown
        // keys are skipped so the reader stays aligned.
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "frames":
                    {
                        ArrayList list = new ArrayList<>();
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Each array element is handed to FrameAdapters.parseFrame, which must
                            // consume exactly one value for the loop to stay in step.
                            list.add(FrameAdapters.parseFrame(reader));
                        }
                        reader.endArray();
                        frames = new FrameList<>(list);
                        continue;
                    }
                case "name":
                    name = reader.nextString();
                    if (name == null) {
                        throw new NullPointerException("Null name");
                    }
                    continue;
                case "importance":
                    importance = reader.nextInt();
                    continue;
                default:
                    reader.skipValue();
                    continue;
            }
        }
        reader.endObject();
        // Missing names are gathered in a fixed order, so an object with only "importance" fails
        // with "Missing required properties: name frames".
        String missing;
        if (name == null) {
            missing = " name";
        } else {
            missing = "";
        }
        if (importance == null) {
            missing = missing.concat(" importance");
        }
        if (frames == null) {
            missing = missing.concat(" frames");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // unboxing importance is safe here because the check above has already thrown if it was
        // null.
        return new FrameSet(name, importance.intValue(), frames);
    }

    // Concatenates the blobs of the first column of all rows.
    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        ArrayList list = new ArrayList<>();
        int total = 0;
        // First pass collects the blobs and their total size; iteration starts from the cursor's
        // current position, and the cursor is not closed here. Each row's first column must hold a
        // blob, because its length is read directly.
        while (cursor.moveToNext()) {
            byte[] blob = cursor.getBlob(0);
            list.add(blob);
            total += blob.length;
        }
        byte[] bytes = new byte[total];
        int offset = 0;
        // Second pass copies each chunk at a running offset; rows of 3 and 5 bytes give an 8-byte
        // array with the second chunk at offset 3. A cursor with no rows gives an empty array.
        for (int i = 0; i < list.size(); i++) {
            byte[] chunk = (byte[]) list.get(i);
            System.arraycopy(chunk, 0, bytes, offset, chunk.length);
            offset += chunk.length;
        }
        return bytes;
    }
}
