/*
 * Scrolls a ListView by itself while a touch stays near its top or bottom edge. onTouch turns each
 * down or move position into per-axis velocities through computeEdgeVelocity and computeEdgeOffset
 * and stores them in the shared ScrollAnimation. Once canScroll allows it, onTouch starts
 * ScrollRunnable, waiting out the tap timeout on the first start of a gesture. ScrollRunnable then
 * reposts itself every animation frame, scrolling by elapsed time times a ramp factor times the
 * vertical velocity. It stops when the ramp-down begun by updateAnimation (on up or cancel) is
 * over or the list cannot move further, and the flags animating, needsReset, needsCancel and
 * alreadyDelayed coordinate the touch handler with the runnable.
 */
package app.scroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import app.view.ContentCompat;

/**
 * Works only on an instance of ListViewAutoScroller, since canScroll and ScrollRunnable cast this
 * to it to reach the list.
 */
public abstract class AutoScroller implements View.OnTouchListener {

    /**
     * Default start delay; a touch that lifts before it elapses makes updateAnimation clear
     * animating, so the posted runnable then does nothing.
     */
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final ScrollAnimation scrollAnimation = new ScrollAnimation();
    /**
     * True from the start of a scroll until ScrollRunnable stops; while it is true, onTouch only
     * updates the velocities.
     */
    public boolean animating;
    /**
     * Set once the first start of a gesture has been delayed, so restarts within the same gesture
     * run at once; ACTION_DOWN clears it.
     */
    public boolean alreadyDelayed;
    public ScrollRunnable scrollRunnable;
    public final View target;
    /**
     * Selects how computeEdgeOffset maps a position to an edge strength.
     */
    public int edgeType;
    public boolean enabled;
    public int delay;
    /**
     * Set on ACTION_DOWN; the first scroll step then sends the target one ACTION_CANCEL and clears
     * it.
     */
    public boolean needsCancel;
    /**
     * Set when a scroll starts and cleared when ScrollRunnable resets the timing; while it is set,
     * updateAnimation stops the scroll instead of ramping down.
     */
    public boolean needsReset;
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Per-axis settings with index 0 horizontal and 1 vertical: the edge zone as a fraction of the
     * view, capped in pixels by maxEdge.
     */
    public final float[] relativeEdge = new float[]{0.0f, 0.0f};
    public final float[] maxEdge = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    /**
     * Velocity as a fraction of the target's size per axis, bounded by minVelocity and maxVelocity
     * in pixels per millisecond.
     */
    public final float[] relativeVelocity = new float[]{0.0f, 0.0f};
    public final float[] minVelocity = new float[]{0.0f, 0.0f};
    public final float[] maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

    public AutoScroller(View view) {
        target = view;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Converts 1575 dp per second to pixels per millisecond, rounding to whole pixels first:
        // at density 2, (int) 3150.5 is 3150, giving 3.15; the minimum below works the same from
        // 315 and gives 0.63.
        float velocity = (int) (1575.0f * density + 0.5f) / 1000.0f;
        maxVelocity[0] = velocity;
        maxVelocity[1] = velocity;
        velocity = (int) (315.0f * density + 0.5f) / 1000.0f;
        minVelocity[0] = velocity;
        minVelocity[1] = velocity;
        edgeType = 1;
        maxEdge[0] = Float.MAX_VALUE;
        maxEdge[1] = Float.MAX_VALUE;
        relativeEdge[0] = 0.2f;
        relativeEdge[1] = 0.2f;
        relativeVelocity[0] = 0.001f;
        relativeVelocity[1] = 0.001f;
        delay = tapTimeout;
        scrollAnimation.rampUpDuration = 500;
        scrollAnimation.rampDownDuration = 500;
    }

    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }

    /**
     * Returns the signed velocity for one axis: positive near the far edge (right or bottom),
     * negative near the near edge, 0 elsewhere. The two edge strengths are subtracted, passed
     * through the AccelerateInterpolator (t squared), scaled by relativeVelocity times dstSize and
     * clamped to the velocity range. Example: srcSize 1000 and coordinate 950 give a 200 px zone
     * and strength 1 - 50/200 = 0.75, which becomes 0.5625; with dstSize 1000 that is 0.5625
     * px/ms, raised to the minimum 0.63 at density 2.
     */
    public final float computeEdgeVelocity(int direction, float coordinate, float srcSize, float dstSize) {
        float edgeSize = clamp(relativeEdge[direction] * srcSize, 0.0f, maxEdge[direction]);
        float leading = computeEdgeOffset(coordinate, edgeSize);
        float value = computeEdgeOffset(srcSize - coordinate, edgeSize) - leading;
        if (value < 0.0f) {
            value = -interpolator.getInterpolation(-value);
            value = clamp(value, -1.0f, 1.0f);
        } else if (value > 0.0f) {
            value = interpolator.getInterpolation(value);
            value = clamp(value, -1.0f, 1.0f);
        } else {
            value = 0.0f;
        }
        // The early return keeps the minimum velocity from turning a zero value into motion.
        if (value == 0.0f) {
            return 0.0f;
        }
        float relative = relativeVelocity[direction];
        float min = minVelocity[direction];
        float max = maxVelocity[direction];
        relative *= dstSize;
        if (value > 0.0f) {
            return clamp(value * relative, min, max);
        }
        return -clamp(-value * relative, min, max);
    }

    /**
     * Maps a distance from one edge to a strength inside a zone of edgeSize pixels. Type 0 rises
     * linearly from 0 at the zone's inner border to 1 at the edge and is 0 outside the view. Type
     * 1 does the same but keeps 1 past the edge while animating. Type 2 reacts only past the edge
     * and grows by one per zone width, so -100 with a 200 px zone gives 0.5. Any other type gives
     * 0.
     */
    public final float computeEdgeOffset(float current, float edgeSize) {
        if (edgeSize == 0.0f) {
            return 0.0f;
        }
        int type = edgeType;
        if (type != 0) {
            if (type != 1) {
                return (type != 2 || current >= 0.0f) ? 0.0f : current / (-edgeSize);
            } else {
                if (current >= edgeSize) {
                    return 0.0f;
                }
                if (current >= 0.0f) {
                    return 1.0f - (current / edgeSize);
                }
                if (animating && edgeType == 1) {
                    return 1.0f;
                }
                return 0.0f;
            }
        } else if (current < edgeSize) {
            return current < 0.0f ? 0.0f : 1.0f - (current / edgeSize);
        } else {
            return 0.0f;
        }
    }

    /**
     * Called on up or cancel. If the runnable has not yet reset the timing, the pending start is
     * dropped. Otherwise the ramp-down begins: elapsed is the running time capped at
     * rampDownDuration, deceleration is the current ramp value read before stopTime changes, and
     * stopTime is now. Example: 200 ms into a 500 ms ramp-up gives a value of 0.2 and elapsed 200,
     * so the ramp goes from 0.8 to 1 over 200 ms.
     */
    public final void updateAnimation() {
        if (needsReset) {
            animating = false;
            return;
        }
        ScrollAnimation scrollAnimation = this.scrollAnimation;
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (currentAnimationTimeMillis - scrollAnimation.startTime);
        if (elapsed > scrollAnimation.rampDownDuration) {
            elapsed = scrollAnimation.rampDownDuration;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        scrollAnimation.elapsed = elapsed;
        scrollAnimation.deceleration = scrollAnimation.getInterpolatedValue(currentAnimationTimeMillis);
        scrollAnimation.stopTime = currentAnimationTimeMillis;
    }

    /**
     * Reports whether the list can move in the sign of verticalVelocity. A zero velocity gives
     * 0/0, which is NaN and casts to 0, so it returns false, as it does for an empty list. Forward
     * needs items past the last visible one or a last child reaching below the list; backward
     * needs hidden items above or a first child starting above the top.
     */
    public final boolean canScroll() {
        ScrollAnimation scrollAnimation = this.scrollAnimation;
        int verticalDirection = (int) (scrollAnimation.verticalVelocity / Math.abs(scrollAnimation.verticalVelocity));
        int horizontalDirection = (int) (scrollAnimation.horizontalVelocity / Math.abs(scrollAnimation.horizontalVelocity));
        if (verticalDirection == 0) {
            return false;
        }
        ListView listView = ((ListViewAutoScroller) this).listView;
        int count = listView.getCount();
        if (count == 0) {
            return false;
        }
        int childCount = listView.getChildCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (verticalDirection > 0) {
            return firstVisiblePosition + childCount < count
                    || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight();
        }
        return firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < 0;
    }

    /**
     * Only down and move can start a scroll, and every path returns false, so the view still
     * receives all events.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (!enabled) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                needsCancel = true;
                alreadyDelayed = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateAnimation();
                return false;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
        }
        // Velocities are refreshed on each down and move, so a running scroll follows the finger.
        float horizontalVelocity = computeEdgeVelocity(0, motionEvent.getX(), (float) view.getWidth(), (float) target.getWidth());
        float verticalVelocity = computeEdgeVelocity(1, motionEvent.getY(), (float) view.getHeight(), (float) target.getHeight());
        scrollAnimation.horizontalVelocity = horizontalVelocity;
        scrollAnimation.verticalVelocity = verticalVelocity;
        if (animating) {
            return false;
        }
        if (!canScroll()) {
            return false;
        }
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable();
        }
        // needsReset makes the runnable restart the timing on its first run.
        animating = true;
        needsReset = true;
        // The first start of a gesture waits delay milliseconds on the animation timeline; later
        // starts in the same gesture run immediately.
        if (alreadyDelayed || delay <= 0) {
            scrollRunnable.run();
        } else {
            ContentCompat.AnimationPost.postOnAnimationDelayed(target, scrollRunnable, (long) delay);
        }
        alreadyDelayed = true;
        return false;
    }

    /** Timing state of one auto-scroll: ramps up after start and back down after stop. */
    public static final class ScrollAnimation {
        /**
         * rampUpDuration sets how long the ramp value takes to reach 0.5; rampDownDuration only
         * caps elapsed.
         */
        public int rampUpDuration;
        public int rampDownDuration;
        /**
         * Length of the ramp-down in ms, taken from the running time at stop.
         */
        public int elapsed;
        public long startTime;
        /**
         * -1 means no stop yet.
         */
        public long stopTime = -1;
        /**
         * Time of the last scroll step; 0 means the timing was never started.
         */
        public long lastUpdate = 0;
        public float deceleration;
        public float horizontalVelocity;
        public float verticalVelocity;

        public ScrollAnimation() {
            startTime = Long.MIN_VALUE;
        }

        /**
         * Produces the ramp value v for ScrollRunnable's factor 4v(1 - v). It climbs from 0 to 0.5
         * over rampUpDuration, where the factor peaks at 1. After stop it rises from 1 -
         * deceleration to 1 over elapsed ms, where the factor falls to 0. Before startTime it is
         * 0.
         */
        public final float getInterpolatedValue(long time) {
            if (time < startTime) {
                return 0.0f;
            }
            if (stopTime < 0 || time < stopTime) {
                return clamp((float) (time - startTime) / rampUpDuration, 0.0f, 1.0f) * 0.5f;
            }
            return clamp((float) (time - stopTime) / elapsed, 0.0f, 1.0f) * deceleration + (1.0f - deceleration);
        }
    }

    public final class ScrollRunnable implements Runnable {
        ScrollRunnable() {
        }

        /**
         * Each frame it restarts the timing if needed and stops once the ramp-down is over or the
         * list cannot move; otherwise it scrolls one step and reposts.
         */
        @Override
        public final void run() {
            if (animating) {
                ScrollAnimation scrollAnimation = AutoScroller.this.scrollAnimation;
                if (needsReset) {
                    needsReset = false;
                    scrollAnimation.startTime = AnimationUtils.currentAnimationTimeMillis();
                    scrollAnimation.stopTime = -1;
                    scrollAnimation.lastUpdate = scrollAnimation.startTime;
                    scrollAnimation.deceleration = 0.5f;
                }
                // stopTime + elapsed is the end of the ramp-down; a stopTime of -1 means the
                // scroll has not been stopped.
                if (!(scrollAnimation.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollAnimation.stopTime + ((long) scrollAnimation.elapsed)) && canScroll()) {
                    // A single ACTION_CANCEL makes the list end its own handling of the gesture
                    // once auto-scrolling takes over.
                    if (needsCancel) {
                        needsCancel = false;
                        long eventTime = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                        target.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (scrollAnimation.lastUpdate == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float interpolatedValue = scrollAnimation.getInterpolatedValue(currentAnimationTimeMillis);
                    long delta = currentAnimationTimeMillis - scrollAnimation.lastUpdate;
                    scrollAnimation.lastUpdate = currentAnimationTimeMillis;
                    // The step is elapsed ms times 4v(1 - v) times the vertical velocity,
                    // truncated; for example 16 ms at the peak factor 1 and 0.63 px/ms gives 10
                    // px. Only the vertical velocity moves the list.
                    ListViewScroller.scrollBy(((ListViewAutoScroller) AutoScroller.this).listView, (int) (delta * (interpolatedValue * 4.0f + -4.0f * interpolatedValue * interpolatedValue) * scrollAnimation.verticalVelocity));
                    // Reposting on the next animation frame keeps the loop going until the check
                    // above fails.
                    ContentCompat.AnimationPost.postOnAnimation(target, this);
                    return;
                }
                // Clearing animating lets the next touch event start a new scroll.
                animating = false;
            }
        }
    }
}
