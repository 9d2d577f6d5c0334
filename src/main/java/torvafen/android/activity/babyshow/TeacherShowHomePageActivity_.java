package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

import torvafen.android.activity.R;

public final class TeacherShowHomePageActivity_ extends TeacherShowHomePageActivity
    implements org.androidannotations.api.c.a_2, b_2
{

    private final c_2 helper = new c_2();

    public TeacherShowHomePageActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        c_2 previousNotifier = c_2.a(helper);
        loadIntentExtras();
        c_2.a((b_2) this);
        super.onCreate(bundle);
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_teacher_show_home_page);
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

    public static torvafen.android.activity.babyshow.TeacherShowHomePageActivity_.IntentBuilder intentBuilder(Context context)
    {
        return new torvafen.android.activity.babyshow.TeacherShowHomePageActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Old platform versions don't route the back key to onBackPressed
        if(org.androidannotations.api.b_2.a() < 5 && i == 4 && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("userName"))
                userName = bundle.getString("userName");
            if(bundle.containsKey("userId"))
                userId = bundle.getLong("userId");
        }
    }

    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    @Override
    public final void a(org.androidannotations.api.c.a_2 hasViews)
    {
        TeacherShowListFragment teachershowlistfragment = TeacherShowListFragment.newInstance(userId);
        d().a().a(R.id.fragment_container, teachershowlistfragment).c(teachershowlistfragment).a();
        setTitle(userName + "");
    }


    public static final class IntentBuilder extends org.androidannotations.api.a.a_2<TeacherShowHomePageActivity_.IntentBuilder>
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
            super(context, TeacherShowHomePageActivity_.class);
        }
    }

}
