/*
 * Binds one row per teacher on the attendance home screen, showing avatar, name and a count of
 * attendance problems from each TeacherAttendanceDTO, and opens CheckAttendanceMonthInfoActivity
 * for that teacher when the row is tapped. The owning screen sets currentTime, and each click
 * passes it along with the teacher's id and name as intent extras.
 */
package torvafen.android.activity.teacherattendance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.TeacherAttendanceDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.teacherattendance.CheckAttendanceMonthInfoActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.util.CaptureImageLoader;

/**
 * 考勤主界面底部教师信息
 */
public class AttendanceMainBottomAdapter extends ExtendBaseAdapter<TeacherAttendanceDTO> {
    /**传给月度考勤明细的时间*/
    public long currentTime;
    public AttendanceMainBottomAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is supplied and inflates a new one only on the first
        // pass.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_attendance_main_item, null);
        }
        TextView mTeacherName = GlobalHolder.get(convertView, R.id.mAttendanceName);
        RoundedImageView mTeacherIcon = GlobalHolder.get(convertView, R.id.mHeadIcon);
        TextView mCheckCount = GlobalHolder.get(convertView, R.id.mCheckCount);
        // Declared final so the click listener created below captures the teacher for this
        // position, since a recycled row gets a fresh listener on every bind.
        final TeacherAttendanceDTO teacher = items.get(position);
        CaptureImageLoader.displayImageAlt(teacher.picture,mTeacherIcon);
        // The count is shown with the "次" suffix, so a badAttendanceCount of 3 displays as "3次".
        mCheckCount.setText(teacher.badAttendanceCount+"次");
        mTeacherName.setText(teacher.name);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i  = new Intent(context, CheckAttendanceMonthInfoActivity.class);
                // These extra keys must match the ones CheckAttendanceMonthInfoActivity reads.
                i.putExtra("mTeacherId", teacher.id);
                i.putExtra("mCurrentTime", currentTime);
                i.putExtra("mTeacherName",teacher.name);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    
    
}
