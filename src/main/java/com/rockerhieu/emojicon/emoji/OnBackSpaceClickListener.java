/*
 * Click handler that forwards backspace presses to the helper's backspaceListener and does nothing
 * when none is set.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

class OnBackSpaceClickListener implements android.view.View.OnClickListener {
    EmojiconViewHelper helper;

    @Override
    public void onClick(View v) {
        if (helper.backspaceListener != null) {
            helper.backspaceListener.onEmojiconBackspaceClicked(v);
        }
    }
}
