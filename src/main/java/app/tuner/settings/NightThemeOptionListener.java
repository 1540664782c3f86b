/*
 * Theme listener fixed to THEME_NIGHT: a click stores and applies night mode unless it is already
 * the current theme.
 */
package app.tuner.settings;

import android.app.Activity;
import android.app.Dialog;

/**
 * The night radio of the theme dialog.
 */
public final class NightThemeOptionListener extends ThemeOptionListener {

    public NightThemeOptionListener(int currentTheme, Activity activity, Dialog dialog) {
        super(TuningPrefs.THEME_NIGHT, currentTheme, activity, dialog);
    }
}
