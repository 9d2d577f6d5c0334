/*
 * Keeps the emoji pager's tab highlight in step with the selected page, hands recently used emojis
 * to the first page, and trades the emoji view against the soft keyboard. Its package-private
 * viewPager, switchButton and backspaceListener fields are read by the small On* listener classes
 * in this package, which route tab, backspace, switch and text-field events back here.
 * toggleSoftKeyboard and setEmojiconVisible follow the same paired rule as in EmojiconHelper.
 */
package com.rockerhieu.emojicon.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconRecents;
import com.rockerhieu.emojicon.EmojiconRecentsGridFragment;
import com.rockerhieu.emojicon.EmojiconRecentsManager;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.List;

public class EmojiconViewHelper implements ViewPager.OnPageChangeListener, EmojiconRecents {
    ViewPager viewPager;
    View switchButton;

    private PagerAdapter pagerAdapter;
    private EmojiconRecentsManager recentsManager;
    EmojiconsFragment.OnEmojiconBackspaceClickedListener backspaceListener;

    /**
     * Tab views are indexed like pager pages. onPageSelected indexes this array by page without a
     * bounds check, so it needs an entry for every selectable page.
     */
    private View[] tabs;
    private View emojiconView;
    private Activity activity;

    /**
     * Index of the highlighted tab. It starts at 0, so a first onPageSelected(0) returns early and
     * does not mark tab 0.
     */
    private int selectedPage;

    private EditText editText;

    public interface OnEmojiSwitchClickListener {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public final void onPageSelected(int i) {
        if (selectedPage == i) {
            return;
        }

        // Only pages 0 to 5 are handled; any other index leaves tabs, selectedPage and the recents
        // manager unchanged.
        switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // The previous tab is cleared only when its index is within tabs.
                if (selectedPage >= 0 && selectedPage < tabs.length) {
                    tabs[selectedPage].setSelected(false);
                }
                tabs[i].setSelected(true);
                selectedPage = i;
                recentsManager.setRecentPage(i);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {}

    @Override
    public final void addRecentEmojicon(Context context, Emojicon emojicon) {
        // the first page holds the recently used emojicons
        EmojiconRecentsGridFragment fragment = (EmojiconRecentsGridFragment) pagerAdapter.instantiateItem(viewPager, 0);
        // instantiateItem returns the page-0 fragment the adapter already holds, or creates it.
        // The cast requires that page to be an EmojiconRecentsGridFragment.
        fragment.addRecentEmojicon(context, emojicon);
    }

    private static class EmojisPagerAdapter extends FragmentStatePagerAdapter {
        private List<EmojiconGridFragment> fragments;

        protected EmojisPagerAdapter() {
            super(null);
        }

        /**
         * Pages come straight from the fragments list, so the list order is the page order and its
         * size is the page count.
         */
        @Override
        public final Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }
    }


    // true hides the soft keyboard; false hides the emojicon view and shows the soft keyboard
    public final void toggleSoftKeyboard(boolean show) {
        // Behaves the same as EmojiconHelper.toggleSoftKeyboard: nothing happens without a focused
        // view, and the false branch hides the emoji view through setEmojiconVisible(true).
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            if (show) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } else {
                setEmojiconVisible(true);
                if (editText != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    // true hides the emojicon view; false hides the soft keyboard and shows the emojicon view
    public final void setEmojiconVisible(boolean show) {
        if (!show) {
            toggleSoftKeyboard(true);
            if (editText != null) {
                editText.requestFocus();
            }
        }
        // The switch button's selected flag ends up true exactly when the emoji view is visible;
        // OnSwitchButtonClickListener reads it to choose a direction.
        switchButton.setSelected(!show);
        emojiconView.setVisibility(show ?View.GONE: View.VISIBLE);
    }
}
