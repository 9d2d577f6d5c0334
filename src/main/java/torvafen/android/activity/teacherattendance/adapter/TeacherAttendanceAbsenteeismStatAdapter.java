/*
 * Shows a list of teacher check records split into two kinds: records whose checkType is
 * "NOTCOMMIT" appear as not checked in, and all others appear as late with their check time. It
 * uses a plain BaseAdapter with a ViewHolder kept in each row's tag, so views are looked up only
 * when a row is first inflated.
 */
package torvafen.android.activity.teacherattendance.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import torvafen.android.activity.R;
import com.torvafen.http.model.TeacherCheck;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 未考勤及迟到列表
 */
public class TeacherAttendanceAbsenteeismStatAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and getCount reads its size on each call, so changes to the
     * caller's list show up after notifyDataSetChanged.
     */
    private List<TeacherCheck> checks;
    private Context context;

    public TeacherAttendanceAbsenteeismStatAdapter(Context context, List<TeacherCheck> checks) {
        this.context = context;
        this.checks = checks;
    }

    @Override
    public int getCount() {
        return checks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first inflation the child views are looked up once and stored in the tag. Recycled
        // rows get them back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_teacher_attendance_absenteeism_stat, null);
            holder = new ViewHolder();
            holder.teacherName = (TextView) convertView.findViewById(R.id.mTeacherName);
            holder.className = (TextView) convertView.findViewById(R.id.mClassName);
            holder.notes = (TextView) convertView.findViewById(R.id.mNotes);
            holder.userHead = (RoundedImageView) convertView.findViewById(R.id.mUserHead);
            holder.lateTime = (TextView) convertView.findViewById(R.id.mLateTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.teacherName.setText(checks.get(position).userName);
        // Comparing the constant against the field keeps a null checkType from throwing, and such
        // a record falls through to the late branch.
        if ("NOTCOMMIT".equals(checks.get(position).checkType)) {
            holder.notes.setText("未考勤");
            holder.notes.setTextColor(context.getResources().getColor(R.color.black_60));
            // Hidden here and made visible in the other branch, because a recycled row may come
            // from a late record whose time would otherwise stay on screen.
            holder.lateTime.setVisibility(View.GONE);
        } else {
            holder.notes.setText("迟到");
            // Late records use a fixed orange-red colour parsed from a hex string, while
            // not-checked-in records take their colour from the resource R.color.black_60.
            holder.notes.setTextColor(Color.parseColor("#ff5829"));
            holder.lateTime.setVisibility(View.VISIBLE);
            // Only late records show a time, formatted from checkTime by DateUtil.formatCheckTime.
            holder.lateTime.setText(DateUtil.formatCheckTime(checks.get(position).checkTime));
        }
        CaptureImageLoader.displayHeadImage(checks.get(position).userPicture, holder.userHead);
        return convertView;
    }

    /**
     * Holds the row's child views so getView can reach them through the row's tag instead of
     * searching the layout on each bind.
     */
    public class ViewHolder {
        public TextView teacherName;
        public TextView className;
        public TextView notes;
        public RoundedImageView userHead;
        public TextView lateTime;
    }

}
