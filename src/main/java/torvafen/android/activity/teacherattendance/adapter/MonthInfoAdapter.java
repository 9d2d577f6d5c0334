/*
 * Lists one teacher's attendance day by day for a month. Each TeacherAttendanceDayDTO row shows
 * the date, start and end times, or "无" for a zero time, and a status icon chosen from its late,
 * leave and absence flags. A bottom view is made visible only on the final row.
 */
package torvafen.android.activity.teacherattendance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.model.TeacherAttendanceDayDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.DateUtil;

/**
 * 教师考勤月数据明细
 * 
 */
public class MonthInfoAdapter extends ExtendBaseAdapter<TeacherAttendanceDayDTO> {

	public MonthInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_attendance_monthinfo, null);
		}
		TextView mTextViewDay = GlobalHolder.get(convertView, R.id.mMonthinfoDay);
		TextView mTextViewOnWork = GlobalHolder.get(convertView, R.id.mMonthinfoWrok);
		TextView mTextViewOutWork = GlobalHolder.get(convertView, R.id.mMonthinfoOutWork);
		ImageView mImageViewStatus = GlobalHolder.get(convertView, R.id.mMonthinfoStatus);
		View mBottomView = GlobalHolder.get(convertView, R.id.mMonthInfoBottomView);
		TeacherAttendanceDayDTO dto = items.get(position);

		// Every field below is set on every bind, in both branches of each check, so nothing left
		// over from the previous position of a recycled row stays visible.
		mTextViewDay.setText(DateUtil.formatDate(dto.day));
		if (dto.toWorkTime == 0) {
			mTextViewOnWork.setText("上班: 无");
		} else {
			mTextViewOnWork.setText("上班: " + DateUtil.formatTime(dto.toWorkTime));
		}
		if (dto.offWorkTime == 0) {
			mTextViewOutWork.setText("下班: 无");
		} else {
			mTextViewOutWork.setText("下班: " + DateUtil.formatTime(dto.offWorkTime));
		}
		// Only the final row shows the bottom view. With 30 items, position 29 shows it and
		// positions 0 to 28 hide it, so recycled rows must explicitly hide it.
		if (position == items.size() - 1) {
			mBottomView.setVisibility(View.VISIBLE);
		} else {
			mBottomView.setVisibility(View.GONE);
		}
		// 按迟到、早退、缺勤状态显示对应图标
		if (!dto.late && !dto.absence && !dto.leave) {
			mImageViewStatus.setImageResource(R.drawable.ic_absenteeism);
		} else if (dto.late && dto.leave) {
			mImageViewStatus.setImageResource(R.drawable.late_leave_dot);
		} else if (dto.late) {
			mImageViewStatus.setImageResource(R.drawable.ic_attendance);
		} else if (dto.leave) {
			mImageViewStatus.setImageResource(R.drawable.early_leave_dot);
		} else if (dto.absence) {
			mImageViewStatus.setImageResource(R.drawable.ic_not_commit);
		}

		return convertView;
	}

}
