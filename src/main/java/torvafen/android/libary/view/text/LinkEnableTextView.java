/*
 * Shows emoji-capable text in which two kinds of matches become clickable spans.
 * CheckUtil.TAG_PATTERN matches become internal links that notify a TextLinkClickListener, and
 * linkPattern matches become external links that start an activity with the matched URL.
 * setLinkedText collects both kinds, applies them and sets the text. LocalLinkMovementMethod turns
 * touches into a pressed highlight and a click that fires only when the finger lifts within 500 ms
 * of going down. Touches outside links are forwarded to an optional focus view set through
 * setFocusView.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvafen.android.libary.R;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.utils.CheckUtil;

public class LinkEnableTextView extends EmojiconTextView {

    public class InternalURLSpan extends ClickableSpan {
        private String url;
        boolean isInternal;

        /**
         * isInternal chooses between notifying the listener and opening the URL.
         */
        public InternalURLSpan(String url2, boolean internal) {
            url = url2;
            isInternal = internal;
        }

        @Override
        public void onClick(View widget) {
            if (isInternal) {
                if (linkClickListener != null) {
                    linkClickListener.onLinkClicked();
                }
            } else {
                // The Intent's action comes from Intents.Activity.getWebView(), and the URL is
                // passed under the extra key "EXTRA_KEY_URL".
                Intent intent = new Intent(Intents.Activity.getWebView());
                intent.putExtra("EXTRA_KEY_URL", url);
                getContext().startActivity(intent);
            }
            // Drops the selection set on ACTION_DOWN; the widget's text must be Spannable for this
            // cast.
            Selection.removeSelection((Spannable) ((TextView) widget).getText());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Keeps the base link paint, then overrides its color and removes the underline.
            super.updateDrawState(ds);
            ds.setColor(getContext().getResources().getColor(R.color.link_normal));
            ds.setUnderlineText(false);
        }
    }

    class Hyperlink {
        /**
         * Holds the matched text, its span, and the start and end offsets where the span is
         * applied.
         */
        CharSequence text;

        InternalURLSpan span;

        int start;

        int end;
    }

    public static interface TextLinkClickListener {
        public void onLinkClicked();
    }

    private SpannableString spannableText;
    /**
     * Protected so a subclass can swap the pattern used for external links.
     */
    protected Pattern linkPattern = CheckUtil.URL_PATTERN;
    private ArrayList<Hyperlink> secondHyperlinks;
    private ArrayList<Hyperlink> firstHyperlinks;
    TextLinkClickListener linkClickListener;
    private LocalLinkMovementMethod movementMethod = new LocalLinkMovementMethod();
    private View focusView;

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        /**
         * Time of the last ACTION_DOWN; the UP handling compares against it to tell a short tap
         * from a long hold.
         */
        private long lastTouchTime;
        View focusView;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point into layout coordinates by removing padding and adding
            // scroll. Example: x 120 with left padding 20 and scrollX 0 gives 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width query returns every ClickableSpan covering the touched character; only
            // the first one is used.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (action == MotionEvent.ACTION_UP) {
                if (links.length != 0) {
                    // A link fires only when UP comes within 500 ms of DOWN; a longer hold only
                    // clears the highlight.
                    if (System.currentTimeMillis() - lastTouchTime < 500) {
                        links[0].onClick(widget);
                    }
                    // A background span of color 0 has zero alpha, which hides the pressed
                    // highlight again.
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                } else {
                    // Outside a link the tap goes to the focus view, which is unpressed and, for a
                    // short tap, clicked.
                    Selection.removeSelection(buffer);
                    if (null != focusView) {
                        focusView.setPressed(false);
                        if (System.currentTimeMillis() - lastTouchTime < 500) {
                            focusView.performClick();
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // Recorded on every DOWN, whether or not it lands on a link.
                lastTouchTime = System.currentTimeMillis();
                if (links.length != 0) {
                    // Highlights the touched link and selects its range; returning true keeps the
                    // event from reaching Touch.
                    buffer.setSpan(new BackgroundColorSpan(widget.getResources().getColor(R.color.link_pressed)),
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    if (null != focusView) {
                        focusView.setPressed(true);
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture only clears the highlight or the focus view's pressed state
                // and never clicks.
                if (links.length != 0) {
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                    if (null != focusView) {
                        focusView.setPressed(false);
                    }
                }

            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moving over a link clears its highlight and consumes the event, but a later UP
                // on the link still fires if it comes within 500 ms.
                if (links.length != 0) {
                    buffer.setSpan(new BackgroundColorSpan(0), buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                }
            }

            // Anything not consumed above, such as a move outside links, goes to Touch for
            // scrolling.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    public LinkEnableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the custom touch handling that drives the link spans.
        setMovementMethod(movementMethod);
        secondHyperlinks = new ArrayList<Hyperlink>();
        // Selected text uses the same color as a pressed link.
        setHighlightColor(this.getResources().getColor(R.color.link_pressed));
    }

    public final void setLinkedText(CharSequence text, boolean ifCollectLinks) {
        // When the text is empty, it is shown as is, with no link scanning.
        if (CheckUtil.isEmpty(text)) {
            super.setText(text);
            return;
        }
        // Spans are applied to this copy, which getSpannableString later returns.
        spannableText = new SpannableString(text);
        // Fresh lists on each call, so matches from earlier text are not reapplied.
        secondHyperlinks = new ArrayList<Hyperlink>();
        firstHyperlinks = new ArrayList<Hyperlink>();

        // CheckUtil.TAG_PATTERN matches (#label#) become internal spans. Only the first of them is applied, and only
        // when ifCollectLinks is true.
        collectLinks(firstHyperlinks, spannableText, CheckUtil.TAG_PATTERN);
        // Every linkPattern match becomes an external span.
        collectSpannableLinks(secondHyperlinks, spannableText, linkPattern);
        if (firstHyperlinks.size() > 0 && ifCollectLinks) {
            Hyperlink link = firstHyperlinks.get(0);
            spannableText.setSpan(link.span, link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // All external spans are applied in match order.
        if (secondHyperlinks.size() > 0) {
            for (int index = 0; index < secondHyperlinks.size(); index++) {
                Hyperlink link = secondHyperlinks.get(index);
                spannableText.setSpan(link.span, link.start, link.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannableText);
    }

    /**
     * Scans with find(), so one pattern's matches do not overlap, and wraps each match in an
     * internal span that carries its matched text.
     */
    private void collectLinks(ArrayList<Hyperlink> container, SpannableString spannableText2, Pattern pattern) {
        Matcher matcher = pattern.matcher(spannableText2);
        Hyperlink link;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            link = new Hyperlink();
            link.text = spannableText2.subSequence(start, end);
            link.span = new InternalURLSpan(link.text.toString(), true);
            link.start = start;
            link.end = end;
            container.add(link);
        }
    }

    protected SpannableString getSpannableString() {
        // Null until the first non-empty setLinkedText; empty text leaves the previous value in
        // place.
        return spannableText;
    }

    public final void setLinkedText(CharSequence text) {
        // Tag matches are still collected but not applied.
        setLinkedText(text, false);
    }

    public void setOnTextLinkClickListener(TextLinkClickListener listener) {
        linkClickListener = listener;
    }

    /**
     * Same scan as collectLinks, but the spans are external and carry the match as their URL.
     */
    private final void collectSpannableLinks(ArrayList<Hyperlink> container, Spannable spannable, Pattern pattern) {
        Matcher matcher = pattern.matcher(spannable);
        Hyperlink link;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            link = new Hyperlink();
            link.text = spannable.subSequence(start, end);
            link.span = new InternalURLSpan(link.text.toString(), false);
            link.start = start;
            link.end = end;
            container.add(link);
        }
    }

    public void setFocusView(View focusView) {
        this.focusView = focusView;
        // The movement method keeps its own reference, so both fields are set together here.
        movementMethod.focusView = focusView;
    }

    @Override
    public boolean hasFocusable() {
        // Reports no focusable content regardless of state.
        return false;
    }
}
