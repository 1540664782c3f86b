package app.tuner.settings;

import android.app.Activity;
import android.app.Dialog;

/**
 * The night radio of the theme dialog.
 */
public final class ThemeOptionListener2 extends ThemeOptionListener {

    public ThemeOptionListener2(int currentTheme, Activity activity, Dialog dialog) {
        super(TuningPrefs.THEME_NIGHT, currentTheme, activity, dialog);
    }
}
