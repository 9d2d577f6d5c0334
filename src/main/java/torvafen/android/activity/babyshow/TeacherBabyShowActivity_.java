package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

import torvafen.android.activity.R;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.libary.view.switcher.SegmentedGroup;

public final class TeacherBabyShowActivity_ extends TeacherBabyShowActivity
    implements org.androidannotations.api.c.a_2, b_2
{

    private final c_2 helper = new c_2();

    public TeacherBabyShowActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        c_2 previousNotifier = c_2.a(helper);
        c_2.a((b_2) this);
        super.onCreate(bundle);
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_babyshow_tag_teacher);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        helper.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        helper.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        helper.a((org.androidannotations.api.c.a_2) this);
    }

    public static torvafen.android.activity.babyshow.TeacherBabyShowActivity_.IntentBuilder intentBuilder(Context context)
    {
        return new torvafen.android.activity.babyshow.TeacherBabyShowActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Old platform versions don't route the back key to onBackPressed
        if(org.androidannotations.api.b_2.a() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public final void a(org.androidannotations.api.c.a_2 hasViews)
    {
        babyShowFragment = ChildBabyShowFragment.newInstance(false);
        teacherShowFragment = TeacherShowListFragment.newInstance(ClassModelDao.getInstance().getCurrentUserId());
        fragmentManager = d();
        List<SegmentedGroup.Segment> list = new ArrayList<>();
        list.add(new SegmentedGroup.Segment(1, getString(R.string.tab_name_babyshow)));
        list.add(new SegmentedGroup.Segment(0, getString(R.string.tab_name_teachershow)));
        setSegments(list);
        super.switchFragment(null, babyShowFragment);
    }



    public static final class IntentBuilder extends org.androidannotations.api.a.a_2<TeacherBabyShowActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public final void a(int i)
        {
            // Start from whichever host is available
            if(supportFragment != null)
                supportFragment.startActivityForResult(c, i);
            else
            if(fragment != null)
            {
                if(Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(c, i, a);
                else
                    fragment.startActivityForResult(c, i);
            } else
            if(b instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)b, c, i, a);
            else
            if(Build.VERSION.SDK_INT >= 16)
                b.startActivity(c, a);
            else
                b.startActivity(c);
        }

        public IntentBuilder(Context context)
        {
            super(context, TeacherBabyShowActivity_.class);
        }
    }

}
