/*
 * Writes id-tagged fields that p00 reads back. A variable-size field takes two steps: beginHeader
 * writes the header and a zero size placeholder, the payload follows, and finishHeader goes back
 * and patches in the payload's length. Fixed ints skip the placeholder and carry size 4 inside the
 * header.
 */
package serial;

import android.os.Parcel;

/**
 * Writes fields tagged with their id: a header int (id | size << 16) then the payload. A size of
 * 0xFFFF means the real size follows as an int, which variable-size fields and the header block use.
 */
public final class ParcelWriter {

    /** Starts a variable-size field; returns where its payload starts, for finishHeader. */
    public static int beginHeader(Parcel parcel, int id) {
        // Ids must fit in 16 bits, or they would spill into the size bits.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Fills in the size of the field started at start. */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // The placeholder is the int just before start. For example, start 8 and end 28 write size
        // 20 at position 4, and writing then resumes at 28.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** A null string is left out. */
    public static void writeString(Parcel parcel, int id, String value) {
        if (value == null) {
            return;
        }
        int start = beginHeader(parcel, id);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        // For example, id 3 gives header 0x00040003, which p00 reads as id 3 with size 4.
        parcel.writeInt(id | 4 << 16);
        parcel.writeInt(value);
    }
}
