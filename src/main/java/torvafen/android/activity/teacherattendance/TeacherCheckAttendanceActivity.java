/*
 * Shows a teacher's attendance status for the day and submits check-in (type 1) and check-out
 * (type 2) records. onCreate captures the current Wi-Fi connection and fetches the day's status
 * with a GET. From the response it fills the screen and stores attendanceType, maxDistance,
 * checkoutEnabled and afterCheckoutTime, matches the connected BSSID against the school Wi-Fi, and
 * requests a location whose callback sets distanceToSchool. The commit button's handler reads
 * these fields to decide whether a submission may go out. Every submission POSTs the same request
 * shape to the save endpoint, and AttendanceSubmitListener then updates the views and may advance
 * attendanceType to 2.
 */
package torvafen.android.activity.teacherattendance;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.cyletix.recyclerview.util.NetworkUtils;
import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.LoactionDTO;
import com.torvafen.hedone.model.SchoolWifiDTO;
import com.torvafen.hedone.model.TeacherAttendanceReq;
import com.torvafen.hedone.model.TeacherAttendanceTimeDTO;
import com.torvafen.hedone.model.TeacherCurrentAttendanceResp;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;

/**
 * Implements LocationUtil.OnLocationCallBack so requestLocation can report back through
 * onLocationSuccess and onPermissionChanged. Most view and state fields are package-private
 * because AttendanceSubmitListener writes to them directly.
 */
public class TeacherCheckAttendanceActivity extends BaseActivity implements LocationUtil.OnLocationCallBack {

    private LinearLayout addressLayout;
    LinearLayout wifiLayout;
    ImageView checkStatusImage, offWorkStatusImage;
    RelativeLayout onWorkLayout, offWorkLayout, commitLayout;
    TextView distanceText, statusText, onWorkTimeText, onWorkWifiText, offWorkTimeText, offWorkAddressText, macText, lineMacText, timeText, wifiText, lineWifiText, wifiTipText;
    LinearLayout mainContentLayout, noDataLayout;
    View lineView;
    /**
     * School coordinates from the status response. onLocationSuccess measures against them and the
     * address row passes them to the map screen. They stay 0 when the response has no usable
     * school location.
     */
    double schoolLongitude, schoolLatitude;
    TextView noDataTitleText;
    /**
     * afterCheckoutTime is true once the local time of day reaches the configured checkout time.
     * checkoutEnabled starts true and is cleared when the response gives a 00:00 checkout; then a
     * successful check-in hides the commit button instead of switching to check-out.
     */
    boolean afterCheckoutTime, checkoutEnabled = true;
    /**
     * Response from the status fetch, possibly null; onPromptConfirmed closes the screen while it
     * is null.
     */
    TeacherCurrentAttendanceResp currentAttendance;
    /**
     * attendanceType holds the response code 1 to 4 and picks the branch taken by the commit
     * button; AttendanceSubmitListener moves it from 1 to 2. maxDistance is the allowed distance
     * to the school and is compared directly with distanceToSchool.
     */
    int attendanceType, maxDistance;
    /**
     * Set when the connected BSSID matches the school's Wi-Fi MAC. While true, the commit handler
     * skips the distance check and onCreate skips the GPS-off prompt.
     */
    boolean onSchoolWifi;

    /**
     * Connection info captured once in onCreate. Later Wi-Fi changes are not seen, and each
     * submission sends this snapshot's BSSID and SSID.
     */
    WifiInfo wifiInfo;
    /**
     * Starts at Float.MAX_VALUE, so off school Wi-Fi every submission is refused until
     * onLocationSuccess stores a measured distance. No int maxDistance can reach this value.
     */
    private float distanceToSchool = Float.MAX_VALUE;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Commit button: the action depends on attendanceType, not on which record sections
            // are visible.
            if (view.getId() == R.id.mTeacherCheckCommit) {
                switch (attendanceType) {
                    case 1: {
                        // The distance check applies only off school Wi-Fi. With maxDistance 300
                        // and a measured 412.5, the prompt is shown and break leaves the switch
                        // without sending anything.
                        if (!onSchoolWifi) {
                            if (distanceToSchool > maxDistance) {
                                PromptDialog.showMessage(getFragmentManager(), getResources().getString(R.string.notice), "当前位置距离考勤位置较远，无法考勤", R.string.ok);
                                break;
                            }
                        }
                        // Builds the request from LocationUtil's latest coordinates and address
                        // plus the raw BSSID and SSID of the captured connection, tagged as type
                        // 1. The SSID's quotes are not stripped here.
                        TeacherAttendanceReq teacherAttendanceReq = new TeacherAttendanceReq();
                        LoactionDTO loactionDTO = new LoactionDTO();
                        loactionDTO.latitude = LocationUtil.getLatitude();
                        loactionDTO.address = LocationUtil.getAddress();
                        loactionDTO.longitude = LocationUtil.getLongitude();

                        SchoolWifiDTO schoolWifiDTO = new SchoolWifiDTO();
                        schoolWifiDTO.mac = wifiInfo.getBSSID();
                        schoolWifiDTO.name = wifiInfo.getSSID();
                        teacherAttendanceReq.teacehrWifi = schoolWifiDTO;
                        teacherAttendanceReq.teacehrLoaction = loactionDTO;
                        teacherAttendanceReq.teacherAttendanceType = 1;
                        TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                        // The session key goes into the query string of the save endpoint, and the
                        // body is the request serialized by JsonUtil.
                        String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/save/v43", sessionParam));
                        post.setBody(JsonUtil.toJson(teacherAttendanceReq));
                        // loadingDialog comes from BaseActivity and may be null, so the spinner is
                        // optional; SaveAttendanceResult receives the same reference.
                        if (loadingDialog != null) {
                            loadingDialog.showLoading();
                        }
                        // SaveAttendanceResult handles the reply and passes it to
                        // AttendanceSubmitListener with type 1, so the check-in section is filled.
                        HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveAttendanceResult(resource, loadingDialog, new AttendanceSubmitListener(TeacherCheckAttendanceActivity.this, 1)));
                        break;
                    }
                    case 2:
                        // Same distance check as check-in. It runs before the early-leave
                        // question, so a user who is too far away never sees that dialog.
                        if (!onSchoolWifi) {
                            if (distanceToSchool > maxDistance) {
                                PromptDialog.showMessage(getFragmentManager(), getResources().getString(R.string.notice), "当前位置距离考勤位置较远，无法考勤", R.string.ok);
                                break;
                            }
                        }
                        // Before the checkout time, the user must confirm leaving early: onConfirm
                        // sends the type 2 request, and the second callback, for cancel, does
                        // nothing. At or after the checkout time, the request is sent directly.
                        if (!afterCheckoutTime) {
                            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {

                                @Override
                                public void onConfirm() {
                                    TeacherAttendanceReq teacherAttendanceReq = new TeacherAttendanceReq();
                                    LoactionDTO loactionDTO = new LoactionDTO();
                                    loactionDTO.latitude = LocationUtil.getLatitude();
                                    loactionDTO.address = LocationUtil.getAddress();
                                    loactionDTO.longitude = LocationUtil.getLongitude();

                                    SchoolWifiDTO schoolWifiDTO = new SchoolWifiDTO();
                                    schoolWifiDTO.mac = wifiInfo.getBSSID();
                                    schoolWifiDTO.name = wifiInfo.getSSID();
                                    teacherAttendanceReq.teacehrWifi = schoolWifiDTO;
                                    teacherAttendanceReq.teacehrLoaction = loactionDTO;
                                    teacherAttendanceReq.teacherAttendanceType = 2;
                                    TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                                    String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                    Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/save/v43", sessionParam));
                                    post.setBody(JsonUtil.toJson(teacherAttendanceReq));
                                    if (loadingDialog != null) {
                                        loadingDialog.showLoading();
                                    }
                                    HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveAttendanceResult(resource, loadingDialog, new AttendanceSubmitListener(TeacherCheckAttendanceActivity.this, 2)));
                                }
                            }, new PromptDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {

                                }
                            }, getResources().getString(R.string.notice), "您好，您现在考勤属于早退，是否继续？", R.string.ok, R.string.cancel);
                        } else {
                            TeacherAttendanceReq teacherAttendanceReq = new TeacherAttendanceReq();
                            LoactionDTO loactionDTO = new LoactionDTO();
                            loactionDTO.latitude = LocationUtil.getLatitude();
                            loactionDTO.address = LocationUtil.getAddress();
                            loactionDTO.longitude = LocationUtil.getLongitude();

                            SchoolWifiDTO schoolWifiDTO = new SchoolWifiDTO();
                            schoolWifiDTO.mac = wifiInfo.getBSSID();
                            schoolWifiDTO.name = wifiInfo.getSSID();
                            teacherAttendanceReq.teacehrWifi = schoolWifiDTO;
                            teacherAttendanceReq.teacehrLoaction = loactionDTO;
                            teacherAttendanceReq.teacherAttendanceType = 2;
                            TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                            String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                            Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/save/v43", sessionParam));
                            post.setBody(JsonUtil.toJson(teacherAttendanceReq));
                            if (loadingDialog != null) {
                                loadingDialog.showLoading();
                            }
                            HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveAttendanceResult(resource, loadingDialog, new AttendanceSubmitListener(TeacherCheckAttendanceActivity.this, 2)));
                        }
                        break;
                    // Types 3 and 4 only show a toast; any other value does nothing.
                    case 3:
                        AlertUtil.showToast("不能考勤");
                        break;
                    case 4:
                        AlertUtil.showToast("不需要考勤");
                        break;
                    default:
                        break;
                }
            } else if (view.getId() == R.id.mTeacherCheckAddressLay) {
                // Address row: opens the map screen with the school coordinates and maxDistance as
                // the fields hold them now, so these are 0 before the status fetch fills them.
                Intent intent = new Intent(TeacherCheckAttendanceActivity.this, TeacherAttendanceMapActivity.class);
                intent.putExtra("schoolLongitude", schoolLongitude);
                intent.putExtra("schoolLatitude", schoolLatitude);
                intent.putExtra("mMaxDistance", maxDistance);
                startActivity(intent);
            }
        }
    };

    /**
     * Maps an attendance result code to an icon: 1 to check_normal, 5 to check_early and 2 to
     * check_late. Any other code leaves the image as it was, so an earlier icon can remain. The
     * method is static and package-visible so AttendanceSubmitListener can call it.
     */
    static void setCheckStatusImage(ImageView imageView, int attendanceResult) {
        if (attendanceResult == 1) {
            imageView.setImageResource(R.drawable.check_normal);
        } else if (attendanceResult == 5) {
            imageView.setImageResource(R.drawable.check_early);
        } else if (attendanceResult == 2) {
            imageView.setImageResource(R.drawable.check_late);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_attendance_main);
        // The Wi-Fi snapshot is taken before the status fetch; both the matching code and every
        // later submission read it.
        wifiInfo = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();

        // Obtains the LocationUtil instance with this activity as context before anything else
        // uses it; the return value is discarded.
        LocationUtil.getInstance(this);
        mainContentLayout = (LinearLayout) findViewById(R.id.mMainContentView);
        noDataLayout = (LinearLayout) findViewById(R.id.mNoDataLayout);
        noDataTitleText = (TextView) findViewById(R.id.mNoDataTitle);
        lineWifiText = (TextView) findViewById(R.id.mTeacherCheckLineWifi);
        distanceText = (TextView) findViewById(R.id.mTeacherCheckDistance);
        timeText = (TextView) findViewById(R.id.mTeacherCheckTime);
        checkStatusImage = (ImageView) findViewById(R.id.mCheckStatus);
        offWorkStatusImage = (ImageView) findViewById(R.id.mOutWorkCheckStatus);
        onWorkLayout = (RelativeLayout) findViewById(R.id.mTeacherOnWorkLay);
        offWorkLayout = (RelativeLayout) findViewById(R.id.mTeacherOffWorkLay);
        addressLayout = (LinearLayout) findViewById(R.id.mTeacherCheckAddressLay);

        statusText = (TextView) findViewById(R.id.mTeacherCheckTV);
        commitLayout = (RelativeLayout) findViewById(R.id.mTeacherCheckCommit);
        onWorkTimeText = (TextView) findViewById(R.id.mTeacherOnworkTime);
        onWorkWifiText = (TextView) findViewById(R.id.mTeacherOnworkWifi);
        offWorkTimeText = (TextView) findViewById(R.id.mTeacherOffworkTime);
        offWorkAddressText = (TextView) findViewById(R.id.mTeacherOffworkAddress);
        wifiLayout = (LinearLayout) findViewById(R.id.mTeacherCheckWifiLay);
        wifiText = (TextView) findViewById(R.id.mTeacherCheckWifi);
        wifiTipText = (TextView) findViewById(R.id.mTeacherWiFiTip);
        macText = (TextView) findViewById(R.id.mTeacherCheckMac);
        lineMacText = (TextView) findViewById(R.id.mTeacherCheckLineMac);
        lineView = findViewById(R.id.mCheckLine);
        // The commit button and the address row share clickListener, which tells them apart by
        // view id.
        commitLayout.setOnClickListener(clickListener);
        addressLayout.setOnClickListener(clickListener);

        TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
        String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Status fetch: a GET to the "my" endpoint with the session key. It is handled by
        // MyAttendanceResult and then the listener below, which does the rest of the screen setup.
        Get get = new Get(Uris.buildRestURLForNewAPI("/school/teacher/attendace/my/v43", sessionParam));
        if (loadingDialog != null) {
            loadingDialog.showLoading();
        }
        HttpUIExecuter.execute(get, new TeacherAttendanceResourceImpl.MyAttendanceResult(resource, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object data) {
                TeacherCurrentAttendanceResp result = (TeacherCurrentAttendanceResp) data;
                // Stored before the success check, so after any call currentAttendance holds
                // whatever data was passed, which onPromptConfirmed then tests.
                currentAttendance = result;
                if (isSuccess) {
                    if (result != null) {
                        mainContentLayout.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        timeText.setText(DateUtil.formatFullDateTime(result.currentTime));
                        // Both values come from the server, and the commit handler relies on them.
                        attendanceType = result.teacherAttendanceType;
                        maxDistance = result.maxDistance;

                        //1上班,2下班,3不能考勤,4不需要考勤
                        switch (attendanceType) {
                            // Type 1, check-in due: the label is set and every record section is
                            // hidden.
                            case 1:
                                statusText.setText("上班");
                                lineView.setVisibility(View.GONE);
                                onWorkLayout.setVisibility(View.GONE);
                                offWorkLayout.setVisibility(View.GONE);
                                break;
                            // Type 2, check-out due: the check-in record's time, icon and
                            // description are filled in when the record is present.
                            case 2:
                                statusText.setText("下班");
                                lineView.setVisibility(View.GONE);
                                onWorkLayout.setVisibility(View.VISIBLE);
                                offWorkLayout.setVisibility(View.GONE);
                                if (result.checkInInfos != null) {
                                    onWorkTimeText.setText(DateUtil.formatFullDateTime(result.checkInInfos.time));
                                    setCheckStatusImage(checkStatusImage, result.checkInInfos.result);
                                    onWorkWifiText.setText(result.checkInInfos.desp);
                                }
                                break;
                            // Type 3: the commit button is hidden. The check-out fields are filled
                            // when checkOutInfos exists, and the check-in fields when checkInInfos
                            // exists.
                            case 3:
                                commitLayout.setVisibility(View.GONE);
                                statusText.setText("不能考勤");
                                lineView.setVisibility(View.VISIBLE);
                                if (result.checkOutInfos != null) {
                                    onWorkLayout.setVisibility(View.VISIBLE);
                                    setCheckStatusImage(offWorkStatusImage, result.checkOutInfos.result);
                                    offWorkTimeText.setText(DateUtil.formatFullDateTime(result.checkOutInfos.time));
                                    offWorkAddressText.setText(result.checkOutInfos.desp);
                                } else {
                                    onWorkLayout.setVisibility(View.GONE);
                                }
                                if (result.checkInInfos != null) {
                                    offWorkLayout.setVisibility(View.VISIBLE);
                                    onWorkTimeText.setText(DateUtil.formatFullDateTime(result.checkInInfos.time));
                                    onWorkWifiText.setText(result.checkInInfos.desp);
                                    setCheckStatusImage(checkStatusImage, result.checkInInfos.result);
                                } else {
                                    offWorkLayout.setVisibility(View.GONE);
                                }
                                break;
                            // Type 4: the whole content area is replaced by the no-data layout
                            // with an exemption message.
                            case 4:
                                mainContentLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                noDataTitleText.setText("你是免考勤人员，不需要考勤");
                                break;
                            default:
                                break;
                        }

                        // Whatever the type branch set, section visibility is reset here from
                        // which records exist, so these two checks decide what is finally shown.
                        if (result.checkInInfos != null) {
                            onWorkLayout.setVisibility(View.VISIBLE);
                        } else {
                            onWorkLayout.setVisibility(View.GONE);
                        }
                        if (result.checkOutInfos != null) {
                            offWorkLayout.setVisibility(View.VISIBLE);
                        } else {
                            offWorkLayout.setVisibility(View.GONE);
                        }
                        // Only the time of day is compared: both values are milliseconds since
                        // midnight.
                        TeacherAttendanceTimeDTO attendanceTimeDTO = result.teacherAttendanceTime;
                        long currentTime;
                        Date date = new Date(result.currentTime);
                        // Counts the hours and minutes of the server time in the device's default
                        // time zone, dropping seconds. For 17:30 this is 17*3,600,000 + 30*60,000
                        // = 63,000,000.
                        currentTime = 1000 * 60 * 60 * date.getHours() + 1000 * 60 * date.getMinutes();
                        long checkoutTime = 0;
                        // With no attendance time, checkoutTime stays 0 and afterCheckoutTime
                        // becomes true. A 00:00 checkout also gives 0 and, in addition, disables
                        // checkout.
                        if (attendanceTimeDTO != null) {
                            if (attendanceTimeDTO.checkoutHour == 0 && attendanceTimeDTO.checkoutMinute == 0) {
                                checkoutEnabled = false;
                            } else {
                                checkoutEnabled = true;
                            }
                            // For checkoutHour 17 and checkoutMinute 0 this is 61,200,000. At
                            // 17:30 afterCheckoutTime is then true, and at 16:59 (61,140,000) it
                            // is false.
                            checkoutTime = attendanceTimeDTO.checkoutHour * 60 * 60 * 1000 + attendanceTimeDTO.checkoutMinute * 60 * 1000;
                        }
                        if (currentTime < checkoutTime) {
                            afterCheckoutTime = false;
                        } else {
                            afterCheckoutTime = true;
                        }

                        // Wi-Fi matching runs only while at least one of the two records is still
                        // missing.
                        if (result.checkOutInfos == null || result.checkInInfos == null) {
                            SchoolWifiDTO tempWifiDTO = result.schoolWifiDTO;
                            // Both the school's Wi-Fi and the device connection are needed.
                            // Otherwise the Wi-Fi row is hidden and onSchoolWifi stays false.
                            if (tempWifiDTO != null && wifiInfo != null) {
                                wifiLayout.setVisibility(View.VISIBLE);
                                wifiText.setText(tempWifiDTO.name);
                                macText.setText(tempWifiDTO.mac);
                                lineMacText.setText(wifiInfo.getBSSID());
                                // WifiInfo.getSSID wraps a name that decodes as UTF-8 in double
                                // quotes, so they are stripped here for display only.
                                lineWifiText.setText(wifiInfo.getSSID().replace("\"", ""));
                                // The school MAC is compared with the connected BSSID after
                                // NetworkUtils.formatMacAddress, so both must be in that format to
                                // match.
                                if (tempWifiDTO.mac.equals(NetworkUtils.formatMacAddress(wifiInfo.getBSSID()))) {
                                    onSchoolWifi = true;
                                    // On a match the user is offered an immediate submission:
                                    // check-in for type 1, or check-out for type 2 when strictly
                                    // past the checkout time. So at exactly the checkout minute,
                                    // no offer appears.
                                    if (attendanceType == 1) {
                                        // Confirming sends the same type 1 request as the commit
                                        // button. No distance check runs, since onSchoolWifi is
                                        // already true.
                                        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                TeacherAttendanceReq teacherAttendanceReq = new TeacherAttendanceReq();
                                                LoactionDTO loactionDTO = new LoactionDTO();
                                                loactionDTO.latitude = LocationUtil.getLatitude();
                                                loactionDTO.address = LocationUtil.getAddress();
                                                loactionDTO.longitude = LocationUtil.getLongitude();

                                                SchoolWifiDTO schoolWifiDTO = new SchoolWifiDTO();
                                                schoolWifiDTO.mac = wifiInfo.getBSSID();
                                                schoolWifiDTO.name = wifiInfo.getSSID();
                                                teacherAttendanceReq.teacehrWifi = schoolWifiDTO;
                                                teacherAttendanceReq.teacehrLoaction = loactionDTO;
                                                teacherAttendanceReq.teacherAttendanceType = 1;
                                                TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                                                String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                                Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/save/v43", sessionParam));
                                                post.setBody(JsonUtil.toJson(teacherAttendanceReq));
                                                if (loadingDialog != null) {
                                                    loadingDialog.showLoading();
                                                }
                                                HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveAttendanceResult(resource, loadingDialog, new AttendanceSubmitListener(TeacherCheckAttendanceActivity.this, 1)));
                                            }
                                        }, getResources().getString(R.string.notice), "你现在已连接考勤WIFI，是否开始上班签到？", R.string.must_check, R.string.cancel);
                                    } else if (attendanceType == 2 && checkoutTime < currentTime) {
                                        // Check-out offer: confirming sends a type 2 request. No
                                        // early-leave question is asked, because this branch
                                        // already requires being past the checkout time.
                                        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                                            @Override
                                            public void onConfirm() {
                                                TeacherAttendanceReq teacherAttendanceReq = new TeacherAttendanceReq();
                                                LoactionDTO loactionDTO = new LoactionDTO();
                                                loactionDTO.latitude = LocationUtil.getLatitude();
                                                loactionDTO.address = LocationUtil.getAddress();
                                                loactionDTO.longitude = LocationUtil.getLongitude();

                                                SchoolWifiDTO schoolWifiDTO = new SchoolWifiDTO();
                                                schoolWifiDTO.mac = wifiInfo.getBSSID();
                                                schoolWifiDTO.name = wifiInfo.getSSID();
                                                teacherAttendanceReq.teacehrWifi = schoolWifiDTO;
                                                teacherAttendanceReq.teacehrLoaction = loactionDTO;
                                                teacherAttendanceReq.teacherAttendanceType = 2;
                                                TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
                                                String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                                Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/save/v43", sessionParam));
                                                post.setBody(JsonUtil.toJson(teacherAttendanceReq));
                                                if (loadingDialog != null) {
                                                    loadingDialog.showLoading();
                                                }
                                                HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveAttendanceResult(resource, loadingDialog, new AttendanceSubmitListener(TeacherCheckAttendanceActivity.this, 2)));
                                            }
                                        }, getResources().getString(R.string.notice), "你现在已连接考勤WIFI，是否开始下班签到？", R.string.must_check, R.string.cancel);
                                    }
                                    // The Wi-Fi hint is hidden on a match and shown on a mismatch.
                                    wifiTipText.setVisibility(View.GONE);
                                } else {
                                    wifiTipText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                wifiLayout.setVisibility(View.GONE);
                            }
                        }
                        // With location services on, a fix is requested only when the school has
                        // coordinates; a 0,0 pair is treated as unset.
                        if (LocationUtil.isLocationEnabled(TeacherCheckAttendanceActivity.this)) {
                            LoactionDTO loactionDTO = result.schoolLoaction;
                            if (loactionDTO != null && !(loactionDTO.longitude == 0 && loactionDTO.latitude == 0)) {
                                schoolLongitude = loactionDTO.longitude;
                                schoolLatitude = loactionDTO.latitude;
                                distanceText.setText("正在计算距离...");
                                // The result arrives in onLocationSuccess, which replaces the
                                // placeholder text and sets distanceToSchool.
                                LocationUtil.getInstance(TeacherCheckAttendanceActivity.this).requestLocation(TeacherCheckAttendanceActivity.this, false);
                            } else {
                                distanceText.setText("未设置考勤地址");
                            }
                        } else {
                            // With location off, the GPS prompt is skipped on school Wi-Fi because
                            // submitting then needs no distance. distanceToSchool stays at
                            // Float.MAX_VALUE.
                            if (!onSchoolWifi) {
                                PromptDialog.showMessage(getFragmentManager(), getResources().getString(R.string.notice), "未开启GPS，请开启后签到", R.string.ok);
                            }
                        }
                    } else {
                        // A successful call with no data hides the content and shows the
                        // not-enabled message. currentAttendance is null here, so
                        // onPromptConfirmed closes the screen once a prompt is confirmed.
                        mainContentLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataTitleText.setText("园长未开启考勤功能");
                        PromptDialog.showMessage(getFragmentManager(), getResources().getString(R.string.notice), "当前考勤功能未开启，无法正常签到", R.string.ok);
                    }
                }
            }
        }));
    }


    @Override
    public void onPermissionChanged() {
        // Only the distance label changes; distanceToSchool keeps its last value.
        distanceText.setText("定位失败");
    }

    @Override
    protected void onPromptConfirmed() {
        super.onPromptConfirmed();
        // Closes the screen after a prompt is confirmed if no status response was stored, such as
        // after the not-enabled message.
        if (currentAttendance == null)
            finish();
    }

    @Override
    public void onLocationSuccess(AMapLocation amapLocation) {
        // Uses LocationUtil's static coordinates rather than the amapLocation argument; these are
        // the same values a submission sends.
        LatLng schoolLatLon = new LatLng(schoolLatitude, schoolLongitude);
        LatLng currentLatLon = new LatLng(LocationUtil.getLatitude(), LocationUtil.getLongitude());
        // Straight-line distance in meters. From here on, the commit handler compares it with
        // maxDistance.
        distanceToSchool = AMapUtils.calculateLineDistance(currentLatLon, schoolLatLon);

        // Two decimals, so 412.456 shows as 412.46.
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        distanceText.setText("距园区" + decimalFormat.format(distanceToSchool) + "米");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the LocationUtil listener from the static locationManager, when one exists, so
        // updates stop after the activity ends. Then it resets the static oneShot flag to true.
        LocationUtil locationUtil = LocationUtil.getInstance(this);
        if (LocationUtil.locationManager != null) {
            LocationUtil.locationManager.removeUpdates(locationUtil);
        }
        LocationUtil.oneShot = true;
    }

    /**
     * Menu item id, matched in onOptionsItemSelected.
     */
    static final int MENU_MONTH_INFO = 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown in the action bar rather than the overflow menu.
        menu.add(Menu.NONE, MENU_MONTH_INFO, Menu.NONE,
                R.string.teacher_attendance_month).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_MONTH_INFO:
                // Opens the monthly view with the logged-in teacher's id and name and the device's
                // current time, not the server time used on this screen.
                UserProfile userProfile = LoginResultDAO.getSqlManager().getUserProfile();
                Intent intent = new Intent(this, CheckAttendanceMonthInfoActivity.class);
                intent.putExtra("mTeacherId", userProfile.getId());
                intent.putExtra("mCurrentTime", new Date().getTime());
                intent.putExtra("mTeacherName", userProfile.getDisplayName());
                startActivity(intent);
                break;
            default:
                break;
        }
        // The superclass still receives every item, including the one handled here.
        return super.onOptionsItemSelected(item);
    }

}
