package com.rockerhieu.emojicon.emoji;

/**
 * The emojis the keyboard offers, by category (people, nature, objects, places, symbols), as
 * Unicode code point ranges.
 */
public final class EmojiTable {
    private static final int[][] RANGES = {
            {0x1F600, 0x1F64F},
            {0x1F400, 0x1F43C, 0x1F330, 0x1F335, 0x1F337, 0x1F344},
            {0x1F380, 0x1F393, 0x1F4A0, 0x1F4FC},
            {0x1F680, 0x1F6C5, 0x1F3E0, 0x1F3F0},
            {0x1F493, 0x1F49F, 0x1F550, 0x1F567},
    };

    public static final int COUNT = RANGES.length;

    private EmojiTable() {
    }

    public static Emojicon[] category(int index) {
        int[] r = RANGES[index];
        int n = 0;
        for (int i = 0; i < r.length; i += 2) {
            n += r[i + 1] - r[i] + 1;
        }
        Emojicon[] result = new Emojicon[n];
        n = 0;
        for (int i = 0; i < r.length; i += 2) {
            for (int c = r[i]; c <= r[i + 1]; c++) {
                result[n++] = Emojicon.fromCodePoint(c);
            }
        }
        return result;
    }
}
