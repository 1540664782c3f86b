/*
 * Groups three unrelated helpers behind the CacheSchema.Function and FrameAdapters.AdapterContract
 * interfaces: string concatenation, a step function for a cursor, and a JSON parser that builds a
 * BuildIdInfo from its arch, libraryName and buildId fields.
 */
package app.util;

import android.database.Cursor;
import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;

import persistence.CacheSchema;

import transform.FrameAdapters;

public final class BuildInfoReader implements CacheSchema.Function, FrameAdapters.AdapterContract {
    /**
     * Returns the builder's whole contents, including any text it held before these two appends.
     */
    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    @Override
    public Object apply(Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        // Moves the cursor forward as a side effect and reports whether a row is there.
        return Boolean.valueOf(cursor.moveToNext());
    }

    public static void throwNull(Object value) {
        // throw null raises a NullPointerException.
        throw null;
    }

    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        // Unknown names are skipped by skipValue, so extra fields are tolerated, and a repeated
        // name overwrites its earlier value.
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "arch":
                    arch = jsonReader.nextString();
                    Objects.requireNonNull(arch, "Null arch");
                    continue;
                case "libraryName":
                    libraryName = jsonReader.nextString();
                    Objects.requireNonNull(libraryName, "Null libraryName");
                    continue;
                case "buildId":
                    buildId = jsonReader.nextString();
                    Objects.requireNonNull(buildId, "Null buildId");
                    continue;
            }
            jsonReader.skipValue();
        }
        jsonReader.endObject();
        StringBuilder sb = new StringBuilder();
        // Collects every missing field. For example, if only arch is present, the message becomes
        // "Missing required properties: libraryName buildId".
        if (arch == null) {
            sb.append(" arch");
        }
        if (libraryName == null) {
            sb.append(" libraryName");
        }
        if (buildId == null) {
            sb.append(" buildId");
        }
        if (sb.toString().isEmpty()) {
            return new BuildIdInfo(arch, libraryName, buildId);
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
