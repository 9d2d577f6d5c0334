/*
 * Sets the message list layout of UserMessageActivity and wires its RecyclerView. onCreate runs
 * the parent onCreate under this activity's notifier, restores the previous notifier, and then
 * sets the layout. The setContentView override fires onViewChanged, which sets the title and
 * builds a vertical list. The message adapter there is wrapped in a header-capable adapter, and
 * the parent's load-more listener watches scrolling. A nested builder starts the screen.
 */
package torvafen.android.activity.discover;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.view.recyclerview.SpaceItemDecoration;

public final class UserMessageActivity_
    extends UserMessageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during onCreate and fires after each setContentView.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @SuppressWarnings("unused")
    public static UserMessageActivityIntentBuilder newBuilder(Context context) {
        return new UserMessageActivityIntentBuilder(context);
    }

    @SuppressWarnings({
        "NullArgumentToVariableArgMethod",
        "UnnecessaryLocalVariable"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // No intent extras are read and nothing is created before super.onCreate; this screen
        // takes nothing from the intent.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_babyshow_msgs);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change reruns onViewChanged, so each new layout gets its adapter and
        // listeners.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not call onBackPressed by themselves
        if (SdkVersionHelper.getSdkInt()< 5) {
            // Before API 5 the first back press is routed to onBackPressed by hand.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static final class UserMessageActivityIntentBuilder
        extends ActivityIntentBuilder<UserMessageActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public UserMessageActivityIntentBuilder(Context context) {
            super(context, UserMessageActivity_ .class);
        }

        /**
         * Checks a support fragment, then a platform fragment, then an Activity context; any other
         * context starts the screen without a result, with lastOptions from Jelly Bean on.
         */
        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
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

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing or mistyped id makes the calls below fail, since recyclerView is used without
        // a null check.
        recyclerView = ((RecyclerView) finder.findViewById(R.id.mRecyclerView));
        // The title is a fixed text set in code each time the views bind.
        setTitle("我的消息");
        // The parent's replyListener and deleteListener are read at bind time, so the adapter gets
        // whatever values they hold at that moment.
        messageAdapter = new UserMessageAdapter(this, replyListener, deleteListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getDimensionPixelSize turns the dimension into whole pixels; for example, 4dp at density
        // 1.5 gives 6 px between rows.
        int spacing = getResources().getDimensionPixelSize(R.dimen.gap_5dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        // The RecyclerView holds the wrapper, not messageAdapter; both are kept in fields for the
        // parent to use.
        loadMoreAdapter = new com.loadmore.recyclerview.HeaderViewRecyclerAdapter(messageAdapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // The parent's loadMoreListener is added as a scroll listener, so scrolling drives the
        // loading of more messages.
        recyclerView.addOnScrollListener(loadMoreListener);
    }

}
