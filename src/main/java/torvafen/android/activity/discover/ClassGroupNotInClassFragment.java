/*
 * Lets a parent look for a kindergarten for a child who is not in a class, or shows a pending
 * class application that can be cancelled. initView sets up the list footer and requests a
 * location. On success, the coordinates and city code are stored and the child detail is fetched
 * in the background. Then, on the UI thread, the child's classChildStatus selects either the
 * waiting layout or the recommendation list. School pages are fetched in the background by city
 * code, coordinates and offset, and SchoolsLoaded sends a first page to updateSchoolList and a
 * further page to appendSchoolList. The chosen city code lives in the tag of mRecommendCity and is
 * passed to the hosting SearchSchoolActivity. A BL_JOIN_SCHOOL_CLASS_RESP message fetches the
 * child detail again.
 */
package torvafen.android.activity.discover;

import android.graphics.Typeface;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.hedone.model.SchoolDTO;
import com.torvafen.http.api.RelationResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.db.po.ClassChildStatus;
import com.torvafen.http.model.ChildDetailModel;
import torvafen.android.libary.types.AreaDataMap;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.PathPopupWindowDialog;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;

@EFragment(resName = "fragment_recommend_school")
public class ClassGroupNotInClassFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener,
        PathPopupWindowDialog.PathPopupWindowListen, LocationUtil.OnLocationCallBack {
    /**
     * Cleared on the first location failure, so the failure toast and city prompt appear only once
     * per fragment instance.
     */
    private boolean isDespLocationFailure = true;
    /**
     * Stays 0 until a location succeeds, and is sent with every school list request, as is
     * locationLng.
     */
    private double locationLat;
    private double locationLng;
    /**
     * Area code from the last successful location. It is used only for the first page loaded after
     * the child detail arrives.
     */
    private String locationCityCode;
    /**
     * 推荐列表控件
     */
    @ViewById
    HeaderFooterGridView mRecommendList;

    /**
     * 定位城市布局
     */
    @ViewById
    LinearLayout mRecommendCityLay;

    /**
     * 定位城市控件
     */
    @ViewById
    TextView mRecommendCity;
    /**
     * 推荐布局
     */
    @ViewById
    View mRecommendLayout;

    /**
     * 等待加入班级布局
     */
    @ViewById
    View mWattingApproveLayout;

    /**
     * 等待加入班级文本
     */
    @ViewById
    TextView mWattingApproveText;
    /**
     * 等待加入班级取消布局
     */
    @ViewById
    View mCancelPadding;

    /**
     * 保存当前的宝贝
     */
    @FragmentArg
    long mChildId;
    /**
     * 保存当前宝贝的详情
     */
    private ChildDetailModel mCurrentChild;
    /**
     * 列表适配器
     */
    private SchoolRecommendAdapter mListAdapter;
    /**
     * Request code used when a list row opens SchoolCardActivity.
     */
    public static final int REQ_COEE = 97;

    private View mFooterView;
    private View mFooterLoadingView;
    private View mFooterNoMoreView;
    private TextView mNoMoreTextView;

    private PathPopupWindowDialog mPopupWindow;

    /**
     * 是否可以加载
     */
    private boolean mEnableLoad = true;

    @AfterViews
    void initView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout, null);
        mFooterLoadingView = mFooterView.findViewById(R.id.loading_state);
        mFooterNoMoreView = mFooterView.findViewById(R.id.nomore_state);
        mNoMoreTextView = (TextView) mFooterView.findViewById(R.id.nomore_state_text);
        mNoMoreTextView.setText("没有更多幼儿园了");
        // Both footer states start hidden. onLoadMore shows the loading state, and the update
        // methods swap it for the no-more state.
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        mFooterNoMoreView.setVisibility(View.INVISIBLE);
        mRecommendList.addFooterView(mFooterView);
        mRecommendList.setEnableBottomLoadMore(true);
        mRecommendList.setLoadMoreListener(this);
        initFindView();
        initWaitView();
        // The dialog is dismissed by the location callbacks or by getChildDetailResult.
        loadingDialog.showDefaultLoading();
        // Everything else depends on this callback. The child detail, and so the first school
        // page, is fetched only after a successful location.
        LocationUtil.getInstance(getActivity()).requestLocation(ClassGroupNotInClassFragment.this, true);
        // The popup is anchored at the city label and reports back through onCommitListen, which
        // reads the chosen code from that label's tag.
        mPopupWindow = new PathPopupWindowDialog(getActivity(), mRecommendCity, this);
        mRecommendCity.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mRecommendCity.getPaint().setFakeBoldText(true);
    }

    @Click
    void mRecommendCityLay() {
        if (mPopupWindow != null) {
            mPopupWindow.showView();
        }
    }

    /**
     * 查找界面初始化
     */
    private void initFindView() {
        mListAdapter = new SchoolRecommendAdapter(getActivity());
        mRecommendList.setAdapter(mListAdapter);
        mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SchoolDTO schoolProfile = (SchoolDTO) mListAdapter.getItem(position);
                // Passes both the tapped school's id and the current child's id, so the card
                // screen can act for this child.
                startActivityForResult(new Intent(getActivity(), SchoolCardActivity.class).putExtra("mSchoolId", schoolProfile.id).putExtra("mChildId", mChildId),
                        REQ_COEE);
            }
        });
    }

    /**
     * 等待验证界面初始化
     */
    private void initWaitView() {
        mCancelPadding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromptDialog.showDialog(getActivity().getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        try {
                            loadingDialog.showDefaultLoading();
                            // Uses the class id from mCurrentChild, so that detail must already be
                            // loaded. Any exception, including one from a null detail, is caught;
                            // it dismisses the dialog and shows a failure toast.
                            serviceAidl.quitFromSchoolClass(mCurrentChild.classId, mChildId, "cancel", ClassChildStatus.CANCEL_APPLY.getValue());
                        } catch (Exception e) {
                            loadingDialog.dismiss();
                            AlertUtil.showToast("取消申请失败!");
                        }
                    }
                }, null, getString(R.string.dialog_alert_title), getString(R.string.cancel_request_bind_class), R.string.ok, R.string.cancel);
            }
        });
    }

    /**
     * 获取数据
     */
    private void updateView() {
        getChildDetail(mChildId);
    }

    /**
     * 获取宝贝详情
     * 
     * @param childId
     */
    @Background
    void getChildDetail(long childId) {
        // The success flag is ignored, and the detail goes straight to getChildDetailResult on the
        // UI thread.
        RelationResource.getInstance().getChildDetail(childId, new HttpUIExecuter.ExecuteResultListener<ChildDetailModel>() {
            @Override
            public void onHttpResult(boolean success, ChildDetailModel childDetail) {
                getChildDetailResult(childDetail);
            }
        }, null);
    }

    /**
     * 处理宝贝详情
     * 
     * @param childDetail
     */
    @UiThread
    void getChildDetailResult(ChildDetailModel childDetail) {
        // Dismissed before the null check, so the dialog closes even when no detail arrived. In
        // that case both layouts keep their previous visibility.
        loadingDialog.dismiss();
        this.mCurrentChild = childDetail;
        if (mCurrentChild != null) {
            SearchSchoolActivity activity = (SearchSchoolActivity) getActivity();
            // Only the APPLY status shows the waiting layout and hides the search button. Every
            // other status shows recommendations and loads the first page for the located city.
            if (mCurrentChild.classChildStatus == ClassChildStatus.APPLY.getValue()) {
                mRecommendLayout.setVisibility(View.GONE);
                mWattingApproveLayout.setVisibility(View.VISIBLE);
                if (activity != null) {
                    activity.setIsShowSearchButton(false);
                }
                updateWaitText();
            } else {// 推荐
                mRecommendLayout.setVisibility(View.VISIBLE);
                mWattingApproveLayout.setVisibility(View.GONE);
                if (activity != null) {
                    activity.setIsShowSearchButton(true);
                }
                getSchoolListData();
            }
        }
    }

    /**
     * 等待验证界面加载
     */
    private void updateWaitText() {
        // The cancel button is shown only while the application is still in the APPLY state.
        ViewUtil.setVisible(mCancelPadding, mCurrentChild.classChildStatus == ClassChildStatus.APPLY.getValue());

        String showText = "";
        if (mCurrentChild.classChildStatus == ClassChildStatus.APPLY.getValue()) {
            // The format string receives the child's display name and the class name wrapped in a
            // red font tag, which Html.fromHtml renders.
            showText = String.format(Locale.CHINA, getString(R.string.wait_bind_approve_tip), mCurrentChild.displayName,
                    "<font " + " color='red'>(" + mCurrentChild.className + ")</font>");
        } else {
            showText = "您的孩子已经加入幼儿园啦";
        }
        mWattingApproveText.setText(Html.fromHtml(showText));
    }

    @Override
    public void onLoadMore() {
        // The flag is cleared before the request, so repeated scroll callbacks cannot start a
        // second page. Only a non-empty result sets it back to true.
        if (mEnableLoad) {
            mEnableLoad = false;
            mFooterLoadingView.setVisibility(View.VISIBLE);
            mFooterNoMoreView.setVisibility(View.INVISIBLE);
            // A label with no tag yet, such as after a failed location, sends an empty city code.
            String cityCode = mRecommendCity.getTag() == null ? "" : mRecommendCity.getTag().toString();
            setCityCodeToActivity(cityCode);
            loadMoreSchoolListDataToCity(cityCode);
        }
    }

    /**
     * 选择城市回调
     */
    @Override
    public void onCommitListen() {
        // A city choice loads a fresh first page for that city, replacing the current list instead
        // of appending to it.
        String cityCode = mRecommendCity.getTag() == null ? "" : mRecommendCity.getTag().toString();
        setCityCodeToActivity(cityCode);
        getSchoolListDataToCity(cityCode);
    }

    /**
     * 获取幼儿园推荐
     */
    @Background
    void getSchoolListData() {
        // An offset of 0 requests the first page; the located city code is used rather than the
        // label's tag.
        SchoolInfoResourceImpl.getInstance().listSchools("", locationCityCode, locationLng, locationLat, 0, new SchoolsLoaded(false), null);
    }

    /**
     * 获取幼儿园推荐
     */
    @Background
    void getSchoolListDataToCity(String cityCode) {
        SchoolInfoResourceImpl.getInstance().listSchools("", cityCode, locationLng, locationLat, 0, new SchoolsLoaded(false), null);
    }

    /**
     * 获取幼儿园推荐分页
     */
    @Background
    void loadMoreSchoolListDataToCity(String cityCode) {
        // The offset is the number of schools already shown. For example, with 20 rows the next
        // request starts at 20.
        SchoolInfoResourceImpl.getInstance().listSchools("", cityCode, locationLng, locationLat, mListAdapter == null ? 0 : mListAdapter.getCount(),
                new SchoolsLoaded(true), null);
    }

    /**
     * 对数据进行更新
     */
    @UiThread
    void updateSchoolList(List<SchoolDTO> schoolSearchDatas) {
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        // An empty first page clears the list and shows the no-more footer. Paging stays off until
        // a later non-empty page arrives.
        if (!CheckUtil.isEmpty(schoolSearchDatas)) {
            mEnableLoad = true;
            mListAdapter.setData(schoolSearchDatas);
        } else {
            mEnableLoad = false;
            mListAdapter.setData(new ArrayList<SchoolDTO>());
            mFooterNoMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对数据进行更新
     */
    @UiThread
    void appendSchoolList(List<SchoolDTO> schoolSearchDatas) {
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        // An empty further page keeps the existing rows and ends paging by showing the no-more
        // footer.
        if (!CheckUtil.isEmpty(schoolSearchDatas)) {
            mEnableLoad = true;
            mListAdapter.appendData(schoolSearchDatas);
        } else {
            mEnableLoad = false;
            mFooterNoMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 定位失败
     */
    @Override
    public void onPermissionChanged() {
        // Treated as a location failure; the user must then choose a city from the popup to get a
        // list.
        loadingDialog.dismiss();
        if (isDespLocationFailure) {
            isDespLocationFailure = false;
            AlertUtil.showToast("定位失败!");
            mRecommendCity.setText("无法获取您当前的位置,点击选择您所在的城市");
        }
    }

    /**
     * 定位成功
     */
    @Override
    public void onLocationSuccess(AMapLocation location) {
        // A null location is ignored, which leaves the loading dialog showing.
        if (location != null) {
            locationLat = location.getLatitude();
            locationLng = location.getLongitude();
            String cityCode = location.getAdCode();
            locationCityCode = cityCode;
            setCityCodeToActivity(cityCode);
            String locationName = AreaDataMap.getCityName(cityCode, true);
            // An unknown code leaves the label's text and tag as they were, so later paging uses
            // the previous tag, or an empty code.
            if (locationName != null) {
                mRecommendCity.setText(locationName);
                mRecommendCity.setTag(cityCode);
            }
            loadingDialog.dismiss();
            updateView();
        }

    }

    private void setCityCodeToActivity(String cityCode) {
        // The host activity must be a SearchSchoolActivity, or this cast throws. A detached
        // fragment gets null and skips the update.
        SearchSchoolActivity activity = (SearchSchoolActivity) getActivity();
        if (activity != null) {
            activity.setCityCode(cityCode);
        }
    }

    /** Hands a page of schools to updateSchoolList, or to appendSchoolList when it is a further page. */
    private class SchoolsLoaded implements HttpUIExecuter.ExecuteResultListener<List<SchoolDTO>> {
        /**
         * Fixed per request, so a reply is routed by how it was requested and not by the current
         * list state.
         */
        final boolean append;

        SchoolsLoaded(boolean append) {
            this.append = append;
        }

        @Override
        public void onHttpResult(boolean success, List<SchoolDTO> schools) {
            // success is not checked; the list is passed to the update methods exactly as
            // delivered.
            if (append) {
                appendSchoolList(schools);
            } else {
                updateSchoolList(schools);
            }
        }
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
        case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
            // After a join reply, the child detail is fetched again so the layout follows the
            // child's new status.
            updateView();
            break;

        default:
            break;
        }
    }

}
