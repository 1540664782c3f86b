package app.tuner.settings;

import android.app.Activity;
import android.app.Dialog;

/**
 * The follow-the-system radio of the theme dialog.
 */
public final class ThemeOptionListener3 extends ThemeOptionListener {

    public ThemeOptionListener3(int currentTheme, Activity activity, Dialog dialog) {
        super(TuningPrefs.THEME_SYSTEM, currentTheme, activity, dialog);
    }
}
