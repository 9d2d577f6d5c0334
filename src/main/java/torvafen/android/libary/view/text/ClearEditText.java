/*
 * Adds a clear button to a text field: the right compound drawable shows a clear icon only while
 * the field has focus and text, and lifting a finger over that icon empties the text. The view
 * registers itself as its own focus and text listener, so a focus listener set from outside
 * replaces the focus handling.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import torvafen.android.libary.R;

public class ClearEditText extends EditText implements TextWatcher,
        View.OnFocusChangeListener
{
    private Drawable clearIcon;

    public ClearEditText(Context context)
    {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * This constructor loads the icon and registers the listeners. The other two constructors
     * delegate to it.
     */
    public ClearEditText(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
        // Index 2 is the right drawable; one set in XML is reused as the icon, otherwise a library
        // drawable is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        // setCompoundDrawables does not size drawables, so the icon's bounds are fixed here to its
        // intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Taps are tested only while the icon is shown.
        if (getCompoundDrawables()[2] != null)
        {
            boolean tappedX = false;
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // The hit area is an icon-wide strip just inside the right padding, with both
                // edges excluded. Example: width 300, right padding 10 and icon width 40 give 250
                // < x < 290.
                if (event.getX() > getWidth() - getPaddingRight()
                        - clearIcon.getIntrinsicWidth()
                        && event.getX() < getWidth() - getPaddingRight())
                {
                    tappedX = true;
                }
                if (tappedX)
                {
                    setText("");
                }
            }
        }
        // The event still reaches the normal handling, even after clearing.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            setClearIconVisible(getText().length() > 0);
        }
        else
        {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible)
    {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables as they are.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after)
    {
        // Follows only the new length, without checking focus.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
