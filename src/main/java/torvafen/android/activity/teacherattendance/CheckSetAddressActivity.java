/*
 * Lets the user pick an attendance location by panning a map: the point under the fixed centre
 * icon becomes the chosen spot, ringed by a circle of the allowed distance, while the device's own
 * position is drawn as a separate blue marker. Camera callbacks copy each settled map centre into
 * schoolLat/schoolLng and set dirty, which makes going back ask for confirmation. Submitting
 * reverse-geocodes the chosen point, posts its coordinates and address as JSON, and on a success
 * reply returns the address to the caller and closes. The map view is forwarded the activity's
 * create, resume, pause, save and destroy calls.
 */
package torvafen.android.activity.teacherattendance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torvafen.hedone.api.TeacherAttendanceResourceImpl;
import com.torvafen.hedone.model.LoactionDTO;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.amap.api.maps2d.model.CameraPosition;
import android.content.Intent;
import torvafen.android.libary.types.StringDefs;

public class CheckSetAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
        LocationUtil.OnLocationCallBack {

    // 地图缩放比例
    private float zoom = 18.0f;

    MapView mapView;
    ImageView locationBtn;
    ImageView mapIcon;
    TextView mapText;

    private Bundle savedState;
    AMap map;

    // 设置的圆形范围
    private int maxDistance;

    // 定位的当前位置
    LatLng currentLatLng;

    /**
     * Chosen point that gets saved; zero on both axes means no point has been set yet, and every
     * camera stop overwrites it with the map centre.
     */
    double schoolLat = 0;
    double schoolLng = 0;
    /**
     * Filled from the reverse-geocode reply and handed back to the caller as the "mAddress" extra
     * after a successful save.
     */
    String address = "";
    // 选取的位置
    double targetLat = 0;
    /**
     * Last settled camera centre, written together with schoolLat/schoolLng on each camera stop.
     */
    double targetLng = 0;

    // 位置发生了改变
    boolean dirty = false;

    // 初始化的地图，dirty需置假
    boolean pendingInit = true;

    // 当前位置Marker
    private Marker currentMarker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the map view exists so that mapView.onCreate can restore from the same
        // state.
        savedState = savedInstanceState;
        setContentView(R.layout.activity_teacher_attendance_setting);

        // 获取传递过来的数据
        schoolLat = getIntent().getDoubleExtra("mSchoolLat", 0.0);
        schoolLng = getIntent().getDoubleExtra("mSchoolLng", 0.0);
        // Radius in metres for the drawn circle and for the reverse-geocode search; 100 when the
        // caller passes no extra.
        maxDistance = getIntent().getIntExtra("mMaxDistance", 100);

        mapView = (MapView) findViewById(R.id.mMapView);
        locationBtn = (ImageView) findViewById(R.id.mLocationBtn);
        mapIcon = (ImageView) findViewById(R.id.mMapIcon);
        mapText = (TextView) findViewById(R.id.mMapText);

        locationBtn.setOnClickListener(new LocationClickListener(this));
        mapView.onCreate(savedState);
        map = mapView.getMap();

        // Both coordinates at zero is treated as no saved location, so the device is located and
        // the camera follows it in onLocationSuccess; otherwise the saved point is centred
        // directly.
        if (schoolLat == 0.0 && schoolLng == 0.0) { // 设置界面第一次进入
            requestLocation();
        } else { // 地图已存在位置选取
            LatLng latLng = new LatLng(schoolLat, schoolLng);
            moveCameraTo(latLng);
        }

        // 显示当前位置
        LocationUtil.getInstance(this);
        // Uses the position LocationUtil already holds so the blue marker appears before any new
        // fix arrives; onLocationSuccess later replaces it.
        double latitude = LocationUtil.getLatitude();
        LocationUtil.getInstance(this);
        double longitude = LocationUtil.getLongitude();
        currentLatLng = new LatLng(latitude, longitude);
        showCurrentMarker(currentLatLng);

        // Registered last, so from here on each camera move clears the map, redraws the blue
        // marker and records the new centre as the chosen point.
        map.setOnCameraChangeListener(new CameraChangeListener(this));
    }

    /**
     * 开始定位
     */
    void requestLocation() {
        LocationUtil.getInstance(this).requestLocation(this, true);
    }

    /**
     * 移动地图至位置
     */
    private void moveCameraTo(LatLng target) {
        // Zoom 18 is applied on every recentre, so any zoom the user changed is reset when the
        // saved point or a new fix is centred.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
        map.moveCamera(cameraUpdate);
        // 画出考勤半径
        drawRadiusCircle(target);
        // 显示标志
        mapText.setVisibility(View.VISIBLE);
    }

    /**
     * 画出考勤半径范围
     */
    void drawRadiusCircle(LatLng target) {
        // Circles pile up on the map; they are removed only by map.clear() when the camera starts
        // moving.
        CircleOptions circleOptions = new CircleOptions()
                .center(target)
                .radius(maxDistance)
                .strokeColor(Color.parseColor("#42c2f3")).fillColor(Color.parseColor("#3311b9ff")).strokeWidth(3);
        map.addCircle(circleOptions);
    }

    /**
     * 显示当前位置Marker
     */
    void showCurrentMarker(LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.title("我的位置");
        markerOptions.draggable(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue));

        // Kept so onLocationSuccess can remove this marker before drawing a fresh one.
        currentMarker = map.addMarker(markerOptions);
        currentMarker.showInfoWindow();
    }


    @Override
    public final void goBack() {
        // dirty is set by camera stops, so a pan away from the saved point asks before discarding
        // it.
        if (!dirty) {
            finish();
        } else {
            PromptDialog.showDialog(getFragmentManager(),
                    () -> finish(),
                    null, "提示", "您修改的老师考勤设置还未保存,确定要退出吗?", R.string.ok, R.string.cancel);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the only id onOptionsItemSelected handles.
        menu.add(0, 2, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // The save starts only when LocationUtil holds a non-empty address; otherwise
                // tapping submit does nothing. The query targets the chosen point within
                // maxDistance metres, and the reply arrives in onRegeocodeSearched.
                if (!CheckUtil.isEmpty((CharSequence) LocationUtil.getAddress())){
                    // 获取位置信息
                    GeocodeSearch geocodeSearch = new GeocodeSearch(this);
                    geocodeSearch.setOnGeocodeSearchListener(this);
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(schoolLat, schoolLng), maxDistance,
                            GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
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
        mapView.onDestroy();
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
        // 移除
        if (currentMarker != null) {
            // Removing the old blue marker keeps repeated fixes from leaving several on the map.
            currentMarker.remove();
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        currentLatLng = latLng;
        showCurrentMarker(latLng);
        // Recentring on the new fix also draws the range circle around it and shows the centre
        // label.
        moveCameraTo(latLng);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // A nonzero code, a null result or a missing address aborts with a toast, and nothing is
        // posted.
        if (i != 0 || result == null || result.getRegeocodeAddress() == null) {
            AlertUtil.showToast("获取地址失败");
            return;
        }
        address = result.getRegeocodeAddress().getFormatAddress();
        if (CheckUtil.isEmpty((CharSequence) address)) {
            // Fallback text so the saved record and the returned extra never carry an empty
            // address.
            address = "园区地址已定位";
        }

        // 保存地址位置
        LoactionDTO content = new LoactionDTO();
        content.latitude = schoolLat;
        content.longitude = schoolLng;
        content.address = address;
        TeacherAttendanceResourceImpl resource = TeacherAttendanceResourceImpl.getInstance();
        SaveLocationListener listener = new SaveLocationListener(this);
        LoadingDialog dialog = loadingDialog;
        // The session key goes in the query string while the DTO goes as the JSON body.
        String sessionParam = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacher/attendace/setting/location/save/v43", sessionParam));
        post.setBody(JsonUtil.toJson(content));
        // loadingDialog may be null; the request is still sent, just without the loading display.
        if (dialog != null) {
            dialog.showLoading();
        }
        // SaveLocationResult receives the dialog and the listener, and the listener is what closes
        // the screen on success.
        HttpUIExecuter.execute(post, new TeacherAttendanceResourceImpl.SaveLocationResult(resource, dialog, listener));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * 当前位置点击事件
     */
    static class LocationClickListener implements View.OnClickListener {
        final CheckSetAddressActivity activity;

        LocationClickListener(CheckSetAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.requestLocation();
        }
    }

    static class CameraChangeListener implements AMap.OnCameraChangeListener {
        final CheckSetAddressActivity activity;

        CameraChangeListener(CheckSetAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCameraChange(CameraPosition position) {
            // clear() wipes every marker and circle, so the blue marker is re-added at once while
            // the range circle waits until the camera settles.
            activity.map.clear();
            activity.showCurrentMarker(activity.currentLatLng);
            // The label stays hidden while the map moves; the icon animation's end shows it again.
            activity.mapText.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            // On a stop while pendingInit is set and both saved coordinates are nonzero,
            // pendingInit is cleared without marking dirty, so centring on the saved point does
            // not count as a change. Example: opened at (31.2, 121.5), that stop clears
            // pendingInit and a later pan sets dirty. With no saved point, every stop sets dirty.
            if (activity.pendingInit) {
                if (activity.schoolLat != 0.0D && activity.schoolLng != 0.0D) {
                    activity.pendingInit = false;
                } else {
                    activity.dirty = true;
                }
            } else {
                activity.dirty = true;
            }
            activity.targetLat = position.target.latitude;
            activity.targetLng = position.target.longitude;
            // Mirrored into the fields that the submit query and the posted DTO read, so the saved
            // point is the last settled centre.
            activity.schoolLat = activity.targetLat;
            activity.schoolLng = activity.targetLng;
            activity.drawRadiusCircle(position.target);
            // 位置选取图标跳动动画
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake_y);
            animation.reset();
            animation.setFillAfter(true);
            activity.mapIcon.startAnimation(animation);
            // When the bounce ends, IconAnimationListener makes the label visible again.
            animation.setAnimationListener(new IconAnimationListener(activity));
        }
    }

    static class IconAnimationListener implements Animation.AnimationListener {
        final CheckSetAddressActivity activity;

        IconAnimationListener(CheckSetAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.mapText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    static class SaveLocationListener implements HttpUIExecuter.ExecuteResultListener {
        final CheckSetAddressActivity activity;

        SaveLocationListener(CheckSetAddressActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean flag, Object obj) {
            // Only a transport success whose body StringDefs accepts closes the screen; otherwise
            // the screen stays open with its selection.
            if (flag && StringDefs.isHttpSucceed((String) obj)) {
                Bundle bundle = new Bundle();
                bundle.putString("mAddress", activity.address);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // -1 is Activity.RESULT_OK; the caller reads the new address from the "mAddress"
                // extra.
                activity.setResult(-1, intent);
                AlertUtil.showToast("修改考勤设置成功");
                activity.finish();
            }
        }
    }
}
