package torvafen.android.activity.teacherattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolHost;

/** S15: the principal turns teacher attendance on, makes the connected Wi-Fi the school's and sets the times. */
@RunWith(RobolectricTestRunner.class)
public class CheckAttendanceSettingActivityTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    @Test
    public void enableAndSetWifi() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo guest = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(guest).setSSID("Guest");
        Shadows.shadowOf(wifi).setConnectionInfo(guest);
        Shadows.shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "老师考勤");
        Activity review = SchoolHost.next(host, home);
        review.onOptionsItemSelected(new RoboMenuItem(2));
        Activity setting = SchoolHost.next(host, review);

        AppHost.tap(setting.findViewById(R.id.mSetOnOffSB));
        host.idle(1500);
        JSONObject stored = host.server.stored("attsetting").get(0);
        assertTrue(stored.getBoolean("enable"));

        // the Wi-Fi the phone joined after the settings opened is the one made the school's
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        Shadows.shadowOf(info).setSSID("Sunshine");
        Shadows.shadowOf(wifi).setConnectionInfo(info);
        AppHost.tap(setting.findViewById(R.id.mAttendanceSetWifiLay));
        host.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
        host.idle(1500);
        assertEquals("0a:1b:2c:3d:4e:5f", stored.getJSONObject("schoolWifi").getString("mac"));
        assertTrue(AppHost.texts(setting), AppHost.texts(setting).contains("0a:1b:2c:3d:4e:5f"));

        // the time screen saves and hands its time back to the settings
        AppHost.tap(setting.findViewById(R.id.mAttendanceSetTimeLay));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(setting).getNextStartedActivityForResult();
        Activity time = host.start(asked.intent);
        time.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1500);
        Intent result = Shadows.shadowOf(time).getResultIntent();
        Shadows.shadowOf(setting).receiveResult(asked.intent, Activity.RESULT_OK, result);
        host.idle(1500);
        assertTrue(AppHost.texts(setting), AppHost.texts(setting).contains(result.getStringExtra("mSchoolTime")));
    }

    /** S15: with nobody exempt nobody is ticked; the teacher ticked is exempt, counted on the settings once reloaded, and shows ticked when the list opens again. */
    @Test
    public void exemptTeachers() throws Exception {
        host = SchoolHost.teacher(SchoolHost.PRINCIPAL);
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "老师考勤");
        Activity review = SchoolHost.next(host, home);
        review.onOptionsItemSelected(new RoboMenuItem(2));
        Activity setting = SchoolHost.next(host, review);
        host.server.stored("attsetting").get(0).put("teacherAttendanceTime", new JSONObject().put("checkinHour", 8));
        AppHost.tap(setting.findViewById(R.id.mSetOnOffSB));
        host.idle(1500);
        AppHost.tap(setting.findViewById(R.id.mAttendanceSetNotNeedLay));
        CheckSelectTeacherActivity exempt = (CheckSelectTeacherActivity) SchoolHost.next(host, setting);
        assertEquals("", ticked(exempt));
        assertTrue(AppHost.texts(exempt), SchoolHost.tap(exempt, "Teacher Li"));
        exempt.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1500);
        assertEquals("[2]", host.server.stored("attsetting").get(0).getJSONArray("exempt").toString());
        Shadows.shadowOf(setting).receiveResult(exempt.getIntent(), Activity.RESULT_OK, Shadows.shadowOf(exempt).getResultIntent());
        host.idle(1500);
        assertTrue(AppHost.texts(setting), AppHost.texts(setting).contains("1人"));
        AppHost.tap(setting.findViewById(R.id.mAttendanceSetNotNeedLay));
        assertEquals("Teacher Li;", ticked((CheckSelectTeacherActivity) SchoolHost.next(host, setting)));
    }

    private static String ticked(CheckSelectTeacherActivity list) {
        String names = "";
        for (int i = 0; i < list.adapter.getCount(); i++) {
            names += list.adapter.getItemAt(i).checked ? list.adapter.getItemAt(i).getUserName() + ";" : "";
        }
        return names;
    }
}
