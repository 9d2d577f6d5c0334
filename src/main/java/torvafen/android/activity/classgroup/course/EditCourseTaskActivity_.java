package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.db.po.classmoment.ClassMoment;

/**
 * Binds the views, click handlers and the incoming ClassMoment for EditCourseTaskActivity.
 */
public final class EditCourseTaskActivity_
    extends EditCourseTaskActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // classMoment is read before super.onCreate so it can be used there. It stays null when
        // "mClassMoment" is missing.
        readClassMoment();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Inflating calls onViewChanged, so all fields below are null during super.onCreate.
        setContentView(R.layout.activity_edit_course_task);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final void setContentView(android.view.View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        imageCaptureBtn = hasViews.findViewById(R.id.mImageCaptureBtn);
        rootLayout = hasViews.findViewById(R.id.rootLayout);
        contentField = ((EditText) hasViews.findViewById(R.id.mContentField));
        mainContainer = ((LinearLayout) hasViews.findViewById(R.id.mMainContainer));
        imageSelectBtn = hasViews.findViewById(R.id.mImageSelectBtn);
        titleField = ((EditText) hasViews.findViewById(R.id.mTitleField));
        // A button missing from the layout gets no listener. Taps forward to selectImage and
        // captureImage on this instance.
        if (imageSelectBtn!= null) {
            imageSelectBtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    EditCourseTaskActivity_ .this.selectImage();
                }

            }
            );
        }
        if (imageCaptureBtn!= null) {
            imageCaptureBtn.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    EditCourseTaskActivity_ .this.captureImage();
                }

            }
            );
        }
        // initViews runs last, after every field and listener is bound.
        initViews();
    }

    private void readClassMoment() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mClassMoment")) {
                // The cast throws ClassCastException if another parcelable type is stored under
                // this key.
                this.classMoment = ((ClassMoment) extras_.getParcelable("mClassMoment"));
            }
        }
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readClassMoment();
    }

}
