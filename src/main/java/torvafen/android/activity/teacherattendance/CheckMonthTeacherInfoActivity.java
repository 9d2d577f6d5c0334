/*
 * Shows one teacher's attendance records of a single kind for a month. onCreate reads the name,
 * avatar URL, a type code and the record list from the intent. Type codes 1 to 4 set the count
 * text and title for late, early leave, absent or normal records; any other code leaves both
 * unchanged. The records are sorted by day, latest first, and handed to the list adapter.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.TeacherAttendanceDayDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.teacherattendance.adapter.TeacherChechInfotAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * 老师某月详情
 * 
 */
public class CheckMonthTeacherInfoActivity extends BaseActivity {
    private TextView teacherNameView;
    private RoundedImageView headIcon;
    private TextView checkCountView;
    private ListView checkListView;
    /**
     * Takes 1–4 from the "mCheckType" extra, and 0 when the extra is absent, which falls to the
     * default case.
     */
    private int checkType;
    private String teacherName;
    private String teacherIcon;
    private TeacherChechInfotAdapter teacherAdapter;
    private List<TeacherAttendanceDayDTO> checkList = new ArrayList<TeacherAttendanceDayDTO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_teacher_info);
        checkListView = (ListView) findViewById(R.id.mMonthTeacherList);
        teacherNameView = (TextView) findViewById(R.id.mTeacherName);
        headIcon = (RoundedImageView) findViewById(R.id.mHeadIcon);
        checkCountView = (TextView) findViewById(R.id.mCheckCount);
        Intent tIntent = getIntent();
        teacherName = tIntent.getStringExtra("mTeacherName");
        teacherIcon = tIntent.getStringExtra("mTeacherIcon");
        checkType = tIntent.getIntExtra("mCheckType", 0);
        // Replaces the initial empty list with the list from the intent, so the next line depends
        // on the "mTeacherCheckList" extra being present.
        checkList = tIntent.getParcelableArrayListExtra("mTeacherCheckList");
        // The count is the number of records; for example, type 1 with 3 records shows "本月迟到3次".
        int checkCount = checkList.size();

        switch (checkType) {
        case 1:
            checkCountView.setText("本月迟到" + checkCount + "次");
            setTitle("迟到详情");
            break;
        case 2:
            checkCountView.setText("本月早退" + checkCount + "次");
            setTitle("早退详情");
            break;
        case 3:
            checkCountView.setText("本月缺勤" + checkCount + "次");
            setTitle("缺勤详情");
            break;
        case 4:
            checkCountView.setText("正常考勤" + checkCount + "次");
            setTitle("正常考勤详情");
            break;

        // Unknown codes leave the count text and title as the layout and activity set them.
        default:
            break;
        }
        teacherAdapter = new TeacherChechInfotAdapter(this);
        checkListView.setAdapter(teacherAdapter);
        CaptureImageLoader.displayImageAlt(teacherIcon, headIcon);
        teacherNameView.setText(teacherName);
        // The adapter receives a new list sorted by day, not the intent's list object.
        teacherAdapter.setItems(sortedDayList(checkList));

    }

    /**
     * Sorts the given list in place by day, latest first, and then copies it into a new list. An
     * empty input gives an empty list.
     */
    private static List<TeacherAttendanceDayDTO> sortedDayList(List<TeacherAttendanceDayDTO> checkList) {
        List<TeacherAttendanceDayDTO> dayList = new ArrayList<TeacherAttendanceDayDTO>();
        if (!CheckUtil.isEmpty(checkList)) {
            // The comparator orders days ascending and reverseOrder flips it; for example, days 3,
            // 12 and 7 become 12, 7, 3. Collections.sort is stable, so records with the same day
            // keep their order.
            Collections.sort(checkList, Collections.<TeacherAttendanceDayDTO>reverseOrder(new Comparator<TeacherAttendanceDayDTO>() {
                @Override
                public final int compare(TeacherAttendanceDayDTO lhs, TeacherAttendanceDayDTO rhs) {
                    int result = 0;
                    if (lhs.day < rhs.day) {
                        result = -1;
                    } else if (lhs.day == rhs.day) {
                        result = 0;
                    } else if (lhs.day > rhs.day) {
                        result = 1;
                    }
                    return result;
                }
            }));

            // The copy means the returned list is a separate object from the caller's list, though
            // it holds the same elements.
            for (TeacherAttendanceDayDTO tempTeacherAttendanceDayDTO : checkList) {
                dayList.add(tempTeacherAttendanceDayDTO);
            }
        }
        return dayList;
    }

}
