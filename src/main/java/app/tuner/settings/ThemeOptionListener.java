/*
 * Base click listener for the theme dialog's radios; each subclass fixes a theme code through the
 * protected constructor. A click writes the code to KEY_THEME_MODE, applies it app-wide and
 * dismisses the dialog.
 */
package app.tuner.settings;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * The day radio of the theme dialog: stores the choice, applies it and closes the dialog.
 */
public class ThemeOptionListener implements View.OnClickListener {

    public final int choice;
    /**
     * The theme in force when the dialog was built; a choice equal to it skips the write.
     */
    public final int currentTheme;
    public final Activity activity;
    public final Dialog dialog;

    public ThemeOptionListener(int currentTheme, Activity activity, Dialog dialog) {
        this(TuningPrefs.THEME_DAY, currentTheme, activity, dialog);
    }

    protected ThemeOptionListener(int choice, int currentTheme, Activity activity, Dialog dialog) {
        this.choice = choice;
        this.currentTheme = currentTheme;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The theme only changes, and the screens are only rebuilt, for a different choice.
        if (choice != currentTheme) {
            // Must be stored first: applyTheme reads the theme back from preferences instead of
            // taking it as an argument.
            TuningPrefs.prefs(activity).edit().putInt("KEY_THEME_MODE", choice).commit();
            TuningPrefs.applyTheme(activity.getApplication());
        }
        dialog.dismiss();
    }
}
