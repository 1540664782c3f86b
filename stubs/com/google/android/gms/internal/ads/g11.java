// Stand-in for an ad library internal provider.
package com.google.android.gms.internal.ads;

public class g11 implements kg2 {
    public Object b() {
        return null;
    }
}
