// Stand-in for the Qupai SDK's native audio mixer (a native engine, not served): it hands out a
// sound id and drops the PCM it is given, as no mixer stands behind it.
package com.duanqu.qupai.audio;

public class NativeAudio {
    private static int lastSoundId;
    private final int soundId = ++lastSoundId;

    public int getSoundId() {
        return soundId;
    }

    public void addSound(int soundId, int length, int samples, byte[] data, long presentationTimeUs) {
    }
}
