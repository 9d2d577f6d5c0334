package torvafen.android.view.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.ClassPowerDTO;

/**
 * One row of a user card's class permissions: the title on the left, its description on the
 * right. A tap hands the row's child id to the callback.
 */
public class UserCardClassPermissionView extends LinearLayout {
    public interface OnPermissionSetCallback {
        void onPermissionSet(long classId);
    }

    public UserCardClassPermissionView(Context context, final ClassPowerDTO power, final OnPermissionSetCallback callback) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(power.title);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView desp = new TextView(context);
        desp.setText(power.desp);
        addView(desp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                callback.onPermissionSet(power.childId);
            }
        });
    }
}
