/*
 * Hosts the class-upgrade and graduated fragments in one container. The "isMasterView" intent
 * extra chooses the layout: master view gets two segments that switch between both fragments, and
 * otherwise only the graduated fragment is shown under a fixed title. onCreate first removes
 * fragments the manager restored into the container, then shows the initial one through
 * switchFragment. switchFragment hides the previous fragment, adds the target on its first showing
 * and only shows it after that, and records it in currentFragment so repeated selections do
 * nothing.
 */
package torvafen.android.activity.school;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.SearchBabyShowActivity;
import torvafen.android.activity.babyshow.TeacherShowSenderActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.base.EnableBackActivity;
import torvafen.android.activity.school.fragment.ClassUpgradeFragment;
import torvafen.android.activity.school.fragment.GraduatedFragment;
import torvafen.android.libary.view.switcher.SegmentedGroup;

public class SchoolGraduateActivity extends BaseActivity
{
    /**
     * From the "isMasterView" intent extra, false if absent. It decides whether the upgrade
     * fragment and the segments exist at all.
     */
    boolean isMasterView;
    ClassUpgradeFragment upgradeFragment;
    GraduatedFragment graduatedFragment;
    FragmentManager fragmentManager;
    /**
     * The fragment last shown by switchFragment; it is null until the first switch.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_school_graduate);

        isMasterView = getIntent().getBooleanExtra("isMasterView", false);
        fragmentManager = getSupportFragmentManager();
        // After a recreate the manager has restored the fragments added before; they are removed
        // so that the new ones below are not shown beside them.
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments())
        {
            if (fragment.getId() == R.id.fragment_container)
            {
                restored.remove(fragment);
            }
        }
        // commitNow runs the removals at once, before the new fragments are added below.
        restored.commitNow();
        if (isMasterView)
        {
            upgradeFragment = new ClassUpgradeFragment();
            graduatedFragment = new GraduatedFragment();
            List<SegmentedGroup.SegmentItem> segmentItems = new ArrayList<SegmentedGroup.SegmentItem>();
            // Segment ids are enum ordinals, the same values onSegmentChanged compares against.
            segmentItems.add(new SegmentedGroup.SegmentItem(EnableBackActivity.SegmentSwitch.PROGRESSING.ordinal(), getString(R.string.class_upgrade)));
            segmentItems.add(new SegmentedGroup.SegmentItem(EnableBackActivity.SegmentSwitch.GRADUATED.ordinal(), getString(R.string.class_graduated)));
            // Nothing is shown yet, so there is no fragment to hide.
            switchFragment(null, upgradeFragment);
            setSegments(segmentItems);
        } else
        {
            setTitle(R.string.class_graduated);
            graduatedFragment = new GraduatedFragment();
            switchFragment(null, graduatedFragment);
        }
    }

    @Override
    protected final void onSegmentChanged(RadioGroup group, int checkedId)
    {
        // Outside master view upgradeFragment is null, and switchFragment returns without a
        // transaction.
        if (checkedId == EnableBackActivity.SegmentSwitch.PROGRESSING.ordinal())
        {
            switchFragment(graduatedFragment, upgradeFragment);
        } else if (checkedId == EnableBackActivity.SegmentSwitch.GRADUATED.ordinal())
        {
            switchFragment(upgradeFragment, graduatedFragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Item id 1 opens the search screen and id 2 the sender screen; the superclass handler
        // still runs.
        if (item.getItemId() == 1)
        {
            startActivity(new Intent(this, SearchBabyShowActivity.class));
        } else if (item.getItemId() == 2)
        {
            startActivity(new Intent(this, TeacherShowSenderActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    void switchFragment(Fragment from, Fragment to)
    {
        // A null target, or the fragment already current, leaves the container unchanged.
        if (to == null || currentFragment == to)
        {
            return;
        }
        currentFragment = to;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (from != null)
        {
            transaction.hide(from);
        }
        // A fragment is added to the container only once; later switches just show it, and a
        // hidden fragment stays added.
        if (!to.isAdded())
        {
            transaction.add(R.id.fragment_container, to).show(to).commit();
        } else
        {
            transaction.show(to).commit();
        }
    }
}
