package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.ChildSearchAdapter;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class SearchMyAndAboutActivity_ extends SearchMyAndAboutActivity
    implements org.androidannotations.api.c.a_2, b_2
{

    private final c_2 helper = new c_2();

    public SearchMyAndAboutActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        c_2 previousNotifier = c_2.a(helper);
        c_2.a((b_2) this);
        loadIntentExtras();
        super.onCreate(bundle);
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_search_more_baby);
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

    public static torvafen.android.activity.babyshow.SearchMyAndAboutActivity_.IntentBuilder intentBuilder(Context context)
    {
        return new torvafen.android.activity.babyshow.SearchMyAndAboutActivity_.IntentBuilder(context);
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
        emptyView = (RelativeLayout)hasViews.findViewById(R.id.mNoMoreData);
        backButton = (ImageView)hasViews.findViewById(R.id.mSearchBack);
        commitButton = (TextView)hasViews.findViewById(R.id.mSearchCommit);
        list = (HeaderFooterGridView)hasViews.findViewById(R.id.mSearchBayshowList);
        searchEdit = (EditText)hasViews.findViewById(R.id.mmSearchEdittext);
        if(commitButton != null)
            commitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    search();
                }

            }
);
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    DeviceUtil.hideSoftInput(SearchMyAndAboutActivity_.this);
                    finish();
                }

            }
);
        c(true);
        footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        loadingStateView = footerView.findViewById(R.id.loading_state);
        nomoreStateView = footerView.findViewById(R.id.nomore_state);
        nomoreStateText = (TextView)footerView.findViewById(R.id.nomore_state_text);
        nomoreStateText.setText("");
        loadingStateView.setVisibility(4);
        nomoreStateView.setVisibility(4);
        list.addFooterView(footerView);
        list.setEnableBottomLoadMore(true);
        list.setLoadMoreListener(this);
        adapter = new ChildSearchAdapter(this);
        list.setAdapter(adapter);
        searchEdit.addTextChangedListener(new SearchKeywordWatcher(this));
        adapter.keyword = keyword;
        searchEdit.setText(keyword);
        if(mode == 1)
            super.loadMoreMine();
        else
            super.loadMoreAbout();
    }

    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("keyWord"))
                keyword = bundle.getString("keyWord");
            if(bundle.containsKey("mIntentType"))
                mode = bundle.getInt("mIntentType");
        }
    }

    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

    public static final class IntentBuilder extends org.androidannotations.api.a.a_2<SearchMyAndAboutActivity_.IntentBuilder>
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
            super(context, SearchMyAndAboutActivity_.class);
        }
    }

}
