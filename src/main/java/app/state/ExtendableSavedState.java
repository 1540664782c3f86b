/*
 * Saves a view state together with a map from string keys to Bundles. The parcel holds superState,
 * a count, the key array and the bundle array. The parcel constructor and writeToParcel must keep
 * this layout in step.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.collection.IndexedMap;
import app.view.AbstractSavedState;

/** Saved state that also keeps a bundle for each key. */
public final class ExtendableSavedState extends AbstractSavedState {

	public final IndexedMap<String, Bundle> states;

	/**
	 * The creator without a class loader passes null to the parcel constructor.
	 */
	public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
		@Override
		public ExtendableSavedState createFromParcel(Parcel in) {
			return new ExtendableSavedState(in, null);
		}

		@Override
		public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
			return new ExtendableSavedState(in, loader);
		}

		@Override
		public ExtendableSavedState[] newArray(int size) {
			return new ExtendableSavedState[size];
		}
	};

	// not supported: always throws
	public ExtendableSavedState() {
		super();
		throw new NullPointerException();
	}

	public ExtendableSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);

		// Both arrays are sized to the written count before the in-place reads fill them, and keys
		// and bundles are paired by index.
		int n = source.readInt();
		String[] keys = new String[n];
		source.readStringArray(keys);

		Bundle[] bundles = new Bundle[n];
		source.readTypedArray(bundles, Bundle.CREATOR);

		this.states = new IndexedMap<>(n);
        for (int i = 0; i < n; i++) {
			states.put(keys[i], bundles[i]);
        }

	}

	@Override
	public String toString() {
		return "ExtendableSavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " states=" + states + "}";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// superState, count, keys, bundles: the order the parcel constructor reads after its super
		// call.
		dest.writeParcelable(superState, flags);

		final int n = states.size;
		dest.writeInt(n);

		String[] keys = new String[n];
		Bundle[] bundles = new Bundle[n];
		for (int i = 0; i < n; i++) {
			keys[i] = states.keyAt(i);
			bundles[i] = states.valueAt(i);
		}
		dest.writeStringArray(keys);
		// Bundles are written with flags 0, whatever flags were passed in.
		dest.writeTypedArray(bundles, 0);
	}
}
