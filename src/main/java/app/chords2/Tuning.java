package app.chords2;

import android.content.Context;

import com.calrilia.mandolintuner.R;

/**
 * The tuning of a four-string instrument.
 */
public final class Tuning {

    /** The name of this tuning, or null if it has no name */
    public final String name;

    /** The four pitches for the four open strings. */
    public final Pitch[] strings;

    /**
     * Stores the caller's array itself, so later changes to it show up here.
     */
    public Tuning(String name, Pitch[] strings) {
        this.name = name;
        this.strings = strings;
    }

    /**
     * Formats this tuning as a string, with the pitches separated by "-".
     * @param instrument the instrument, or <code>null</code> to use the default instrument.
     * @return the formatted string
     */
    public final String format(Instrument instrument) {
        // A null instrument falls back to the default letter names.
        if (instrument == null) {
            instrument = Instrument.CDEFGAB;
        }
        StringBuilder builder = new StringBuilder();
        for (Pitch pitch : strings) {
            String[] pn = pitch.getNameParts(instrument);
            builder.append(pn[0]).append(pn[1]).append(pn[2]).append('-');
        }
        // Cuts the trailing "-". An empty strings array leaves the builder empty, and substring(0,
        // -1) then throws.
        return builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Gets a display string to represent this tuning.
     * @param resources resources
     * @return a display string
     */
    public final String getDisplayName(Context resources) {
        // Named tunings show their own name; unnamed ones fall back to the default custom name.
        if (name != null) {
            return name;
        } else {
            return resources.getResources().getString(R.string.tuner_tunings_add_custom_dialog_default_name);
        }
    }
}
