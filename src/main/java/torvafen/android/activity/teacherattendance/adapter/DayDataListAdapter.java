/*
 * Lists one row per teacher for a single day, with avatar, name and formatted check-in and
 * check-out times from each TeacherAttendanceDetailDTO. Tapping a row opens
 * CheckAttendanceMonthInfoActivity with the teacher's id and name and the currentTime set by the
 * owning screen. Its row layout is shared with TeacherChechInfotAdapter, which hides the avatar
 * that this adapter shows.
 */
package torvafen.android.activity.teacherattendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.TeacherAttendanceDetailDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.teacherattendance.CheckAttendanceMonthInfoActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 按日查看列表adapter
 * 
 */
public class DayDataListAdapter extends ExtendBaseAdapter<TeacherAttendanceDetailDTO> {
    /** 传给月度考勤明细的时间 */
    public long currentTime;

    public DayDataListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_attendance_daydata, null);
        }
        RoundedImageView tempRoundedImageView = GlobalHolder.get(convertView, R.id.mHeadIcon);
        TextView tempTextView = GlobalHolder.get(convertView, R.id.mTeacherName);
        TextView tempTextViewOnWorkTime = GlobalHolder.get(convertView, R.id.mOnWorkTime);
        TextView tempTextViewOffWorkTime = GlobalHolder.get(convertView, R.id.mOffWorkTime);
        // Forced visible on every bind because the same row layout is used by an adapter that
        // hides the avatar, so the visible state must not be left to the layout default.
        tempRoundedImageView.setVisibility(View.VISIBLE);
        final TeacherAttendanceDetailDTO detail = items.get(position);
        CaptureImageLoader.displayHeadImage(detail.picture, tempRoundedImageView);
        tempTextView.setText(detail.name);
        // A timestamp of 0 means no check-in was recorded and shows "上班:无". Any other value is
        // formatted as a time.
        if (detail.checkInTime == 0) {
            tempTextViewOnWorkTime.setText("上班:无");
        } else {
            tempTextViewOnWorkTime.setText("上班:" + DateUtil.formatTime(detail.checkInTime));
        }
        // Check-out follows the same rule: 0 shows "下班:无" instead of a formatted time.
        if (detail.checkOutTime == 0) {
            tempTextViewOffWorkTime.setText("下班:无");
        } else {
            tempTextViewOffWorkTime.setText("下班:" + DateUtil.formatTime(detail.checkOutTime));
        }
        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so a recycled row opens the month detail for the teacher it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, CheckAttendanceMonthInfoActivity.class);
                i.putExtra("mTeacherId", detail.id);
                i.putExtra("mCurrentTime", currentTime);
                i.putExtra("mTeacherName", detail.name);
                context.startActivity(i);
            }
        });
        return convertView;
    }

}
