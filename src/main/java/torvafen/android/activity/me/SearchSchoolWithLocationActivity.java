/*
 * Lets the user pick a school for a child, either from a list ranked by the device's location and
 * area or through a keyword search. If a child id is passed, the child's detail is loaded first. A
 * child whose class status is APPLY gets the waiting-approval panel with a cancel action instead
 * of the list. Otherwise a location request fills cityCode, latitude and longitude, which every
 * listSchools call shares. Choosing an area by hand reloads the list from offset 0, and scrolling
 * to the bottom pages on from the adapter's count. Opening a school card for result 80 and getting
 * RESULT_OK back finishes this screen with RESULT_OK too.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.hedone.model.SchoolDTO;
import com.torvafen.http.api.RelationResource;
import com.torvafen.http.model.ChildDetailModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.ParentQuerySchoolActivity;
import torvafen.android.activity.discover.SchoolRecommendAdapter;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.school.SelectAreaActivity;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;

/**
 * Receives location results through OnLocationCallBack and bottom-scroll paging through
 * BottomLoadMoreListener, so both listSchools entry points feed the same adapter.
 */
public class SearchSchoolWithLocationActivity extends BaseActivity implements LocationUtil.OnLocationCallBack, HeaderFooterGridView.BottomLoadMoreListener {

    View waitingApproveLayout;
    View recommendLayout;
    View cancelPadding;

    HeaderFooterGridView recommendList;
    TextView waitingApproveText;
    LinearLayout recommendCityLayout;
    TextView recommendCity;
    TextView searchWithKeyword;
    View searchWithKeywordLayout;

    /**
     * Zero or negative when the caller passed no child; onCreate then skips the child-detail
     * lookup and requests the location at once.
     */
    long childId;
    /**
     * Filled by loadChildDetail; the cancel-application dialog reads its classId when the user
     * confirms.
     */
    ChildDetailModel childDetail;
    SchoolRecommendAdapter schoolAdapter;
    View loadingState;
    View noMoreState;
    TextView noMoreStateText;
    private View loadMoreView;
    /**
     * Gates onLoadMore: false while a page request is in flight and after an empty page, true
     * after a non-empty list or a failed page request.
     */
    boolean hasMore = true;
    /**
     * Cleared on first use, so the location-failure toast and label are shown at most once per
     * activity instance.
     */
    private boolean showLocateFailTip = true;
    /**
     * Area filter for every listSchools call, set from the location's ad code or from
     * SelectAreaActivity; while empty, the keyword search refuses to open.
     */
    String cityCode;
    String cityName;
    String childName;

    /**
     * Stay 0.0 until a location result arrives, yet are still sent to listSchools and the keyword
     * search when the area was picked by hand.
     */
    double latitude;
    double longitude;

    /**
     * The extra keys written here are the same ones onCreate reads back, so both must change
     * together.
     */
    public static void start(Context context,String childName, long childId) {
        Intent it = new Intent(context, SearchSchoolWithLocationActivity.class);
        it.putExtra("mChildName", childName);
        it.putExtra("mChildId", childId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_school_with_location_activity);
        recommendLayout = findViewById(R.id.mRecommendLayout);
        waitingApproveLayout = findViewById(R.id.mWattingApproveLayout);
        cancelPadding = findViewById(R.id.mCancelPadding);
        recommendList = (HeaderFooterGridView) findViewById(R.id.mRecommendList);
        waitingApproveText = (TextView) findViewById(R.id.mWattingApproveText);
        recommendCityLayout = (LinearLayout) findViewById(R.id.mRecommendCityLay);
        recommendCity = (TextView) findViewById(R.id.mRecommendCity);
        searchWithKeyword = (TextView) findViewById(R.id.mSearchWithKeyword);
        searchWithKeywordLayout = findViewById(R.id.mSearchWithKeywordLayout);
        Intent it = getIntent();
        childName = it.getStringExtra("mChildName");
        // A missing extra yields 0, which takes the location-only path further down.
        childId = it.getLongExtra("mChildId", 0);
        if (!CheckUtil.isEmpty(childName)) {
            setTitle(getString(R.string.find_school_format,childName));
        }else{
            setTitle("查找幼儿园");
        }
        // 设置加载更多的界面
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingState = loadMoreView.findViewById(R.id.loading_state);
        noMoreState = loadMoreView.findViewById(R.id.nomore_state);
        noMoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        recommendList.addFooterView(loadMoreView);
        recommendList.setEnableBottomLoadMore(true);
        recommendList.setLoadMoreListener(this);

        schoolAdapter = new SchoolRecommendAdapter(this);
        recommendList.setAdapter(schoolAdapter);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtil.hideSoftInput(SearchSchoolWithLocationActivity.this);
                // The adapter holds SchoolDTO items, so the position maps straight to the school
                // whose id is passed on.
                SchoolDTO item = (SchoolDTO) schoolAdapter.getItem(position);
                Intent itYouzijie = new Intent(SearchSchoolWithLocationActivity.this, SchoolCardActivity.class);
                itYouzijie.putExtra("mSchoolId", item.id);
                itYouzijie.putExtra("mChildId", childId);
                itYouzijie.putExtra("mShowJoinClass", 1);
                // Request code 80 is matched in onExtraActivityResult to finish this screen when a
                // join succeeds on the card.
                startActivityForResult(itYouzijie, 80);
            }

        });
        cancelPadding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            loadingDialog.show();
                            // Cancels the pending application with the CANCEL_APPLY status. The
                            // loading dialog is shown first and stays up until the service
                            // responds or the call throws, which the user is told of.
                            serviceAidl.quitFromSchoolClass(childDetail.classId, childId, "cancel", ClassChildStatus.CANCEL_APPLY.getValue());
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                            loadingDialog.dismiss();
                            AlertUtil.showToast("取消申请失败");
                        }
                    }
                }, null, getString(R.string.dialog_alert_title), getString(R.string.cancel_request_bind_class), R.string.ok, R.string.cancel);
            }
        });
        recommendCity.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
        recommendCity.getPaint().setFakeBoldText(true); 
        // With a child, location is requested only after the child detail shows no pending
        // application; without one, it is requested immediately.
        if (childId > 0) {
            loadChildDetail();
        } else {
            LocationUtil.getInstance(SearchSchoolWithLocationActivity.this).requestLocation(this, true);
        }
        searchWithKeywordLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // cityCode is still empty when location has not succeeded and no area has been
                // chosen.
                if(CheckUtil.isEmpty(cityCode)){
                    AlertUtil.showToast("请先选择您的所在地区");
                }else{
                    Intent itYouzijie = new Intent(SearchSchoolWithLocationActivity.this, ParentQuerySchoolActivity.class);
                    itYouzijie.putExtra("childId", childId);
                    itYouzijie.putExtra("locationLat", latitude);
                    itYouzijie.putExtra("locationLng", longitude);
                    itYouzijie.putExtra("mCityCode", cityCode);
                    itYouzijie.putExtra("mCityName", cityName);
                    startActivity(itYouzijie);
                }
            }
        });
        recommendCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectAreaActivity.start(SearchSchoolWithLocationActivity.this, new SelectAreaActivity.AreaSelectedListener() {
                    
                    @Override
                    public void onAreaSelected(String showedName, String province, String cityCode) {
                        // The province argument is stored as cityName and shown in the search
                        // hint; latitude and longitude are left as they were, so the reload from
                        // offset 0 uses the previous coordinates with the new area.
                        SearchSchoolWithLocationActivity.this.cityCode = cityCode;
                        SearchSchoolWithLocationActivity.this.cityName = province;
                        recommendCity.setText(showedName);
                        searchWithKeyword.setText("在 "+province+" 中搜索");
                        SchoolInfoResourceImpl.getInstance().listSchools("", SearchSchoolWithLocationActivity.this.cityCode, longitude, latitude, 0, new HttpUIExecuter.ExecuteResultListener(){
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onHttpResult(boolean success, Object data) {
                                // The cast runs before the success check; on failure the list is
                                // left unchanged.
                                List<SchoolDTO> schools = (List<SchoolDTO>) data;
                                if (success) {
                                    showSchoolList(schools);
                                }
                            }
                        }, loadingDialog);
                    }
                });
            }
        });
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes RESULT_OK back to whoever started this screen, so the join result travels up the
        // stack.
        if (resultCode == RESULT_OK && requestCode == 80) {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Replaces the whole list for a first page. A null or empty result clears the adapter, sets
     * hasMore false and shows the no-result footer, so bottom scrolls are ignored until a later
     * non-empty list sets hasMore back to true.
     */
    void showSchoolList(List<SchoolDTO> schools) {
        loadingDialog.dismiss();
        loadingState.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(schools)) {
            hasMore = true;
            noMoreState.setVisibility(View.INVISIBLE);
            schoolAdapter.setData(schools);
        } else {
            hasMore = false;
            schoolAdapter.setData(new ArrayList<SchoolDTO>());
            noMoreStateText.setText("没有搜索到幼儿园 \n 换个地区试试吧");
            noMoreState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three outcomes on success: a null detail closes the screen, APPLY status shows the waiting
     * panel and hides the list, and any other status shows the list and starts a location request.
     * A failed request leaves the views as they are.
     */
    private void loadChildDetail() {
        RelationResource.getInstance().getChildDetail(childId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                ChildDetailModel result = (ChildDetailModel) data;
                if (success) {
                    loadingDialog.dismiss();
                    childDetail = result;
                    if (childDetail == null) {
                        finish();
                    } else if (childDetail.classChildStatus == ClassChildStatus.APPLY.getValue()) {
                        waitingApproveLayout.setVisibility(View.VISIBLE);
                        recommendLayout.setVisibility(View.GONE);
                        String content;
                        ViewUtil.setVisible(cancelPadding, childDetail.classChildStatus == ClassChildStatus.APPLY.getValue());
                        if (childDetail.classChildStatus == ClassChildStatus.APPLY.getValue()) {
                            // The class name is wrapped in a red font tag and inserted into the
                            // tip string, which Html.fromHtml then renders as styled text.
                            String format = "<font  color='red'>(%s)</font>";
                            content = String.format(Locale.CHINA, getString(R.string.wait_bind_approve_tip), childDetail.displayName,
                                    String.format(format, childDetail.className));
                        } else {
                            content = "您的孩子已经加入幼儿园啦";
                        }
                        waitingApproveText.setText(Html.fromHtml(content));
                    } else {
                        // The dialog shown here stays up until onLocationSuccess or
                        // onPermissionChanged dismisses it.
                        loadingDialog.show();
                        recommendLayout.setVisibility(View.VISIBLE);
                        waitingApproveLayout.setVisibility(View.GONE);
                        LocationUtil.getInstance(SearchSchoolWithLocationActivity.this).requestLocation(SearchSchoolWithLocationActivity.this, true);
                    }
                }
            }
        }, loadingDialog);
    }

    @Override
    public void onLoadMore() {
        // hasMore is cleared before the request, so further scroll-to-bottom calls are ignored
        // while this page is loading. It is set back to true when a non-empty page arrives or the
        // request fails.
        if (hasMore) {
            hasMore = false;
            loadingState.setVisibility(View.VISIBLE);
            noMoreState.setVisibility(View.INVISIBLE);
            // The offset is the number of items already shown. For example, with 20 schools listed
            // the request asks from offset 20, and the next non-empty page is appended. No loading
            // dialog is passed, so only the footer spinner shows.
            SchoolInfoResourceImpl.getInstance().listSchools("", cityCode, longitude, latitude, schoolAdapter == null ? 0 : schoolAdapter.getCount(),
                    new HttpUIExecuter.ExecuteResultListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onHttpResult(boolean success, Object data) {
                            List<SchoolDTO> schools = (List<SchoolDTO>) data;
                            if (success) {
                                loadingState.setVisibility(View.INVISIBLE);
                                if (!CheckUtil.isEmpty(schools)) {
                                    hasMore = true;
                                    schoolAdapter.appendData(schools);
                                } else {
                                    // An empty page ends paging until a later first-page load sets
                                    // hasMore back to true.
                                    hasMore = false;
                                    noMoreStateText.setText("没有更多幼儿园了");
                                    noMoreState.setVisibility(View.VISIBLE);
                                }
                            } else {
                                loadingState.setVisibility(View.INVISIBLE);
                                // Re-enabling hasMore on failure lets the next bottom scroll retry
                                // the same offset.
                                hasMore = true;
                            }

                        }
                    }, null);
        }
    }

    @Override
    public void onLocationSuccess(AMapLocation result) {
        // The dialog is dismissed first because the listSchools call below passes it again. With a
        // null result, the list is still requested with the previous cityCode and coordinates.
        loadingDialog.dismiss();
        if(result!=null){
            latitude = result.getLatitude();
            longitude = result.getLongitude();
            cityCode = result.getAdCode();
            // Falls back to the province when the city is null, and appends the district only when
            // it is non-null.
            String cityShow = result.getCity()==null ? result.getProvince() : result.getCity() ;
            recommendCity.setText(cityShow+(result.getDistrict()==null ? "" : result.getDistrict()));
            searchWithKeyword.setText("搜索附近的幼儿园");
        }
        SchoolInfoResourceImpl.getInstance().listSchools("", cityCode, longitude, latitude, 0, new HttpUIExecuter.ExecuteResultListener(){
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                List<SchoolDTO> schools = (List<SchoolDTO>) data;
                if (success) {
                    showSchoolList(schools);
                }
            }
        }, loadingDialog);
    }

    @Override
    public void onPermissionChanged() {
        // Treated as a location failure: the user is asked to pick a city by hand through
        // recommendCityLayout.
        loadingDialog.dismiss();
        if (showLocateFailTip) {
            showLocateFailTip = false;
            AlertUtil.showToast("定位失败, 请手动选择您所在的城市");
            recommendCity.setText("定位失败, 点击选择您所在的城市");
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            // A join-class response reloads the child detail, so the waiting panel or list is
            // redrawn from the new status.
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
                loadChildDetail();
                break;

            default:
                break;
        }
    }
}
