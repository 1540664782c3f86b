package app.sound;

import kotlin.jvm.internal.Intrinsics;

import android.media.SoundPool;

import java.util.Map;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public final SoundPoolPlayer player;

    public SoundLoadListener(SoundPoolPlayer p) {
        this.player = p;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int i, int status) {
        SoundPoolPlayer soundPoolPlayer = this.player;
        Intrinsics.checkNotNullParameter(soundPoolPlayer, "this$0");
        // Locks the same monitor as loadSound, so a completion waits until loadSound has recorded
        // the sample in pendingLoads and cannot find it missing.
        synchronized (soundPoolPlayer) {
            // The sample is ready: move it from the pending loads to the loaded samples.
            Map<Integer, Integer> map = soundPoolPlayer.loadedSamples;
            Object obj = soundPoolPlayer.pendingLoads.get(Integer.valueOf(i));
            Intrinsics.checkNotNull(obj);
            map.put((Integer) obj, Integer.valueOf(i));
            soundPoolPlayer.pendingLoads.remove(Integer.valueOf(i));
        }
    }
}
