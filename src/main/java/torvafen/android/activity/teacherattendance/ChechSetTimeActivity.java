/*
 * Lets the user pick a daily check-in time and, optionally, a check-out time for teacher
 * attendance, then returns the choice to the calling screen. onCreate seeds the hour and minute
 * fields from an incoming TeacherAttendanceTimeDTO. The time picker callbacks and the check-out
 * switch then update those fields and their labels. When the menu item is pressed, the fields are
 * packed into a new DTO. With intent type 1 the DTO is first saved through an HTTP POST and
 * returned only after a successful reply; otherwise it is returned at once.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.TeacherAttendanceTimeDTO;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.libary.view.TimePickerDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChechSetTimeActivity extends BaseActivity {
    LinearLayout checkoutTimeLayout;
    TextView checkinTimeView;
    TextView checkoutTimeView;
    /**
     * Decides whether the check-out row is visible and whether the returned summary string
     * includes the check-out time.
     */
    boolean needCheckout = false;
    private SlipButton timeSwitch;
    private LinearLayout workTimeLayout;
    /** 选中的小时 */
    String selectedHourText;
    /** 选中的分钟 */
    String selectedMinuteText;

    /**
     * Times are kept as separate hour and minute ints. The labels only mirror them, and the DTO is
     * built from these fields, not from the text.
     */
    int checkinHour;

    int checkinMinute;

    int checkoutHour;

    int checkoutMinute;

    /**
     * Read from the "mIntentType" extra, defaulting to 0. The value 1 selects the submit label and
     * the server save path; any other value selects the finish label and a local return.
     */
    private int intentType;
    private TeacherAttendanceTimeDTO timeDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_settime);

        // With no DTO extra the check-in fields stay at 0, so the label reads "00:00".
        timeDTO = (TeacherAttendanceTimeDTO) getIntent().getParcelableExtra("mIntentTimeDTO");
        intentType = getIntent().getIntExtra("mIntentType", 0);
        if (null != timeDTO) {
            checkinHour = timeDTO.checkinHour;
            checkinMinute = timeDTO.checkinMinute;
            checkoutHour = timeDTO.checkoutHour;
            checkoutMinute = timeDTO.checkoutMinute;
            needCheckout = timeDTO.needCheckout;
        }

        workTimeLayout = (LinearLayout)findViewById(R.id.mSetWorkTimeLay);
        checkinTimeView = (TextView)findViewById(R.id.mTimeTv);
        checkoutTimeLayout = (LinearLayout)findViewById(R.id.mSetOutWorkTimeLay);
        checkoutTimeView = (TextView)findViewById(R.id.mOutWorkTimeTv);
        timeSwitch = (SlipButton)findViewById(R.id.mSetTimeOnOffSB);

        checkinTimeView.setText(formatTime(checkinHour, checkinMinute));
        if (needCheckout) {
            checkoutTimeView.setText(formatTime(checkoutHour, checkoutMinute));
            timeSwitch.setChecked(true);
            checkoutTimeLayout.setVisibility(View.VISIBLE);
        }else{
            // Without a stored check-out time the row starts at 17:00, so turning the switch on
            // offers that value.
            checkoutHour=17;
            checkoutMinute=0;
            checkoutTimeView.setText("17:00");
        }

        workTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 1 sends the picked time to the check-in fields; any other type sends it to
                // the check-out fields.
                showTimePicker(checkinTimeView, 1);
            }
        });
        checkoutTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(checkoutTimeView, 2);
            }
        });
        timeSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public final void onChanged(boolean checkState) {
                // Only the flag and the row's visibility change here. The stored check-out hour
                // and minute are kept, so switching off and on again restores the earlier choice.
                if (checkState) {
                    needCheckout = true;
                    checkoutTimeLayout.setVisibility(View.VISIBLE);
                } else {
                    needCheckout = false;
                    checkoutTimeLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Pads both parts to two digits, e.g. hour 8 and minute 5 give "08:05".
     */
    private static String formatTime(int hour, int minute) {
        return String.format("%02d", hour) + ":" + String.format("%02d", minute);
    }

    /**
     * 弹出时间选择框
     *
     * @param view 显示所选时间的控件
     * @param type 1：上班时间；其他：下班时间
     */
    private void showTimePicker(final TextView view, final int type) {
        TimePickerDialog cityDialog =
                new TimePickerDialog(ChechSetTimeActivity.this, "请选择考勤时间",
                        new TimePickerDialog.DialogCallback() {

                            @Override
                            public final void onTimeSet(int hourOfDay, int minute) {
                                selectedHourText = String.format("%02d", hourOfDay);
                                selectedMinuteText = String.format("%02d", minute);
                                // For the -1, -1 pair the fields are still assigned -1 before the
                                // label switches to the placeholder text, so those values reach
                                // the DTO.
                                if(type==1){
                                    checkinHour = hourOfDay;
                                    checkinMinute = minute;
                                }else{
                                    checkoutHour = hourOfDay;
                                    checkoutMinute = minute;
                                }
                                view.setText(-1 == hourOfDay && -1 == minute ? "未设定" : (selectedHourText + ":" + selectedMinuteText));
                            }
                        });
        if (null != cityDialog.dialog)
            cityDialog.dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both labels use item id 2, the only id that onOptionsItemSelected acts on.
        if (intentType == 1) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }else{
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // A fresh DTO is filled from the current fields, so it includes picker and switch
            // changes even though timeDTO itself is never updated.
            TeacherAttendanceTimeDTO dto = new TeacherAttendanceTimeDTO();
            dto.checkinHour = checkinHour;
            dto.checkinMinute = checkinMinute;
            dto.checkoutHour = checkoutHour;
            dto.checkoutMinute = checkoutMinute;
            dto.needCheckout = needCheckout;
            if (intentType == 1) {
                TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object data) {
                        // On failure nothing happens here, so the screen stays open and the user
                        // can press the item again.
                        if (success) {
                            Bundle bundle = new Bundle();
                            String query1 = checkinTimeView.getText().toString();
                            String query2 = checkoutTimeView.getText().toString();
                            // The summary is built from the labels, e.g. "08:30-17:00" with
                            // check-out on and just "08:30" with it off.
                            bundle.putString("mSchoolTime", needCheckout ? query1 + "-" + query2 : query1);

                            Intent mIntent = new Intent();
                            mIntent.putExtras(bundle);
                            setResult(RESULT_OK, mIntent);
                            finish();
                            AlertUtil.showToast("设置考勤时间成功");
                        }
                    }
                };
                // loadingDialog may be null, so it is shown only when present. The same reference
                // goes to the result handler.
                LoadingDialog dialog = loadingDialog;
                // The session key travels in the URL query string, while the time settings are
                // sent as the JSON body.
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/time/save/v43", query));
                post.setBody(JsonUtil.toJson(dto));
                if (dialog != null) {
                    dialog.showDialog();
                }
                HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveCheckTimeResult(resource, dialog, listener));
            }else{
                Bundle bundle = new Bundle();
                String query3 = checkinTimeView.getText().toString();
                String query4 = checkoutTimeView.getText().toString();
                bundle.putString("mSchoolTime", needCheckout ? query3 + "-" + query4 : query3);
                // Only this local path also returns the DTO under "mWorkTimeDTO"; the server path
                // returns just the summary string.
                bundle.putParcelable("mWorkTimeDTO", dto);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                finish();
            }
        }
        // The superclass call runs for every item, including id 2, after the save has started or
        // finish() has been called.
        return super.onOptionsItemSelected(item);
    }
}
