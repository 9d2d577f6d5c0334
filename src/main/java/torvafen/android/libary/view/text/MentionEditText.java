package torvafen.android.libary.view.text;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.model.MentionModel;

/**
 * Chat input that keeps the members mentioned with "@name". Typing "@" asks the listener to pick a
 * member (unless ignoreNextMention is set); insertMention then writes the name after that "@".
 */
public class MentionEditText extends EmojiconEditText {

	/** The "everyone" mention (ChatMessage.MENTION_ALL_ID). */
	public static final long MENTION_ALL_ID = -10000L;

	public interface OnMentionInputListener {
		void onMentionInput();
	}

	public List<MentionModel> mentions = new ArrayList<MentionModel>();
	public boolean ignoreNextMention;
	/** Offset just after the "@" the next mention is written at. */
	public int mentionStart = -1;
	private OnMentionInputListener mentionListener;

	public MentionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (count == 1 && s.charAt(start) == '@') {
					mentionStart = start + 1;
					if (ignoreNextMention) {
						ignoreNextMention = false;
					} else if (mentionListener != null) {
						mentionListener.onMentionInput();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnMentionInputListener(OnMentionInputListener listener) {
		mentionListener = listener;
	}

	public List<MentionModel> getMentionModels() {
		return mentions;
	}

	public void insertMention(long id, String name) {
		if (name == null) {
			return;
		}
		Editable text = getText();
		int start = mentionStart >= 0 && mentionStart <= text.length() ? mentionStart : text.length();
		text.insert(start, name + " ");
		mentions.add(new MentionModel(id, name, name));
		mentionStart = -1;
		setSelection(Math.min(start + name.length() + 1, getText().length()));
		highlightMentions();
	}

	/** Colours every "@label" of the kept mentions. */
	public void highlightMentions() {
		Editable text = getText();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			text.removeSpan(span);
		}
		String content = text.toString();
		for (MentionModel model : mentions) {
			if (model.label == null) {
				continue;
			}
			String tag = "@" + model.label;
			for (int i = content.indexOf(tag); i >= 0; i = content.indexOf(tag, i + tag.length())) {
				text.setSpan(new ForegroundColorSpan(0xFF3F9AE8), i, i + tag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
