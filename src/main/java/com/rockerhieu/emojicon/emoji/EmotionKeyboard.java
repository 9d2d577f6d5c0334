/*
 * Coordinates a chat input bar's soft keyboard, emoji panel and action panel so that at most one
 * fills the bottom area. setKeyboardState is the single entry point. It decides whether to freeze
 * contentView's height, shows or hides the panels and the placeholder, schedules the height
 * restore 200 ms later, and reports to statusListener. All public view fields and statusListener
 * must be set after newInstance and before the first setKeyboardState, since they are used without
 * null checks. The last measured keyboard height is cached in SharedPreferences so the placeholder
 * can match the keyboard even when the keyboard is down.
 */
package com.rockerhieu.emojicon.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * normal 时候 contentView 高度 靠weight 分配剩余空间；keyboard 显示时，需要将 weight 去掉否则显示异常
 * 键盘占位 view 的高度和输入法一样高（高度取决于 softInputHeight)
 * 从而使 contentView 高度固定，避免 window 大小改变导致布局异常
 * 表情和应用栏 可见性 和 输入法 可见性 互斥
 */

public class EmotionKeyboard {
    /**
     * Preferences file and key that hold the last positive keyboard height measured by
     * getSoftInputHeight, in pixels.
     */
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";//输入窗高度

    public View actionPanel;
    public View actionToggle;

    public View emojiPanel;
    public ImageView emojiToggleIcon;

    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    public EditText editText;

    public View keyboardPlaceholder;//为键盘窗提供的"占位符"
    public View contentView;//内容布局view,即除了表情栏之外的部分

    public Activity activity;

    /**
     * Fallback placeholder height: 220 dp converted to pixels. It is used when neither a live
     * measurement nor a stored value exists.
     */
    private int defaultKeyboardHeight;
    public KeyboardStatusListener statusListener;

    public enum KeyboardState {
        EMOJI, ACTION, KEYBOARD, NONE
    }

    /**
     * Private so instances only come from newInstance, which fills the service, preferences and
     * default height.
     */
    private EmotionKeyboard() {

    }

    public static EmotionKeyboard newInstance(Activity activity) {

        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.activity = activity;
        emotionKeyboard.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.preferences = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        emotionKeyboard.defaultKeyboardHeight = DeviceUtil.dpToPx(emotionKeyboard.activity, 220.0F);

        return emotionKeyboard;
    }

    /**
     * {@link EmotionKeyboard#setKeyboardState(KeyboardState)}
     */
    public final void hideActionPanel(boolean showKeyboard) {
        // isShown also requires every ancestor to be visible, so a panel inside a hidden parent
        // counts as closed and nothing changes.
        if (actionPanel.isShown()) {
            actionToggle.setSelected(false);
            actionPanel.setVisibility(View.GONE);
            if (showKeyboard) showSoftKeyboard();
        }
    }

    /**
     * {@link EmotionKeyboard#setKeyboardState(KeyboardState)}
     */
    public final void setPlaceholderVisible(boolean visible) {
        if (visible) {
            // A live measurement wins. When the keyboard is down (0) or the result is negative,
            // the stored height is used, then defaultKeyboardHeight.
            int softInputHeight = getSoftInputHeight();
            if (softInputHeight <= 0) {
                softInputHeight = preferences.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, defaultKeyboardHeight);
            }
            keyboardPlaceholder.getLayoutParams().height = softInputHeight;
            keyboardPlaceholder.setVisibility(View.VISIBLE);
        } else {
            keyboardPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * {@link EmotionKeyboard#setKeyboardState(KeyboardState)}
     */
    public final void hideEmojiPanel(boolean showKeyboard) {
        if (emojiPanel.isShown()) {
            // Restores the emoji icon; setKeyboardState swaps in the keyboard icon when the panel
            // opens.
            emojiToggleIcon.setImageResource(R.drawable.icon_chatbar_emoji);
            emojiPanel.setVisibility(View.GONE);
            if (showKeyboard) showSoftKeyboard();
        }
    }


    /**
     * {@link EmotionKeyboard#setKeyboardState(KeyboardState)}
     */
    private void showSoftKeyboard() {
        editText.requestFocus();
        // The show request is posted to the view's queue so it runs after the focus request has
        // been handled.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public final void hideSoftKeyboard() {
        // Uses the EditText's window token, so the keyboard is hidden regardless of which view in
        // that window holds focus.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * {@link EmotionKeyboard#setKeyboardState(KeyboardState)}
     */
    private int getSoftInputHeight() {
        View rootView = activity.getWindow().getDecorView();
        
        Rect r = new Rect();
        // The visible frame ends above whatever covers the bottom of the window. For example, a
        // root height of 1920 with r.bottom 1100 gives hiddenHeight 820.
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();
        int hiddenHeight = screenHeight - r.bottom;
        int softInputHeight = 0;

        if (hiddenHeight > 0) {
            if (Build.VERSION.SDK_INT >= 20) {
                // 减去底部虚拟导航栏的高度（如果有）
                int softButtonsBarHeight = 0;
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int fullScreenHeight = dm.heightPixels;

                // The navigation bar height is derived when the app-usable height differs from the
                // root height. For example, 1794 usable against a real height of 1920 gives a bar
                // of 126, so 820 hidden becomes 694.
                if (fullScreenHeight != screenHeight) {
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                    int rb = dm.heightPixels;
                    if (rb > fullScreenHeight) {
                        softButtonsBarHeight = rb - fullScreenHeight;
                    }
                }
                softInputHeight = hiddenHeight - softButtonsBarHeight;
            } else {
                softInputHeight = hiddenHeight;
            }

            // A negative result is only logged and is returned as is; callers treat any value of 0
            // or less as keyboard down.
            if (softInputHeight < 0) {
                Log.w("UI", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
            }

            if (softInputHeight > 0) {
                // Only positive heights are cached, and apply writes them asynchronously.
                preferences.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
            }
        }
        return softInputHeight;
    }


    /**
     * 切换输入法、表情栏和功能栏的显示状态
     */
    public final void setKeyboardState(KeyboardState state) {
        // active is false only for NONE and becomes the first argument of onStatusChanged.
        boolean active = true;
        boolean keyboardShown = false;
        boolean panelShown;

        switch (state) {
            case EMOJI:
            case ACTION:
                // For a panel request, the bottom area counts as occupied if a panel already holds
                // the placeholder or the keyboard measures as up. The measurement also refreshes
                // the cached height.
                keyboardShown = keyboardPlaceholder.isShown() || (getSoftInputHeight() > 0);
                break;
            case KEYBOARD:
                keyboardShown = keyboardPlaceholder.isShown();
                break;
            case NONE:
                keyboardShown = false;
                break;
        }
        // While something already fills the bottom area, contentView is pinned to its current
        // pixel height with weight 0, so swapping keyboard and panel does not resize it until the
        // delayed restore.
        if (keyboardShown) {//固定 contentView 高度，稍后延迟还原
            // 只要相应键盘栏已经显示，就要固定content高度
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentParams.height = contentView.getHeight();
            contentParams.weight = 0.0f;
            contentView.setLayoutParams(contentParams);
            // panelShown is true only when a panel opens from an empty bottom area. For example,
            // EMOJI with the keyboard up gives false, and EMOJI with nothing open gives true.
            panelShown = false;
        } else {
            panelShown = state != KeyboardState.NONE;
        }

        // 显示选中的view
        switch (state) {
            case EMOJI:
                // Pressing the same toggle again closes the panel, brings the keyboard back and
                // removes the placeholder.
                if (emojiPanel.isShown()) {
                    hideEmojiPanel(true);
                    setPlaceholderVisible(false);
                } else {
                    // The placeholder is sized and shown before the keyboard is hidden. That way
                    // getSoftInputHeight still measures the live keyboard and the bottom area
                    // never empties.
                    setPlaceholderVisible(true);
                    hideSoftKeyboard();
                    hideActionPanel(false);
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiToggleIcon.setImageResource(R.drawable.icon_chatbar_keyboard);
                }
                break;

            case ACTION:
                if (actionPanel.isShown()) {
                    hideActionPanel(true);
                    setPlaceholderVisible(false);
                } else {
                    setPlaceholderVisible(true);
                    hideSoftKeyboard();
                    hideEmojiPanel(false);
                    actionPanel.setVisibility(View.VISIBLE);
                    actionToggle.setSelected(true);
                }
                break;

            case KEYBOARD:
                // Panels are closed with false so they do not request the keyboard a second time.
                showSoftKeyboard();
                hideActionPanel(false);
                hideEmojiPanel(false);
                setPlaceholderVisible(false);
                break;

            case NONE:
                hideSoftKeyboard();
                hideActionPanel(false);
                hideEmojiPanel(false);
                setPlaceholderVisible(false);
                active = false;
                break;
        }

        //还原contentView
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.height = 0;
                params.weight = 1.0f;
                contentView.setLayoutParams(params);
            }
        }, 200);

        // statusListener must be set. Its keyboardShown parameter receives active, not the local
        // keyboardShown.
        statusListener.onStatusChanged(active, panelShown);
    }

    public interface KeyboardStatusListener {
        void onStatusChanged(boolean keyboardShown, boolean panelShown);
    }
}
