/*
 * Renders one row per class summary with the class name and two action labels, whose visibility
 * comes from the public editMode and upgradeMode fields that the owner sets before refreshing the
 * list. In edit mode with upgradeMode 1 the recovery label is shown, and tapping it reports the
 * row position to recoveryListener. In edit mode with any other upgradeMode the confirm label is
 * shown, and tapping it opens the class upgrade edit screen with the class name, id and type as
 * extras. Outside edit mode both labels are hidden.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.http.model.ClassSimpleResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.school.ClassUpgradeEditActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;

public class ClassUpgeadeAdapter extends ExtendBaseAdapter<ClassSimpleResponse> {
    public RecorveryListen recoveryListener;
    public int upgradeMode;
    public boolean editMode;

    public ClassUpgeadeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; its child views are looked up from it below in
            // either case.
            convertView = inflater.inflate(R.layout.item_classgrade_fragment, null);
        }

        TextView nameText = (TextView) GlobalHolder.get(convertView, R.id.item_classupgrade_name);
        TextView recorvery = (TextView) GlobalHolder.get(convertView, R.id.item_classupgrade_recorvery);
        TextView confirm = (TextView) GlobalHolder.get(convertView, R.id.item_classupgrade_confirm);

        final ClassSimpleResponse response = items.get(position);
        nameText.setText(response.className);
        if (editMode) {
            if (upgradeMode == 1) {
                recorvery.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.GONE);
            } else {
                confirm.setVisibility(View.VISIBLE);
                recorvery.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the confirm label's space in the row, while GONE removes the
            // recovery label from the layout.
            confirm.setVisibility(View.INVISIBLE);
            recorvery.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position;
        // recoveryListener has to be assigned before a recovery label is tapped.
        recorvery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recoveryListener.onRecovery(position);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The response captured for this bind is the class the row currently shows, so the
                // screen opens for the right class even after recycling.
                Intent intent = new Intent(context, ClassUpgradeEditActivity.class);
                intent.putExtra("mClassName", response.className);
                intent.putExtra("mClassID", response.classId);
                intent.putExtra("mClassType", response.classType);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    public interface RecorveryListen {
        void onRecovery(int p);
    }
}
