/*
 * Child-teacher home screen holding a news view and a video view in one layout, switched by the
 * segmented control that BaseActivity provides. onCreate starts both views loading, then registers
 * two segments. onSegmentChanged shows the view whose segment is checked. A search action in the
 * menu opens ChildTeacherSearchActivity.
 */
package torvafen.android.activity.childteacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.base.EnableBackActivity;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.switcher.SegmentedGroup;

/**
 * 育儿名师首页
 */
public class ChildTeacherMianActivity extends BaseActivity {
    ChildTeacherVideoVpView videoView;
    ChildTeacherNewsVpView newsView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_teacher_summary);

        videoView = (ChildTeacherVideoVpView)findViewById(R.id.mTeacherTrainView);
        newsView = (ChildTeacherNewsVpView)findViewById(R.id.mTeacherInfosView);

        // The video list is attached through a static method on the class, not on this instance.
        ChildTeacherVideoVpView.showVideoList(getSupportFragmentManager());

        // The fragment manager must be set before getClassify, because showMenus builds the pager
        // adapter from this field when the menu response arrives.
        newsView.fragmentManager = getSupportFragmentManager();
        newsView.getClassify();

        List<SegmentedGroup.SegmentItem> segmentItems = new ArrayList<SegmentedGroup.SegmentItem>();
        // Segment ids are SegmentSwitch ordinals, and onSegmentChanged compares checkedId against
        // the same ordinals. Changing one side without the other leaves both views hidden.
        segmentItems.add(new SegmentedGroup.SegmentItem(EnableBackActivity.SegmentSwitch.INFORMATION.ordinal(), getString(R.string.information)));
        segmentItems.add(new SegmentedGroup.SegmentItem(EnableBackActivity.SegmentSwitch.TRAIN.ordinal(), getString(torvafen.android.activity.R.string.video)));
        super.setSegments(segmentItems);
    }

    @Override
    protected final void onSegmentChanged(RadioGroup segmentedGroup, int checkedId) {
        super.onSegmentChanged(segmentedGroup, checkedId);
        // Each of the two known ids makes exactly one view visible. Any other id hides both.
        ViewUtil.setVisible(videoView, checkedId == EnableBackActivity.SegmentSwitch.TRAIN.ordinal());
        ViewUtil.setVisible(newsView, checkedId == EnableBackActivity.SegmentSwitch.INFORMATION.ordinal());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first, so rebuilding it does not add the search item twice.
        menu.clear();
        // The item id 2 is the value onOptionsItemSelected checks to start the search screen.
        menu.add(0, 2, 0, R.string.search).setIcon(R.drawable.action_icon_search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other item ids fall through to the superclass, which also receives id 2 after the search
        // screen is started.
        if (item.getItemId() == 2) {
            startActivity(new Intent(this, ChildTeacherSearchActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
