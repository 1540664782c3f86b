/*
 * Base for saved view state that carries the superclass's state along. The no-argument constructor
 * leaves that state null, and the parcel constructor reads it back with the given class loader.
 */
package app.view;

import android.os.Parcel;
import android.os.Parcelable;

/** Saved state that keeps the state of the superclass; subclasses write superState first. */
public abstract class AbstractSavedState implements Parcelable {

    public final Parcelable superState;

    public AbstractSavedState() {
        superState = null;
    }

    /** Reads the super state that writeParcelable wrote. */
    public AbstractSavedState(Parcel source, ClassLoader loader) {
        superState = source.readParcelable(loader);
    }

    /**
     * 0 marks that these parcels hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
