/*
 * Lets the user find a school for a child, either by an 8-character invite code or by opening a
 * location-based search, and shows whether the child has a class application waiting for approval.
 * It runs in two forms. onCreate binds its own layout and then loads the child detail. afterViews
 * instead copies the m-prefixed fields into the shared fields, loads the child detail and requests
 * the device location. In that second form, a location result, an area pick or a bottom scroll
 * leads to loadSchools, which fills or extends mAdapter. onChildDetailLoaded switches between the
 * recommendation layout and the waiting-approval layout, and a join-class response message
 * triggers a reload.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.hedone.model.SchoolDTO;
import com.torvafen.http.api.RelationResource;
import com.torvafen.http.model.ChildDetailModel;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.SchoolRecommendAdapter;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.activity.school.SelectAreaActivity;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.ClassChildStatus;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SearchSchoolActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, LocationUtil.OnLocationCallBack {
    long childId;
    View recommendLayout;
    View waitingApproveLayout;
    View cancelPadding;
    TextView waitingApproveText;
    String childName;
    ChildDetailModel childDetail;
    private TextView schoolInput;
    // The older form's views and state, which its launch class binds on fragment_recommend_school.
    long mChildId;
    String mChildName;
    ActivityHelper mActivityHelper;
    ActivityPresenter mPresenter;
    ActivityDataLoader.DataLoadedListener mHelperCallback;
    View mRecommendLayout;
    View mWattingApproveLayout;
    View mCancelPadding;
    TextView mWattingApproveText;
    HeaderFooterGridView mRecommendList;
    LinearLayout mRecommendCityLay;
    TextView mRecommendCity;
    TextView mSearchWithKeyword;
    String mCityCode;
    String mCityName;
    View mLoadMoreFooter;
    View mLoadingState;
    View mNoMoreState;
    TextView mNoMoreStateText;
    SchoolRecommendAdapter mAdapter;
    boolean mHasMore = true;
    double mLatitude;
    double mLongitude;

    public static void launch(Context context, String name, long userId) {
        Intent intent = new Intent(context, SearchSchoolActivity.class);
        intent.putExtra("mChildName", name);
        intent.putExtra("mChildId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the instance implements HasViews, onCreate stops right after the base setup, so the
        // layout, intent extras and click listeners below are never set here; afterViews does the
        // setup for that form.
        if (this instanceof org.androidannotations.api.view.HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.search_school_activity);
        Intent intent = getIntent();
        childName = intent.getStringExtra("mChildName");
        // A missing extra gives childId 0, and that value is passed as is to the detail request
        // and the school-card intent.
        childId = intent.getLongExtra("mChildId", 0);
        // The title names the child only when a name was passed; otherwise a fixed title is used.
        if (!CheckUtil.isEmpty(childName)) {
            setTitle(getString(R.string.find_school_format, childName));
        } else {
            setTitle("查找幼儿园");
        }
        recommendLayout = findViewById(R.id.mRecommendLayout);
        waitingApproveLayout = findViewById(R.id.mWattingApproveLayout);
        cancelPadding = findViewById(R.id.mCancelPadding);
        waitingApproveText = (TextView)findViewById(R.id.mWattingApproveText);
        schoolInput = (TextView)findViewById(R.id.mQuerySchoolInput);
        findViewById(R.id.mQuerySchoolButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = schoolInput.getText().toString();
                // Only input of exactly 8 characters is sent, e.g. an empty field or one of 7 or 9
                // characters shows the toast and makes no request.
                if (!CheckUtil.isEmpty(input) && input.length() == 8) {
                    SchoolInfoResourceImpl.getInstance().getSchoolInfoByCode(input, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            // The result is read as the school id; on success the school card
                            // opens with join-class shown, under request code 80, the same code
                            // SchoolItemClickListener uses.
                            Long schoolId = (Long)result;
                            if (success) {
                                Intent intent = new Intent(SearchSchoolActivity.this, SchoolCardActivity.class);
                                intent.putExtra("mSchoolId", schoolId);
                                intent.putExtra("mChildId", childId);
                                intent.putExtra("mShowJoinClass", 1);
                                startActivityForResult(intent, 80);
                            }
                        }
                    }, loadingDialog);
                } else {
                    AlertUtil.showToast("请输入正确幼儿园邀请码");
                }
            }
        });

        findViewById(R.id.mSearchWithLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchSchoolWithLocationActivity.start(SearchSchoolActivity.this, childName, childId);
            }
        });

        cancelPadding.setOnClickListener(new CancelClickListener(this));
        // The loaded detail decides which of the two layouts shows; until it arrives, their
        // visibility is left as the layout sets it.
        loadChildDetail();
    }

    private void loadChildDetail() {
        loadChildDetail(childId, loadingDialog);
    }

    /** Its launch class runs this on a worker thread, so no dialog is shown from it. */
    public void loadChildDetail(long id) {
        loadChildDetail(id, null);
    }

    /**
     * Shared by both forms; the given dialog, or null, is passed to the request, and only a
     * successful result reaches onChildDetailLoaded, so a failed request leaves the screen
     * unchanged.
     */
    private void loadChildDetail(long id, LoadingDialog dialog) {
        RelationResource.getInstance().getChildDetail(id, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                if (success) {
                    onChildDetailLoaded((ChildDetailModel)result);
                }
            }
        }, dialog);
    }

    public void onChildDetailLoaded(ChildDetailModel childDetailModel) {
        // The shared loadingDialog is dismissed even when the request ran without it, which also
        // closes the one shown by the cancel confirmation.
        loadingDialog.dismissLoading();
        childDetail = childDetailModel;
        // A null detail closes the screen, since there is no child state to show.
        if (childDetail == null) {
            finish();
        } else if (childDetail.classChildStatus == ClassChildStatus.APPLY.getValue()) {
            recommendLayout.setVisibility(View.GONE);
            waitingApproveLayout.setVisibility(View.VISIBLE);
            ViewUtil.setVisible(cancelPadding,
                    childDetail.classChildStatus == ClassChildStatus.APPLY.getValue());
            String text = childDetail.classChildStatus == ClassChildStatus.APPLY.getValue() ? String
                    .format(Locale.CHINA, getString(R.string.wait_bind_approve_tip), childDetail.displayName,
                            "<font  color='red'>(" + childDetail.className + ")</font>") : "您的孩子已经加入幼儿园啦";
            // Html.fromHtml is needed so the font tag in the formatted string renders as color
            // rather than as literal text.
            waitingApproveText.setText(Html.fromHtml(text));
        } else {
            // Any other status shows the recommendation area and hides the waiting panel.
            recommendLayout.setVisibility(View.VISIBLE);
            waitingApproveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onMessageReceived(Message message) {
        // A join-class response reloads the child detail so the layout matches the child's new
        // status.
        if (Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP == message.what) {
            loadChildDetail();
        }
    }

    /** Asks before cancelling the child's pending class application. */
    static class CancelClickListener implements View.OnClickListener {
        final SearchSchoolActivity activity;

        CancelClickListener(SearchSchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            PromptDialog.showDialog(activity.getFragmentManager(), new PromptDialog.DialogCallback() {

                @Override
                public void onConfirm() {
                    // The loading dialog is shown before the quit call. An exception is logged,
                    // closes the dialog and tells the user the cancel failed.
                    try {
                        activity.loadingDialog.showDefaultLoading();
                        // Reads childDetail, so the detail must already be loaded;
                        // onChildDetailLoaded makes the cancel control visible only in its APPLY
                        // branch.
                        activity.serviceAidl.quitFromSchoolClass(activity.childDetail.classId, activity.childId, "cancel",
                                ClassChildStatus.CANCEL_APPLY.getValue());
                    } catch (Exception ex) {
                        Log.e("UI", "exception occur", ex);
                        activity.loadingDialog.dismissLoading();
                        AlertUtil.showToast("取消申请失败");
                    }
                }
            }, null, activity.getString(R.string.dialog_alert_title),
                    activity.getString(R.string.cancel_request_bind_class), R.string.ok, R.string.cancel);
        }
    }

    /** The older form's setup, run by its launch class once the views are bound. */
    void afterViews() {
        // Copies the m-prefixed fields into the ones the shared methods read, so
        // onChildDetailLoaded and the cancel listener also work in this form; this must happen
        // before the detail is loaded.
        childId = mChildId;
        childName = mChildName;
        recommendLayout = mRecommendLayout;
        waitingApproveLayout = mWattingApproveLayout;
        cancelPadding = mCancelPadding;
        waitingApproveText = mWattingApproveText;
        loadChildDetail(childId);
        // The location answer arrives through onLocationSuccess or onPermissionChanged; only the
        // success path loads schools.
        LocationUtil.getInstance(this).requestLocation(this, true);
    }

    /**
     * Lists schools near mLongitude and mLatitude within mCityCode with an empty keyword; offset 0
     * replaces the adapter's data and any other offset appends to it.
     */
    void loadSchools(final int offset) {
        SchoolInfoResourceImpl.getInstance().listSchools("", mCityCode, mLongitude, mLatitude, offset, new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean success, Object data) {
                if (success) {
                    List<SchoolDTO> schools = (List<SchoolDTO>)data;
                    mLoadingState.setVisibility(View.INVISIBLE);
                    // An empty or null page sets mHasMore false, which stops paging and shows the
                    // no-more text; a non-empty page sets it back to true so the next scroll can
                    // load.
                    mHasMore = !CheckUtil.isEmpty(schools);
                    if (offset == 0) {
                        mAdapter.setData(schools);
                    } else {
                        mAdapter.appendData(schools);
                    }
                    if (!mHasMore) {
                        mNoMoreStateText.setText("没有更多幼儿园了");
                        mNoMoreState.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, null);
    }

    @Override
    public void onLoadMore() {
        // mHasMore also guards against overlapping requests: it is cleared before the request and
        // set again only by a successful response, e.g. with 20 schools listed the next call asks
        // for offset 20.
        if (mHasMore) {
            mHasMore = false;
            mLoadingState.setVisibility(View.VISIBLE);
            mNoMoreState.setVisibility(View.INVISIBLE);
            loadSchools(mAdapter.getCount());
        }
    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // A null location keeps the earlier coordinates and city code, which start as 0 and null,
        // but the first page is still requested.
        if (location != null) {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            mCityCode = location.getAdCode();
            // Falls back to the province when the location has no city.
            mCityName = location.getCity() == null ? location.getProvince() : location.getCity();
            mRecommendCity.setText(mCityName);
        }
        loadSchools(0);
    }

    @Override
    public void onPermissionChanged() {
        // No schools are loaded here; the text asks the user to pick a city instead.
        AlertUtil.showToast("定位失败!");
        mRecommendCity.setText("无法获取您当前的位置,点击选择您所在的城市");
    }

    /** Set by the older find-school fragment (discover/ClassGroupNotInClassFragment): the city it lists. */
    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    /** Set by that fragment: the keyword search shows only while no class application is pending. */
    public void setIsShowSearchButton(boolean show) {
        ViewUtil.setVisible(findViewById(R.id.mSearchWithKeywordLayout), show);
    }

    /** Lists the schools of the area picked in SelectAreaActivity. */
    static class AreaSelectedCallback implements SelectAreaActivity.AreaSelectedListener {
        final SearchSchoolActivity activity;

        AreaSelectedCallback(SearchSchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAreaSelected(String fullAreaName, String areaName, String areaCode) {
            // The picked area code replaces the located city code while the coordinates stay the
            // same, and offset 0 replaces the whole list.
            activity.mCityCode = areaCode;
            activity.mCityName = areaName;
            activity.mRecommendCity.setText(fullAreaName);
            activity.loadSchools(0);
        }
    }

    /** Opens the picked school's card, from which the child can join a class. */
    static class SchoolItemClickListener implements AdapterView.OnItemClickListener {
        final SearchSchoolActivity activity;

        SchoolItemClickListener(SearchSchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, SchoolCardActivity.class);
            // The item at the clicked position is cast to SchoolDTO for its id; the extras and
            // request code match those of the invite-code path.
            intent.putExtra("mSchoolId", ((SchoolDTO)activity.mAdapter.getItem(position)).id);
            intent.putExtra("mChildId", activity.childId);
            intent.putExtra("mShowJoinClass", 1);
            activity.startActivityForResult(intent, 80);
        }
    }
}
