/*
 * Parcelable pair of a string n and an int o, read from the first object of a JSON array and
 * written to a parcel as fields 2 and 3 inside a header. equals and hashCode both use n and o, so
 * equal objects hash the same.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import common.Equality;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import parcel.ParcelableBase;

import serial.ParcelWriter;

public final class o00 extends ParcelableBase {

    public static final Parcelable.Creator<o00> CREATOR = new p00();
    public final String n;
    public final int o;

    public o00(String n, int o) {
        this.n = n;
        this.o = o;
    }

    public static o00 v(JSONArray jsonArray) throws JSONException {
        // A null or empty array gives null, not an object.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        // Only the first element is read; optString and optInt give empty text and 0 when keys
        // "rb_type" or "rb_amount" are absent.
        return new o00(jsonArray.getJSONObject(0).optString("rb_type"), 
                jsonArray.getJSONObject(0).optInt("rb_amount"));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof o00)) {
            return false;
        }
        o00 rewardItem = (o00) obj;
        return Equality.equal(n, rewardItem.n) &&
                Equality.equal(o, rewardItem.o);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{n, o});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Both fields are written between beginHeader and finishHeader, which together frame this
        // object's fields in the parcel.
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, n);
        ParcelWriter.writeInt(parcel, 3, o);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
