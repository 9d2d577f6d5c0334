package torvafen.android.view.layout;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import torvafen.android.activity.R;

/**
 * Clickable span drawn in one colour without an underline; subclasses say what a click does.
 */
public abstract class SpannableClickable extends ClickableSpan {

	private final int textColor;

	public SpannableClickable(int textColor) {
		this.textColor = textColor;
	}

	/** Uses the app's main colour. */
	public SpannableClickable(Context context) {
		this(context.getResources().getColor(R.color.main_color));
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(textColor);
		ds.setUnderlineText(false);
	}
}
