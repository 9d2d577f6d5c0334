/*
 * Shows a school's teacher currency records in a grid and loads older records as the user reaches
 * the bottom. The visibility of the footer view serves as the load state: INVISIBLE means idle
 * with more records possibly left, VISIBLE means a request is running, and GONE means the last
 * request came back empty. Each request passes the earliest creation time held by the adapter as
 * its cursor, and the reply is appended on the UI thread.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.base.BaseListAdapter;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.image.ImageHelper;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.rest.api.CurrencyRepository;

/**
 * 学校活跃度的详情页<br/> 通过 {@link R.id#mPicture} 加载头像
 */
@EActivity(resName = "activity_school_liveness_detail")
public class SchoolLivenessDetailActivity extends BaseMobileActivity implements HeaderFooterGridView.BottomLoadMoreListener {

    @ViewById
    HeaderFooterGridView listView;
    
    /**
     * School whose records are requested, and the screen title; both come in as Intent extras.
     */
    @Extra
    long schoolId;
    @Extra
    String title;

    @Bean
    ApiClient presenter;
    @RestService
    CurrencyRepository service;
    @Bean
    LivenessAdapter adapter;
    /**
     * {@link #loadCurrencies()} 之前加载的 View<br>
     * 通过调用 {@link View#setVisibility(int)} 来 显示或隐藏
     */
    View loadingView;

    @AfterViews
    void applyContentOverlay() {
        this.presenter.setProgressHelper(this.loadingDialog);
        this.service.setApiClient(this.presenter);
        
        this.setTitle(title);
        
        // Starts INVISIBLE so the first onLoadMore call below passes its check and starts the
        // first request.
        loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        this.listView.addFooterView(loadingView);
        loadingView.setVisibility(View.INVISIBLE);
        
        // Replaces the injected adapter with a new instance before it is attached to the grid.
        this.adapter = new LivenessAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setEnableBottomLoadMore(true);
        this.listView.setLoadMoreListener(this);
        showLoadingDialog();
        this.onLoadMore();
    }
    
    @Background
    void loadCurrencies(){
        // Runs off the UI thread. On the first request the adapter is empty, so the cursor sent is
        // 0.
        this.onCurrenciesLoaded(service.getTeacherCurrencies(schoolId, this.adapter.getEarliestCreateTime()));
    }
    
    @UiThread
    void onCurrenciesLoaded(List<TeacherCurrency> data){
        this.hideLoadingDialog();
        // An empty or null reply sets the footer to GONE, and onLoadMore then does nothing.
        // Otherwise the footer goes back to INVISIBLE so the next scroll to the bottom can load
        // again.
        if(CheckUtil.isEmpty(data)){
            loadingView.setVisibility(View.GONE);
        }else{
            loadingView.setVisibility(View.INVISIBLE);
        }
        this.adapter.addData(data);
    }

    @Override
    public void onLoadMore() {
        // Only the idle state starts a request; setting VISIBLE first keeps repeated bottom events
        // from sending the same request twice.
        if(this.loadingView.getVisibility() == View.INVISIBLE){
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadCurrencies();
        }
    }

    /**
     * 适配器{@link #adapter}
     */
    @EBean
    public static class LivenessAdapter extends BaseListAdapter<TeacherCurrency> {

        /**
         * Returns the smallest creation time in the list, or 0 when it is empty. Example: times
         * 500, 300 and 400 give 300.
         */
        public long getEarliestCreateTime(){
            long earliest = 0;
            if (!CheckUtil.isEmpty(dataList)){
                earliest = Long.MAX_VALUE;
                for (TeacherCurrency tc : dataList){
                    earliest = tc.getCreateTime() < earliest ? tc.getCreateTime() : earliest;
                }
            }
            return earliest;
        }
        
        public LivenessAdapter(Context context1) {
            super(context1);
        }

        @Override
        public View getView(int position, View itemView, ViewGroup arg2) {
            final TeacherCurrency item = dataList.get(position);

            LivenessViewHolder holder;
            // A TextView passed in for reuse is treated like a missing view and a new row is
            // inflated, since only rows inflated here carry a LivenessViewHolder tag.
            if (itemView == null || itemView instanceof TextView) {
                holder = new LivenessViewHolder();
                itemView = LayoutInflater.from(context).inflate(R.layout.adapter_school_liveness_detail, arg2, false);
                holder.picture = (ImageView) itemView.findViewById(R.id.mPicture);
                holder.name = (TextView) itemView.findViewById(R.id.mName);
                holder.date = (TextView) itemView.findViewById(R.id.mDate);
                holder.action = (TextView) itemView.findViewById(R.id.mAction);
                itemView.setTag(holder);
            }else {
                holder = (LivenessViewHolder) itemView.getTag();
            }
            ImageHelper.displayImage(item.getTeacherPicture(), holder.picture, 2);
            holder.name.setText(item.getTeacherName());
            holder.date.setText(DateUtil.formatDate(item.getCreateTime()));
            // The action text fills the liveness_get_detail format string with the record's key
            // name and currency amount.
            holder.action.setText(context.getString(R.string.liveness_get_detail, item.getKeyName(), item.getCurrency()));

            return itemView;
        }

        private static final class LivenessViewHolder {
            ImageView picture;
            TextView name;
            TextView date;
            TextView action;
        }
        
    }

}
