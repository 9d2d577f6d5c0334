package torvafen.android.activity.school;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity$2;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * Generated subclass: injects views and intent extras, wires the click
 * handlers and routes calls to the main thread or to the background executor.
 */
public final class SchoolProfileActivity_
    extends SchoolProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the duration of super.onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so schoolProfile and editable are already set
        // when the base onCreate runs.
        readIntentExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_school_profile);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the first back press is routed to onBackPressed. The key still reaches
        // super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phoneEdit = ((EditText) hasViews.findViewById(R.id.mSchoolPhoneEdit));
        schoolName = ((TextView) hasViews.findViewById(R.id.mSchoolName));
        addrEdit = ((EditText) hasViews.findViewById(R.id.mSchoolAddrEdit));
        cityView = ((TextView) hasViews.findViewById(R.id.mSchoolCity));
        pictureView = ((ImageView) hasViews.findViewById(R.id.mSchoolPicture));
        addrView = ((TextView) hasViews.findViewById(R.id.mSchoolAddrView));
        phoneView = ((TextView) hasViews.findViewById(R.id.mSchoolPhoneView));
        childNumEdit = ((EditText) hasViews.findViewById(R.id.mSchoolChildNumEdit));
        webView = ((TextView) hasViews.findViewById(R.id.mSchoolWebView));
        webEdit = ((EditText) hasViews.findViewById(R.id.mSchoolWebEdit));
        childNumView = ((TextView) hasViews.findViewById(R.id.mSchoolChildNumView));
        // A view missing from the layout comes back null and gets no click handler.
        if (webView!= null) {
            webView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SchoolProfileActivity activity = SchoolProfileActivity_.this;
                    // Opens the site only when the profile has a non-empty website.
                    if (!CheckUtil.isEmpty(activity.schoolProfile.getWebsite())) {
                        WebViewActivity.start(activity, activity.schoolProfile.getWebsite());
                    }
                }

            });
        }
        if (pictureView!= null) {
            pictureView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SchoolProfileActivity_ activity = SchoolProfileActivity_.this;
                    // While editing, a tap offers camera or gallery. Otherwise it opens the logo
                    // viewer, but only if a logo is set.
                    if (activity.editing) {
                        String[] options = {activity.getResources().getString(R.string.from_camera)
                                + "::1",
                                activity.getResources().getString(R.string.from_local_gallery)
                                + "::2"};
                        new PopupUpSelect(activity, options, new BaseActivity$2(activity), null);
                    } else if (!CheckUtil.isEmpty(activity.schoolProfile.getLogo())) {
                        ImageActivity.start(activity, ImageUtil.toDisplayUrl(activity.schoolProfile.getLogo()));
                    }
                }

            });
        }
        if (phoneView!= null) {
            phoneView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SchoolProfileActivity activity = SchoolProfileActivity_.this;
                    if (!CheckUtil.isEmpty(activity.schoolProfile.getTelephone())) {
                        // ACTION_DIAL with a tel: URI only fills in the dialer; the user still
                        // places the call.
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse("tel:" + activity.schoolProfile.getTelephone()));
                        // 268435456 is 0x10000000, Intent.FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(268435456);
                        activity.startActivity(intent);
                    }
                }

            });
        }
        // With no school profile there is nothing to show, so the activity finishes instead of
        // loading the logo.
        if (schoolProfile == null) {
            finish();
        } else {
            ImageHope.getInstance().display(ImageUtil.toDisplayUrl(schoolProfile.getLogo()), pictureView);
            showProfile();
        }
    }

    /**
     * Only keys present in the extras overwrite fields. A missing "mSchoolProfile" leaves
     * schoolProfile as it was, and if that is null, onViewChanged finishes.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mSchoolProfile")) {
                schoolProfile = extras_.getParcelable("mSchoolProfile");
            }
            if (extras_.containsKey("mEditable")) {
                editable = extras_.getBoolean("mEditable");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onLogoUploaded(final String url) {
        // Posts to the main looper so the base method runs on the UI thread, after this method
        // returns.
        mainHandler.post(new Runnable() {

            public void run() {
                SchoolProfileActivity_.super.onLogoUploaded(url);
            }

        });
    }

    @Override
    public void saveProfile() {
        // Runs the base method on BackgroundExecutor and returns at once. A throwable goes to the
        // default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", "") {

            public void execute() {
                try {
                    SchoolProfileActivity_.super.saveProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
