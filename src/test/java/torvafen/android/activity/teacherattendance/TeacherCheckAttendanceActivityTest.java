package torvafen.android.activity.teacherattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.school.SchoolHost;

/** S13: a teacher checks in at the school's place or on its Wi-Fi; the distance and Wi-Fi rules decide. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCheckAttendanceActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = SchoolHost.teacher(SchoolHost.TEACHER);
        // the principal's setting: check-in by 23:59 within 500 m of the school
        host.server.stored("attsetting").add(new JSONObject().put("schoolId", 10).put("enable", true).put("maxDistance", 500)
                .put("teacherAttendanceTime", new JSONObject().put("checkinHour", 23).put("checkinMinute", 59).put("checkoutHour", 23).put("checkoutMinute", 59))
                .put("schoolLoaction", new JSONObject().put("latitude", 31.2300).put("longitude", 121.4700).put("address", "1 Garden Road")));
    }

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    private Activity open(double lat, double lng) throws Exception {
        // the location singletons outlive a test's application: start them afresh, as a new process would
        for (Class<?> c : new Class<?>[]{com.amap.api.location.LocationManagerProxy.class, torvafen.android.libary.utils.LocationUtil.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        torvafen.android.libary.utils.LocationUtil.locationManager = null; // it holds the proxy of the application it was made in
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(here);
        Activity home = host.start(new Intent(host.app, MainActivity.class));
        SchoolHost.tap(home, "老师考勤");
        Activity check = SchoolHost.next(host, home);
        host.idle(1000);
        return check;
    }

    /** Over 500 m away the check-in is refused and nothing is kept; 111 m away it is taken, on time. */
    @Test
    public void checkInByDistance() throws Exception {
        Activity check = open(31.2400, 121.4700); // about 1.1 km north
        assertTrue(AppHost.texts(check), AppHost.texts(check).contains("距园区1108"));
        AppHost.tap(check.findViewById(R.id.mTeacherCheckCommit));
        host.idle(1000);
        assertEquals(0, host.server.stored("attendance").size());

        check = open(31.2310, 121.4700);
        assertTrue(AppHost.texts(check), AppHost.texts(check).contains("距园区110"));
        AppHost.tap(check.findViewById(R.id.mTeacherCheckCommit));
        host.idle(1500);
        List<JSONObject> kept = host.server.stored("attendance");
        assertEquals(1, kept.size());
        assertEquals(1, kept.get(0).getInt("type"));
        assertEquals(1, kept.get(0).getInt("result"));
    }

    /** On the school's Wi-Fi (same MAC) the check-in is taken however far the location says the teacher is. */
    @Test
    public void checkInOnSchoolWifi() throws Exception {
        host.server.stored("attsetting").get(0).put("schoolWifi", new JSONObject().put("mac", "0a:1b:2c:3d:4e:5f").put("name", "Sunshine"));
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        Shadows.shadowOf(info).setSSID("Sunshine");
        Shadows.shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Activity check = open(31.2400, 121.4700);
        AppHost.tap(check.findViewById(R.id.mTeacherCheckCommit));
        host.idle(1500);
        List<JSONObject> kept = host.server.stored("attendance");
        assertEquals(1, kept.size());
        assertEquals("wifi", kept.get(0).getString("desp"));
    }
}
