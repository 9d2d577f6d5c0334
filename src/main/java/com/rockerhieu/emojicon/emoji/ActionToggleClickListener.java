/*
 * Click handler that asks the shared EmotionKeyboard for the ACTION state, which opens the action
 * panel or closes it if it is already showing.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

public class ActionToggleClickListener implements android.view.View.OnClickListener {
      final EmotionKeyboard keyboard;

      public ActionToggleClickListener(EmotionKeyboard keyboard) {
            this.keyboard = keyboard;
      }

      @Override
      public void onClick(View v) {
            keyboard.setKeyboardState(EmotionKeyboard.KeyboardState.ACTION);
      }
}
