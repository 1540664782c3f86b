// Stand-in for an ad library internal built from two provided values.
package com.google.android.gms.internal.ads;

public class k11 {
    public k11(Object a, Object b) {
    }
}
