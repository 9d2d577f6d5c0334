/*
 * Binds user profiles to contact rows showing name, phone, classes and avatar, with a letter
 * header above the first row of each sort-letter group. The public checkMode flag decides what a
 * row tap does. In check mode it toggles the profile's checked flag. Otherwise it hands the
 * profile to the OpenDetailListen given at construction. getCheckedUsers gathers the selection
 * afterwards, and getView pairs getSectionForPosition with getPositionForSection to pick the
 * header rows.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

public class TeacherListAdapter extends ExtendBaseAdapter<UserProfileExt> implements SectionIndexer {
    private OpenDetailListen listener11;

    public interface OpenDetailListen {
        void openDetail(UserProfileExt profile);
    }
    public TeacherListAdapter(Context context, OpenDetailListen listener){
        super(context);
        this.listener11 = listener;
    }
    /**
     * Read when a row is bound, for checkbox visibility, and again at tap time. Rows already on
     * screen keep their old checkbox visibility until they are bound again.
     */
    public boolean checkMode;

    /**
     * Returns only profiles that are both checked and enabled, keyed by phone. Two selected
     * profiles with the same phone collapse into one entry, and the later one in item order wins.
     * A null or empty item list gives an empty map.
     */
    public final Map<String, UserProfileExt> getCheckedUsers() {
        Map<String, UserProfileExt> checkedProfiles = new HashMap<String, UserProfileExt>();
        if (!CheckUtil.isEmpty(items)) {
            for (UserProfileExt profile : items) {
                if (profile.checked && profile.enable) {
                    checkedProfiles.put(profile.getUserPhone(), profile);
                }
            }
        }
        return checkedProfiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated and its children cached in a ViewHolder tag only when no recycled view
        // is offered. A reused row keeps its old content, so every field below must be reset for
        // the new profile.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_createschool_stepselectcontact, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mPersonName);
            holder.phoneView = (TextView) convertView.findViewById(R.id.mPersonPhone);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
            holder.sortLetterView = (TextView) convertView.findViewById(R.id.mSortLetter);
            holder.captureView = (RoundedImageView) convertView.findViewById(R.id.mPersonCapture);
            holder.classesView =  (TextView)convertView.findViewById(R.id.mPersonClasses);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserProfileExt profile = items.get(position);
        ViewUtil.setVisible(holder.checkBox, checkMode);
        ViewUtil.setTextOrHide(holder.classesView, profile.getClasses());
        holder.captureView.setVisibility(View.VISIBLE);
        holder.nameView.setText(profile.getUserName());
        holder.phoneView.setText(profile.getUserPhone());
        holder.checkBox.setChecked(profile.checked);
        // A disabled profile is greyed out, and getCheckedUsers drops it even if its checked flag
        // is set.
        convertView.setEnabled(profile.enable);
        holder.checkBox.setEnabled(profile.enable);
        CaptureImageLoader.displayImageAlt(profile.getUserPicture(), holder.captureView);

        // 根据position获取首字母
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.sortLetterView.setVisibility(View.VISIBLE);
            holder.sortLetterView.setText(profile.getSortLetters());
        } else {
            holder.sortLetterView.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMode) {
                    // A profile whose phone fails CheckUtil.isPhoneNumber keeps its checked state,
                    // and only the toast is shown.
                    if (!CheckUtil.isPhoneNumber(profile.getUserPhone())) {
                        AlertUtil.showToast("您选的手机号码不正确，请查证");
                    } else {
                        profile.checked = !profile.checked;
                    }
                    notifyDataSetChanged();
                }else{
                    listener11.openDetail(profile);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        TextView classesView;
        TextView phoneView;
        CheckBox checkBox;
        TextView sortLetterView;
        RoundedImageView captureView;
    }

    /**
     * Uses the raw first sort character as the section number, so 'B' gives 66. The sort letters
     * must be non-empty.
     */
    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the top and returns the first row whose upper-cased first sort character equals
     * the section, or -1 if none matches. A letter group split across the list gets a header only
     * on its first piece.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;

    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
