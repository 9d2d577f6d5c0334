/*
 * Extends ChildFindSchoolActivity with its view wiring. onCreate installs this activity's notifier
 * while the parent's onCreate runs, then sets the layout. Every setContentView variant notifies
 * that notifier, which calls back onViewChanged. onViewChanged finds the recycler view and gives
 * it a vertical linear layout, default item animations, row spacing from the gap_1dp dimension,
 * and a new ChildListAdapter.
 */
package torvafen.android.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.view.recyclerview.SpaceItemDecoration;

public final class ChildFindSchoolActivity_ extends ChildFindSchoolActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and calls them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();


    @Override

    public View findViewById(int id)

    {

      return super.findViewById(id);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The swap routes registrations made during super.onCreate to this activity's notifier.
        // The previous notifier is restored afterward, so the global one is left unchanged.
        OnViewChangedNotifier previousOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnViewChangedNotifier);
        // Runs after the notifier is restored, but the override still notifies viewHelper. So
        // onViewChanged runs here and the fields are set once onCreate returns.
        setContentView(R.layout.activity_choose_child_join_class);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 is Back forwarded to onBackPressed by hand, and only on the first
        // press, not on key repeats.
        if (SdkVersionHelper.getSdkInt() < 5) {
          if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
          }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Runs once per setContentView call, and each run adds another item decoration and a new
        // adapter.
        recyclerView = (RecyclerView) hasViews.findViewById(R.id.mRecylerView);
        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager_);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The dp dimension is converted to whole pixels for the current screen density.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.gap_1dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        ChildFindSchoolActivity.ChildListAdapter childListAdapter = new ChildFindSchoolActivity.ChildListAdapter();
        recyclerView.setAdapter(childListAdapter);
    }

}
