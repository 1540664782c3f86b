/*
 * Runs a recording loop on a worker thread: each microphone buffer goes through detectPitch, and
 * show writes the result into the fragment's indicator and instrument views. Rendering then
 * happens on the main thread, with at most one redraw queued at a time. start and stop control the
 * loop through the worker field, which the loop checks after every read.
 */
package app.tuner;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.chords2.Pitch;
import app.core.MainThreadExecutor;
import app.tuner.settings.TuningPrefs;
import app.tuning.InvalidateViewsRunnable;
import app.tuning.TunerFragment;

import com.calrilia.guitartools.modes.tuner.TunerIndicatorView;
import com.calrilia.guitartools.modes.tuner.TunerInstrumentView;
import com.calrilia.mandolintuner.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens to the microphone on a thread of its own, finds the pitch of each buffer and shows it
 * on the tuner fragment that display points at.
 */
public final class TunerEngine {

    public static final int SAMPLE_RATE = 44100;
    /**
     * At 44100 Hz one buffer of 4096 samples is about 93 ms of sound.
     */
    public static final int BUFFER_SIZE = 4096;
    /** Buffers quieter than this (root mean square, of 32768) count as silence. */
    public static final double SILENCE_RMS = 200;
    /** A note within this many cents of its target is in tune. */
    public static final int IN_TUNE_CENTS = 5;

    public static TunerEngine instance;

    public final Display display = new Display();

    private volatile Thread worker;
    /**
     * True from the moment a redraw is queued until it starts running on the main thread.
     */
    private final AtomicBoolean redrawPending = new AtomicBoolean(false);

    public static final class Display {
        /**
         * volatile so the worker thread sees a fragment set from the UI thread, and sees null once
         * it is cleared.
         */
        public volatile TunerFragment fragment;
    }

    public synchronized void start() {
        if (worker == null) {
            worker = new Thread(this::listen, "TunerEngine");
            worker.start();
        }
    }

    /** The listening thread ends after its current buffer. */
    public synchronized void stop() {
        worker = null;
    }

    private void listen() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The size is in bytes: BUFFER_SIZE * 2 bytes hold one full buffer of 16-bit samples, and
        // max also covers a negative error code from getMinBufferSize.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SIZE * 2));
        // An uninitialised recorder, for example one without microphone permission, is released,
        // and the thread ends without showing anything.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return;
        }
        short[] buffer = new short[BUFFER_SIZE];
        record.startRecording();
        try {
            // stop replaces the field, so this thread leaves the loop after its current read.
            while (worker == Thread.currentThread()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    show(detectPitch(buffer, read, SAMPLE_RATE));
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }

    /**
     * Finds the fundamental frequency with the YIN difference function, or returns -1 for silence
     * or a sound with no clear period.
     */
    public static float detectPitch(short[] samples, int count, int sampleRate) {
        double energy = 0;
        for (int i = 0; i < count; i++) {
            energy += (double) samples[i] * samples[i];
        }
        // Root mean square: a constant amplitude of 200 on every sample is just loud enough to be
        // analysed.
        if (Math.sqrt(energy / count) < SILENCE_RMS) {
            return -1;
        }
        // Lags compare the first half against a shifted copy, so i + lag stays below count for
        // every lag up to window.
        int window = count / 2;
        // 44100 / 40 gives a longest lag of 1102 samples, so about 40 Hz is the lowest pitch
        // found.
        int maxLag = Math.min(window, sampleRate / 40);
        double[] difference = new double[maxLag + 1];
        double runningSum = 0;
        for (int lag = 1; lag <= maxLag; lag++) {
            double sum = 0;
            for (int i = 0; i < window; i++) {
                double delta = samples[i] - samples[i + lag];
                sum += delta * delta;
            }
            // The running sum makes each value relative to the mean of all shorter lags; an
            // all-zero sum gives 1, never a dip.
            runningSum += sum;
            // Cumulative mean normalised difference: near 0 where the signal repeats itself.
            difference[lag] = runningSum == 0 ? 1 : sum * lag / runningSum;
        }
        // Starting at 44100 / 2000 = 22 caps the pitch near 2000 Hz, and a start of at least 2
        // keeps lag - 1 valid; stopping below maxLag keeps lag + 1 valid.
        for (int lag = Math.max(2, sampleRate / 2000); lag < maxLag; lag++) {
            // The first lag to dip below 0.15 wins, which prefers the true period over its
            // multiples.
            if (difference[lag] < 0.15) {
                while (lag + 1 < maxLag && difference[lag + 1] < difference[lag]) {
                    lag++;
                }
                // A parabola through the minimum and its neighbours places it between samples.
                double before = difference[lag - 1];
                double after = difference[lag + 1];
                double bend = before + after - 2 * difference[lag];
                // With neighbours 0.10 and 0.06 around 0.04, bend is 0.08 and shift 0.25, so lag
                // 100 gives 44100 / 100.25, about 439.9 Hz.
                double shift = bend == 0 ? 0 : (before - after) / (2 * bend);
                return (float) (sampleRate / (lag + shift));
            }
        }
        return -1;
    }

    private void show(float frequency) {
        TunerFragment fragment = display.fragment;
        if (fragment == null || fragment.tunerIndicatorView == null || fragment.instrumentView == null) {
            return;
        }
        TunerIndicatorView indicator = fragment.tunerIndicatorView;
        TunerInstrumentView instrument = fragment.instrumentView;
        Context context = indicator.getContext();
        TuningPrefs.TunerState state = TuningPrefs.getState(context);
        int nearestString = -1;
        if (frequency > 0) {
            // This is the MIDI number relative to the reference: 446 Hz at A4 = 440 gives about
            // 69.23, nearest 69 (A4), +23 cents.
            float midi = (float) (69 + 12 * Math.log(frequency / state.referenceFreq) / Math.log(2));
            int nearest = Math.round(midi);
            int cents = Math.round((midi - nearest) * 100);
            String[] name = Pitch.fromMidi(nearest).getNameParts(TuningPrefs.getNoteNameStyle(context));
            indicator.selectedIndex = nearest;
            // Receives the fractional MIDI number, not the cents value.
            indicator.centOffset = midi;
            indicator.inTune = Math.abs(cents) <= IN_TUNE_CENTS;
            indicator.noteText = name[0] + name[1] + name[2] + String.format(Locale.US, "  %.1f Hz", frequency);
            indicator.centsText = String.format(Locale.US, "%+d %s", cents, indicator.centsLabel);
            indicator.statusText = context.getString(indicator.inTune ? R.string.tuner_status_in_tune
                    : cents < 0 ? R.string.tuner_status_too_low : R.string.tuner_status_too_high);
            float closest = Float.MAX_VALUE;
            // Distances are in semitones; on a tie the earlier string is kept because the test is
            // strict.
            for (int i = 0; i < state.tuning.strings.length; i++) {
                float distance = Math.abs(midi - state.tuning.strings[i].toMidi());
                if (distance < closest) {
                    closest = distance;
                    nearestString = i;
                }
            }
            // closest * 100 turns semitones into cents, so the string counts as in tune within 5
            // cents.
            instrument.inTune = closest * 100 <= IN_TUNE_CENTS;
        }
        instrument.selectedString = nearestString;
        indicator.hasSignal = frequency > 0;
        // One redraw at a time: buffers that arrive before it has run only update the fields.
        if (redrawPending.compareAndSet(false, true)) {
            InvalidateViewsRunnable redraw = new InvalidateViewsRunnable(fragment, true);
            MainThreadExecutor.INSTANCE.execute(() -> {
                // Cleared before the redraw runs, so a buffer arriving during it queues the next
                // one.
                redrawPending.set(false);
                redraw.run();
            });
        }
    }
}
