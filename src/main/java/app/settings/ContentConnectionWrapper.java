/*
 * Wraps an input connection so content committed by an input method goes to the
 * SettingsCallbackHandler first; only when the handler declines is the call passed on to the
 * wrapped connection.
 */
package app.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentConnectionWrapper extends InputConnectionWrapper {

    public final CommitContentListener handler;

    public ContentConnectionWrapper(InputConnection connection, SettingsCallbackHandler handler) {
 
        // false makes the wrapper non-mutable, so the wrapped connection cannot be replaced later.
        super(connection, false);
 
        this.handler = handler;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int opts, Bundle extras) {

        // Below API 25, or when the input method passes null, the handler is given null instead of
        // a wrapper.
        InputContentInfoWrapper info = inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? null : new InputContentInfoWrapper(new InputContentInfoWrapper.PlatformImpl(inputContentInfo));

        if (!handler.commitImageContent(info, opts, extras)){
            return super.commitContent(inputContentInfo, opts, extras);
        }

        return true;
    }
}
