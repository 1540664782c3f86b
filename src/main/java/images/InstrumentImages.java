/*
 * Process-wide static slots for a decoded instrument bitmap and its instrument value; they hold
 * null and 0 until something assigns them.
 */
package images;

import android.graphics.Bitmap;

/**
 * The decoded instrument image, kept once for the whole process, and the instrument it shows.
 */
public final class InstrumentImages {

    public static Bitmap instrumentBitmap;

    public static int instrument;
}
