package torvafen.android.libary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * On/off switch. The OnChangedListener hears only the user's taps and drags, not setChecked calls.
 */
public class SlipButton extends Switch {

    public interface OnChangedListener {
        void onChanged(boolean checked);
    }

    /** The current state, kept by setChecked. */
    public boolean checked;
    private boolean byUser;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null : new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (byUser) {
                    listener.onChanged(isChecked);
                }
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        this.checked = checked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        byUser = true;
        try {
            return super.onTouchEvent(ev);
        } finally {
            byUser = false;
        }
    }

    @Override
    public boolean performClick() {
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = false;
        }
    }
}
