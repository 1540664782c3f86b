/*
 * One class serves four unrelated callbacks, and each casts target to a different type: a
 * SettingsFragment for the preference click, a ListenerDispatcher for register, an UpgradeActivity
 * for onChanged and a View for committed content. An instance therefore works only for the
 * callback that matches the object it was built with, and any other callback throws
 * ClassCastException. The preference click opens a three-option theme dialog. register queues
 * handlers while a placeholder source is set. onChanged closes the upgrade screen once premium is
 * stored. committed content is passed to the view.
 */
package app.settings;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import com.calrilia.guitartools.inappbilling.UpgradeActivity;
import com.calrilia.mandolintuner.R;

import deferred.ListenerDispatcher;

import events.EventHandler;
import events.EventSource;
import events.PlaceholderEventSource;

import java.util.List;

import app.util.EnumOrdinals;

import settings.SettingsFragment;
import app.tuner.settings.ThemeOptionListener;
import app.tuner.settings.NightThemeOptionListener;
import app.tuner.settings.SystemThemeOptionListener;
import app.tuner.settings.TuningPrefs;

import viewcompat.ContentCompat;
import viewcompat.ContentInfoCompat;

public final class SettingsCallbackHandler implements CommitContentListener, EventSource, Observer, Preference.OnPreferenceClickListener {

    public final Object target;

    public SettingsCallbackHandler(Object target) {
 
        this.target = target;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final SettingsFragment settingsFragment = (SettingsFragment) target;

        FragmentActivity activity = settingsFragment.requireActivity();

        int theme = TuningPrefs.getThemeMode(activity);

        View root = activity.getLayoutInflater().inflate(R.layout.settings_theme, null);

        RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.radioGroup1);

        // The stored theme mode is mapped to an ordinal 0 to 2 that picks the radio button to
        // pre-check; any other value leaves all three unchecked.
        int index = EnumOrdinals.ordinal(theme);

        switch (index) {
            case 0:
                radioGroup.check(R.id.radio0);
                break;
            case 1:
                radioGroup.check(R.id.radio1);
                break;
            case 2:
                radioGroup.check(R.id.radio2);
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String dialogTitle = activity.getResources().getString(R.string.tuner_settings_theme_dialog_title);

        builder.setTitle(dialogTitle);
        builder.setView(root);

        // The dialog is created before the listeners, so each option's listener can be given it.
        final AlertDialog dialog = builder.create();

        root.findViewById(R.id.radio0).setOnClickListener(new ThemeOptionListener(theme, activity, dialog));
        root.findViewById(R.id.radio1).setOnClickListener(new NightThemeOptionListener(theme, activity, dialog));
        root.findViewById(R.id.radio2).setOnClickListener(new SystemThemeOptionListener(theme, activity, dialog));

        dialog.show();
        return true;
    }

    @Override
    public void register(EventHandler callback) {

        ListenerDispatcher dispatcher = (ListenerDispatcher) target;
        // Locking the dispatcher makes the placeholder check, the queueing and the registration
        // one step with respect to other code that locks it.
        synchronized (dispatcher) {
            // Keep the handler while only a placeholder source is set
            if (dispatcher.source instanceof PlaceholderEventSource) {
                // The handler is both queued and registered with the current source, so it is kept
                // for the real source once that replaces the placeholder.
                dispatcher.pendingHandlers.add(callback);
            }
            dispatcher.source.register(callback);
        }

    }

    @Override
    public void onChanged(Object iterationResult) {

        Activity activity = (UpgradeActivity) target;

        List purchases = (List) iterationResult;

        // A non-null result finishes the activity once the stored upgrade status is true.
        if (null != purchases) {

            // The stored premium flag defaults to false, so a missing value keeps the activity
            // open.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_PREMIUM_UPGRADE_STATUS", false)) {
                activity.finish();
            }
        }
    }

    /**
     * Requests read permission when the flags ask for it, wraps the content URI and description in
     * ClipData, and offers it to the target view. It returns true only when the view consumes all
     * of it. inputContentInfo must be non-null, since its impl is read on every API level.
     */
    public boolean commitImageContent(InputContentInfoWrapper inputContentInfo, int flags, Bundle opts) {

        View view = (View) target;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // If the read permission request fails, the content is rejected.
            if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                try {
                    inputContentInfo.impl.requestPermission();
                } catch (Exception e) {
                    Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                    return false;
                }

                // The incoming bundle is copied rather than changed, and the platform
                // InputContentInfo is added to the copy under the androidx extra key.
                opts = opts == null ? new Bundle() : new Bundle(opts);
                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (InputContentInfo) inputContentInfo.impl.getInputContentInfo());
            }
        }

        ClipData clip = new ClipData(inputContentInfo.impl.getDescription(), new ClipData.Item((inputContentInfo.impl.getContentUri())));

        ContentInfoCompat.Builder builder;

        // The builder type is chosen by API level 31; both are given the input method as source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new ContentInfoCompat.PlatformBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            builder = new ContentInfoCompat.CompatBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD);
        }

        // The link URI and the extras, possibly still null, are carried into the payload
        // unchanged.
        builder.setLinkUri(inputContentInfo.impl.getLinkUri());
        builder.setExtras(opts);

        ContentInfoCompat payload = builder.build();

        // The content is handled when nothing is left over
        return ContentCompat.receiveContent(view, payload) == null;
    }
}
