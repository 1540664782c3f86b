/*
 * Delivers content to a view on any API level. On API 31+ it unwraps a ContentInfoCompat, hands it
 * to performReceiveContent and wraps any remainder; below that it returns the whole payload as
 * unconsumed.
 */
package viewcompat;

import android.os.Build;
import android.view.ContentInfo;
import android.view.View;

public final class ContentCompat {

    /**
     * Offers the content to the view and returns what it left unconsumed, null when all was taken.
     * On API 31+ the view's OnReceiveContentListener gets it; below, no receiver takes anything.
     */
    public static ContentInfoCompat receiveContent(View view, ContentInfoCompat payload) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return payload;
        }
        // The cast holds only for payloads built by PlatformBuilder, whose info is a platform
        // ContentInfo.
        ContentInfo remaining = view.performReceiveContent((ContentInfo) payload.info);
        return remaining == null ? null : new ContentInfoCompat(remaining);
    }
}
