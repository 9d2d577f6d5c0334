/*
 * Swaps the left compound drawable of a text field between two drawables given in XML: the normal
 * one while unfocused and the focused one while focused. Both must be present; if either is
 * missing, no listener is set and the field keeps its own drawables.
 */
package torvafen.android.libary.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import torvafen.android.libary.R;

public class FocusDrawableEditText extends EditText implements View.OnFocusChangeListener {

    private Drawable normalDrawable;

    private Drawable focusedDrawable;

    public FocusDrawableEditText(Context context)
    {
        // With no attribute set, loadAttributes does nothing, so this instance never swaps
        // drawables.
        super(context);
        loadAttributes(context, null);
    }

    public FocusDrawableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.FocusDrawableEditText);
            normalDrawable = ta
                    .getDrawable(R.styleable.FocusDrawableEditText_fe_normal);
            focusedDrawable = ta
                    .getDrawable(R.styleable.FocusDrawableEditText_fe_focused);
            if (normalDrawable != null && focusedDrawable != null)
            {
                // The view listens to its own focus; a focus listener set from outside later
                // replaces this one.
                setOnFocusChangeListener(this);
                // Starts with the normal drawable; the top, right and bottom slots are carried
                // over.
                setCompoundDrawablesWithIntrinsicBounds(normalDrawable,
                        this.getCompoundDrawables()[1],
                        this.getCompoundDrawables()[2],
                        this.getCompoundDrawables()[3]);
            }
            ta.recycle();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Repeats the presence check, so a focus change with no drawables loaded changes nothing.
        if (normalDrawable != null && focusedDrawable != null)
        {
            setCompoundDrawablesWithIntrinsicBounds(
                    hasFocus ? focusedDrawable : normalDrawable,
                    this.getCompoundDrawables()[1],
                    this.getCompoundDrawables()[2],
                    this.getCompoundDrawables()[3]);
        }
    }
}
