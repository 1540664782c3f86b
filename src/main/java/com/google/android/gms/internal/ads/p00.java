/*
 * Rebuilds an o00 from a block of id-tagged fields in the format ParcelWriter writes. The outer
 * header gives the block's size and so its end. Each inner header gives a field's id and size: id
 * 2 is read as n and id 3 as o. After each field the position jumps to that field's recorded end,
 * which skips unknown fields. Missing fields leave n null and o 0.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads an o00 back from what its writeToParcel wrote; unknown field ids are skipped. */
public final class p00 implements Parcelable.Creator<o00> {

    /** The payload size of the field whose header was just read. */
    static int size(Parcel parcel, int header) {
        // The size sits in the header's top 16 bits, and 0xFFFF there means the size follows as
        // the next int; for example, header 0x00040003 gives size 4.
        return (header >>> 16) == 0xFFFF ? parcel.readInt() : header >>> 16;
    }

    @Override
    public o00 createFromParcel(Parcel parcel) {
        int size = size(parcel, parcel.readInt());
        int end = parcel.dataPosition() + size;
        String n = null;
        int o = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldSize = size(parcel, header);
            int start = parcel.dataPosition();
            switch (header & 0xFFFF) {
                case 2:
                    n = parcel.readString();
                    break;
                case 3:
                    o = parcel.readInt();
                    break;
            }
            parcel.setDataPosition(start + fieldSize);
        }
        // Moving to the block's end leaves the caller's next read just after this object.
        parcel.setDataPosition(end);
        return new o00(n, o);
    }

    @Override
    public o00[] newArray(int size) {
        return new o00[size];
    }
}
