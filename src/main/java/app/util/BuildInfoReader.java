package app.util;

import android.database.Cursor;
import android.util.JsonReader;

import java.io.IOException;
import java.util.Objects;

import p2.y;

public final class BuildInfoReader implements y.a_2, k6.c_2.a_2 {
    /**
     * Returns everything in the builder, not only the two appended strings.
     */
    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    @Override
    public Object apply(Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        // True only when the cursor moved onto a row.
        return Boolean.valueOf(cursor.moveToNext());
    }

    public static void throwNull(Object value) {
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public Object a(JsonReader jsonReader) throws IOException {
        t6.d_2 encoder = k6.c_2.a;
        jsonReader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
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
            return new j6.d_2(arch, libraryName, buildId);
        }
        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
    }
}
