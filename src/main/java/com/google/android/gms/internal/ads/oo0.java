package com.google.android.gms.internal.ads;

/**
 * Provider whose b() returns the same mo0 given at construction every time.
 */
public final class oo0 implements bg2 {
    public final mo0 a;
    
    public oo0(mo0 a) {
        this.a = a;
    }
    
    @Override
    public final Object b() {
        return a;
    }
    
}
