/*
 * Robolectric tests of separate library pieces: a session event writer on a temporary folder, JSON
 * adapters and cursor functions, stack-trace trimmers, text-direction and script helpers, a list
 * auto-scroller, saved-state parceling, committed keyboard content reaching a view, and handler
 * registration behind a placeholder source. Each test builds its own objects. The only shared
 * state is the temporary folder rule, which is recreated for every test.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.JsonReader;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputContentInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.core.FrameAdapter;
import app.crashlytics.session.FileStore;
import app.crashlytics.session.SessionEventWriter;
import app.scroll.ListViewAutoScroller;
import app.settings.ContentConnectionWrapper;
import app.settings.SettingsCallbackHandler;
import app.state.ExtendableSavedState;
import app.trace.ChainedStackTraceTrimmer;
import app.trace.StackTraceTrimmer;
import app.util.BuildIdInfo;
import app.util.BuildInfoReader;
import app.util.ScriptCompat;
import app.util.TextDirectionHeuristics;

import com.google.android.gms.internal.ads.o00;

import deferred.ListenerDispatcher;

import events.EventHandler;
import events.PlaceholderEventSource;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import report.Event;
import report.FrameSet;

import settings.CoreSettings;

import transform.FrameAdapters;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * A fresh folder for each test, removed afterwards, so files one test writes never show up in
     * another's listings.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void sessionEventWriterKeepsTheNewestEventsAndListsReportsInOrder() throws IOException {
        File root = folder.getRoot();
        FileStore store = new FileStore(root);
        // With a limit of 3, only the newest three of five events survive: events 0 and 1 are
        // dropped. The last write, flagged true, gets a trailing underscore in its name.
        SessionEventWriter writer = new SessionEventWriter(store, new CoreSettings(3));
        for (int i = 0; i < 5; i++) {
            writer.writeEvent(new Event(100 + i, "crash"), "s1", i == 4);
        }
        List<File> events = FileStore.toFileList(new File(store.sessionsDir, "s1").listFiles());
        // listFiles gives no guaranteed order, so the names are sorted before comparing.
        Collections.sort(events);
        assertEquals(Arrays.asList("event0000000002", "event0000000003", "event0000000004_"), names(events));
        String last = SessionEventWriter.readFile(events.get(2));
        assertTrue(last, last.contains("\"timestamp\":104") && last.contains("\"type\":\"crash\""));

        // Reports are written into three folders out of name order, so the listing's own ordering
        // is what the assertion checks. Priority and native reports come first, merged in
        // descending name order (c, b, a). Plain reports follow, also descending (z, y).
        for (String[] dirAndName : new String[][] {{"priority-reports", "a"}, {"priority-reports", "c"},
                {"native-reports", "b"}, {"reports", "y"}, {"reports", "z"}}) {
            File dir = new File(root, dirAndName[0]);
            dir.mkdirs();
            SessionEventWriter.writeFile(new File(dir, dirAndName[1]), "{}");
        }
        assertEquals(Arrays.asList("c", "b", "a", "z", "y"), names(writer.listSessionFiles()));
    }

    /**
     * Expects IllegalStateException with exactly the given message. The AssertionError from fail()
     * is not caught here, so a parse that succeeds fails the test.
     */
    private static void assertMissing(FrameAdapters.AdapterContract adapter, String text, String message) throws IOException {
        try {
            adapter.parse(json(text));
            fail();
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void adaptersParseTheirJsonAndNameEachMissingProperty() throws IOException {
        // The skip property holds an array with a nested object. It is passed over whole, so name,
        // importance and frames after it still parse.
        FrameSet set = (FrameSet) new FrameAdapter().parse(json(
                "{\"name\":\"main\",\"skip\":[1,{\"a\":2}],\"importance\":4,"
                        + "\"frames\":[{\"pc\":7,\"symbol\":\"run\"},{\"pc\":8}]}"));
        assertEquals("main", set.name);
        assertEquals(4, set.importance);
        assertEquals(2, set.frames.list.size());
        assertEquals("run", ((Map) set.frames.list.get(0)).get("symbol"));
        // Frame numbers come back as Long, so the expected value is 8L; an Integer 8 would not be
        // equal.
        assertEquals(8L, ((Map) set.frames.list.get(1)).get("pc"));
        // Only absent properties are named, in the fixed order name, importance, frames. Here
        // importance is present, so it is left out.
        assertMissing(new FrameAdapter(), "{\"importance\":1}", "Missing required properties: name frames");
        assertMissing(new FrameAdapter(), "{}", "Missing required properties: name importance frames");

        BuildIdInfo info = (BuildIdInfo) new BuildInfoReader().parse(json(
                "{\"arch\":\"x86\",\"other\":{},\"libraryName\":\"libtuner.so\",\"buildId\":\"ab12\"}"));
        assertEquals("x86", info.arch);
        assertEquals("libtuner.so", info.libraryName);
        assertEquals("ab12", info.buildId);
        assertMissing(new BuildInfoReader(), "{\"arch\":\"x86\"}", "Missing required properties: libraryName buildId");
    }

    @Test
    public void cursorFunctionsJoinBlobsAndReportARow() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"data"});
        cursor.addRow(new Object[] {new byte[] {1, 2, 3}});
        cursor.addRow(new Object[] {new byte[] {4, 5}});
        // apply reads every row's blob and joins them in row order: 3 bytes then 2 bytes give 5. A
        // cursor with no rows gives an empty array, not null.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, (byte[]) new FrameAdapter().apply(cursor));
        assertArrayEquals(new byte[0], (byte[]) new FrameAdapter().apply(new MatrixCursor(new String[] {"data"})));

        // The join left the cursor past its last row, so this apply gets FALSE. Rewound to before
        // the first row, it gets TRUE, so the result tracks whether a further row can be reached
        // from the current position.
        assertEquals(Boolean.FALSE, new BuildInfoReader().apply(cursor));
        cursor.moveToPosition(-1);
        assertEquals(Boolean.TRUE, new BuildInfoReader().apply(cursor));
    }

    @Test
    public void trimmersKeepALongTracesHeadAndTail() {
        StackTraceElement[] trace = new StackTraceElement[3000];
        for (int i = 0; i < trace.length; i++) {
            trace[i] = new StackTraceElement("Tuner", "m" + i, "Tuner.java", i);
        }
        // Drops the first 1000 frames; it is used for both the chaining case and the short-trace
        // case.
        StackTraceTrimmer dropFirst1000 = stackTrace -> Arrays.copyOfRange(stackTrace, 1000, stackTrace.length);

        // The trimmers run one after the other.
        StackTraceElement[] piped = new ChainedStackTraceTrimmer(dropFirst1000, dropFirst1000).trim(trace);
        // 3000 frames lose 1000 twice, leaving 1000 that start at original index 2000.
        assertEquals(1000, piped.length);
        assertSame(trace[2000], piped[0]);

        // With no trimmers the default cut applies. A 3000-frame trace keeps its first 512 frames
        // (0 to 511) and its last 512 (3000 - 512 = 2488 to 2999), 1024 in all.
        StackTraceElement[] cut = new ChainedStackTraceTrimmer().trim(trace);
        assertEquals(1024, cut.length);
        assertSame(trace[511], cut[511]);
        assertSame(trace[2488], cut[512]);
        assertSame(trace[2999], cut[1023]);

        StackTraceElement[] shortTrace = Arrays.copyOf(trace, 10);
        // A 10-frame trace comes back as the very same array, so the trimmer never ran on it;
        // copying from index 1000 of 10 elements would have thrown.
        assertSame(shortTrace, new ChainedStackTraceTrimmer(dropFirst1000).trim(shortTrace));
    }

    @Test
    public void directionHeuristicsTellRtlFromLtr() {
        // Letters after the digits decide the direction over the locale's default, in either
        // direction.
        assertTrue(TextDirectionHeuristics.localeLtr.isTextRtl("12 \u05e9\u05dc\u05d5\u05dd", 7));
        assertFalse(TextDirectionHeuristics.localeRtl.isTextRtl("12 abc", 6));
        // Digits alone decide nothing, so the locale direction wins.
        assertFalse(TextDirectionHeuristics.localeLtr.isTextRtl("123", 3));
        assertTrue(TextDirectionHeuristics.localeRtl.isTextRtl("123", 3));
        // The fixed rtl and ltr heuristics give their own answer whatever the text holds.
        assertTrue(TextDirectionHeuristics.rtl.isTextRtl("abc", 3));
        assertFalse(TextDirectionHeuristics.ltr.isTextRtl("\u05e9", 1));
    }

    @Test
    public void scriptCompatGivesLatinForEnglish() {
        assertEquals("Latn", ScriptCompat.getLikelyScript(new Locale("en", "US")));
    }

    /**
     * Sends only a press, with no release, so the touch stays where it landed. Idling the main
     * looper for a second then runs whatever the scroller scheduled while the touch is held.
     */
    private static void touch(ListViewAutoScroller scroller, ListView list, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        scroller.onTouch(list, down);
        down.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listViewAutoScrollerScrollsWhileATouchStaysAtTheEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] items = new String[100];
        Arrays.fill(items, "string");
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        activity.setContentView(list);
        // Lays the list out, so it has a height before the touches are placed against it.
        shadowOf(Looper.getMainLooper()).idle();
        // Frames 16 ms apart give about 60 frames in each one-second idle.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ListViewAutoScroller scroller = new ListViewAutoScroller(list);
        scroller.enabled = true;

        // A press in the middle leaves the list at the top. A press 2 pixels above the bottom edge
        // moves the first visible row past 0.
        touch(scroller, list, list.getHeight() / 2f);
        assertEquals(0, list.getFirstVisiblePosition());
        touch(scroller, list, list.getHeight() - 2);
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void savedStateAndRewardComeBackEqualThroughAParcel() {
        Bundle superState = new Bundle();
        superState.putString("view", "tuner");
        Bundle first = new Bundle();
        first.putInt("capo", 2);
        Bundle second = new Bundle();
        second.putString("key", "G");
        // The parcel is laid out by hand in the order the reading side expects. The super state
        // comes first, then a count, then the keys as a string array, then the bundles as a typed
        // array in their keys' order.
        Parcel in = Parcel.obtain();
        in.writeParcelable(superState, 0);
        in.writeInt(2);
        in.writeStringArray(new String[] {"first", "second"});
        in.writeTypedArray(new Bundle[] {first, second}, 0);
        in.setDataPosition(0);
        ExtendableSavedState state = ExtendableSavedState.CREATOR.createFromParcel(in);
        // Writing the read state and reading it again checks that writeToParcel produces the same
        // layout.
        Parcel out = Parcel.obtain();
        state.writeToParcel(out, 0);
        out.setDataPosition(0);
        ExtendableSavedState copy = ExtendableSavedState.CREATOR.createFromParcel(out);
        assertEquals("tuner", ((Bundle) copy.superState).getString("view"));
        assertEquals(2, copy.states.size);
        // Key order survives the round trip: index 1 is still "second".
        assertEquals("second", copy.states.keyAt(1));
        assertEquals(2, copy.states.valueAt(0).getInt("capo"));
        assertEquals("G", copy.states.valueAt(1).getString("key"));

        // Both a filled value and one built from null and 0 must read back equal. The trailing 7
        // checks that reading consumes exactly what was written.
        for (o00 reward : new o00[] {new o00("coins", 5), new o00(null, 0)}) {
            Parcel parcel = Parcel.obtain();
            reward.writeToParcel(parcel, 0);
            parcel.writeInt(7);
            parcel.setDataPosition(0);
            assertEquals(reward, o00.CREATOR.createFromParcel(parcel));
            // Reading stops at the end of the object.
            assertEquals(7, parcel.readInt());
        }
    }

    @Test
    public void contentConnectionWrapperHandsCommittedContentToTheView() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<ContentInfo> received = new ArrayList<>();
        // Accepts image types and consumes everything it gets, which it signals by returning null.
        view.setOnReceiveContentListener(new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        Uri uri = Uri.parse("content://pictures/1");
        Uri link = Uri.parse("https://example.com/1");
        InputContentInfo info = new InputContentInfo(uri, new ClipDescription("picture", new String[] {"image/png"}), link);
        ContentConnectionWrapper wrapper = new ContentConnectionWrapper(new BaseInputConnection(view, false), new SettingsCallbackHandler(view));

        // commitContent turns the InputContentInfo into a ContentInfo. Its clip holds the content
        // URI, its source is SOURCE_INPUT_METHOD and its link is the given one. It returns true
        // because the listener consumed it.
        assertTrue(wrapper.commitContent(info, 0, null));
        assertEquals(uri, received.get(0).getClip().getItemAt(0).getUri());
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, received.get(0).getSource());
        assertEquals(link, received.get(0).getLinkUri());

        // A view with no listener consumes nothing, so the commit reports false.
        View noReceiver = new View(RuntimeEnvironment.getApplication());
        assertFalse(new ContentConnectionWrapper(new BaseInputConnection(noReceiver, false), new SettingsCallbackHandler(noReceiver))
                .commitContent(info, 0, null));
    }

    @Test
    public void registerQueuesAHandlerWhileTheSourceIsAPlaceholder() {
        // While the source is a placeholder, registering only queues the handler in
        // pendingHandlers.
        ListenerDispatcher dispatcher = new ListenerDispatcher(new PlaceholderEventSource());
        EventHandler handler = new EventHandler() {};
        new SettingsCallbackHandler(dispatcher).register(handler);
        assertEquals(Collections.singletonList(handler), dispatcher.pendingHandlers);

        List<EventHandler> registered = new ArrayList<>();
        // Once a real source is set, register goes straight to it. The queue keeps its single
        // earlier entry rather than being drained.
        dispatcher.source = registered::add;
        new SettingsCallbackHandler(dispatcher).register(handler);
        assertEquals(1, dispatcher.pendingHandlers.size());
        assertEquals(Collections.singletonList(handler), registered);
    }
}
