/*
 * Holds TuningCallback, whose onTuningChanged defaults to running onComplete and whose
 * navigateBack does nothing unless overridden.
 */
package app.common;

public final class Constants {

    /**
     * Told when the tuning list's data has changed. onTuningChanged and navigateBack are the names
     * the dialogs and runnables call it by.
     */
    public interface TuningCallback {
        void onComplete();

        default void onTuningChanged() {
            onComplete();
        }

        default void navigateBack() {
        }
    }
}
