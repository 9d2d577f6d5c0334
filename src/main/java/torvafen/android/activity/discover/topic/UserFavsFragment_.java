/*
 * Shows a user's list fed by UserFavsAdapter in a fragment, with the user id taken from the
 * arguments. onCreate reads the arguments while this instance's notifier is current. onCreateView
 * keeps the root view for findViewById, and onViewCreated then runs onViewChanged. Each new view
 * gets a grid with a loading and no-more footer, an adapter that reloads on change, load-more
 * paging and a first loadData call. FragmentBuilder_ creates this subclass with the given
 * arguments.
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
import torvafen.android.activity.me.UserFavsAdapter;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class UserFavsFragment_
    extends UserFavsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view. It is null before onCreateView and after onDestroyView, and
     * findViewById returns null in both cases.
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
        // A view from the parent takes precedence; the layout is inflated only when the parent
        // returns null. attachToRoot is false because the fragment manager attaches the view.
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
        // onViewChanged runs on every view creation, so a view rebuilt from the back stack gets a
        // new footer and adapter and loads again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserFavsFragment_.FragmentBuilder_ fragmentBuilder() {
        return new UserFavsFragment_.FragmentBuilder_();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mGridView));
        // Footer showing the loading / no-more state of the list
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_more_layout, null);
        loadingView = footerView.findViewById(R.id.loading_state);
        noMoreView = footerView.findViewById(R.id.nomore_state);
        noMoreText = ((TextView) footerView.findViewById(R.id.nomore_state_text));
        noMoreText.setText(R.string.already_show_all);
        // 4 is View.INVISIBLE, so both footer states are hidden but keep their space.
        loadingView.setVisibility(4);
        noMoreView.setVisibility(4);
        listView.addFooterView(footerView);
        // Any change the adapter reports reloads the list through loadData.
        adapter = new UserFavsAdapter(getActivity(), new UserFavsAdapter.OnFavsChangedListener() {

            @Override
            public void onFavsChanged() {
                loadData();
            }

        });
        listView.setAdapter(adapter);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        // Starts the first load as soon as the list is wired.
        loadData();
    }

    private void injectExtras_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("mUserId")) {
                // If the key is absent, mUserId keeps its current value.
                mUserId = args.getLong("mUserId");
            }
        }
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UserFavsFragment> {

        @Override
        public UserFavsFragment build() {
            UserFavsFragment_ fragment_ = new UserFavsFragment_();
            // Arguments are attached only when some were set, so the built fragment may have none.
            if (args!= null) {
                fragment_.setArguments(args);
            }
            return fragment_;
        }

    }

}
