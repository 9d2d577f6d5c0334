/*
 * Subclass of BabyShowDetailFragment that keeps its root view so findViewById can search it. It
 * inflates baby_show_detail when the parent's onCreateView returns null. It binds listView after
 * onViewCreated through the AndroidAnnotations notifier. FragmentIntentBuilder creates instances
 * of this class with the builder's arguments.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class BabyShowDetailFragment_
    extends BabyShowDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registered while this instance's notifier is current, so the notification in
        // onViewCreated reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since no root view is held
        // then.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes priority. The layout is inflated only as a fallback, without
        // attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.baby_show_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the destroyed view is not retained and later lookups return
        // null.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listView is assigned only after the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BabyShowDetailFragment_.FragmentIntentBuilder newIntentBuilder() {
        return new BabyShowDetailFragment_.FragmentIntentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((HeaderFooterGridView) hasViews.findViewById(R.id.mShowDetailListView));
    }

    public static final class FragmentIntentBuilder
        extends FragmentBuilder<BabyShowDetailFragment_.FragmentIntentBuilder, BabyShowDetailFragment>
    {

        @Override
        public BabyShowDetailFragment build() {
            // Builds this subclass rather than the parent so that the overrides above are in
            // effect.
            BabyShowDetailFragment_ fragment_ = new BabyShowDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
