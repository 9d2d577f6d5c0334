/*
 * Shows a user's reply list in a fragment, with the isTopic flag and a UserProfile taken from its
 * arguments. onCreate reads the arguments while this instance's notifier is current. onCreateView
 * keeps the root view for findViewById, and onViewCreated runs onViewChanged. Each new view gets a
 * grid with a loading and no-more footer, a UserReplyAdapter, and this fragment as its load-more
 * listener. FragmentBuilder_ creates this subclass with the arguments that were set.
 */
package torvafen.android.activity.discover.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.me.UserReplyAdapter;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class UserReplyFragment_
    extends UserReplyFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view; while it is null, findViewById returns null.
     */
    private View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is preferred, and the layout is inflated without attaching because the
        // fragment manager adds it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_loadmore_listview, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super so lookups stop reaching the destroyed view.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for each new view, so a view rebuilt from the back stack gets its own
        // footer and adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserReplyFragment_.FragmentBuilder_ builder() {
        return new UserReplyFragment_.FragmentBuilder_();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mGridView));
        // Footer showing the loading / no-more state of the list
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout, null);
        loadingView = footerView.findViewById(R.id.loading_state);
        emptyView = footerView.findViewById(R.id.nomore_state);
        emptyTextView = ((TextView) footerView.findViewById(R.id.nomore_state_text));
        emptyTextView.setText(R.string.already_show_all);
        // 4 is View.INVISIBLE: both footer states start hidden but keep their space.
        loadingView.setVisibility(4);
        emptyView.setVisibility(4);
        listView.addFooterView(footerView);
        // Unlike the favorites list, this adapter gets no change listener.
        adapter = new UserReplyAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setEnableBottomLoadMore(true);
        // Paging at the bottom of the list goes to this fragment's load-more callback.
        listView.setLoadMoreListener(this);
    }

    private void injectExtras_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each key is read on its own, so a missing key leaves only that field unchanged.
            if (args.containsKey("mIsTopic")) {
                isTopic = args.getBoolean("mIsTopic");
            }
            if (args.containsKey("mUserProfile")) {
                userProfile = ((UserProfile) args.getParcelable("mUserProfile"));
            }
        }
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UserReplyFragment> {

        @Override
        public UserReplyFragment build() {
            UserReplyFragment_ fragment_ = new UserReplyFragment_();
            // Arguments are set only when the builder holds some.
            if (args!= null) {
                fragment_.setArguments(args);
            }
            return fragment_;
        }

    }

}
