/*
 * Builds a line of coloured tag chips, then an optional "#column#" marker and the post type, and
 * hands the styled text to setLinkedText. setTags assembles the plain string first. It then finds
 * each tag in that string and lays a rounded background span and a 0.75 size span over it.
 * RadiusBackgroundSpan measures and draws each chip.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.utils.CheckUtil;

public class PrettyText extends TagEnableTextView {
    public static class TextTag {
        public String text;
        public String color;

        public TextTag(String color, String text) {
            this.color = color;
            this.text = text;
        }
    }

    /**
     * Draws its text in white on a rounded rectangle of the given colour, padded by radius on both
     * sides.
     */
    public static class RadiusBackgroundSpan extends ReplacementSpan {
        private int color;
        private int radius;
        private int width;

        public RadiusBackgroundSpan(int color) {
            this.color = color;
            this.radius = 8;
        }

        @Override
        public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
            // width is stored for draw, so draw relies on getSize having run first for the same
            // text; text measuring 40 px gives 40 + 2 * 8 = 56.
            width = (int) (paint.measureText(charSequence, start, end) + 2 * radius);
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int oldcolor = paint.getColor();
            paint.setColor(color);
            paint.setAntiAlias(true);
            // Lifts both the chip and its text by a tenth of the text size; at 30 px text both
            // move up 3 px.
            float offset = paint.getTextSize()/10;
            canvas.drawRoundRect(new RectF(x, y + paint.ascent() - offset, x + width, y + paint.descent() - offset), radius, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(charSequence, start, end, x + radius, y - offset, paint);
            // Restoring the colour matters because the same Paint goes on to draw the rest of the
            // line.
            paint.setColor(oldcolor);
        }
    }

    public PrettyText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Made final so subclasses keep the base behaviour unchanged.
     */
    @Override
    public final void setTaggedText(String postType, String columnName, long columnId) {
        super.setTaggedText(postType, columnName, columnId);
    }

    public final void setTags(List<TextTag> tags, String postType, String columnName, long columnId) {
        // Each tag text is followed by one space, so a column marker or post type starts after a
        // gap.
        String tagString = "";
        if (!CheckUtil.isEmpty(tags)) {
            for (TextTag tag : tags) {
                tagString += tag.text + " ";
            }
        }
        postType = CheckUtil.isEmpty(postType) ? "" : postType;

        boolean hasColumn = true;
        String text;
        // A blank name or an id of zero or less means no column. Tags "Hot" and "New" with column
        // "Tech", id 5 and post type "Hi" give "Hot New #Tech#Hi", while id 0 gives "Hot New Hi".
        if (CheckUtil.isEmpty(columnName) || columnId <= 0) {
            hasColumn = false;
            text = tagString + postType;
        } else {
            text = String.format(Locale.CHINA, "%s#%s#%s", tagString, columnName, postType);
        }

        SpannableString spannableString = new SpannableString(text);
        String previousText = spannableString.toString();
        // tags must not be null here, even though an empty list is accepted above. Each tag marks
        // its own place in the tag string, searching from just after the previous tag, so repeated
        // tag text marks separate ranges.
        int from = 0;
        for (TextTag tag : tags) {
            int start = previousText.indexOf(tag.text, from);
            int end = start + tag.text.length();
            from = end + 1;
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, so every tag colour must be valid.
            spannableString.setSpan(new RadiusBackgroundSpan(Color.parseColor(tag.color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.75f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setLinkedText(spannableString, hasColumn);
    }
}
