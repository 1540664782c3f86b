/*
 * Derives four directory paths from one root and offers helpers to list, create and delete files
 * under them. Session files live in a subdirectory per session name inside open-sessions.
 */
package app.crashlytics.session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The report and open-session directories under one root. */
public final class FileStore {
    public final File firstReportsDir;
    public final File secondReportsDir;
    public final File reportsDir;
    public final File sessionsDir;

    public FileStore(File root) {
        firstReportsDir = new File(root, "priority-reports");
        secondReportsDir = new File(root, "native-reports");
        reportsDir = new File(root, "reports");
        sessionsDir = new File(root, "open-sessions");
    }

    /** A null listing (missing directory) gives an empty list. */
    public static List<File> toFileList(File[] files) {
        // The list is a fresh ArrayList, so callers may add or remove entries.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Creates the session directory when it is missing. */
    public File getSessionFile(String session, String fileName) {
        File dir = new File(sessionsDir, session);
        // The mkdirs result is not checked, and only the directory is made, not the file itself.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFile(File file) {
        // Children go first because a non-empty directory cannot be deleted; listFiles on a plain
        // file gives null, which ends the recursion.
        for (File child : toFileList(file.listFiles())) {
            deleteFile(child);
        }
        file.delete();
    }
}
