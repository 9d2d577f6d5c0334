/*
 * Click handler for the text field that hides the helper's emoji view; true means hide here.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

class OnInputEditViewClickedListener implements android.view.View.OnClickListener {
    EmojiconViewHelper helper;

    @Override
    public void onClick(View v) {
        helper.setEmojiconVisible(true);
    }
}
