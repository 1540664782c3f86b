/*
 * Holds a PlatformImpl that forwards every call straight to the wrapped InputContentInfo: the
 * content URI, the description, the optional link URI and the permission request.
 * getInputContentInfo hands back the platform object itself, typed as Object.
 */
package app.settings;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content committed by an input method (API 25+). */
public final class InputContentInfoWrapper {

    public final PlatformImpl impl;

    public InputContentInfoWrapper(PlatformImpl impl) {
        this.impl = impl;
    }

    public static final class PlatformImpl {
        public final InputContentInfo info;

        public PlatformImpl(InputContentInfo info) {
            this.info = info;
        }

        public Uri getContentUri() {
            return info.getContentUri();
        }

        public ClipDescription getDescription() {
            return info.getDescription();
        }

        /**
         * Defined by the platform as possibly null when no link accompanies the content.
         */
        public Uri getLinkUri() {
            return info.getLinkUri();
        }

        public void requestPermission() {
            info.requestPermission();
        }

        public Object getInputContentInfo() {
            return info;
        }
    }
}
