// Stand-in for ExoPlayer 2's subtitle output (ExoPlayer is not on Maven Central).
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    public interface Output {
        void onCues(List<Cue> cues);
    }
}
