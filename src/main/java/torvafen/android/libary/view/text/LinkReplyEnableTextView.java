package torvafen.android.libary.view.text;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reply text of a comment row: a LinkEnableTextView whose clickable spans (user names) take taps,
 * while taps elsewhere go to the row set with setFocusView.
 */
public class LinkReplyEnableTextView extends LinkEnableTextView {

	public LinkReplyEnableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
