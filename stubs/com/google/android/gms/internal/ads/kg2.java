// Stand-in for an ad library internal: a provider held as a field type.
package com.google.android.gms.internal.ads;

public interface kg2 {
}
