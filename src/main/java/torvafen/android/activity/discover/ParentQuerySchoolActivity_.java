/*
 * Sets up the school search screen on top of ParentQuerySchoolActivity. onCreate reads the city
 * name, city code and child id from the intent into inherited fields, runs the parent onCreate,
 * then sets the layout. Setting the layout fires the notifier, which runs onViewChanged to bind
 * the views and attach the back and search click handlers. When a usable child id is present, it
 * also builds the paged result grid with its footer, adapter and hint. A search sends the trimmed
 * keyword, the city code and the stored coordinates to the school listing service, with a callback
 * bound to the activity.
 */
package torvafen.android.activity.discover;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolInfoResourceImpl;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class ParentQuerySchoolActivity_
    extends ParentQuerySchoolActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds listeners for this activity alone; it is the current notifier during onCreate, so the
     * registration lands here, and it fires after each setContentView.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @SuppressWarnings("unused")
    public static ParentQuerySchoolActivityIntentBuilder newBuilder(Context context) {
        return new ParentQuerySchoolActivityIntentBuilder(context);
    }

    @SuppressWarnings({
        "NullArgumentToVariableArgMethod",
        "UnnecessaryLocalVariable"
    })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier and keeps the previous one, so the registration and
        // anything super.onCreate registers attach here until it is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helper, the presenter and the intent fields are set before super.onCreate, so the
        // parent code already sees them when it runs.
        activityHelper = ActivityHelper.getInstance(this);
        presenter = new ActivityPresenter(this);
        loadExtras();
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops later objects from registering with this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView triggers onViewChanged, so all view binding happens here,
        // after super.onCreate has returned.
        setContentView(R.layout.fragment_parent_query_school);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change reruns onViewChanged, so each replacement layout is bound again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms before API 5 do not call onBackPressed by themselves
        if (SdkVersionHelper.getSdkInt()< 5) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                // Only the first down event of a held key triggers back, so auto-repeat does not
                // pop several screens.
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        // The platform handler still sees every key, and its result is returned unchanged.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps an Intent aimed at this class; startForResult picks the launcher by checking, in
     * order, a support fragment, a platform fragment and then the context type.
     */
    public static final class ParentQuerySchoolActivityIntentBuilder
        extends ActivityIntentBuilder<ParentQuerySchoolActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ParentQuerySchoolActivityIntentBuilder(Context context) {
            super(context, ParentQuerySchoolActivity_ .class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload that takes an options bundle exists only from Jelly Bean (API
                    // 16), so older platforms launch without lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context can get a result back; any other context starts the
                    // screen plainly, and the request code is dropped.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts throw ClassCastException if a layout id points to another widget type; a
        // missing id leaves the field null.
        resultList = ((HeaderFooterGridView) finder.findViewById(R.id.mSearchResultList));
        despInputView = ((LinearLayout) finder.findViewById(R.id.mDespInputView));
        emptyContainer = ((LinearLayout) finder.findViewById(R.id.emptyContainer));
        backButton5 = ((ImageView) finder.findViewById(R.id.mParentQueryBack));
        searchInput = ((EditText) finder.findViewById(R.id.mParentQueryEdittext));
        searchButton = ((Button) finder.findViewById(R.id.mSearchSchool));
        {
            // The null checks let binding go on in a layout without these views; the back image
            // just closes the screen.
            if (backButton5 != null) {
                backButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ParentQuerySchoolActivity_.this.finish();
                    }
                });
            }
            if (searchButton != null) {
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Searches for schools in the chosen city once a keyword was entered
                        ParentQuerySchoolActivity activity = ParentQuerySchoolActivity_.this;
                        // Trimming makes a keyword of only spaces count as empty, so "  " becomes
                        // "" and the click does nothing.
                        String keyword = activity.searchInput.getText().toString().trim();
                        if (!CheckUtil.isEmpty((CharSequence) keyword)) {
                            // The description panel is hidden before the request; results come
                            // back through SchoolSearchCallback, and the parent's loadingDialog is
                            // handed to the call.
                            activity.despInputView.setVisibility(View.GONE);
                            SchoolInfoResourceImpl.getInstance().listSchools(keyword, activity.cityCode, activity.locationLng, activity.locationLat, 0,
                                    new ParentQuerySchoolActivity.SchoolSearchCallback(activity), activity.loadingDialog);
                        }
                    }
                });
            }
            // The action bar is hidden even when the screen finishes right after.
            hideActionBar();
            // Without a child id the screen is closed right away
            if (childId == -1) {
                finish();
            } else {
                // The helper shares the parent's loading dialog and is passed to the presenter.
                activityHelper.loadingDialog = loadingDialog;
                this.presenter.setHelper(activityHelper);
                // The footer is inflated without a parent, and both state views start INVISIBLE,
                // so they keep their space but show nothing until paging uses them.
                footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
                loadingView = footerView.findViewById(R.id.loading_state);
                noMoreView = footerView.findViewById(R.id.nomore_state);
                noMoreText = ((TextView) footerView.findViewById(R.id.nomore_state_text));
                noMoreText.setText("没有更多幼儿园了");
                loadingView.setVisibility(View.INVISIBLE);
                noMoreView.setVisibility(View.INVISIBLE);
                resultList.addFooterView(footerView);
                resultList.setEnableBottomLoadMore(true);
                // Bottom load-more events go to this activity, so the parent class handles paging.
                resultList.setLoadMoreListener(this);
                adapter = new SchoolRecommendAdapter(this);
                resultList.setAdapter(adapter);
                resultList.setOnItemClickListener(new ParentQuerySchoolActivity.SchoolItemClickListener(this));
                // A fixed hint is used when the intent carried no city name; otherwise the hint
                // text is built around the city name.
                final String schoolName = ((cityName == null) ? "请输入幼儿园名称" : ("在 " + cityName + " 中搜索"));
                searchInput.setHint(schoolName);
                searchInput.addTextChangedListener(this);
            }
        }
    }

    /**
     * Copies only the keys that are present, so a missing key leaves its field unchanged; it runs
     * from onCreate and again from setIntent.
     */
    private void loadExtras() {
        {
            Bundle extras_ = getIntent().getExtras();
            if (extras_!= null) {
                if (extras_.containsKey("mCityName")) {
                    cityName = extras_.getString("mCityName");
                }
                if (extras_.containsKey("childId")) {
                    // Bundle.getLong returns 0 if the key holds a value of another type.
                    childId = extras_.getLong("childId");
                }
                if (extras_.containsKey("mCityCode")) {
                    cityCode = extras_.getString("mCityCode");
                }
            }
        }
    }

    /**
     * Replacing the intent reloads the fields, but views that are already bound are not refreshed
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

}
