/*
 * Tab click handler that moves the helper's ViewPager to the page index stored in position.
 */
package com.rockerhieu.emojicon.emoji;

import android.view.View;

class OnEmoticonTabClickListener implements android.view.View.OnClickListener {
    int position;
    EmojiconViewHelper helper;

    @Override
    public void onClick(View v) {
        helper.viewPager.setCurrentItem(position);
    }
}
