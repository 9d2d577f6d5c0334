/*
 * A vertical index bar that draws a sorted, de-duplicated list of letters and reports which one a
 * finger is over. setContent fills the letters and redraws. onDraw places them at a fixed 70 px
 * pitch centred vertically, or squeezes them to the view's height when they don't fit.
 * dispatchTouchEvent maps the touch y back to an index using the same geometry, highlights that
 * letter, updates the optional hint TextView and calls the listener.
 */
package torvafen.android.libary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import torvafen.android.libary.R;

public class SideBar extends View {
    private OnTouchingLetterChangedListener letterListener;
    private TextView hintView;
    public String[] letters;
    private Paint paint = new Paint();
    /**
     * -1 means no letter is selected. Touch handling sets it, and onDraw highlights the matching
     * index.
     */
    private int selectedIndex = -1;
    private int itemHeight = 70;

    public interface OnTouchingLetterChangedListener {
        void onLetterChanged(String str);
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SideBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void setTextView(TextView textView) {
        this.hintView = textView;
    }

    /**
     * Example: {"B","A","B"} becomes {"A","B"}. An empty array leaves letters empty, which stops
     * drawing and touch handling. A null array throws NullPointerException at strArr.length.
     */
    public void setContent(String[] strArr) {
        int i = 0;
        List arrayList = new ArrayList();
        int copied = 0;
        while (true) {
            int index = copied;
            if (index < strArr.length) {
                arrayList.add(strArr[index]);
                copied = index + 1;
            } else {
                Set hashSet = new HashSet();
                // The HashSet drops duplicates but keeps no order, so the array is sorted
                // afterwards in String's natural order.
                hashSet.addAll(arrayList);
                String[] uniqueLetters = new String[hashSet.size()];
                Iterator it = hashSet.iterator();
                while (true) {
                    int slot = i;
                    if (slot < hashSet.size()) {
                        uniqueLetters[slot] = (String) it.next();
                        i = slot + 1;
                    } else {
                        Arrays.sort(uniqueLetters);
                        this.letters = uniqueLetters;
                        invalidate();
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.letters != null && this.letters.length > 0) {
            int length = this.letters.length * this.itemHeight;
            int i = 0;
            boolean z = false;
            // Squeeze the letters into the view when they don't fit at the fixed item height
            if (length > getHeight()) {
                length = getHeight();
                i = length / this.letters.length;
                z = true;
            }
            // The centring offset for the unsqueezed case. For example, 10 letters in a 1000 px
            // view give (1000 - 700) / 2 = 150, so baselines fall at 150, 220, 290 and so on.
            int height = (getHeight() - length) / 2;
            int width = getWidth();
            for (int index = 0; index < this.letters.length; index++) {
                // The paint is reset after every letter, so every style is set again here and the
                // selected colour does not carry over to later letters.
                this.paint.setColor(getResources().getColor(R.color.black_30));
                this.paint.setTypeface(Typeface.DEFAULT_BOLD);
                this.paint.setAntiAlias(true);
                this.paint.setTextSize(28.0f);
                if (index == this.selectedIndex) {
                    this.paint.setColor(getResources().getColor(R.color.main_color));
                    this.paint.setFakeBoldText(true);
                }
                float measureText = (width / 2) - (this.paint.measureText(this.letters[index]) / 2.0f);
                // Squeezed letters sit at (index + 1) × pitch. In a 1000 px view with 20 letters
                // the pitch is 50, so baselines run 50, 100, up to 1000.
                canvas.drawText(this.letters[index], measureText, z ? (i * index) + i : height + (index * this.itemHeight), this.paint);
                this.paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // With no letters the event is not consumed. Otherwise every event returns true, so the
        // bar keeps receiving the gesture.
        if (this.letters == null || this.letters.length <= 0) {
            return false;
        }
        int action = motionEvent.getAction();
        // The touch index uses the 70px pitch from the centred block's top. With 1000px and 10
        // letters the offset is 150, so y = 300 gives index 2. When squeezed, it uses the drawn
        // pitch of height / count from the top, as onDraw does.
        int height = (getHeight() - (this.letters.length * this.itemHeight)) / 2;
        int pitch = this.itemHeight;
        if (this.letters.length * this.itemHeight > getHeight()) {
            height = 0;
            pitch = getHeight() / this.letters.length;
        }
        float y = motionEvent.getY();
        // The previous selection, compared below so the listener fires only when the finger moves
        // onto a different letter.
        int i = this.selectedIndex;
        OnTouchingLetterChangedListener onTouchingLetterChangedListener = this.letterListener;
        // The int cast truncates toward zero, so a touch up to one pitch above the first letter
        // still maps to index 0.
        int touchedIndex = (int) ((y - height) / pitch);
        switch (action) {
            // Action 1 is ACTION_UP and 3 is ACTION_CANCEL: the selection is cleared and the hint
            // hidden (4 is INVISIBLE). Every other action falls to default.
            case 1:
            case 3:
                setBackgroundResource(R.drawable.contact_sidebar_bg);
                this.selectedIndex = -1;
                invalidate();
                if (this.hintView != null) {
                    this.hintView.setVisibility(4);
                    break;
                }
                break;
            default:
                setBackgroundResource(R.drawable.contact_sidebar_bg_pressed);
                // Out-of-range indexes, such as touches below the last letter, leave the selection
                // and hint unchanged, though the pressed background is still set.
                if (i != touchedIndex && touchedIndex >= 0 && touchedIndex < this.letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onLetterChanged(this.letters[touchedIndex]);
                    }
                    if (this.hintView != null) {
                        this.hintView.setText(this.letters[touchedIndex]);
                        this.hintView.setVisibility(0);
                    }
                    this.selectedIndex = touchedIndex;
                    invalidate();
                    break;
                }
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.letterListener = onTouchingLetterChangedListener;
    }
}
