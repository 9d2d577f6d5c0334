/*
 * Adds view binding and extra reading to the course-task editor. onCreate makes this instance's
 * notifier current, registers itself, reads the class moment from the launch extras, runs the base
 * onCreate and then restores the earlier notifier. It sets no layout of its own. When the base
 * sets its layout, the call reaches the overridden setContentView, and its notify step calls
 * onViewChanged to bind the fields and the two image buttons.
 */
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

public final class EditCourseTaskActivity_
    extends EditCourseTaskActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // classMoment is read before super.onCreate so the base can use it from the start.
        readClassMoment();
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored after the base onCreate. Later notifications still
        // reach this instance, because setContentView calls viewInjector directly.
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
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
        // Below SDK 5, the first back press goes to onBackPressed before normal key handling.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == 4 /* KeyEvent.KEYCODE_BACK */)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The base sets the layout in its onCreate, which calls this, and then binds the same
        // views and its own listeners.
        captureImageButton = hasViews.findViewById(R.id.mImageCaptureBtn);
        rootLayout = hasViews.findViewById(R.id.rootLayout);
        contentField = ((EditText) hasViews.findViewById(R.id.mContentField));
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.mMainContainer));
        selectImageButton = hasViews.findViewById(R.id.mImageSelectBtn);
        titleField = ((EditText) hasViews.findViewById(R.id.mTitleField));
        // A button missing from the layout gets no listener. Taps forward to pickImageFromGallery
        // and takePhoto on this instance.
        if (selectImageButton!= null) {
            selectImageButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    EditCourseTaskActivity_ .this.pickImageFromGallery();
                }

            }
            );
        }
        if (captureImageButton!= null) {
            captureImageButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                        public void onClick(View view) {
                    EditCourseTaskActivity_ .this.takePhoto();
                }

            }
            );
        }
    }

    /**
     * classMoment is set only when mClassMoment is in the extras; otherwise it keeps its value.
     * The parcelable is cast to ClassMoment, so another type under that key throws.
     */
    private void readClassMoment() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mClassMoment")) {
                this.classMoment = ((ClassMoment) extras_.getParcelable("mClassMoment"));
            }
        }
    }

    /**
     * Reads the moment again so classMoment follows the new intent.
     */
    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readClassMoment();
    }

}
