/*
 * Click handler that asks the shared EmotionKeyboard for the EMOJI state, which opens the emoji
 * panel or closes it if it is already showing.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

public class EmojiToggleClickListener implements android.view.View.OnClickListener {
    final EmotionKeyboard keyboard;

    public EmojiToggleClickListener(EmotionKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.setKeyboardState(EmotionKeyboard.KeyboardState.EMOJI);
    }
}
