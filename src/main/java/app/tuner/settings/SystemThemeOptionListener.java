/*
 * Theme listener fixed to THEME_SYSTEM: a click stores it and has AppCompat follow the system
 * night mode, unless it is already current.
 */
package app.tuner.settings;

import android.app.Activity;
import android.app.Dialog;

/**
 * The follow-the-system radio of the theme dialog.
 */
public final class SystemThemeOptionListener extends ThemeOptionListener {

    public SystemThemeOptionListener(int currentTheme, Activity activity, Dialog dialog) {
        super(TuningPrefs.THEME_SYSTEM, currentTheme, activity, dialog);
    }
}
