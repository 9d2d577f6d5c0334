/*
 * Generated subclass of ReportActivity that reads intent extras, wires the report grid and starts
 * loading report types. onCreate loads reportID and reportType, installs its notifier around the
 * parent's onCreate, then sets the layout, which triggers onViewChanged. There the grid gets a
 * footer holding the text box and commit button, plus a ReportAdapter. A GET to the content-types
 * endpoint is also started, and its response goes through ContentTypesResult to
 * ReportTypesCallback. IntentBuilder starts the screen from a fragment, an activity or a plain
 * context.
 */
package torvafen.android.activity;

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
import android.widget.Button;
import android.widget.EditText;

import com.torvafen.hedone.api.ComplainResourceImpl;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.adapter.ReportAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class ReportActivity_ extends ReportActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate, so reportId and reportType are already set while
        // the parent's onCreate runs.
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier);
        // Triggers onViewChanged through the setContentView override below.
        setContentView(R.layout.activity_report);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    /**
     * Launch entry point; extras go on the returned builder before start or startForResult.
     */
    public static ReportActivity_.IntentBuilder intentBuilder(Context context) {
        return new ReportActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 is Back forwarded to onBackPressed by hand, on the first press only.
        if (SdkVersionHelper.getSdkInt() < 5) {
          if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
          }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        reportListView = (HeaderFooterGridView) hasViews.findViewById(R.id.mReportListView);
        initEmptyLayout();
        // Inflated with a null parent because addFooterView attaches it. The edit box and button
        // come from the footer, not from the activity layout.
        View footerView = LayoutInflater.from(this).inflate(R.layout.bottom_report_view, null);
        contentEdit = (EditText) footerView.findViewById(R.id.mReportContentEdit);
        commitButton = (Button) footerView.findViewById(R.id.mReportCommit);
        reportListView.addFooterView(footerView);
        reportAdapter = new ReportAdapter(ReportActivity_.this, this);
        reportListView.setAdapter(reportAdapter);
        // The commit listener is attached only after contentEdit is assigned.
        commitButton.setOnClickListener(new ReportCommitClickListener(this));

        // 初始化Grid数据
        ComplainResourceImpl systemResource = ComplainResourceImpl.getInstance();
        ReportTypesCallback callback = new ReportTypesCallback(this);
        LoadingDialog dialog = loadingDialog;
        // Locale.CHINA fixes only the formatting rules; %s inserts the session key as text, for
        // example sessionKey=abc.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURLForNewAPI("/system/complain/contenttypes/v42",
                query));
        // loadingDialog may be null, so showing it is guarded, and the same reference goes to the
        // result handler.
        if (dialog != null) {
            dialog.show();
        }
        // Hands the request to HttpUIExecuter; ContentTypesResult receives the resource, the
        // dialog and the callback for the response.
        HttpUIExecuter.execute(request, new ComplainResourceImpl.ContentTypesResult(systemResource, dialog, callback));

    }
    /**
     * Only keys that are present are copied, so a missing extra leaves its field at its current
     * value instead of resetting it to 0.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("reportID")) {
                reportId = extras_.getLong("reportID");
            }
            if (extras_.containsKey("reportType")) {
                reportType = extras_.getInt("reportType");
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        // Re-reads extras so a new intent replaces reportId and reportType. The views and the
        // types request from onViewChanged are not redone.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    public static final class IntentBuilder
            extends ActivityIntentBuilder<ReportActivity_.IntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, ReportActivity_.class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then the context. A
         * platform fragment gets options only on API 16 and up. A non-activity context cannot
         * receive a result, so the activity is started plainly and requestCode is dropped.
         */
        @Override
        public final void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    // ActivityCompat passes the options bundle in a way that works on older
                    // platform versions.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

}
