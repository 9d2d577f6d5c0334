/*
 * Touch handler for the text field that switches the EmotionKeyboard to the KEYBOARD state when
 * the finger lifts, closing any open panel.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.MotionEvent;
import android.view.View;

public class KeyboardTouchListener implements View.OnTouchListener {
    final EmotionKeyboard keyboard;

    public KeyboardTouchListener(EmotionKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keyboard.setKeyboardState(EmotionKeyboard.KeyboardState.KEYBOARD);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
