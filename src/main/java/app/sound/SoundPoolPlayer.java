/*
 * Plays short sounds by id through one process-wide SoundPool and loads each sound's resource the
 * first time it is needed. play uses an already loaded sample; otherwise loadSound starts a
 * SoundPool load and records it in pendingLoads. SoundLoadListener later moves that entry to
 * loadedSamples, while a DelayedPlayTask on the scheduled executor checks every 20 ms until the
 * sample is no longer pending and then plays it. A thread started in the constructor runs
 * VolumeFadeTask forever, lowering the volume of streams held in fadingStreams. Load bookkeeping
 * is guarded by the player's monitor and by synchronized maps, and fadingStreams is guarded by
 * locking on the map itself.
 */
package app.sound;

import kotlin.jvm.internal.Intrinsics;

import analytics.Analytics;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import sounds.SoundFiles;

import kotlin.collections.CollectionsKt;

public final class SoundPoolPlayer {

    public static final Companion Companion = new Companion();

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully constructed player.
     */
    public static volatile SoundPoolPlayer instance;

    public final Context context;

    /* Stream id to current volume of the streams being faded out. */
    public final HashMap fadingStreams;

    public final SoundPool soundPool;

    /* Sound id to the SoundPool sample id of loaded sounds. */
    public final Map<Integer, Integer> loadedSamples;

    /* SoundPool sample id to sound id of sounds still loading. */
    public final Map<Integer, Integer> pendingLoads;

    /**
     * Runs the DelayedPlayTask polls on five pooled threads.
     */
    public final ScheduledExecutorService executor;

    public final Map<Integer, Integer> streamMap;

    /* Plays the sample once it has finished loading, checking again every 20 ms. */
    public final class DelayedPlayTask implements Runnable {

        /**
         * A SoundPool sample id, not a sound id, matching the keys of pendingLoads.
         */
        public final int sampleId;

        public DelayedPlayTask(int sampleId) {
            this.sampleId = sampleId;
        }

        @Override
        public final void run() {
            SoundPoolPlayer soundPoolPlayer = SoundPoolPlayer.this;
            // Absence from pendingLoads means SoundLoadListener has already moved the sample to
            // loadedSamples, or that it was never pending.
            if (!soundPoolPlayer.pendingLoads.containsKey(Integer.valueOf(this.sampleId))) {
                // Plays at full volume on both channels, with priority 1, no looping and normal
                // rate.
                soundPoolPlayer.soundPool.play(this.sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
                return;
            }
            // Schedules a fresh task, so the polling repeats every 20 ms for as long as the entry
            // stays pending.
            soundPoolPlayer.executor.schedule(new DelayedPlayTask(this.sampleId), 20, TimeUnit.MILLISECONDS);
        }
    }

    /* Lowers the volume of the fading streams every 50 ms and stops them once silent. */
    public final class VolumeFadeTask implements Runnable {
        public VolumeFadeTask() {
        }

        @Override
        public final void run() {
            // Runs on its own thread for the life of the process, one pass roughly every 50 ms.
            while (true) {
                // Volumes are copied under the lock so that the SoundPool calls below run without
                // holding it.
                HashMap volumes = new HashMap();
                SoundPoolPlayer soundPoolPlayer = SoundPoolPlayer.this;
                synchronized (soundPoolPlayer.fadingStreams) {
                    for (Map.Entry entry : (Set<Map.Entry>) soundPoolPlayer.fadingStreams.entrySet()) {
                        volumes.put(Integer.valueOf(((Number) entry.getKey()).intValue()), Float.valueOf(((Number) entry.getValue()).floatValue()));
                    }
                }
                for (Map.Entry streamEntry : (Set<Map.Entry>) volumes.entrySet()) {
                    int streamId = ((Number) streamEntry.getKey()).intValue();
                    // Each pass lowers the volume by 0.1, so a stream starting at 1.0 is stopped
                    // after about ten passes, roughly half a second.
                    float volume = ((Number) streamEntry.getValue()).floatValue() - 0.1f;
                    if (volume > 0.0f) {
                        SoundPoolPlayer.this.soundPool.setVolume(streamId, volume, volume);
                        SoundPoolPlayer player = SoundPoolPlayer.this;
                        synchronized (player.fadingStreams) {
                            // Writes back the lowered volume so the next pass continues from it.
                            player.fadingStreams.put(Integer.valueOf(streamId), Float.valueOf(volume));
                        }
                    } else {
                        SoundPoolPlayer.this.soundPool.stop(streamId);
                        SoundPoolPlayer player = SoundPoolPlayer.this;
                        synchronized (player.fadingStreams) {
                            // Once a stream is stopped, it is dropped from fadingStreams so later
                            // passes ignore it.
                            player.fadingStreams.remove(Integer.valueOf(streamId));
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException interruptedException) {
                    // An interrupt is only logged and the loop keeps going, so interrupting does
                    // not end this thread.
                    Analytics.getInstance(SoundPoolPlayer.this.context).logException(interruptedException);
                }
            }
        }
    }

    public SoundPoolPlayer(Context context) {
        this.context = context;
        this.fadingStreams = new HashMap();
        this.loadedSamples = Collections.synchronizedMap(new HashMap());
        this.pendingLoads = Collections.synchronizedMap(new HashMap());
        // At most 4 streams play at once.
        SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        this.soundPool = soundPool;
        // The listener is registered before any load starts, so no completion callback is missed.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        this.executor = Executors.newScheduledThreadPool(5);
        this.streamMap = Collections.synchronizedMap(new HashMap());
        // Starts the fade thread immediately, so every player owns one fade thread.
        new Thread(new VolumeFadeTask()).start();
    }

    public static final class Companion {
        /**
         * Uses double-checked locking. Only the context from the first call is kept, and later
         * calls return the same player whatever context they pass.
         */
        public final SoundPoolPlayer getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            SoundPoolPlayer soundPoolPlayer = SoundPoolPlayer.instance;
            if (soundPoolPlayer != null) {
                return soundPoolPlayer;
            }
            // Locks on the Companion object, which is separate from the player's own monitor.
            synchronized (this) {
                SoundPoolPlayer existing = SoundPoolPlayer.instance;
                if (existing != null) {
                    return existing;
                }
                SoundPoolPlayer created = new SoundPoolPlayer(context);
                SoundPoolPlayer.instance = created;
                return created;
            }
        }
    }

    /* Returns the sample id of the sound, starting to load it if needed, or null on failure. */
    public final Integer loadSound(int soundId) {
        Integer sampleId;
        synchronized (this) {
            sampleId = this.loadedSamples.get(Integer.valueOf(soundId));
            if (sampleId == null) {
                // pendingLoads is keyed by sample id, so finding a sound means scanning its
                // values.
                if (this.pendingLoads.containsValue(Integer.valueOf(soundId))) {
                    LinkedHashMap<Integer, Integer> pendingForSound = new LinkedHashMap<>();
                    for (Map.Entry<Integer, Integer> entry : this.pendingLoads.entrySet()) {
                        if (entry.getValue().intValue() == soundId) {
                            pendingForSound.put(entry.getKey(), entry.getValue());
                        }
                    }
                    // Exactly one pending sample is expected for a sound; any other count is
                    // logged and treated as a failure.
                    if (pendingForSound.size() != 1) {
                        Analytics.getInstance(this.context);
                        Exception exception = new Exception("SoundPoolPlayer.loadSound(" + soundId + ") filtered.size=" + pendingForSound.size());
                        Analytics.logException(exception);
                        return null;
                    }
                    Integer pendingSampleId = CollectionsKt.first(pendingForSound.entrySet()).getKey();
                    return pendingSampleId;
                }
                // Sound ids without a raw resource in SoundFiles.soundResIds are logged and yield
                // null.
                Integer soundResId = SoundFiles.soundResIds.get(Integer.valueOf(soundId));
                if (soundResId == null) {
                    Analytics.getInstance(this.context);
                    Exception exception = new Exception("SoundPoolPlayer.loadSound(" + soundId + ") soundResId missing)");
                    Analytics.logException(exception);
                    return null;
                }
                int newSampleId = this.soundPool.load(this.context, soundResId.intValue(), 1);
                // The completion callback needs this monitor, which is still held here, so the
                // entry is always recorded before the listener looks it up.
                this.pendingLoads.put(Integer.valueOf(newSampleId), Integer.valueOf(soundId));
                return Integer.valueOf(newSampleId);
            }
        }
        return sampleId;
    }

    /* Returns the stream id, -1 if playback waits for loading, or -2 if the sound cannot be loaded. */
    public final int play(int soundId) {
        // Reads without the player's lock and relies on the synchronized map for this single
        // lookup.
        Integer sampleId = this.loadedSamples.get(Integer.valueOf(soundId));
        if (sampleId != null) {
            return this.soundPool.play(sampleId.intValue(), 1.0f, 1.0f, 1, 0, 1.0f);
        }
        // If the sample finished loading after the check above, loadSound returns its id and the
        // delayed task plays it on its first run.
        Integer loadingSampleId = loadSound(soundId);
        if (loadingSampleId == null) {
            return -2;
        }
        // The caller gets no stream id for playback started here, only -1.
        this.executor.schedule(new DelayedPlayTask(loadingSampleId.intValue()), 20, TimeUnit.MILLISECONDS);
        return -1;
    }
}
