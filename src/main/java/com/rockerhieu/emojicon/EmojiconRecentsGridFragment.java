package com.rockerhieu.emojicon;

import android.content.Context;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of recently picked emojis, newest first.
 */
public class EmojiconRecentsGridFragment extends EmojiconGridFragment implements EmojiconRecents {
    @Override
    protected List<Emojicon> emojicons() {
        return new ArrayList<>(EmojiconRecentsManager.getInstance(getActivity()));
    }

    @Override
    public void addRecentEmojicon(Context context, Emojicon emojicon) {
        EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
        recents.push(emojicon);
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(recents);
        }
    }
}
