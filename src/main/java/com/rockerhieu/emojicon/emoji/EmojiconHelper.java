/*
 * Lets an emoji picker container and the soft keyboard take turns under an optional EditText,
 * driven by a switch button. The constructor puts an EmojiconsFragment into the container and
 * installs the click and focus listeners. The switch button's selected flag is the shared record
 * of whether the picker is showing. setEmojiconVisible and toggleSoftKeyboard call each other only
 * from branches that do not call back, so a toggle cannot loop.
 */
package com.rockerhieu.emojicon.emoji;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.rockerhieu.emojicon.EmojiconsFragment;

public class EmojiconHelper {
    public OnEmojiSwitchClickListener emojiSwitchListener;
    private View switchButton;
    private EditText editText;
    private View emojiconView;
    private Activity activity;

    /**
     * Replaces whatever is in the container that has view's id. commit throws
     * IllegalStateException once the host has saved its state; in that case the error is logged
     * and no picker is added.
     */
    public static final void showEmojiconFragment(FragmentManager manager, View view) {
        try {
            // put the emojicon fragment into the container given by view
            manager
                    .beginTransaction()
                    .replace(view.getId(),
                            EmojiconsFragment.newInstance())
                    .commit();
        } catch (IllegalStateException e) {
            Log.e("UI", "EmojiconHelper init", e);
        }
    }

    public EmojiconHelper(FragmentManager manager,
                          View emojiconView,
                          View switchButton,
                          EditText editText,
                          final Activity activity) {
        this.editText = editText;
        this.activity = activity;
        this.switchButton = switchButton;
        this.emojiconView = emojiconView;
        try {
            showEmojiconFragment(manager, emojiconView);
            this.switchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The external listener is notified before any visibility change.
                    if (emojiSwitchListener != null) {
                        emojiSwitchListener.onSwitchClick();
                    }
                    // Selected means the picker is showing. If it is, toggleSoftKeyboard(false)
                    // alone hides it and raises the keyboard. If not, the keyboard is hidden now
                    // and the picker is shown 100 ms later.
                    final boolean selected = switchButton.isSelected();
                    toggleSoftKeyboard(!selected);
                    if (!selected) {
                        switchButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // selected is false on this path, so this call shows the picker.
                                setEmojiconVisible(selected);
                            }
                        }, 100);
                    }

                }
            });

            if (this.editText != null) {
                this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus leaving the field hides the picker; gaining focus changes nothing.
                        if (!hasFocus) {
                            setEmojiconVisible(true);
                        }
                    }
                });
                this.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEmojiconVisible(true);
                    }
                });
            }
        } catch (IllegalStateException e) {
            Log.e("UI", "EmojiconHelper init", e);
        }
    }

    public interface OnEmojiSwitchClickListener {
        void onSwitchClick();
    }


    // true hides the soft keyboard; false hides the emojicon view and shows the soft keyboard
    public final void toggleSoftKeyboard(boolean show) {
        // Nothing happens when no view in the activity has focus. setEmojiconVisible(false)
        // focuses the EditText first, so later calls can find a focused view.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            if (show) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } else {
                setEmojiconVisible(true);
                if (editText != null) {
                    editText.requestFocus();
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }

    public final boolean isEmojiconShown() {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
        return emojiconView.getVisibility() == View.VISIBLE;
    }

    // true hides the emojicon view; false hides the soft keyboard and shows the emojicon view
    public final void setEmojiconVisible(boolean show) {
        if (!show) {
            toggleSoftKeyboard(true);
            if (editText != null) {
                editText.requestFocus();
            }
        }
        // After this call the selected flag is true exactly when the picker is visible, which is
        // what the switch click reads to choose a direction.
        switchButton.setSelected(!show);
        emojiconView.setVisibility(show ?View.GONE: View.VISIBLE);
    }
}
