package app.tuning;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing on click.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * Clicking an AlertDialog button already dismisses it, so nothing is left to do.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {}
}
