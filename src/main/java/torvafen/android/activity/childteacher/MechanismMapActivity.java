/*
 * Shows an institution's address on an AMap map. onCreate reads the address and city extras,
 * creates the MapView with the saved state, and starts an asynchronous POI search limited to one
 * result. onPoiSearched centres the camera on that result and drops a marker titled with the
 * address. The remaining lifecycle callbacks pass each event on to the MapView, which needs them
 * to run.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;

/**
 * 在地图上显示机构地址
 */
public class MechanismMapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    String address;
    MapView mapView;
    AMap map;
    /**
     * Kept so mapView.onCreate gets the same bundle as the activity, including on the path that
     * returns early.
     */
    Bundle savedState;
    String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // the launch class binds the views and starts the search when its own layout is set
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_mechanism_map);

        // The address serves as the screen title, the search keyword and the marker title.
        address = getIntent().getStringExtra("mAddress");
        city = getIntent().getStringExtra("mCity");
        mapView = (MapView) findViewById(R.id.mMapView);
        setTitle(address);

        // 在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedState);
        // The map is only read after mapView.onCreate, which creates it.
        map = mapView.getMap();

        // A pipe-separated list of POI category names, passed as the query's type filter alongside
        // the keyword and city.
        String roadKey = "汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
        PoiSearch.Query query = new PoiSearch.Query(address, roadKey, city);
        // 设置每页最多返回多少条poiitem
        query.setPageSize(1);
        // 设置查第一页
        query.setPageNum(1);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Runs without blocking; the result arrives in onPoiSearched through the listener set
        // above.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only code 0 is handled; any other code leaves the map unmoved and shows no message.
        if (rCode == 0) {
            // A null result or an empty POI list gives the not-found toast; otherwise only the
            // first hit is used, matching the page size of 1.
            if (result != null && result.getPois().size() > 0) {
                PoiItem poiItem = result.getPois().get(0);
                LatLonPoint point = poiItem.getLatLonPoint();

                LatLng cenpt = new LatLng(point.getLatitude(), point.getLongitude());
                // 设置地图中心点以及缩放级别
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cenpt, 20f);
                map.animateCamera(update);
                // 设置定位图标
                map.addMarker(new MarkerOptions().position(cenpt).title(address).icon(BitmapDescriptorFactory.defaultMarker(0)).draggable(true)).showInfoWindow();
            } else {
                AlertUtil.showToast("未找到地址");
            }
        }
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
}
