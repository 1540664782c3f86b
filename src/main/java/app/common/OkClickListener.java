/*
 * The click does nothing here; AlertDialog's own buttons close the dialog after calling it.
 */
package app.common;

import android.content.DialogInterface;

/**
 * Dialog button listener that only lets the click dismiss the dialog.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
