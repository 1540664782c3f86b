/*
 * Keeps the callbacks of pending permission requests, keyed by type. Request codes are ordinals,
 * so NONE is 0 and RECORD_AUDIO is 1. The EnumMap holds one callback per type, so a new put for
 * the same type replaces the one still waiting.
 */
package support;

import androidx.fragment.app.FragmentActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Runtime permission requests. A request's code is its type's ordinal, and its callback waits
 * here until MainActivity receives the result.
 */
public final class PermissionRequests {

    public enum PermissionType {
        NONE,
        RECORD_AUDIO
    }

    public static final Map<PermissionType, PermissionCallback> callbacks = new EnumMap<>(PermissionType.class);

    public interface PermissionCallback {
        void onPermissionGranted(FragmentActivity activity);

        void onPermissionDenied(FragmentActivity activity);

        void onPermissionAlreadyGranted(FragmentActivity activity);

        /** An interrupted request changes nothing. */
        default void onCancelled(FragmentActivity activity) {
        }
    }
}
