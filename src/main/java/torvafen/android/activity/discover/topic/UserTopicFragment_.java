/*
 * Shows a user's topic list in a fragment, with the user id taken from its arguments. onCreate
 * reads the arguments while this instance's notifier is current. onCreateView keeps the root view
 * for findViewById, and onViewCreated runs onViewChanged. Each new view gets a grid with a loading
 * and no-more footer and a TopicListAdapter carrying this fragment's click and delete listeners.
 * The first page is then requested through onLoadMore. FragmentBuilder_ creates this subclass with
 * the arguments set.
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
import torvafen.android.libary.view.HeaderFooterGridView;

public final class UserTopicFragment_
    extends UserTopicFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view; findViewById returns null whenever it is null.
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
        // The parent's view is preferred; the layout is inflated unattached only as a fallback.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_loadmore_listview, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleared first so lookups stop reaching the destroyed view.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super lets onViewChanged find views in the new root; it runs again for
        // every rebuilt view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserTopicFragment_.FragmentBuilder_ builder() {
        return new UserTopicFragment_.FragmentBuilder_();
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
        // The listeners are set before the adapter is attached.
        adapter = new TopicListAdapter(getActivity());
        adapter.clickListener = itemClickListener;
        adapter.deleteListener = deleteListener;
        listView.setAdapter(adapter);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // The first page is fetched through the same onLoadMore path that paging at the bottom
        // uses.
        onLoadMore();
    }

    private void injectExtras_() {
        Bundle args = getArguments();
        if (args!= null) {
            // If mUserId is absent, userId keeps its current value.
            if (args.containsKey("mUserId")) {
                userId = args.getLong("mUserId");
            }
        }
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UserTopicFragment> {

        @Override
        public UserTopicFragment build() {
            UserTopicFragment_ fragment_ = new UserTopicFragment_();
            // Arguments are attached only when the builder has some.
            if (args!= null) {
                fragment_.setArguments(args);
            }
            return fragment_;
        }

    }

}
