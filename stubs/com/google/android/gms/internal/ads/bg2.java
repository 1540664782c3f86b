// Stand-in for an ad library internal: a provider whose b() gives its value.
package com.google.android.gms.internal.ads;

public interface bg2 {
    Object b();
}
