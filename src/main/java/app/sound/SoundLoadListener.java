/*
 * Handles SoundPool load-completion callbacks by moving the finished sample from the player's
 * pending loads to its loaded samples, locking on the player so this move cannot interleave with
 * loadSound.
 */
package app.sound;

import kotlin.jvm.internal.Intrinsics;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public final SoundPoolPlayer player;

    public SoundLoadListener(SoundPoolPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        SoundPoolPlayer soundPoolPlayer = this.player;
        synchronized (soundPoolPlayer) {
            // The sample is ready: move it from the pending loads to the loaded samples.
            Integer soundId = soundPoolPlayer.pendingLoads.get(Integer.valueOf(sampleId));
            // Throws NullPointerException if no pending entry exists for this sample id.
            Intrinsics.checkNotNull(soundId);
            soundPoolPlayer.loadedSamples.put(soundId, Integer.valueOf(sampleId));
            // Removing only after the put means anyone who sees the sample leave pendingLoads can
            // already find it in loadedSamples.
            soundPoolPlayer.pendingLoads.remove(Integer.valueOf(sampleId));
        }
    }
}
