/*
 * Reads the fragment arguments, inflates the layout and binds a paged grid for
 * UserAttentionFragment. onCreate copies the attentionOrFans flag and the user id from the
 * arguments and creates the helper and loader before the parent onCreate. onViewCreated fires the
 * notifier, which runs onViewChanged to set up the grid footer, the load-more listener and the
 * adapter. loadData runs the parent's loading on a background thread, while showAttentionList
 * posts the parent's list update to the main thread.
 */
package torvafen.android.activity.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.torvafen.hedone.model.UserAttentionDTO;

import torvafen.android.activity.R;
import torvafen.android.data.loader.AttentionLoader;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class UserAttentionFragment_
    extends UserAttentionFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static UserAttentionFragmentBuilder newBuilder() {
        return new UserAttentionFragmentBuilder();
    }

    @SuppressWarnings({
        "ResourceType",
        "NullArgumentToVariableArgMethod"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Keys missing from the arguments leave their fields unchanged, and a null bundle skips
        // them all.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("attentionOrFans")) {
                attentionOrFans = args.getBoolean("attentionOrFans");
            }
            if (args.containsKey("mUserId")) {
                mUserId = args.getLong("mUserId");
            }
        }
        // The helper and loader use getActivity(), which is set by now because a fragment is
        // attached before onCreate runs.
        activityHelper = ActivityHelper.getInstance(getActivity());
        attentionLoader = new AttentionLoader(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups go through the root view, so they return null before onCreateView and after
        // onDestroyView.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one; otherwise the fragment's own layout is
        // inflated against the container without being attached to it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_userattention, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root first lets the old view tree be freed while the fragment instance
        // lives on.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, so findViewById inside onViewChanged can reach
        // rootView.
        viewNotifier.notifyViewChanged(this);
    }

    public static final class UserAttentionFragmentBuilder
        extends FragmentBuilder<UserAttentionFragmentBuilder, UserAttentionFragment>
    {

        @Override
        public UserAttentionFragment build() {
            // build creates this subclass, so the argument reading and threading overrides apply
            // to fragments built this way.
            UserAttentionFragment_ fragment = new UserAttentionFragment_();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onViewChanged(HasViews finder) {
        mGridView = ((HeaderFooterGridView) finder.findViewById(R.id.mGridView));
        // The helper takes the parent's loading dialog before it is handed to the loader.
        activityHelper.loadingDialog = loadingDialog;
        attentionLoader.setActivityHelper(activityHelper);
        View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.loading_more_layout, null);
        loadingStateView = view.findViewById(R.id.loading_state);
        noMoreStateView = view.findViewById(R.id.nomore_state);
        noMoreStateText = ((TextView) view.findViewById(R.id.nomore_state_text));
        mGridView.addFooterView(view);
        // Both footer states start invisible but keep their space until paging shows one of them.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        mGridView.setEnableBottomLoadMore(true);
        mGridView.setLoadMoreListener(this);
        attentionAdapter = new UserAttentionAdapter(getHostActivity());
        mGridView.setAdapter(attentionAdapter);
    }

    @Override
    public void showAttentionList(final List<UserAttentionDTO> attentionList) {
        // Posting defers the update to the main thread even when it is called there, so it runs
        // after work that is already queued.
        handler.post(new Runnable() {


            @Override
            public void run() {
                UserAttentionFragment_.super.showAttentionList(attentionList);
            }

        }
        );
    }

    @Override
    public void loadData() {
        // Each call queues a new task with an empty id and serial and no delay; a throwable is
        // passed to the default uncaught-exception handler so it is not silently lost on the
        // executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserAttentionFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
