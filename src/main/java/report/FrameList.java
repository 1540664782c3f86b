/*
 * Generic wrapper that stores the given list of frames as it is.
 */
package report;

import java.util.List;

/** The frames of a frame set, in order. */
public final class FrameList<E> {
    public final List<E> list;

    public FrameList(List<E> list) {
        this.list = list;
    }
}
