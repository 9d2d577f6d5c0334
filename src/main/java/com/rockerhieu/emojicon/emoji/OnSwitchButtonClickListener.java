/*
 * Switch button handler in which the button's selected flag means the emoji view is showing. If it
 * is showing, toggleSoftKeyboard(false) hides it and raises the keyboard. Otherwise the keyboard
 * is hidden and the view is shown 100 ms later.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

class OnSwitchButtonClickListener implements android.view.View.OnClickListener {
    EmojiconViewHelper helper;

    @Override
    public void onClick(View v) {
        final boolean selected = helper.switchButton.isSelected();
        helper.toggleSoftKeyboard(!selected);
        if (!selected) {
            helper.switchButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // selected is false on this path, so this call shows the emoji view.
                    helper.setEmojiconVisible(selected);
                }
            }, 100);
        }

    }
}
