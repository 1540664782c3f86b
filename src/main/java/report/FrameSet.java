/*
 * Immutable record of a group of frames: its name, an int importance, and a raw FrameList holding
 * the frames.
 */
package report;

/** A named group of frames, such as one thread's stack, with its importance. */
public final class FrameSet {
    public final String name;
    public final int importance;
    public final FrameList frames;

    public FrameSet(String name, int importance, FrameList frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}
