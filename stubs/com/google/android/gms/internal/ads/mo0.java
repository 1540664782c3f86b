// Stand-in for an ad library internal.
package com.google.android.gms.internal.ads;

public class mo0 {
}
