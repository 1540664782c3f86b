/*
 * Builds a k11 on each call to b() from the values produced by the two stored providers.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements bg2 {
    
    public final kg2 a;
    public final kg2 b;
    
    public l11(kg2 a, x90 b) {
        this.a = a;
        this.b = b;
    }
    
    @Override
    public final Object b() {
        // Fields are cast back to g11 and x90 to call their b().
        return new k11(((g11) a).b(), ((x90) b).b());
    }
    
}
