/*
 * Shows and edits the school's teacher attendance settings: the on/off switch, the grouped mode
 * and its group list, check-in and check-out times, exempt teachers, the school location and the
 * attendance Wi-Fi. onPermissionChanged requests the settings through
 * TeacherAttendanceResourceImpl and its callback rewrites every view and caches the values that
 * the click handlers later pass to child screens. Switch changes and Wi-Fi edits go to the server
 * straight away, and the two switches, the Wi-Fi delete and the group delete change the visible
 * layout before the reply arrives. Child screens are started with request codes 88, 77 and 99, and
 * their results are matched in onExtraActivityResult. A broadcast message or a successful switch
 * change triggers a fresh load.
 */
package torvafen.android.activity.teacherattendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.recyclerview.util.NetworkUtils;
import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.SchoolWifiDTO;
import com.torvafen.hedone.model.TeacherAttendanceGroupTimeDTO;
import com.torvafen.hedone.model.TeacherAttendanceSettingResp;
import com.torvafen.hedone.model.TeacherAttendanceTimeDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class CheckAttendanceSettingActivity extends BaseActivity{
    private SlipButton groupCheckButton;
    private SlipButton onOffButton;
    private LinearLayout setTimeLayout;
    private LinearLayout notNeedLayout;
    private LinearLayout setAddressLayout;
    LinearLayout setWifiLayout;
    LinearLayout haveWifiLayout;
    LinearLayout groupCheckLayout;
    LinearLayout checkGroupLayout;
    private TextView attendanceTimeText;
    private TextView notNeedCountText;
    private TextView addressText;
    private TextView noAddressText;
    private TextView noWifiText;
    TextView wifiText;
    private TextView wifiDeleteText;
    TextView macText;
    /**
     * Connection info read in onCreate and read again on each Wi-Fi setup click, so the confirm
     * dialog uses the network that was connected when the row was tapped.
     */
    WifiInfo wifiInfo;
    /**
     * Wi-Fi name without quotes, taken from the server reply or from a successful setup; the
     * delete prompt shows it.
     */
    private String wifiName;
    private String checkinTimeText;
    private String checkoutTimeText;
    private boolean needCheckout;
    /**
     * Stays 0 until a reply carries a school location, so the address screen gets 0/0 when no
     * location is stored.
     */
    double schoolLatitude=0;
    double schoolLongitude=0;
    /**
     * Copied from the last settings reply and passed to the address screen as its starting value.
     */
    private int maxDistance;
    LinearLayout contentLayout;
    private LinearLayout groupContentLayout;
    private LinearLayout addCheckGroupLayout;
    /**
     * Last time settings from the server; stays null until a reply includes them, and the time
     * screen then gets a null extra.
     */
    private TeacherAttendanceTimeDTO  attendanceTime;
    private TextView distanceTipText;  
    /**
     * One listener for all tappable rows, which picks its branch by the clicked view's id.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.mAttendanceSetTimeLay){
                Intent setTimeIntent=new Intent(CheckAttendanceSettingActivity.this, ChechSetTimeActivity.class);
                setTimeIntent.putExtra("mIntentType", 1);
                setTimeIntent.putExtra("mIntentTimeDTO", (Parcelable) attendanceTime);
                // Request code 88 tells onExtraActivityResult to read "mSchoolTime" from the
                // result.
                startActivityForResult(setTimeIntent, 88);
            }else if(view.getId() == R.id.mAttendanceSetNotNeedLay){
                Intent intent = new Intent(CheckAttendanceSettingActivity.this, CheckSelectTeacherActivity.class);
                intent.putExtra("mIntentType", 1);
                // Request code 77 makes the result handler count the returned "mTeachersList".
                startActivityForResult(intent,77);
            }else if(view.getId() == R.id.mAttendanceSetAddressLay){
                Intent addresIntent=new Intent(CheckAttendanceSettingActivity.this, CheckSetAddressActivity.class);
                addresIntent.putExtra("mSchoolLat", schoolLatitude);
                addresIntent.putExtra("mSchoolLng", schoolLongitude);
                addresIntent.putExtra("mMaxDistance", maxDistance);
                // Request code 99 makes the result handler show the returned "mAddress".
                startActivityForResult(addresIntent, 99);
            }else if (view.getId()==R.id.mAttendanceSetWifiLay) {
                // Read again here and not reused from onCreate, because the user may have switched
                // networks since the screen opened.
                wifiInfo=((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                if (NetworkUtils.isWifi(CheckAttendanceSettingActivity.this)) {
                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            SchoolWifiDTO dto = new SchoolWifiDTO();
                            // Android can return the SSID wrapped in double quotes, so they are
                            // stripped before saving. For example "Office" is stored as Office.
                            // The confirm prompt below still shows the raw SSID, quotes included.
                            dto.name = wifiInfo.getSSID().replace("\"", "");
                            dto.mac = wifiInfo.getBSSID();
                            TeacherAttendanceResourceImpl.getInstance().setSchoolWIFI(dto, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object result) {
                                    String re = (String) result;
                                    // Both the transport flag and the server's own success text
                                    // must hold; otherwise the views are left unchanged and no
                                    // message is shown.
                                    if (success && StringDefs.isHttpSucceed(re)) {
                                        haveWifiLayout.setVisibility(View.VISIBLE);
                                        setWifiLayout.setVisibility(View.GONE);
                                        wifiName = wifiInfo.getSSID().replace("\"", "");
                                        wifiText.setText(wifiName);
                                        macText.setText(NetworkUtils.formatMacAddress(wifiInfo.getBSSID()));
                                        AlertUtil.showToast("设置考勤WiFi成功");
                                    }
                                }
                            });
                        }
                    }, getResources().getString(R.string.notice), "是否把当前连接的WiFi" + wifiInfo.getSSID() + "设置为考勤WiFi?", R.string.ok, R.string.cancel);
                } else {
                    // Only a notice when no Wi-Fi is connected; no request is sent.
                    PromptDialog.showMessage(getFragmentManager(), getResources().getString(R.string.notice), "当前还未连接WiFi，请连接WiFi后尝试", R.string.ok);
                }
            }else if(view.getId() == R.id.mAttendanceHaveWifiLay||view.getId() == R.id.mAttendanceWifiDel){
                // Tapping either the whole saved-Wi-Fi row or its delete text opens the same
                // confirm dialog.
                PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        TeacherAttendanceResourceImpl.getInstance().deleteWifi(new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                String re=(String)result;
                                if (success && StringDefs.isHttpSucceed(re)) {
                                    // The saved-Wi-Fi row is swapped for the setup row only after
                                    // the server confirms. wifiName keeps its old value until the
                                    // next load or setup.
                                    haveWifiLayout.setVisibility(View.GONE);
                                    setWifiLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, getResources().getString(R.string.notice), "确定删除"+wifiName+"?", R.string.ok, R.string.cancel);
            }else if (view.getId()==R.id.mAddCheckGroupLay) {
                // Started without a result code, so this screen does not refresh when the group
                // editor closes unless a BL_TEACHER_ATTENDANCE_SETTING message arrives.
                Intent intent = new Intent(CheckAttendanceSettingActivity.this, CheckGroupSetAcitivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundule){
        super.onCreate(bundule);
        setContentView(R.layout.activity_checkattendance_setting);
        WifiManager wifiManager=(WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The first read of the connection; the Wi-Fi click handler reads it again each time.
        wifiInfo=wifiManager.getConnectionInfo();
        contentLayout=(LinearLayout) findViewById(R.id.mContentViewLay);
        groupCheckLayout = (LinearLayout) findViewById(R.id.mGroupCheckLayOnGone);
        setTimeLayout=(LinearLayout) findViewById(R.id.mAttendanceSetTimeLay);
        notNeedLayout=(LinearLayout) findViewById(R.id.mAttendanceSetNotNeedLay);
        setAddressLayout=(LinearLayout) findViewById(R.id.mAttendanceSetAddressLay);
        setWifiLayout=(LinearLayout) findViewById(R.id.mAttendanceSetWifiLay);
        haveWifiLayout=(LinearLayout) findViewById(R.id.mAttendanceHaveWifiLay);
        addCheckGroupLayout=(LinearLayout) findViewById(R.id.mAddCheckGroupLay);
        groupContentLayout=(LinearLayout) findViewById(R.id.mGroupContentViewLay);
        attendanceTimeText=(TextView) findViewById(R.id.mAttendanceTime);
        noAddressText=(TextView) findViewById(R.id.mNoAddress);
        addressText=(TextView) findViewById(R.id.mAttendanceAddress);
        checkGroupLayout = (LinearLayout) findViewById(R.id.mCheckGroupLay);
        noWifiText=(TextView) findViewById(R.id.mNoWifi);
        wifiText=(TextView) findViewById(R.id.mAttendanceWifi);
        wifiDeleteText=(TextView) findViewById(R.id.mAttendanceWifiDel);
        macText=(TextView) findViewById(R.id.mAttendanceMac);
        onOffButton=(SlipButton) findViewById(R.id.mSetOnOffSB);
        groupCheckButton=(SlipButton) findViewById(R.id.mSetGroupCheckSB);
        notNeedCountText=(TextView) findViewById(R.id.mNotNeedCheckCount);
        distanceTipText=(TextView) findViewById(R.id.mCheckAttendanceDistaceTip);
        // The master switch has an effect only when the user changes it. onPermissionChanged sets
        // it with setChecked while loading, and whether that also fires this listener depends on
        // SlipButton.
        onOffButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean open) {
                // The server takes the flag as the text "TRUE" or "FALSE" and not as a boolean.
                String turnOnOff = open ? "TRUE" : "FALSE";
                TeacherAttendanceResourceImpl.getInstance().attendaceSettingEnable(turnOnOff, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object resultText) {
                        String result = (String) resultText;
                        if (success && StringDefs.isHttpSucceed(result)) {
                            // A successful change triggers a full reload, so the views then follow
                            // the server's stored state.
                            onPermissionChanged();
                        }
                    }
                });
                // The content is shown or hidden at once, before the reply. If the request fails,
                // the layout stays in the toggled state until the next load.
                if (open) {
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
        groupCheckButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean open) {
                // Same "TRUE"/"FALSE" encoding as the master switch, but sent to the grouped-mode
                // setting.
                String turnOnOff = open ? "TRUE" : "FALSE";
                TeacherAttendanceResourceImpl.getInstance().attendaceSettingGrouped(turnOnOff, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object resultText) {
                        String result = (String) resultText;
                        if (success && StringDefs.isHttpSucceed(result)) {
                            onPermissionChanged();
                        }
                    }
                });
                // Grouped mode hides the single-schedule block and shows the group list; the two
                // blocks are always toggled as opposites.
                if (open) {
                    groupCheckLayout.setVisibility(View.GONE);
                    checkGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    groupCheckLayout.setVisibility(View.VISIBLE);
                    checkGroupLayout.setVisibility(View.GONE);
                }
            }
        });       
        // The same listener goes on every row, which is why it branches by view id.
        setTimeLayout.setOnClickListener(clickListener);
        notNeedLayout.setOnClickListener(clickListener);
        setAddressLayout.setOnClickListener(clickListener);
        setWifiLayout.setOnClickListener(clickListener);
        wifiDeleteText.setOnClickListener(clickListener);
        haveWifiLayout.setOnClickListener(clickListener);
        addCheckGroupLayout.setOnClickListener(clickListener);
        // The first load runs after all views and listeners are set up, because its callback
        // writes to those fields.
        onPermissionChanged();
    }

    // Loads the attendance settings from the server and refreshes all views
    final void onPermissionChanged() {
        ExecuteResultListener resultListener;
        resultListener = new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object resultObject) {
                TextView nameTV, countTV, timeTV;
                LinearLayout deleteButton;
                // The reply is cast to the settings response. On failure or a null reply nothing
                // changes and the screen keeps its previous values.
                TeacherAttendanceSettingResp resp = (TeacherAttendanceSettingResp) resultObject;
                if (success && resp != null) {
                    // Sets both the switch and the content visibility from the server, overriding
                    // any earlier local toggle.
                    if (resp.enable) {
                        onOffButton.setChecked(true);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        onOffButton.setChecked(false);
                        contentLayout.setVisibility(View.GONE);
                    }
                    maxDistance = resp.maxDistance;
                    // The distance is put into the check_distance_tip format string from
                    // resources.
                    distanceTipText.setText(String.format(getString(R.string.check_distance_tip), resp.maxDistance));
                    List<TeacherAttendanceGroupTimeDTO> groupTimes = resp.teacherAttendanceGroupTimes;
                    // Old group rows are cleared first, so repeated loads replace the list instead
                    // of adding duplicate rows.
                    groupContentLayout.removeAllViews();
                    // Mirrors the grouped switch's local toggle, so loading and switching give the
                    // same layout.
                    if (resp.grouped) {
                        groupCheckLayout.setVisibility(View.GONE);
                        checkGroupLayout.setVisibility(View.VISIBLE);
                        groupCheckButton.setChecked(true);
                    } else {
                        groupCheckLayout.setVisibility(View.VISIBLE);
                        checkGroupLayout.setVisibility(View.GONE);
                        groupCheckButton.setChecked(false);
                    }
                    // An empty or missing list just leaves the container empty after the clear
                    // above.
                    if (!CheckUtil.isEmpty(groupTimes)) {
                        for (int i=0; i<groupTimes.size();i++){
                            final TeacherAttendanceGroupTimeDTO dto = groupTimes.get(i);
                            // Each group gets its own inflated row; dto and groupView are final so
                            // the click handlers below can capture them for that row.
                            final View groupView = View.inflate(CheckAttendanceSettingActivity.this, R.layout.view_mastercheck_groupinfo, null);
                            nameTV = (TextView) groupView.findViewById(R.id.mAttendanceGroupName);
                            countTV = (TextView) groupView.findViewById(R.id.mAttendanceGroupCount);
                            timeTV = (TextView) groupView.findViewById(R.id.mAttendanceGroupTime);
                            deleteButton = (LinearLayout) groupView.findViewById(R.id.mAttendanceDelete);
                            nameTV.setText(dto.name);
                            countTV.setText(dto.attendanceTeacherCount + "人考勤");
                            // A group shows a time range only when it needs a checkout. For
                            // example, check-in 8:00 and checkout 17:30 give "08:00-17:30", and no
                            // checkout gives "08:00".
                            String startTimeText = formatTime(dto.checkinHour, dto.checkinMinute);
                            if (dto.needCheckout) {
                                timeTV.setText(startTimeText + "-" + formatTime(dto.checkoutHour, dto.checkoutMinute));
                            } else {
                                timeTV.setText(startTimeText);
                            }
                            // Tapping the row opens the group editor with that group's data; no
                            // result is requested.
                            groupView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent groupSetIntent = new Intent(CheckAttendanceSettingActivity.this, CheckGroupSetAcitivity.class);
                                    groupSetIntent.putExtra("mGroupDataDTO", (Parcelable) dto);
                                    startActivity(groupSetIntent);
                                }
                            });
                            // Delete asks for confirmation first and then sends the group id to
                            // the server.
                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            TeacherAttendanceResourceImpl.getInstance().groupTimeDelete(dto.id, new ExecuteResultListener() {
                                                @Override
                                                public void onHttpResult(boolean success, Object resultText) {
                                                    String result = (String) resultText;
                                                    if (success && StringDefs.isHttpSucceed(result)) {
                                                        AlertUtil.showToast("删除分组成功");
                                                    }
                                                }
                                            });
                                            // The row is hidden as soon as the user confirms, not
                                            // when the reply arrives, so it stays hidden even if
                                            // the server refuses. The next load puts back any
                                            // group that still exists.
                                            groupView.setVisibility(View.GONE);
                                        }
                                    }, getResources().getString(R.string.notice), "确定删除当前分组?", R.string.ok, R.string.cancel);
                                }
                            });
                            // Inserting at index i keeps the rows in the same order as the server
                            // list.
                            groupContentLayout.addView(groupView, i);
                        }
                    }
                    // The time block and the exempt count are only updated when the reply includes
                    // time settings; otherwise both labels keep their earlier text.
                    TeacherAttendanceTimeDTO timeDTO = resp.teacherAttendanceTime;
                    if (timeDTO != null) {
                        attendanceTime=timeDTO;
                        checkinTimeText = formatTime(timeDTO.checkinHour, timeDTO.checkinMinute);
                        needCheckout = timeDTO.needCheckout;
                        if (needCheckout) {
                            checkoutTimeText = formatTime(timeDTO.checkoutHour, timeDTO.checkoutMinute);
                            attendanceTimeText.setText(checkinTimeText + "-" + checkoutTimeText);
                        } else {
                            attendanceTimeText.setText(checkinTimeText);
                        }
                        // A count of zero or less shows "无" and not "0人".
                        if (resp.freeAttendanceCount > 0) {
                            notNeedCountText.setText(resp.freeAttendanceCount + "人");
                        } else {
                            notNeedCountText.setText("无");
                        }
                    }
                    // The coordinates are cached even when the address text is empty, so the
                    // address screen can start from a stored point.
                    if (resp.schoolLoaction != null) {
                        schoolLatitude = resp.schoolLoaction.latitude;
                        schoolLongitude = resp.schoolLoaction.longitude;
                        // An empty address shows the no-address hint. A non-empty one hides the
                        // hint and shows the text, but addressText's own visibility is not changed
                        // here.
                        if (CheckUtil.isEmpty((CharSequence) resp.schoolLoaction.address)) {
                            noAddressText.setVisibility(View.VISIBLE);
                        } else {
                            noAddressText.setVisibility(View.GONE);
                            addressText.setText(resp.schoolLoaction.address);
                        }
                    }
                    // An empty saved Wi-Fi name counts as no Wi-Fi, so the setup row is shown.
                    if (resp.schoolWifi != null) {
                        if (CheckUtil.isEmpty((CharSequence) resp.schoolWifi.name)) {
                            haveWifiLayout.setVisibility(View.GONE);
                            setWifiLayout.setVisibility(View.VISIBLE);
                        } else {
                            haveWifiLayout.setVisibility(View.VISIBLE);
                            setWifiLayout.setVisibility(View.GONE);
                            wifiName = resp.schoolWifi.name;
                            wifiText.setText(wifiName);
                            macText.setText(NetworkUtils.formatMacAddress(resp.schoolWifi.mac));
                        }
                    }
                }
            }
        };                
        // The shared loading dialog from the base activity goes with the request.
        LoadingDialog dialog = loadingDialog;
        TeacherAttendanceResourceImpl.getInstance().attendanceSetting(dialog, resultListener);
    }
    /**
     * Pads both parts to two digits with String.format("%02d"). For example formatTime(8, 5)
     * returns "08:05" and formatTime(17, 30) returns "17:30".
     */
    private static String formatTime(int hour,int miniute){
        return String.format("%02d",hour)+":"+String.format("%02d",miniute);
    }


    /**
     * Handles results from the time (88), exempt-teacher (77) and address (99) screens; a
     * cancelled result changes nothing.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onExtraActivityResult(requestCode, resultCode, intent);
        // Every successful result starts a full reload, and the branches below also update the
        // matching view at once from the returned extras.
        if (resultCode == Activity.RESULT_OK){
            onPermissionChanged();
            // The no-address hint is hidden and the address text shown, because the reload only
            // toggles the hint.
            if (requestCode == 99){
                noAddressText.setVisibility(View.GONE);
                addressText.setVisibility(View.VISIBLE);
                String address=intent.getStringExtra("mAddress");
                // An empty returned address shows "园区地址已定位" and not a blank field.
                if(CheckUtil.isEmpty((CharSequence) address)){
                    addressText.setText("园区地址已定位");
                }else{
                    addressText.setText(address);
                }
            }else if(requestCode==88){
                // The time screen returns ready-made display text, which is shown as it is.
                String timeText=intent.getStringExtra("mSchoolTime");
                attendanceTimeText.setText(timeText);
            }else if(requestCode==77){
                // The exempt count shown is the size of the returned list, so an empty list shows
                // "0人" until the reload's count replaces it.
                List<?> teachers = (ArrayList<?>) intent.getSerializableExtra("mTeachersList");
                notNeedCountText.setText(teachers.size() + "人");
            }
        }
    }
    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Other parts of the app can make this screen reload by sending
        // BL_TEACHER_ATTENDANCE_SETTING.
        if (msg.what == Msg.BL.BL_TEACHER_ATTENDANCE_SETTING) {
            onPermissionChanged();
        }
    }
}
