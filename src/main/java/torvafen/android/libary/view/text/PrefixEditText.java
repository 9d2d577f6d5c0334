package torvafen.android.libary.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconEditText;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.CheckUtil;

public class PrefixEditText extends EmojiconEditText {

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When the prefix is empty, all four compound drawables are cleared. Otherwise the
     * prefix is drawn in this field's text size and typeface, bold, and placed as the top
     * drawable, which also clears the left, right and bottom drawables.
     */
    public void setPrefix(String prefix) {
        if (CheckUtil.isEmpty((CharSequence) prefix)) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            SpannableString spanPrefix = new SpannableString(prefix);
            TextDrawable textView = new TextDrawable(getContext(), prefix);
            textView.paint.setTextSize(getTextSize());
            textView.invalidateSelf();
            Typeface typeface = getTypeface();
            textView.paint.setTypeface(typeface);
            textView.invalidateSelf();
            textView.paint.setFakeBoldText(true);
            textView.invalidateSelf();
            textView.paint.setColor(textView.context.getResources().getColor(R.color.black_50));
            textView.invalidateSelf();
            // The width is measured after every paint change, since size, typeface and bold all
            // affect it.
            int width = textView.getIntrinsicWidth();
            int height = textView.getIntrinsicHeight();
            textView.setBounds(0, 0, width, height);
            ImageSpan span = new ImageSpan(textView);
            spanPrefix.setSpan(span, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setCompoundDrawablesWithIntrinsicBounds(null, textView, null, null);
        }
    }
}
