/*
 * Lists one teacher's attendance records as date rows by reusing the per-teacher day row layout,
 * with the avatar hidden and the formatted date shown where a teacher name would go. Start and end
 * times are formatted, and a time of 0 is shown as "无". Unlike the day list, rows have no click
 * action.
 */
package torvafen.android.activity.teacherattendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.TeacherAttendanceDayDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;

public class TeacherChechInfotAdapter extends ExtendBaseAdapter<TeacherAttendanceDayDTO> {
    public TeacherChechInfotAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attendance_daydata, null);
        }
        RoundedImageView tempRoundedImageView = GlobalHolder.get(convertView, R.id.mHeadIcon);
        TextView mTextViewTeacherName = GlobalHolder.get(convertView, R.id.mTeacherName);
        TextView tempTextViewOnWorkTime = GlobalHolder.get(convertView, R.id.mOnWorkTime);
        TextView tempTextViewOffWorkTime = GlobalHolder.get(convertView, R.id.mOffWorkTime);
        // Hidden on every bind because these rows are dates rather than people.
        tempRoundedImageView.setVisibility(View.GONE);
        TeacherAttendanceDayDTO dto = items.get(position);
        // The name field of the shared layout holds the formatted day here.
        mTextViewTeacherName.setText(DateUtil.formatDate(dto.day));
        // A zero toWorkTime or offWorkTime means no record and shows "无". Any other value is
        // formatted as a time.
        if (dto.toWorkTime == 0) {
            tempTextViewOnWorkTime.setText("上班:无");
        } else {
            tempTextViewOnWorkTime.setText("上班:" + DateUtil.formatTime(dto.toWorkTime));
        }
        if (dto.offWorkTime == 0) {
            tempTextViewOffWorkTime.setText("下班:无");
        } else {
            tempTextViewOffWorkTime.setText("下班:" + DateUtil.formatTime(dto.offWorkTime));
        }

        return convertView;
    }
}
