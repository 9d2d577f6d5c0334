// Stand-in for ExoPlayer 2's subtitle view (ExoPlayer is not on Maven Central): shows the
// current cues' text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public final class SubtitleView extends TextView {
    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setUserDefaultStyle() {
        setTextColor(Color.WHITE);
        setShadowLayer(2, 1, 1, Color.BLACK);
    }

    public void setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    public void onCues(List<Cue> cues) {
        StringBuilder sb = new StringBuilder();
        if (cues != null) {
            for (Cue c : cues) {
                sb.append(sb.length() > 0 ? "\n" : "").append(c.text);
            }
        }
        setText(sb);
    }
}
