/*
 * Stores crash-report session events as separate JSON files in a directory for each session, trims
 * each directory to the configured event limit, and gathers report files from three store
 * directories. writeEvent encodes an event, names it from an atomic counter, writes it with
 * writeFile and then deletes surplus event files. readFile and writeFile do the UTF-8 file input
 * and output.
 */
package app.crashlytics.session;

import android.util.Log;

import report.Event;

import transform.FrameAdapters;

import settings.CoreSettings;
import settings.SessionConfig;

import compat.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionEventWriter {
    public static final int MAX_EVENTS_PER_SESSION = 15;
    /**
     * getAndIncrement gives each writeEvent call on this instance a distinct number, even across
     * threads.
     */
    public final AtomicInteger eventCounter = new AtomicInteger(0);
    public final FileStore fileStore;
    public final SessionConfig sessionConfig;
    public static final FrameAdapters eventSerializer = new FrameAdapters();
    public static final ReportFileComparator fileComparator = new ReportFileComparator();
    public static final EventSorter eventSorter = new EventSorter();
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * The settings object is stored as a SessionConfig and cast back to CoreSettings in
     * writeEvent.
     */
    public SessionEventWriter(FileStore fileStore, CoreSettings sessionConfig) {
        this.fileStore = fileStore;
        this.sessionConfig = sessionConfig;
    }

    /**
     * Files from firstReportsDir and secondReportsDir are sorted together by ReportFileComparator.
     * Files from reportsDir are then sorted on their own and appended, so they come last.
     */
    public final ArrayList<File> listSessionFiles() {
        ArrayList<File> files = new ArrayList<>();
        FileStore fileStore = this.fileStore;
        files.addAll(FileStore.toFileList(fileStore.firstReportsDir.listFiles()));
        files.addAll(FileStore.toFileList(fileStore.secondReportsDir.listFiles()));
        ReportFileComparator comparator = fileComparator;
        Collections.sort(files, comparator);
        List<File> fileList = FileStore.toFileList(fileStore.reportsDir.listFiles());
        Collections.sort(fileList, comparator);
        files.addAll(fileList);
        return files;
    }

    public static void deleteFiles(List<File> list) {
        for (File file : list) {
            file.delete();
        }
    }

    public static String readFile(File file) throws IOException {
        // Reads in 8 KB chunks until read returns a non-positive count, then decodes all the bytes
        // as UTF-8 at once, so multibyte characters split across chunks stay whole.
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (FileInputStream input = new FileInputStream(file)) {
            while (true) {
                int read = input.read(buffer);
                if (read <= 0) {
                    return new String(output.toByteArray(), UTF8);
                }
                output.write(buffer, 0, read);
            }
        }
    }

    public static void writeFile(File file, String text) throws IOException {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), UTF8)) {
            outputStreamWriter.write(text);
        }
    }

    public final void writeEvent(Event event, String session, boolean flagged) {
        FileStore fileStore = this.fileStore;
        // The event limit is read from the current settings on each call.
        int maxEvents = ((CoreSettings) this.sessionConfig).getSettings().sessionSettings.maxEvents;
        StringWriter stringWriter = new StringWriter();
        try {
            // If encoding throws, the exception is dropped and whatever text reached the writer is
            // still stored.
            FrameAdapters.encoder.encode(event, stringWriter);
        } catch (IOException ignored) {
        }
        String json = stringWriter.toString();
        int eventNumber = this.eventCounter.getAndIncrement();
        // Zero padding to 10 digits keeps the numbers equal in width; for example, counter 42
        // becomes 0000000042. Flagged events pass "_" as the last part of the name.
        String paddedNumber = String.format(Locale.US, "%010d", Integer.valueOf(eventNumber));
        String suffix = flagged ? "_" : "";
        String fileName = TextUtil.concat("event", paddedNumber, suffix);
        try {
            writeFile(fileStore.getSessionFile(session, fileName), json);
        } catch (IOException e) {
            Log.w("FirebaseCrashlytics", "Could not persist event for session " + session, e);
        }
        // Delete event files beyond the configured limit
        EventFileFilter filter = new EventFileFilter();
        File sessionDir = new File(fileStore.sessionsDir, session);
        // mkdirs makes sure the directory exists before it is listed.
        sessionDir.mkdirs();
        List<File> fileList = FileStore.toFileList(sessionDir.listFiles(filter));
        Collections.sort(fileList, new EventFileComparator());
        int size = fileList.size();
        // Files are deleted from the front of the EventFileComparator order until at most
        // maxEvents remain; for example, 17 files with a limit of 15 lose the first two.
        for (File file : fileList) {
            if (size <= maxEvents) {
                break;
            }
            FileStore.deleteFile(file);
            size--;
        }
    }
}
