package app.tuning;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing when clicked.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * An AlertDialog button click already dismisses the dialog, so no work is needed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
