/*
 * Shows class members for a teacher, each row holding a round avatar, a display name and a
 * birthday line. Rows are inflated through the inherited inflater and filled from the inherited
 * items list. A tap on a row hands that member to the click listener, if one was set.
 */
package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.model.ClassChildMember;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

public class ClassMemberForTeacherAdapter extends ExtendBaseAdapter<ClassChildMember> {

    /**
     * Public and may be null; a tap with no listener does nothing.
     */
    public ClassMemberItemClickListen clickListener;

    public ClassMemberForTeacherAdapter(Context context, ClassMemberItemClickListen clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_classmember_forteacher_item, null);
        TextView textView = (TextView) GlobalHolder.get(convertView, R.id.mTeacherClassMemberItemTime);
        RoundedImageView imageView = (RoundedImageView) GlobalHolder.get(convertView, R.id.mTeacherClassMemberItemIcon);
        TextView nameView = (TextView) GlobalHolder.get(convertView, R.id.mTeacherClassMemberItemName);
        final ClassChildMember member = items.get(position);
        nameView.setText(member.displayName);
        CaptureImageLoader.displayHeadImage(member.picture, imageView);
        // A birthday in the current month shows its date followed by 本月 in the main color. Any
        // other birthday is prefixed with 生日： and shown in the black_50 color.
        if (DateUtil.isCurrentMonth(member.birthday)) {
            textView.setText(DateUtil.formatDate(member.birthday) + "（本月）");
            textView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            textView.setText("生日：" + DateUtil.formatDate(member.birthday));
            textView.setTextColor(context.getResources().getColor(R.color.black_50));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is captured when the row is bound, so the tap reports the member of
                // that row as it was at bind time.
                if (clickListener != null) clickListener.onMemberClick(member);
            }
        });
        return convertView;
    }

    public interface ClassMemberItemClickListen {
        void onMemberClick(ClassChildMember classChildMember);
    }
}
