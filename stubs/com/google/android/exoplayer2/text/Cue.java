// Stand-in for ExoPlayer 2's subtitle cue (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
