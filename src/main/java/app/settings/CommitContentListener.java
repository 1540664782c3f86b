package app.settings;

import android.os.Bundle;

/** Receives content that an input method commits. */
public interface CommitContentListener {
    /** Returns true when the content was taken. */
    boolean commitImageContent(InputContentInfoWrapper inputContentInfo, int flags, Bundle opts);
}
