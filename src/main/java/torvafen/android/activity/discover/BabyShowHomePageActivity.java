/*
 * Shows a child's show page: a header with a cover image, an avatar, the name and age, and counts
 * of visitors, likes and replies, above a grid of the child's records that loads more pages as the
 * user scrolls to the bottom. initWithIntent reads the profile id and loads the profile.
 * handleHomeProfileLoaded then either closes the screen or builds the adapter, fills the header
 * and asks for the first page through onBottomLoadMore. Each page is requested using the record
 * time of the last cached record. Results are appended to mShowRecords under lock, wrapped on a
 * background task and handed to the adapter. The footer's visibility and syncEnable together
 * decide whether another page may be requested.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.net.URI;
import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.adapter.ChildRecordAdapter;
import torvafen.android.db.po.ChildRecordWrap;
import com.torvafen.hedone.model.ShowHouseProfile;
import torvafen.android.db.table.ChildRecord;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.modules.business.TypeDefine;
import torvafen.android.util.CaptureImageLoader;

/**
 * 宝宝秀首页
 * 
 */
public class BabyShowHomePageActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener {

    /**
     * Intent extra key for the profile id. A missing value reads as -1, which makes initWithIntent
     * close the screen.
     */
    public final static String KEY_QUERY_ID = "BabyShowHomePageActivity.KEY_QUERY_ID";
    /**
     * Intent extra key for the flag that is forwarded to the record-paging request as publicOnly.
     */
    public final static String KEY_PUBLIC_ONLY = "BabyShowHomePageActivity.PUBLIC_ONLY";

    /**
     * Holds -1 when the extra was absent; any other value is used as the id in the profile
     * request.
     */
    private long keyQueryId;
    private boolean publicOnly;
    private HeaderFooterGridView mHeaderFooterGridView;
    private ChildRecordAdapter mChildRecordAdapter;
    
    private ImageView mHeaderCorverImageView;
    private TextView mHeaderChildDespText;
    private ImageView mHeaderChildCaptureImage;
    private TextView mHeaderVisitorCountText;
    private TextView mHeaderLikeCountText;
    private TextView mHeaderReplyCountText;
    private View mFooterLoadingView;
    private View mBodyNoRecordImage;
  
    /**
     * Cached pages in arrival order. buildData's background task reads this list, so every read
     * and write is done inside lock.
     */
    private ArrayList<ChildRecord> mShowRecords;
    private ShowHouseProfile mCurrentProfile;

    /**
     * Set to false once a page comes back empty or fails, which stops onBottomLoadMore from asking
     * for more; a new intent sets it back to true.
     */
    private boolean syncEnable = true;

    /**
     * Guards mShowRecords across the UI thread and the AsyncTask started in buildData.
     */
    private Object lock = new Object();

    /**
     * Builds the intent whose extras initWithIntent reads.
     */
    public static Intent getNewIntent(Context context, long profileId, boolean isPublicOnly) {
        Intent intent = new Intent(context, BabyShowHomePageActivity.class);
        intent.putExtra(KEY_QUERY_ID, profileId);
        intent.putExtra(KEY_PUBLIC_ONLY, isPublicOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_record_list_layout);
        initViewRefs();
        initWithIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses the existing views. The id, the filter, syncEnable and the loaded records are reset
        // before the profile is loaded again.
        initWithIntent(intent);
    }

    private void initViewRefs() {
        // The header is inflated with no parent and attached to the grid at the end of this
        // method, so its views are found through mHeaderView and not through findViewById.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_child_record_list, null);
        mFooterLoadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        
        mHeaderCorverImageView = (ImageView) mHeaderView.findViewById(R.id.header_corver_image);
        mHeaderChildDespText = (TextView) mHeaderView.findViewById(R.id.header_child_desp);
        mBodyNoRecordImage = mHeaderView.findViewById(R.id.no_record_tip);
        TextView noRecordText = (TextView) mHeaderView.findViewById(R.id.no_record_tip_text);
        noRecordText.setText(R.string.child_other_record_empty);
        // Stays hidden until the first page result arrives; onBabyShowSync shows it when the cache
        // is still empty.
        mBodyNoRecordImage.setVisibility(View.GONE);
        
        mHeaderChildCaptureImage = (ImageView) mHeaderView.findViewById(R.id.header_child_capture);
        mHeaderChildCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar does nothing until a profile has loaded, or when the profile
                // has no picture.
                if (mCurrentProfile == null || mCurrentProfile.childProfile.getPicture() == null) {
                    return;
                }
                Intent intent = new Intent(BabyShowHomePageActivity.this, ImageActivity.class);
                intent.putExtra(ImageActivity.EXTRA_URL, ImageUtil.toWidthMatchHeightUrl(mCurrentProfile.childProfile.getPicture()));
                startActivity(intent);
            }
        });
        mHeaderVisitorCountText = (TextView) mHeaderView.findViewById(R.id.header_visitor_count);
        mHeaderLikeCountText = (TextView) mHeaderView.findViewById(R.id.header_like_count);
        mHeaderReplyCountText = (TextView) mHeaderView.findViewById(R.id.header_reply_count);

        mHeaderFooterGridView = (HeaderFooterGridView) findViewById(R.id.child_record_list);
        // INVISIBLE means "no page request in flight". onBottomLoadMore checks this state and
        // onBabyShowSync resets it.
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        mHeaderFooterGridView.setEnableBottomLoadMore(true);
        mHeaderFooterGridView.setLoadMoreListener(this);
        mHeaderFooterGridView.addFooterView(mFooterLoadingView);
        mHeaderFooterGridView.addHeaderView(mHeaderView);
    }

    private void initWithIntent(Intent intent) {
        keyQueryId = intent.getLongExtra(KEY_QUERY_ID, -1);
        publicOnly = intent.getBooleanExtra(KEY_PUBLIC_ONLY, false);
        // Without an id there is nothing to load, so the screen closes at once.
        if (keyQueryId == -1) {
            finish();
        } else {
            // The dialog is dismissed in handleHomeProfileLoaded, whatever the outcome.
            popupDialog();
            syncEnable = true;
            synchronized (lock) {
                if (mShowRecords != null) {
                    // Emptying the cache makes the next page request start again from record time
                    // 0.
                    mShowRecords.clear();
                }
            }
            loadHomeProfile();
        }
    }

    private void loadHomeProfile() {
        Get get = new Get(Uris.getBabyShowHomeData(keyQueryId));
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean succeed, String jsonData) {
                ShowHouseProfile profile = null;
                if (succeed) {
                    profile = JsonUtil.toObject(jsonData, ShowHouseProfile.class);
                }
                // A request failure and a JSON result that parses to null both arrive here as
                // null. Because exception is false, the not-found toast is shown before the screen
                // closes.
                handleHomeProfileLoaded(profile, false);
            }
        });
    }

    private void handleHomeProfileLoaded(ShowHouseProfile profile, boolean exception) {
        hideDialog();
        // A missing profile closes the page. The toast is skipped only when exception is true.
        if (profile == null) {
            if (!exception) {
                AlertUtil.showToast(R.string.bs_home_toast_not_found);
            }
            finish();
        } else {
            mCurrentProfile = profile;
            initAdapter();
            updateUIWithProfile();
        }
    }

    private void updateUIWithProfile() {
        // Set Title
        setTitle(mCurrentProfile.childProfile.getDisplayName());
        // Each header count is placed into its own format string from the loaded profile.
        mHeaderVisitorCountText.setText(getString(R.string.bs_home_visitor_count, mCurrentProfile.visitorCount));
        mHeaderLikeCountText.setText(getString(R.string.bs_home_like_count, mCurrentProfile.flowerCount));
        mHeaderReplyCountText.setText(getString(R.string.bs_home_reply_count, mCurrentProfile.replyCount));
        
        // set child info
        refreshChildInfo();
     
        // Adapter Set
        initAdapter();
        
        // data types: 1 likes, 2 visitors, 3 comments
        mHeaderLikeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startVisitorActivity(1);
            }
        });
        
        mHeaderVisitorCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startVisitorActivity(2);
            }
        });
        
        mHeaderReplyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startVisitorActivity(3);
            }
        });
        
        // Starts the first page load. This works because the footer was set INVISIBLE and
        // syncEnable is true at this point.
        onBottomLoadMore();
    }

    private void startVisitorActivity(int dataType) {
        // Record id 0 is passed, so the list is keyed by the child only. dataType picks likes,
        // visitors or comments.
        BabyShowRecentVisitorsActivity.start(BabyShowHomePageActivity.this, mCurrentProfile.childProfile.getId(), 0, dataType);
    }
    
    private void initAdapter() {
        // Creates a fresh adapter bound to the grid each time it is called, so earlier adapter
        // data is dropped until buildData supplies new data.
        mChildRecordAdapter = new ChildRecordAdapter(this, mCurrentProfile.childProfile.getDisplayName());
        mChildRecordAdapter.setFlowerSentListener(new ChildRecordAdapter.FlowerSendSucceedListener() {
            @Override
            public void onSent(long recordId, long flowerCount) {
                // update cached records
                synchronized (lock) {
                    // Updates the cached record as well as the adapter, so a later buildData
                    // rebuild keeps the new flower count.
                    for (ChildRecord record : mShowRecords) {
                        if (record.getId() == recordId) {
                            record.setFlowers(flowerCount);
                            break;
                        }
                    }
                }
                
                mChildRecordAdapter.updateRecordFlowerById(recordId, flowerCount);
            }
        });
        mHeaderFooterGridView.setAdapter(mChildRecordAdapter);
    }

    public void syncBabyShow(long lastRecordTime) {
        // lastRecordTime is 0 for the first page. After that it is the record time of the last
        // cached record, so each request continues from where the previous page ended.
        URI uri = Uris.getChildRecordFetchMore(mCurrentProfile.childProfile.getId(), lastRecordTime, publicOnly);
        HttpUIExecuter.execute(new Get(uri), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean succeed, String jsonData) {
                if (succeed) {
                    ArrayList<ChildRecord> shows = JsonUtil.toObject(jsonData, TypeDefine.TYPE_CHILD_RECORD.getType());
                    onBabyShowSync(shows);
                } else {
                    onBabyShowSync(null);
                }
            }
        });
    }

    private void onBabyShowSync(ArrayList<ChildRecord> shows) {
        // A null list (failure) or an empty page turns paging off. The list is created anyway, so
        // the empty-state check below can run.
        syncEnable = !CheckUtil.isEmpty(shows);
        synchronized (lock) {
            if (mShowRecords == null) {
                mShowRecords = new ArrayList<ChildRecord>();
            }
            if (syncEnable) {
                mShowRecords.addAll(shows);
            }
        }
        // The adapter is rebuilt from the whole cache, not just the new page.
        buildData();
        mFooterLoadingView.setVisibility(View.INVISIBLE);
        // The no-record tip is shown only when nothing has been cached after this response.
        ViewUtil.setVisible(mBodyNoRecordImage, CheckUtil.isEmpty(mShowRecords));
    }

    /**
     * Wraps every cached record with the current child profile off the UI thread. onPostExecute
     * then replaces the adapter's data with the full wrapped list.
     */
    private void buildData() {
        new AsyncTask<Void, Void, ArrayList<ChildRecordWrap>>() {
            @Override
            protected ArrayList<ChildRecordWrap> doInBackground(Void... params) {
                ArrayList<ChildRecordWrap> recordWraps = new ArrayList<ChildRecordWrap>();
                
                // For a null or empty cache, an empty list is still returned and handed to the
                // adapter.
                if (!CheckUtil.isEmpty(mShowRecords)) {
                    synchronized (lock) {
                        for (ChildRecord record : mShowRecords) {
                            recordWraps.add(new ChildRecordWrap(record, mCurrentProfile.childProfile, null));
                        }
                    }
                }
                return recordWraps;
            }

            @Override
            protected void onPostExecute(ArrayList<ChildRecordWrap> result) {
                mChildRecordAdapter.updateData(result);
            }
        }.execute();
    }

    private void refreshChildInfo() {
        if (mCurrentProfile == null || mCurrentProfile.childProfile == null) {
            return;
        }
        
        // 封面
        String coverUrl = ImageUtil.getImageUrlWidthMatchHeight16x9(mCurrentProfile.childProfile.getRecordCover());
        ImageHope.getInstance().display(coverUrl, mHeaderCorverImageView, 
                ImageLoaderOptions.childFamilyHeaderOptions);
        
        // 头像
        CaptureImageLoader.displayImage(mCurrentProfile.childProfile.getPicture(), mHeaderChildCaptureImage);
        mHeaderChildDespText.setText(getString(R.string.child_name_age_format, mCurrentProfile.childProfile.getDisplayName(),
                DateUtil.getAgeText(mCurrentProfile.childProfile.getBirthday())));
    }

    @Override
    public void onBottomLoadMore() {
        // Both conditions must hold, so repeated scroll callbacks during a request, or after the
        // last page, do not start another request.
        if (mFooterLoadingView.getVisibility() == View.INVISIBLE && syncEnable) {
            mFooterLoadingView.setVisibility(View.VISIBLE);
            // The request is started 150 ms later on the grid's message queue, which gives the
            // footer time to show before the request begins.
            mHeaderFooterGridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    long lastRecordTime = 0;
                    synchronized (lock) {
                        if (!CheckUtil.isEmpty(mShowRecords)) {
                            // For example, if the last appended record has record time 100, the
                            // next request passes 100 as the paging point.
                            lastRecordTime = mShowRecords.get(mShowRecords.size() - 1).getRecordTime();
                        }
                    }
                    syncBabyShow(lastRecordTime);
                }
            }, 150);
        }
    }
    
    @Override
    protected void onMessage(Message msg) {
        // 给宝宝秀献花，刷新adapter上的数据
        if(msg.what == Msg.BL.BL_BABYSHOW_COUNT_UPDATE){
            // Reads the record id and its new flower count from the message bundle, then patches
            // only the adapter; mShowRecords is left unchanged here.
            long babyshowId = msg.getData().getLong("babyshowId");
            long count = msg.getData().getLong("count");
            
            if (mChildRecordAdapter != null) {
                mChildRecordAdapter.updateRecordFlowerById(babyshowId, count);
            }
        }
    }
}
