/*
 * Lists the teachers who match one attendance category on one day. onCreate reads mCheckType and
 * mDayTime from the intent and sets the title and empty-state text for that type. It then
 * normalises the time to its day with DateUtil.toDayDate and requests that day's details for the
 * type. The callback either shows the no-data layout or fills DayDataListAdapter and shows the
 * list.
 */
package torvafen.android.activity.teacherattendance;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.teacherattendance.adapter.DayDataListAdapter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;

/**
 * 日统计
 */
public class CheckDayStatisticsActivity extends BaseActivity {
    DayDataListAdapter adapter;
    ListView listView;
    // 1:正常统计 2：迟到统计 3：缺勤统计 5：早退统计
    private int checkType;
    long dayTime;
    LinearLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_daydata);
        setTitle("\u65e5\u7edf\u8ba1");
        // Missing extras give type 0 and time 0. Type 0, or any code outside the switch, keeps the
        // title set just above and leaves the layout's own empty text.
        checkType = this.getIntent().getIntExtra("mCheckType", 0);
        dayTime = this.getIntent().getLongExtra("mDayTime", 0);
        noDataLayout = (LinearLayout) this.findViewById(R.id.mNoDataLayout);
        TextView textView = (TextView) noDataLayout.findViewById(R.id.mNoDataTitle);
        switch (checkType) {
            case 1:
                setTitle("\u6b63\u5e38\u8003\u52e4\u7edf\u8ba1");
                textView.setText("\u6ca1\u6709\u6b63\u5e38\u51fa\u52e4\u7684\u8001\u5e08");
                break;
            case 2:
                setTitle("\u8fdf\u5230\u7edf\u8ba1");
                textView.setText("\u6ca1\u6709\u8fdf\u5230\u7684\u8001\u5e08");
                break;
            case 3:
                setTitle("\u7f3a\u52e4\u7edf\u8ba1");
                textView.setText("\u6ca1\u6709\u7f3a\u52e4\u7684\u8001\u5e08");
                break;
            case 5:
                setTitle("\u65e9\u9000\u7edf\u8ba1");
                textView.setText("\u6ca1\u6709\u65e9\u9000\u7684\u8001\u5e08");
                break;
        }
        listView = (ListView) this.findViewById(R.id.mStatisticsListView);
        adapter = new DayDataListAdapter(this);
        listView.setAdapter(adapter);
        // The request uses the day-normalised time, while the adapter is later given the raw
        // dayTime from the intent.
        long day = DateUtil.toDayDate(dayTime).getTime();
        TeacherAttendanceResourceImpl.getInstance().getTeacherAttendanceDayDetail(day, checkType, loadingDialog, new ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object result) {
                // The result is an untyped List from the executer. On failure nothing changes, so
                // both views keep the visibility set in the layout.
                List teacherAttendanceByDayResps = (List) result;
                if (success) {
                    if (CheckUtil.isEmpty(teacherAttendanceByDayResps)) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        adapter.currentTime = dayTime;
                        adapter.setItems(teacherAttendanceByDayResps);
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
