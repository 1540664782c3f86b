/*
 * List adapter for the tunings screen that mixes two row kinds: header rows titled from the "last
 * used" and "other" string resources, and tuning rows filled from each map's DATA_KEY_TITLE and
 * DATA_KEY_SUBTITLE. Headers sit at position 0 and at separatorPosition and are disabled, so they
 * cannot be clicked.
 */
package app.tuning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calrilia.mandolintuner.R;

import java.util.List;
import java.util.Map;

public final class TuningListAdapter extends SimpleAdapter {

    public final int separatorPosition;

    public final Context context;

    public final List<? extends Map<String, Object>> tuningItems;

    public TuningListAdapter(Context context, List<? extends Map<String, Object>> data, int separatorPosition) {
        // The from and to arrays are null because getView binds every row itself.
        super(context, data, android.R.layout.simple_list_item_2, null, null);
        this.context = context;
        this.tuningItems = data;
        this.separatorPosition = separatorPosition;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        int type;
        // A negative separatorPosition turns headers off entirely, so even position 0 is a tuning
        // row.
        if (this.separatorPosition < 0) {
            type = 0;
        } else {
            // Example: with separatorPosition 4, positions 0 and 4 are headers and 1 to 3 and 5
            // onward are tunings. Headers still take up entries in the data list, since getView
            // indexes tuningItems by the raw position.
            type = (position == 0 || position == this.separatorPosition) ? 1 : 0;
        }
        return type;
    }

    @Override
    public final boolean isEnabled(int position) {
        return this.getItemViewType(position) == 0;
    }

    @Override
    public final android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        int type = this.getItemViewType(position);
        View v = convertView;
        Context context = this.context;

        // A recycled convertView is reused unchanged; that works because the two view types keep
        // headers and tuning rows in separate recycle pools.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            int layout = type == 0 ? R.layout.tuning_list_item : R.layout.tuning_list_separator;
            v = inflater.inflate(layout, null);
        }

        if (type == 1) {
            TextView viewSeparatorTitle = v.findViewById(R.id.separatorTitle);
            String separatorTitle;
            if (position == 0) {
                separatorTitle = context.getResources().getString(R.string.tuner_tunings_fragment_last_used);
            } else {
                separatorTitle = context.getResources().getString(R.string.tuner_tunings_fragment_other);
            }
            viewSeparatorTitle.setText(separatorTitle);
        } else {
            TextView viewTitle = v.findViewById(R.id.title);
            TextView viewSubTitle = v.findViewById(R.id.subtitle);
            Map<String, Object> item = tuningItems.get(position);
            // toString() throws NullPointerException if an item map lacks either key.
            viewTitle.setText(item.get("DATA_KEY_TITLE").toString());
            viewSubTitle.setText(item.get("DATA_KEY_SUBTITLE").toString());
        }

        return v;
    }
}
