/*
 * Shows one paged list of likes, visitors or comments for a child's show, chosen by mDataType.
 * start passes its values through the AndroidAnnotations-generated builder into the @Extra fields.
 * afterViews sets the title and the adapter. Each onLoadMore sends a request keyed by the
 * adapter's smallest loaded id. loadDatasResult appends the new rows, or marks the list as fully
 * loaded, and then clears the loading state.
 */
package torvafen.android.activity.discover;

import android.content.Context;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import com.torvafen.http.model.ChildShowVisitMessage;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.modules.business.TypeDefine;
import torvafen.android.view.listview.BottomLoadMoreListView;

@EActivity(resName = "activity_babyshow_recent_visitors")
public class BabyShowRecentVisitorsActivity extends BaseActivity implements BottomLoadMoreListView.LoadMoreListener {
    private BabyShowRecentVisitorsAdapter mVisitorsAdapter;

    public static void start(Context context, long babyshowOwnerId, long babyshowId, int type) {
        BabyShowRecentVisitorsActivity_.intent(context).extra("mChildId", babyshowOwnerId)
                .extra("mChildRecordId", babyshowId).extra("mDataType", type).start();
    }

    @ViewById
    BottomLoadMoreListView mListView;
    @Extra
    long mChildId;
    @Extra
    long mChildRecordId;
    @Extra
    int mDataType;  // 数据类型(1:点赞，2：访客：3：评论)

    @AfterViews
    void afterViews() {
        setTitle(getTitleByType());
        mListView.setLoadMoreListener(this);
        mVisitorsAdapter = new BabyShowRecentVisitorsAdapter(this, mDataType);
        mListView.setAdapter(mVisitorsAdapter);
    }

    private String getTitleByType() {
        // Any type other than 1, 2 or 3 leaves the title empty.
        String s = "";
        switch (mDataType) {
            case 1 :
                s = "收到的赞";
                break;
            case 2 :
                s = "最近访客";
                break;
            case 3 :
                s = "收到的评论";
                break;
        }
        return s;
    }

    @Override
    protected void onViewAndServiceReady(IServiceAIDL service) {
        super.onViewAndServiceReady(service);
        // Paging is started only once both the views and the service are ready.
        mListView.setLoadingStatus(true);
    }

    private void loadDatas() {
        // getMinDataId acts as the cursor, so each page asks for entries after the smallest id
        // already shown.
        Get get = new Get(Uris.getBabyShowRecentVisitors(mChildId, mChildRecordId, mDataType, mVisitorsAdapter.getMinDataId()));
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean succeed, String jsonData) {
                if (succeed) {
                    List<ChildShowVisitMessage> visitors = JsonUtil.toObject(jsonData, TypeDefine.TYPE_CHILDRECORDVISITOR.getType());

                    loadDatasResult(visitors);
                } else {
                    AlertUtil.showToast(R.string.bs_data_load_failed);
                    loadDatasResult(null);
                }
            }
        });
    }
    
    private void loadDatasResult(List<ChildShowVisitMessage> models){
        // Both a failed request (null) and an empty page mark the list as fully loaded, which ends
        // further load-more calls.
        if (!CheckUtil.isEmpty(models)) {
            mVisitorsAdapter.appendData(models);
            mListView.setAllDataLoaded(false);
        } else {
            mListView.setAllDataLoaded(true);
        }
        mListView.setLoadingStatus(false);
    }

    @Override
    public void onLoadMore() {
        loadDatas();
    }
}
