/*
 * Main tuner screen: inflates the layout, wires clicks to the tuning list, the reference-frequency
 * dialog and the permission button, and binds itself to the shared TunerEngine singleton's
 * display. updateDisplay reloads the tuning name, instrument image and reference frequency from
 * TuningPrefs and toggles between the indicator and the permission prompt. The engine is started
 * in onResume, in requestAudioPermission and in onPermissionAlreadyGranted, each time only with
 * RECORD_AUDIO granted or below API 23, and stopped in onPause. onResume also starts a background
 * StringPlayRunnable that onPause ends through its playing flag.
 */
package app.tuning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import images.InstrumentImages;
import com.calrilia.guitartools.modes.tuner.TunerIndicatorView;
import com.calrilia.guitartools.modes.tuner.TunerInstrumentView;
import com.calrilia.guitartools.settings.SettingsActivity;
import com.calrilia.mandolintuner.R;

import app.chords2.Pitch;
import analytics.Analytics;
import support.PermissionRequests;
import app.sound.SoundPoolPlayer;
import app.tuner.TunerEngine;
import app.tuner.settings.TuningPrefs;

import dispatch.DispatchRunnable;

import app.util.EnumOrdinals;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class TunerFragment extends Fragment {

    public float referenceFreq;
    public final int stringCount;
    public int selectedNoteIndex;
    public boolean tuningRunning;
    /**
     * These view fields stay null until onCreateView; every read below checks for null and throws
     * UninitializedPropertyAccessException when accessed earlier.
     */
    public LinearLayout permissionRequestText;
    public TunerIndicatorView tunerIndicatorView;
    public TextView textViewTuningName;
    public TextView textViewRefNoteFreq;
    /**
     * Points at the process-wide TunerEngine.instance, so every TunerFragment shares one engine.
     */
    public TunerEngine tunerEngine;
    /**
     * Replaced by a new runnable and thread on each onResume; onPause stops only the latest one,
     * and before the first onResume it is null.
     */
    public StringPlayRunnable stringPlayRunnable;

    public TunerInstrumentView instrumentView;

    public TunerFragment() {

        this.stringCount = 3;
        // Starts at -1.
        this.selectedNoteIndex = -1;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tuner_fragment, container, false);
        this.textViewTuningName = (TextView) view.findViewById(R.id.tuner_tuning_name);
        this.textViewRefNoteFreq = (TextView) view.findViewById(R.id.tuner_ref_note_feq);
        TextView tuningNameView = this.textViewTuningName;
        if (tuningNameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewTuningName");
            throw null;
        }
        // Tapping the tuning name replaces this screen with the tuning list and puts it on the
        // back stack.
        tuningNameView.setOnClickListener(new OpenFragmentListener(this));
        TextView refFreqView = this.textViewRefNoteFreq;
        if (refFreqView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewRefNoteFreq");
            throw null;
        }
        refFreqView.setOnClickListener(new ReferenceFreqClickListener(this));
        // These must be assigned before updateDisplay runs at the end of this method, since it
        // reads them.
        this.instrumentView = (TunerInstrumentView) view.findViewById(R.id.tuner_guitar_view);
        this.tunerIndicatorView = (TunerIndicatorView) view.findViewById(R.id.tunerIndicator);
        this.permissionRequestText = (LinearLayout) view.findViewById(R.id.permissionRequestText);
        ((Button) view.findViewById(R.id.permissionButtonAllowAccess)).setOnClickListener(new PermissionButtonListener(this));
        // Lazily creates the engine singleton; later fragment instances reuse the existing engine.
        if (TunerEngine.instance == null) {
            TunerEngine.instance = new TunerEngine();
        }
        TunerEngine tunerEngine = TunerEngine.instance;
        this.tunerEngine = tunerEngine;
        // Points the engine's display at this fragment, replacing any earlier fragment set there.
        tunerEngine.display.fragment = this;
        // Order matters: updateDisplay needs every view field set above, and
        // requestAudioPermission may start the engine.
        updateDisplay();
        requestAudioPermission();
        return view;
    }

    /**
     * Handles only the settings item; any other item returns false without calling super.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.menuitem_Settings) {
            Activity activity = getActivity();
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            handled = true;
        }
        return handled;
    }

    @Override
    public final void onPause() {
        super.onPause();
        TunerEngine tunerEngine = this.tunerEngine;
        if (tunerEngine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tunerEngine");
            throw null;
        }
        // Stops the engine, then clears the flag so the note thread leaves its loop after its
        // current sleep. If onPause runs before any onResume, the null runnable throws.
        tunerEngine.stop();
        StringPlayRunnable stringPlayRunnable = this.stringPlayRunnable;
        if (stringPlayRunnable != null) {
            stringPlayRunnable.playing = false;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("stringPlayRunnable");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.getInstance(getContext()).trackScreen("TunerFragment");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Each resume adds one to KEY_SESSIONS_COUNT, committed synchronously.
        int sessions = prefs.getInt("KEY_SESSIONS_COUNT", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("KEY_SESSIONS_COUNT", sessions);
        editor.commit();
        // Reloads from TuningPrefs on each resume, so values changed on other screens while paused
        // are shown.
        updateDisplay();
        requireActivity().invalidateOptionsMenu();
        requireActivity().setTitle(getResources().getString(R.string.app_name));
        // Without the permission the engine is not started here.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            TunerEngine tunerEngine = this.tunerEngine;
            if (tunerEngine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tunerEngine");
                throw null;
            }
            tunerEngine.start();
        }
        Context applicationContext = requireActivity().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "requireActivity().applicationContext");
        // Obtains the SoundPoolPlayer singleton with the application context, not the activity;
        // the returned instance is not kept here.
        SoundPoolPlayer.Companion.getInstance(applicationContext);
        Context applicationContext2 = requireContext().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "requireContext().applicationContext");
        // A fresh runnable and thread start on every resume, pairing with the stop in onPause.
        this.stringPlayRunnable = new StringPlayRunnable(applicationContext2);
        new Thread(this.stringPlayRunnable).start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any existing items before inflating, so the menu holds only the tuner entries.
        menu.clear();
        inflater.inflate(R.menu.tuner_menu, menu);
    }

    public final void updateDisplay() {
        // State is read from TuningPrefs on every call and is not cached in this fragment.
        TuningPrefs.TunerState state = TuningPrefs.getState(getContext());
        String displayName = state.tuning.getDisplayName(getContext());
        TextView tuningNameView = this.textViewTuningName;
        if (tuningNameView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewTuningName");
            throw null;
        }
        tuningNameView.setText(displayName);
        TunerInstrumentView tunerInstrumentView = this.instrumentView;
        if (tunerInstrumentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("instrumentView");
            throw null;
        }
        // Holds the view's lock while its instrument, widthScale and bitmap layout change, so code
        // synchronizing on the view sees them change together.
        synchronized (tunerInstrumentView) {
            int instrumentId = TuningPrefs.getState(tunerInstrumentView.getContext()).instrumentId;
            // All of the image work is skipped while the stored instrument id matches the one the
            // view already shows.
            if (instrumentId != tunerInstrumentView.instrument) {
                tunerInstrumentView.instrument = instrumentId;
                // An instrument whose ordinal is 0 maps to the mandolin drawable; any other gets
                // -1.
                int drawableId = EnumOrdinals.ordinal(instrumentId) != 0 ? -1 : R.drawable.tuner_mandolin;
                // The decoded bitmap is cached and only reloaded when the instrument changes
                if (InstrumentImages.instrument != tunerInstrumentView.instrument) {
                    // The bitmap sits in static InstrumentImages fields shared by all instrument
                    // views, and the old one is recycled before being replaced, so nothing may
                    // still draw it afterwards.
                    Bitmap oldBitmap = InstrumentImages.instrumentBitmap;
                    if (oldBitmap != null) {
                        oldBitmap.recycle();
                    }
                    InstrumentImages.instrumentBitmap = BitmapFactory.decodeResource(tunerInstrumentView.getContext().getResources(), drawableId);
                    InstrumentImages.instrument = tunerInstrumentView.instrument;
                }
                // Width over height, e.g. a 600x1200 bitmap gives 0.5.
                tunerInstrumentView.widthScale = (float) InstrumentImages.instrumentBitmap.getWidth() / InstrumentImages.instrumentBitmap.getHeight();
                // The bitmap layout is skipped until the view has a nonzero size.
                if (tunerInstrumentView.getWidth() > 0 && tunerInstrumentView.getHeight() > 0) {
                    tunerInstrumentView.layoutBitmap(tunerInstrumentView.getWidth(), tunerInstrumentView.getHeight());
                }
            }
        }
        float referenceFreq = state.referenceFreq;
        TextView refFreqView = this.textViewRefNoteFreq;
        if (refFreqView != null) {
            refFreqView.setVisibility(View.VISIBLE);
            // Example: 440.0f shows as "440.0Hz", since String.valueOf on a float always keeps a
            // decimal part.
            refFreqView.setText(String.valueOf(referenceFreq) + "Hz");
            ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), "android.permission.RECORD_AUDIO");
            ContextCompat.checkSelfPermission(requireContext(), "android.permission.RECORD_AUDIO");
            // With the permission, the indicator is shown and the prompt is gone. Without it, the
            // reverse.
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                View indicator = this.tunerIndicatorView;
                if (indicator != null) {
                    indicator.setVisibility(View.VISIBLE);
                    LinearLayout prompt = this.permissionRequestText;
                    if (prompt != null) {
                        prompt.setVisibility(View.GONE);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("permissionRequestText");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("tunerIndicatorView");
                throw null;
            }
            View indicator = this.tunerIndicatorView;
            if (indicator != null) {
                indicator.setVisibility(View.GONE);
                LinearLayout prompt = this.permissionRequestText;
                if (prompt != null) {
                    prompt.setVisibility(View.VISIBLE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("permissionRequestText");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("tunerIndicatorView");
            throw null;
        }
        // Reached only when textViewRefNoteFreq is null, i.e. updateDisplay ran before
        // onCreateView.
        Intrinsics.throwUninitializedPropertyAccessException("textViewRefNoteFreq");
        throw null;
    }

    public final void requestAudioPermission() {
        // Runtime permissions start at API 23; below it RECORD_AUDIO is granted at install, so the
        // engine starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FragmentActivity activity = getActivity();
            PermissionRequests.PermissionType permissionType = PermissionRequests.PermissionType.RECORD_AUDIO;
            PermissionRequests.PermissionCallback callback = new RequestPermissionCallback(this);
            if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionAlreadyGranted(activity);
            } else {
                // The callback is stored under RECORD_AUDIO before the request so the result can
                // be routed back to this fragment.
                PermissionRequests.callbacks.put(permissionType, callback);
                // Request code 1. The answer arrives asynchronously, so nothing starts the engine
                // on this path.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
            }
            return;
        }
        TunerEngine tunerEngine = this.tunerEngine;
        if (tunerEngine != null) {
            tunerEngine.start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tunerEngine");
            throw null;
        }
    }

    /**
     * Routes permission outcomes back to the fragment. Every outcome refreshes the display, and
     * the engine is started here only in onPermissionAlreadyGranted.
     */
    public static final class RequestPermissionCallback implements PermissionRequests.PermissionCallback {
        private final TunerFragment fragment;
        RequestPermissionCallback(TunerFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public final void onPermissionDenied(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Analytics.getInstance(activity);
            this.fragment.updateDisplay();
            // Once the system will no longer show a rationale (for example after the user chose
            // not to be asked again), dispatches action 2 with the fragment on the UI thread.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this.fragment.requireActivity(), "android.permission.RECORD_AUDIO")) {
                activity.runOnUiThread(new DispatchRunnable(activity, 2, this.fragment));
            }
        }
        @Override
        public final void onPermissionGranted(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Analytics.getInstance(activity);
            this.fragment.updateDisplay();
        }
        @Override
        public final void onPermissionAlreadyGranted(FragmentActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            // Starts the engine before updateDisplay switches the indicator on.
            TunerEngine tunerEngine = this.fragment.tunerEngine;
            if (tunerEngine != null) {
                tunerEngine.start();
                this.fragment.updateDisplay();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tunerEngine");
            throw null;
        }
    }

    /**
     * Worker loop that, while playing is true, plays the tuning note at index state.capo through
     * SoundPoolPlayer, at most once per 700 ms, whenever capo is not -1.
     */
    public static final class StringPlayRunnable implements Runnable {
        public final Context appContext;
        public long lastNoteTime;
        /**
         * volatile so that the write in onPause on the UI thread is seen by the worker thread's
         * loop check.
         */
        public volatile boolean playing = true;

        public StringPlayRunnable(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public final void run() {
            while (this.playing) {
                try {
                    // Polls every 30 ms; an interrupt only cuts one sleep short and does not end
                    // the loop.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                }
                Context context = this.appContext;
                // Preferences are re-read each tick, so a change to capo or the tuning is picked
                // up within about 30 ms.
                TuningPrefs.TunerState state = TuningPrefs.getState(context);
                // Example: with lastNoteTime 0 the first eligible tick plays at once; after that a
                // note repeats on the first tick more than 700 ms later, so every 700 to about 730
                // ms.
                if (state.capo != -1 && new Date().getTime() - this.lastNoteTime > 700) {
                    this.lastNoteTime = new Date().getTime();
                    // Whenever capo is not -1, it must be a valid index into state.tuning.strings.
                    Pitch tuningNote = state.tuning.strings[state.capo];
                    SoundPoolPlayer.Companion.getInstance(context).play(tuningNote.toMidi());
                }
            }
        }
    }

}
