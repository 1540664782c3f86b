/*
 * Shows the tuning list and saves the chosen tuning before leaving the screen. Last-used tunings
 * come first, below a header row and above a separator, and the rest follow. refreshList reads the
 * ordinals and the current tuning from TuningPrefs, builds one map per row for TuningListAdapter
 * and installs the click handler. onResume calls refreshList, so the list and currentTuning are
 * filled before menu actions read them. The options menu handles adding a custom tuning, which
 * without Premium is allowed only while none exists, and clearing all custom ones; both finish
 * through callbacks that post work to the UI thread.
 */
package app.tuning;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrilia.guitartools.modes.tuner.TuningListActivity;
import com.calrilia.mandolintuner.R;

import analytics.Analytics;
import app.chords2.Pitch;
import app.chords2.Tuning;
import app.chords2.Tunings;
import app.common.Constants.TuningCallback;
import app.common.OkClickListener;
import app.tuner.settings.PremiumStatus;
import app.tuner.settings.TuningPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TuningsListFragment extends Fragment {

    public static final int defaultIndex = 0;
    public ListView tuningListView;
    /**
     * Row maps shown by the adapter; the click handler indexes them by list position, with header
     * and separator rows included.
     */
    public ArrayList listItems;
    /**
     * Tuning returned by TuningPrefs.getLastTuning in refreshList; the add dialog starts from its
     * notes.
     */
    public Tuning currentTuning;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tuning_list_fragment, viewGroup, false);
        // Only looks up the list view; rows are filled by refreshList on resume.
        this.tuningListView = (ListView) view.findViewById(R.id.tuning_listview);
        return view;
    }

    /**
     * Returns true for the add and clear items and false for any other, leaving those to other
     * handlers.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean canAdd = true;
        if (menuItem.getItemId() == R.id.menuitem_AddCustom) {
            Analytics.getInstance(getContext());
            // Adding is allowed with Premium, or without it while no custom tuning is saved yet.
            canAdd = (PremiumStatus.isPremiumUnlocked(getContext()) || TuningPrefs.getCustomTunings(getContext(), TuningPrefs.defaultState.key).size() <= 0) ? true : false;
            if (!canAdd) {
                Analytics.getInstance(getContext()).getClass();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setTitle("Upgrade");
                builder.setPositiveButton("OK", new OkClickListener());
                builder.setMessage("You need to upgrade to Premium if you want more than one custom tuning. Please go to Settings and purchase the Upgrade.");
                builder.create().show();
            }
            if (canAdd) {
                FragmentActivity activity = getActivity();
                Tuning tuning = this.currentTuning;
                TuningCallback tuningCallback = new TuningCallback() {
                    @Override
                    public final void onComplete() {
                        // Hands the follow-up to the UI thread, whichever thread calls onComplete.
                        TuningsListFragment.this.getActivity().runOnUiThread(new PermissionRequestRunnable(this));
                    }
                };
                // Seeds the six note rows from the current tuning's first six strings, each
                // rebuilt as a Pitch from its MIDI number; this needs currentTuning set, with at
                // least six strings.
                Pitch[] notes = new Pitch[6];
                for (int i = 0; i < 6; i++) {
                    notes[i] = Pitch.fromMidi(tuning.strings[i].toMidi());
                }
                View dialogView = activity.getLayoutInflater().inflate(R.layout.tuning_custom, null);
                // All six rows share notes, and the same array goes to AddCustomTuningListener.
                // Row n works on index n.
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string1), notes, 0);
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string2), notes, 1);
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string3), notes, 2);
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string4), notes, 3);
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string5), notes, 4);
                TuningViewHelper.bindNoteRow(activity, (LinearLayout) dialogView.findViewById(R.id.tuning_custom_string6), notes, 5);
                EditText nameInput = (EditText) dialogView.findViewById(R.id.tuning_custom_edit_name);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Saving is left to AddCustomTuningListener, which gets the name field, the shared
                // notes array and the callback.
                builder.setPositiveButton(activity.getResources().getString(R.string.tuner_tunings_add_custom_dialog_button), new AddCustomTuningListener(nameInput, activity, notes, tuningCallback));
                builder.setNegativeButton(activity.getResources().getString(android.R.string.cancel), new NoOpClickListener());
                builder.setView(dialogView);
                builder.create().show();
            }
            return true;
        } else if (menuItem.getItemId() != R.id.menuitem_ClearCustom) {
            return false;
        } else {
            Analytics.getInstance(getContext());
            FragmentActivity activity = getActivity();
            TuningCallback tuningCallback = new TuningCallback() {
                @Override
                public final void onComplete() {
                    // After clearing, the list is rebuilt and the options menu recomputed on the
                    // UI thread.
                    TuningsListFragment.this.getActivity().runOnUiThread(new RefreshListRunnable(TuningsListFragment.this));
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.tuner_tunings_clear_custom_confirm));
            // Custom tunings are deleted only on confirm, by DeleteCustomTuningsListener.
            builder.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DeleteCustomTuningsListener(activity, tuningCallback));
            builder.setNegativeButton(activity.getResources().getString(android.R.string.cancel), new DismissClickListener());
            builder.create().show();
            return true;
        }
    }

    /**
     * Rebuilds the list on every resume, so currentTuning and the rows reflect the saved
     * preferences.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Analytics.getInstance(getContext()).trackScreen("TuningsListFragment");
        refreshList();
        getActivity().setTitle(getResources().getString(R.string.tuner_tunings_fragment_title));
    }

    /**
     * Leaves the screen: a host TuningListActivity is finished, and any other host has its back
     * stack popped.
     */
    public final void navigateBack() {
        if (getActivity() instanceof TuningListActivity) {
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * getLastTuning fills two ordinal lists, last-used and others, and returns the current tuning;
     * rows keep that order.
     */
    public final void refreshList() {
        ArrayList lastUsed = new ArrayList();
        ArrayList others = new ArrayList();
        this.currentTuning = TuningPrefs.getLastTuning(getContext(), TuningPrefs.getState(getContext()).key, lastUsed, others);
        ArrayList ordinals = new ArrayList();
        ordinals.addAll(lastUsed);
        ordinals.addAll(others);
        this.listItems = new ArrayList();
        Iterator it = ordinals.iterator();
        while (it.hasNext()) {
            int ordinal = ((Integer) it.next()).intValue();
            // Ordinals from 1000 up refer to custom tunings
            Tuning tuning = ordinal < 1000 ? Tunings.tunings.get(ordinal) : TuningPrefs.getCustomTunings(getContext(), TuningPrefs.defaultState.key).get(ordinal - 1000);
            HashMap row = new HashMap();
            row.put("DATA_KEY_TUNING_ORDINAL", ordinal);
            row.put("DATA_KEY_TITLE", tuning.getDisplayName(getContext()));
            row.put("DATA_KEY_SUBTITLE", tuning.format(TuningPrefs.getNoteNameStyle(getContext())));
            this.listItems.add(row);
        }
        int lastUsedCount = lastUsed.size();
        boolean hasLastUsed = lastUsedCount > 0;
        // With last-used rows, an empty map goes before them as a header and another right after
        // them. Example: 2 last-used and 5 others give a blank at 0, last-used at 1 and 2, a blank
        // at 3, others at 4 to 8, and separatorPosition 3; otherwise -1 is passed.
        if (hasLastUsed) {
            this.listItems.add(0, new HashMap());
            this.listItems.add(lastUsedCount + 1, new HashMap());
        }
        int separatorPosition = -1;
        if (hasLastUsed) {
            separatorPosition = lastUsed.size() + 1;
        }
        TuningListAdapter tuningListAdapter = new TuningListAdapter(getContext(), this.listItems, separatorPosition);
        this.tuningListView.setAdapter(tuningListAdapter);
        this.tuningListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the listItems field at click time, which refreshList replaces together
                // with the adapter, so positions match the shown rows.
                int ordinal = (Integer) ((Map) TuningsListFragment.this.listItems.get(position)).get("DATA_KEY_TUNING_ORDINAL");
                // Saves the ordinal, which covers both built-in and custom tunings, then leaves
                // the screen.
                TuningPrefs.saveLastUsedTuning(TuningsListFragment.this.getContext(), ordinal);
                Analytics.getInstance(TuningsListFragment.this.getContext());
                TuningsListFragment.this.navigateBack();
            }
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes items already in the menu before inflating, and then hides both custom-tuning
        // items.
        menu.clear();
        menuInflater.inflate(R.menu.tuning_list_menu, menu);
        TuningPrefs.getState(getContext());
        menu.findItem(R.id.menuitem_AddCustom).setVisible(false);
        menu.findItem(R.id.menuitem_ClearCustom).setVisible(false);
    }
}
