package torvafen.android.activity.school.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;

/** The school's masters (name, phone, picture); every row but the current user's offers removal, once confirmed. */
public class MasterListAdapter extends BaseAdapter {

    public interface OnMasterRemoveListener {
        void onMasterRemove(long masterId);
    }

    public List<SimpleUserModel> masters = new ArrayList<>();
    public long currentUserId;
    public OnMasterRemoveListener removeListener;
    public FragmentManager fragmentManager;
    final Context context;

    public static MasterListAdapter getInstance(Context context) {
        return new MasterListAdapter(context);
    }

    public MasterListAdapter(Context context) {
        this.context = context;
    }

    public final void addMasters(List<SimpleUserModel> list) {
        masters.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return masters == null ? 0 : masters.size();
    }

    @Override
    public Object getItem(int position) {
        return masters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SimpleUserModel user = masters.get(position);
        return userRow(context, convertView, parent, user.userName, user.userPhone, user.userPicture, user.userId != currentUserId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOption(user);
            }
        });
    }

    /** Asks to confirm the removal, then tells the listener. */
    void onOption(final SimpleUserModel user) {
        PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                removeListener.onMasterRemove(user.userId);
            }
        }, context.getString(R.string.confirm), context.getString(R.string.remove_master_confirm, user.userName));
    }

    /** A person row (the master row layout): name, second line, picture and, when shown, the option button. */
    static View userRow(Context context, View row, ViewGroup parent, String name, String line, String picture, boolean option, View.OnClickListener onOption) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.adapter_createschool_stepteacher_master, parent, false);
        }
        ((TextView) row.findViewById(R.id.mPersonName)).setText(name);
        ((TextView) row.findViewById(R.id.mPersonPhone)).setText(line);
        CaptureImageLoader.displayImageAlt(picture, (ImageView) row.findViewById(R.id.mPersonImage));
        View button = row.findViewById(R.id.mOptionButton);
        ViewUtil.setVisible(button, option);
        button.setOnClickListener(onOption);
        return row;
    }
}
