/*
 * Shows the school's saved attendance point as a red marker ringed by the allowed radius, then
 * keeps refreshing the device's position as a blue marker. A Timer fires every two seconds on its
 * own thread and posts a message to the handler, which asks LocationUtil for a fix; each
 * successful fix replaces the previous blue marker. onDestroy cancels the timer and clears active,
 * so messages already queued and late location callbacks are ignored.
 */
package torvafen.android.activity.teacherattendance;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.LocationUtil;

/**
 * 老师考勤园区地址地图
 */
public class TeacherAttendanceMapActivity extends BaseActivity implements LocationUtil.OnLocationCallBack {

    MapView mapView;
    ImageView locateBtn;

    Bundle savedState;
    AMap map;

    /**
     * 地图缩放比例
     */
    private float zoom = 18.0f;

    /**
     * 设置的园区坐标信息
     */
    double schoolLongitude, schoolLatitude;
    /**
     * 设置的范围
     */
    int maxDistance;

    /**
     * 是否活动
     */
    private boolean active = true;

    /**
     * 是否第一次定位
     */
    boolean firstLocate = true;

    // 当前位置Marker
    private Marker currentMarker = null;

    /**
     * Built on the thread that creates the activity, so refresh messages posted from the timer
     * thread are handled there; what == 1 is the refresh message and is skipped once active is
     * false.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && active) {
                LocationUtil.getInstance(TeacherAttendanceMapActivity.this).requestLocation(
                        TeacherAttendanceMapActivity.this,
                        true);

            }

            super.handleMessage(msg);
        }

    };

    Timer timer = new Timer();
    /**
     * Only posts a message, leaving the location request to the handler rather than the timer
     * thread.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        initMap();
    }

    /** Sets the layout, binds the views and draws the school's point and range. */
    void initMap() {
        setContentView(R.layout.activity_teacher_attendance_map);
        mapView = (MapView) findViewById(R.id.mMapView);
        locateBtn = (ImageView) findViewById(R.id.mLocationBtn);

        // 获取传递过来的数据
        schoolLongitude = getIntent().getDoubleExtra("schoolLongitude", 0);
        schoolLatitude = getIntent().getDoubleExtra("schoolLatitude", 0);
        // These keys differ from the setting screen's; both coordinates default to 0 and the
        // radius to 100 metres.
        maxDistance = getIntent().getIntExtra("mMaxDistance", 100);

        locateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap asks for a fix right away instead of waiting up to two seconds for the
                // next tick.
                firstLocate = true;
                LocationUtil.getInstance(TeacherAttendanceMapActivity.this).requestLocation(TeacherAttendanceMapActivity.this,
                        true);
            }
        });

        mapView.onCreate(savedState);
        map = mapView.getMap();

        // First tick runs with no delay, then one every 2000 ms until onDestroy cancels the timer.
        timer.schedule(refreshTask, 0, 2000);

        // 显示园所地址
        LatLng latLng = new LatLng(schoolLatitude, schoolLongitude);
        // 画出考勤半径范围
        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .radius(maxDistance)
                .strokeColor(Color.parseColor("#42c2f3")).fillColor(Color.parseColor("#3311b9ff")).strokeWidth(3);
        // The circle and red marker are drawn once and never removed; only the blue marker is
        // replaced.
        map.addCircle(circleOptions);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("园所位置");
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red));
        Marker marker = map.addMarker(markerOptions);
        marker.showInfoWindow();

        // 移动地图
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        // The camera is centred on the school, and later fixes move only the blue marker, not the
        // camera.
        map.moveCamera(cameraUpdate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, and setting active to false turns any already queued
        // message or late fix into a no-op.
        timer.cancel();
        mapView.onDestroy();
        active = false;
    }

    /**
     * 重复提醒的标志
     */
    private boolean locateErrorShown = false;

    /**
     * 定位失败回调
     */
    @Override
    public final void onPermissionChanged() {
        // Shows the failure toast once per activity instance, however many times location fails.
        if (!locateErrorShown) {
            locateErrorShown = true;
            AlertUtil.showToast("定位失败");
        }
    }

    @Override
    public final void onLocationSuccess(AMapLocation location) {
        // Fixes arriving after onDestroy are dropped so nothing is added to a destroyed map.
        if (!active) {
            return;
        }
        // 移除
        if (currentMarker != null) {
            // Removing the previous blue marker keeps one marker for the device however many fixes
            // arrive.
            currentMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (firstLocate) {
            firstLocate = false;
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("我的位置");
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue));

        currentMarker = map.addMarker(markerOptions);
        currentMarker.showInfoWindow();
    }
}
