/*
 * Holds the shared in-tune and not-in-tune colors and two screen helpers: the configured width in
 * dp and a dp-to-pixel conversion.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

public final class Constants {

    public static final int IN_TUNE_COLOR = Color.parseColor("#4CAF50");
    public static final int NOT_IN_TUNE_COLOR = Color.parseColor("#F44336");

    public static int getScreenWidthDp(Activity activity) {
        return activity.getResources().getConfiguration().screenWidthDp;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
