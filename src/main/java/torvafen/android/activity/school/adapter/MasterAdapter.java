/*
 * Lists users with name, phone and avatar, and shows an option button on each row whose userId
 * differs from currentUserId. Tapping that button opens a confirmation PromptDialog, using a
 * FragmentManager taken lazily from the tapped view's Activity. appendItems adds users to the end
 * of the list, creating the list first if it is absent, and redraws the list.
 */
package torvafen.android.activity.school.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;

public class MasterAdapter extends ExtendBaseAdapter<SimpleUserModel> {
    private FragmentManager fragmentManager;
    private long currentUserId;

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected MasterAdapter() {
        super(null);
    }

    @Override
    public final void appendItems(List<SimpleUserModel> items) {
        // Creates the list on first use so that appending works when the base class holds no list
        // yet.
        if (this.items == null) {
            this.items = new ArrayList<SimpleUserModel>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_createschool_stepteacher_master, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.mPersonImage);
            viewHolder.name = (TextView) convertView.findViewById(R.id.mPersonName);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.mPersonPhone);
            viewHolder.optionButton = (TextView) convertView.findViewById(R.id.mOptionButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SimpleUserModel user = items.get(position);
        viewHolder.name.setText(user.userName);
        viewHolder.phone.setText(user.userPhone);
        CaptureImageLoader.displayImageAlt(user.userPicture, viewHolder.avatar);
        // Visibility is set on every bind because rows are recycled; the row of the current user
        // gets no option button.
        ViewUtil.setVisible(viewHolder.optionButton, user.userId != currentUserId);
        viewHolder.optionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The manager is fetched on the first tap and reused after that; it stays null
                // when the view's context is not an Activity.
                if (fragmentManager == null && v.getContext() instanceof Activity) {
                    fragmentManager = ((Activity) v.getContext()).getFragmentManager();
                }
                // The dialog's title comes from a resource, and its message is a resource
                // formatted with the tapped user's name.
                PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        long userId = user.userId;
                    }
                }, context.getString(R.string.confirm), context.getString(R.string.remove_master_confirm, user.userName));
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView phone;
        TextView optionButton;
    }

    public interface CancleSchoolMaterListen {

    }
}
