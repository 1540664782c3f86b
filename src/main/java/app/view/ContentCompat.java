/*
 * Static helpers that schedule a runnable by a view's animation timing. It runs on the UI thread
 * at the next frame, or at the first frame after the delay.
 */
package app.view;

import android.view.View;

public final class ContentCompat {

    /** Runs a runnable on the view's next animation frame. */
    public static final class AnimationPost {
        public static void postOnAnimation(View view, Runnable action) {
            view.postOnAnimation(action);
        }

        public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
            view.postOnAnimationDelayed(action, delayMillis);
        }
    }
}
