package torvafen.android.libary.view.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Pattern;

import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.TextUtilTools;

/**
 * TextView that shows a text with every occurrence of a search keyword coloured.
 */
public class HighlightTextView extends TextView {

	public HighlightTextView(Context context) {
		super(context);
	}

	public HighlightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHighlightText(String text, String keyword) {
		if (CheckUtil.isEmpty((CharSequence) text)) {
			setText("");
		} else if (CheckUtil.isEmpty((CharSequence) keyword)) {
			setText(text);
		} else {
			// the keyword is matched literally, not as a regular expression
			setText(TextUtilTools.highlightText(text, Pattern.quote(keyword)));
		}
	}
}
