package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.EmojiTable;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The emoji keyboard: a page of emojis above a bar of page tabs (recent ones first, then each
 * category of EmojiTable) and a backspace key, which goes to the OnEmojiconBackspaceClickedListener
 * (the nearest parent fragment or the activity that is one).
 */
public class EmojiconsFragment extends Fragment implements EmojiconRecents {
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    // Only this fragment's own views are in its layout, so a fixed id is unique there and
    // survives a restore.
    private static final int PAGE_ID = 1;
    private TextView[] tabs;

    public static EmojiconsFragment newInstance() {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(context);
        page.setId(PAGE_ID);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabs = new TextView[EmojiTable.COUNT + 1];
        for (int i = 0; i <= tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (i == tabs.length) {
                tab.setText("\u232B");
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OnEmojiconBackspaceClickedListener listener = EmojiconGridFragment.listener(EmojiconsFragment.this, OnEmojiconBackspaceClickedListener.class);
                        if (listener != null) {
                            listener.onEmojiconBackspaceClicked(v);
                        }
                    }
                });
            } else {
                tabs[i] = tab;
                tab.setText(i == 0 ? "\uD83D\uDD52" : EmojiTable.category(i - 1)[0].getEmoji());
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPage(index);
                    }
                });
            }
        }
        if (savedInstanceState == null) {
            EmojiconRecentsManager recents = EmojiconRecentsManager.getInstance(context);
            showPage(recents.isEmpty() ? 1 : recents.getRecentPage());
        }
        return root;
    }

    private void showPage(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
        EmojiconRecentsManager.getInstance(getActivity()).setRecentPage(page);
        getChildFragmentManager().beginTransaction()
                .replace(PAGE_ID, page == 0 ? new EmojiconRecentsGridFragment() : EmojiconGridFragment.newInstance(EmojiTable.category(page - 1)))
                .commit();
    }

    @Override
    public void addRecentEmojicon(Context context, Emojicon emojicon) {
        EmojiconRecentsManager.getInstance(context).push(emojicon);
    }

    /**
     * Puts the emoji in place of the field's selection, or at its cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes the field's selection, or the character (a whole emoji) before its cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            text.delete(start - Character.charCount(Character.codePointBefore(text, start)), start);
        }
    }
}
