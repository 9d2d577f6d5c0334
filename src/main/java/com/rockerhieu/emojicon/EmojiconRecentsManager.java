package com.rockerhieu.emojicon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

/**
 * The recently picked emojis, newest first, and the keyboard page last shown; both kept in
 * preferences.
 */
public class EmojiconRecentsManager extends ArrayList<Emojicon> {
    private static final int MAX = 40;
    private static EmojiconRecentsManager instance;
    private final SharedPreferences preferences;

    private EmojiconRecentsManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("emojicon", Context.MODE_PRIVATE);
        String saved = preferences.getString("recent_emojis", "");
        if (saved.length() > 0) {
            for (String emoji : saved.split("\n")) {
                add(new Emojicon(emoji));
            }
        }
    }

    public static synchronized EmojiconRecentsManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiconRecentsManager(context);
        }
        return instance;
    }

    public int getRecentPage() {
        return preferences.getInt("recent_page", 0);
    }

    public void setRecentPage(int page) {
        preferences.edit().putInt("recent_page", page).apply();
    }

    public void push(Emojicon emojicon) {
        remove(emojicon);
        add(0, emojicon);
        while (size() > MAX) {
            remove(size() - 1);
        }
        String[] emojis = new String[size()];
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = get(i).getEmoji();
        }
        preferences.edit().putString("recent_emojis", TextUtils.join("\n", emojis)).apply();
    }
}
