/*
 * Binds the album list screen to the fields of ClassAlbumListActivity. onCreate reads the
 * read-only flag and class id from the extras, runs the base onCreate with this instance's
 * notifier installed, then sets the layout. Setting the layout fires the notifier and calls
 * onViewChanged. There the pull-to-refresh view and the grid are bound, the class id falls back to
 * the current class, a hidden loading footer is added and an empty adapter is attached. The
 * activity itself serves as the refresh and load-more listener.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.adapter.ClassAlbumListAdapter;
import com.torvafen.hedone.model.ClassAlbumDTO;
import java.util.ArrayList;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public final class ClassAlbumListActivity_ extends ClassAlbumListActivity implements HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier: it collects this activity as a listener while installed, and each
     * setContentView variant fires it.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before the base onCreate so that readOnly and classId hold their launch
        // values from the start.
        readExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout triggers onViewChanged, where every view field is first bound.
        setContentView(R.layout.activity_data_list_white);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the base call makes onViewChanged bind against the content just set.
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Devices before API 5 do not call onBackPressed on their own
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.refreshView = (PullToRefreshView) finder.findViewById(R.id.mPullToRefreshView);
        this.gridView = (HeaderFooterGridView) finder.findViewById(R.id.mGridView);
        // A class id of zero or below is replaced by the current class. For example, with no
        // mClassId extra the field stays 0, so the current class is used.
        if (this.classId <= 0) {
            this.classId = Uris.getCurrentClass();
        }
        // Pull-down refresh is handled by this activity, while pulling up on the refresh view is
        // switched off; loading more is driven by the grid's bottom load-more instead.
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setEnablePullLoadMoreDataStatus(false);
        this.loadingView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        // 4 is View.INVISIBLE, so the footer keeps its space while showing nothing.
        this.loadingView.setVisibility(4);
        this.noMoreView = this.loadingView.findViewById(R.id.nomore_state);
        TextView noMoreText = (TextView) this.loadingView.findViewById(R.id.nomore_state_text);
        // The no-more state gets its own label text in code and is hidden along with the rest of
        // the footer.
        noMoreText.setText("没有更多相册了");
        this.noMoreView.setVisibility(4);
        this.gridView.setEnableBottomLoadMore(true);
        this.gridView.setLoadMoreListener(this);
        this.gridView.addFooterView(this.loadingView);
        // The adapter starts with an empty list, and the activity is passed both as context and as
        // a further argument.
        this.adapter = new ClassAlbumListAdapter(this, new ArrayList<ClassAlbumDTO>(), this);
        this.gridView.setAdapter(this.adapter);
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Each extra overwrites its field only when present; otherwise the current value stays.
        if (extras_ != null) {
            if (extras_.containsKey("mReadOnly")) {
                this.readOnly = extras_.getBoolean("mReadOnly");
            }
            if (extras_.containsKey("mClassId")) {
                this.classId = extras_.getLong("mClassId");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Re-reading extras on a new intent updates readOnly and classId, but the class-id
        // fallback in onViewChanged is not rerun.
        super.setIntent(newIntent);
        readExtras();
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ClassAlbumListActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launch order: support fragment, framework fragment, then an Activity context via
            // ActivityCompat; a plain context falls through to startActivity, which returns no
            // result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else if (Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, lastOptions);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
