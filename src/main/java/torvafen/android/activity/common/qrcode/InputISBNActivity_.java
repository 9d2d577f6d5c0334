/*
 * Extends InputISBNActivity by installing the activity_edit_scan layout and binding its mEditCode
 * field into editCode. onCreate creates activityHelper and dataLoader, lets the base onCreate run
 * while this instance's view notifier is current, and then sets the layout, which runs
 * onViewChanged. It reads no Intent extras. InputISBNActivityBuilder starts the activity from a
 * context or fragment.
 */
package torvafen.android.activity.common.qrcode;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class InputISBNActivity_
    extends InputISBNActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload, so editCode is looked up again whenever the layout is
     * replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The old static notifier is kept and restored after super.onCreate, so only views changed
        // during that call report to this notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before super.onCreate so the base onCreate can already use them.
        activityHelper = ActivityHelper.create(this);
        dataLoader = new ActivityDataLoader(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // editCode is null until this call runs onViewChanged.
        setContentView(R.layout.activity_edit_scan);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InputISBNActivityBuilder builder(Context context) {
        return new InputISBNActivityBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pre-API 5 devices do not call onBackPressed on their own, so a first Back press is
        // routed there before the normal key handling.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // The cast fails if mEditCode is not an EditText; a layout without that id leaves editCode
        // null.
        editCode = ((EditText) finder.findViewById(R.id.mEditCode));
    }

    public static final class InputISBNActivityBuilder
        extends ActivityIntentBuilder<InputISBNActivity_.InputISBNActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragment_;

        public InputISBNActivityBuilder(Context context) {
            super(context, InputISBNActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Same launch order as the other builders: support fragment, platform fragment,
            // Activity context with a result, then a plain start that ignores requestCode.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

}
