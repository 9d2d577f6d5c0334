package torvafen.android.view.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.ChildRelationDTO;

/**
 * One row of a user card's relations: the child's name and the user's relation to the child.
 * When the viewer may manage the family, a tap hands the child and relation to the callback.
 */
public class UserCardRelationView extends LinearLayout {
    public interface OnRelationSetCallback {
        void onRelationSet(long childId, String relation);
    }

    public UserCardRelationView(Context context, final ChildRelationDTO relation, boolean editable, final OnRelationSetCallback callback) {
        super(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(context);
        name.setText(relation.chidlName);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView rel = new TextView(context);
        rel.setText(relation.relation);
        addView(rel);
        if (editable) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    callback.onRelationSet(relation.childId, relation.relation);
                }
            });
        }
    }
}
