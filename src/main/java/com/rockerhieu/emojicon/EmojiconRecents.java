package com.rockerhieu.emojicon;

import android.content.Context;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Told of each emoji the user picks, so it shows among the recent ones.
 */
public interface EmojiconRecents {
    void addRecentEmojicon(Context context, Emojicon emojicon);
}
