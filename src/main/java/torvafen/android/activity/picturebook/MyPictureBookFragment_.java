/*
 * Binds MyPictureBookFragment's view fields and builds instances through the androidannotations
 * notifier and FragmentBuilder. onCreate registers this fragment with its own notifier.
 * onCreateView keeps the root view, inflating fragment_my_picturebook if the parent supplies none.
 * onViewCreated then fires onViewChanged, which looks up eight views by id and calls
 * afterViewInited. rootView lives from onCreateView to onDestroyView, and findViewById searches
 * only that view.
 */
package torvafen.android.activity.picturebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class MyPictureBookFragment_
    extends MyPictureBookFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Registration targets the current static notifier. Swapping it in first puts this
        // fragment into its own notifier, and restoring it afterward leaves the previous notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_picturebook, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super so lookups stop reaching the destroyed hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so listeners are rewired and data refetched each time the
        // view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyPictureBookFragmentBuilder builder() {
        return new MyPictureBookFragmentBuilder();
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        mHasChildLayout = ((LinearLayout) hasViews.findViewById(R.id.mMeHasChild));
        mAddChild = ((Button) hasViews.findViewById(R.id.mAddChild));
        mFavoryStoryLayout = ((RelativeLayout) hasViews.findViewById(R.id.mMeFavostory));
        mRecentPlayLayout = ((RelativeLayout) hasViews.findViewById(R.id.mMeRecentplay));
        mHeaderImage = ((ImageView) hasViews.findViewById(R.id.mMeImg));
        mBookListView = ((ListView) hasViews.findViewById(R.id.mListview));
        mNoChildLayout = ((LinearLayout) hasViews.findViewById(R.id.mMeNoChild));
        mFavoryMusicLayout = ((RelativeLayout) hasViews.findViewById(R.id.mMeFavosong));
        // Runs only after all eight fields are assigned, since afterViewInited uses them.
        afterViewInited();
    }

    public static final class MyPictureBookFragmentBuilder
        extends FragmentBuilder<MyPictureBookFragmentBuilder, MyPictureBookFragment>
    {


        @Override
        public MyPictureBookFragment build() {
            MyPictureBookFragment_ fragment_ = new MyPictureBookFragment_();
            // Attaches the arguments gathered by FragmentBuilder.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
