package torvafen.android.activity.classgroup.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.api.ClassNoticeListCallback;
import com.torvafen.hedone.api.ClassNoticeResourceImpl;
import com.torvafen.hedone.model.ClassNoticeDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Notices of one class, or of the school (class id 0), newest first, with pull-down refresh and
 * bottom load-more. Teachers may publish unless the list is read-only (graduated classes).
 */
public class ClassNoticeActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    boolean schoolNotice;
    boolean readOnly;
    long currentClassId;
    NoticeAdapter adapter;
    PullToRefreshView pullToRefreshView;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;
    /** Set while a page is loading or after an empty page, so load-more asks no further. */
    boolean loadingOrEnd;
    /** Counts requests started, so only the answer to the latest one is used. */
    int requestCount;
    /** Set by the generated subclass with the context it starts screens from. */
    NoticeIntentBuilder intentBuilder;

    public static void start(Context context, boolean schoolNotice, boolean readOnly, long classId) {
        Intent intent = new Intent(context, ClassNoticeActivity.class);
        intent.putExtra("isSchoolNotice", schoolNotice);
        intent.putExtra("mReadOnly", readOnly);
        intent.putExtra("mCurrentClassId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        schoolNotice = getIntent().getBooleanExtra("isSchoolNotice", false);
        readOnly = getIntent().getBooleanExtra("mReadOnly", false);
        currentClassId = schoolNotice ? 0 : getIntent().getLongExtra("mCurrentClassId", 0);
        if (!schoolNotice && currentClassId <= 0) {
            currentClassId = Uris.getCurrentClass();
        }
        setTitle(schoolNotice ? R.string.title_school_notice : R.string.title_class_notice);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = pullToRefreshView;
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                pullToRefreshView.headerRefreshing();
            }
        });
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        adapter = new NoticeAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ClassNoticeDTO) {
                    startActivityForResult(new Intent(ClassNoticeActivity.this, ClassNoticeDetailActivity.class)
                            .putExtra("mClassMomentId", ((ClassNoticeDTO) item).id)
                            .putExtra("mDisableReply", readOnly), 1);
                }
            }
        });
        pullToRefreshView.headerRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadNotices(currentClassId, false);
    }

    @Override
    public void onLoadMore() {
        if (!loadingOrEnd) {
            loadNotices(currentClassId, true);
        }
    }

    /**
     * isOldData asks for the page after the notices shown and appends it; otherwise the first
     * page replaces the list.
     */
    public void loadNotices(long classId, final boolean isOldData) {
        loadingOrEnd = true;
        final int generation = ++requestCount;
        String path = "/classsquare/notice/list/{classId}".replace("{classId}", String.valueOf(classId));
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s",
                String.valueOf(isOldData ? adapter.getCount() : 0), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                new ClassNoticeListCallback(ClassNoticeResourceImpl.getInstance(), new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        if (generation != requestCount) {
                            return;
                        }
                        List<ClassNoticeDTO> notices = (List<ClassNoticeDTO>) result;
                        loadingOrEnd = success && CheckUtil.isEmpty(notices);
                        if (isOldData) {
                            if (success) {
                                adapter.appendItems(notices);
                            }
                            return;
                        }
                        pullToRefreshView.onHeaderRefreshComplete();
                        if (!success) {
                            emptyLayout.showError();
                            return;
                        }
                        adapter.setItems(notices);
                        if (loadingOrEnd) {
                            emptyLayout.showEmpty("还没有公告哦");
                        } else {
                            emptyLayout.showContent();
                        }
                    }
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VersionDefine.isTeacherVersion() && !readOnly) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.publish).setIcon(R.drawable.action_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            startActivityForResult(new Intent(this, PublishNoticeActivity.class)
                    .putExtra("schoolNotice", schoolNotice).putExtra("mClassId", currentClassId), 1);
        }
        return super.onOptionsItemSelected(item);
    }

    /** A publish, edit or delete comes back with a result other than cancel. */
    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            pullToRefreshView.headerRefreshing();
        }
    }

    static class NoticeIntentBuilder {
        final Context context;

        NoticeIntentBuilder(Context context) {
            this.context = context;
        }
    }

    static final class NoticeAdapter extends ExtendBaseAdapter<ClassNoticeDTO> {
        NoticeAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_class_notice_list, parent, false);
            }
            ClassNoticeDTO notice = getItemAt(position);
            ((TextView) convertView.findViewById(R.id.notice_title)).setText(notice.title);
            ((TextView) convertView.findViewById(R.id.notice_time)).setText(DateUtil.formatTime(notice.updateTime));
            ViewUtil.setTextOrHide((TextView) convertView.findViewById(R.id.notice_content), notice.content);
            ImageView cover = (ImageView) convertView.findViewById(R.id.mNoticeImage);
            ViewUtil.setVisible(cover, !CheckUtil.isEmpty(notice.cover));
            if (!CheckUtil.isEmpty(notice.cover)) {
                ImageHope.getInstance().displayDefault(notice.cover, cover);
            }
            return convertView;
        }
    }
}
