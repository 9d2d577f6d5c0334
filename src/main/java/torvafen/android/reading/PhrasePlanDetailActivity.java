/*
 * Shows one reading plan's detail screen: a header with progress, price, tags, descriptions, book
 * rows and intro pictures, with a tabbed pager of category fragments below it. The detail either
 * arrives in the intent or is fetched with getPlanDetail. showPlanDetail fills the header and
 * builds joinBookLists, then asks initShow for tabs, installs the pager and starts a 100 ms timer.
 * The timer, dispatchTouchEvent and onTopStateChanged share headerHeight, touchY, intercepting and
 * canIntercept to decide whether the outer scroll view or the inner list gets touches. Joining
 * goes through joinPlan, and the joinPending and reloadPending flags make onResume fetch the
 * detail again.
 */
package torvafen.android.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ReadPlanResourceImpl;
import com.torvafen.hedone.api.ReadPlanShowResourceImpl;
import com.torvafen.hedone.model.BookList;
import com.torvafen.hedone.model.BookProcessDTO;
import com.torvafen.hedone.model.ChildBriefInfoDTO;
import com.torvafen.hedone.model.ContentEntityReadPlanShowResult;
import com.torvafen.hedone.model.FormatArg;
import com.torvafen.hedone.model.JoinBookList;
import com.torvafen.hedone.model.JoinPlanRequest;
import com.torvafen.hedone.model.ReadPlanDetailDTO;
import com.torvafen.hedone.model.ReadPlanPostResponse;
import com.torvafen.hedone.model.ReadPlanRequest;
import com.torvafen.hedone.model.TabDTO;
import com.torvafen.hedone.model.TagDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HorizontalProgressView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.WordWrapViewLittle;
import torvafen.android.libary.view.imagepreview.ResizableImageView;
import torvafen.android.model.ReadPlanTagModel;
import torvafen.android.reading.view.BookHorizontalScrollView;
import torvafen.android.reading.view.ReadTagTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.DensityUtils;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.BaseScrollView;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.tab.TabPageIndicator;

public class PhrasePlanDetailActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        ReadingPlanDetailCategoryFragment.OnListViewIsTop {
    /**
     * Read from the "request_obj" extra; its planId, userPlanId, tagIds and leafTags feed the
     * detail fetch, the tab fragments and joinPlan.
     */
    ReadPlanRequest request;
    /**
     * Rebuilt on every showPlanDetail call and null when the plan has no book lists; joinPlan
     * sends it as the request's bookList.
     */
    List<JoinBookList> joinBookLists;
    TabPageIndicator tabIndicator;
    EmptyLayout emptyLayout;

    ViewPager viewPager;
    Timer timer;
    BaseScrollView scrollView;
    /**
     * Measured height of the header view, set by a posted runnable once the tabs load; it stays 0
     * until then, so early scroll checks compare against 0.
     */
    int headerHeight;
    /**
     * Raw Y of the previous touch event in the current gesture; 0 means there is no previous event
     * yet, so the first move of a gesture is not treated as a direction.
     */
    private float touchY = 0;

    /**
     * Whether the outer scroll view has been told to intercept; the timer and the touch handlers
     * set and clear it.
     */
    boolean intercepting = false;
    /**
     * Cleared while the child list reports it is not at its top, which stops a downward drag from
     * switching interception off.
     */
    private boolean canIntercept = true;
    /**
     * Created with the looper of the thread that constructs the activity, so the timer thread only
     * posts message 1 here and the pager layout is changed on that looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Pager height is the visible frame height minus 40 dp and the action bar;
                    // with top 50, bottom 1920, 120 px for 40 dp and a 168 px bar it becomes 1920
                    // - 50 - 120 - 168 = 1582.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            msg.arg2 - msg.arg1 - DensityUtils.dip2px(context, 40) - getActionBar().getHeight());
                    viewPager.setLayoutParams(layoutParams);
                    break;
                default:
                    break;
            }
        }
    };
    private ReadPlanDetailDTO detail;
    private Context context;

    /**
     * Only planId and userPlanId are set, so the screen starts without a detail and fetches it in
     * onCreate.
     */
    public static void startWithIds(Context context, long planId, long userPlanId) {
        ReadPlanRequest request = new ReadPlanRequest();
        request.planId = planId;
        request.userPlanId = userPlanId;
        startWithRequest(context, request);
    }

    /**
     * The request is the only extra, so onCreate finds no "readplan_detail_dto" and calls
     * onPermissionChanged to load the plan.
     */
    public static void startWithRequest(Context context, ReadPlanRequest request) {
        Intent intent = new Intent(context, PhrasePlanDetailActivity.class);
        intent.putExtra("request_obj", (Parcelable) request);
        context.startActivity(intent);
    }

    /**
     * The detail is shown at once without a network call; the request carries only planId, so
     * userPlanId and the tag fields keep their defaults for joinPlan.
     */
    public static void startWithDetail(Context context, ReadPlanDetailDTO detail, long planId) {
        ReadPlanRequest request = new ReadPlanRequest();
        request.planId = planId;

        Intent intent = new Intent(context, PhrasePlanDetailActivity.class);
        intent.putExtra("readplan_detail_dto", (Parcelable) detail);
        intent.putExtra("request_obj", (Parcelable) request);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);

        // detail is non-null only when the screen was started through startWithDetail.
        request = getIntent().getParcelableExtra("request_obj");
        detail = getIntent().getParcelableExtra("readplan_detail_dto");

        context = this;

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptylayout);
        rootView = findViewById(R.id.rootView);

        // Hands the content view to the empty layout, whose showLoading, showContent and showError
        // calls switch the screen from here on.
        emptyLayout.contentView = rootView;
        tabIndicator = (TabPageIndicator) findViewById(R.id.main_tab);
        viewPager = (ViewPager) findViewById(R.id.mCircreViewPager);
        scrollView = (BaseScrollView) findViewById(R.id.main_baseScrollView);

        // Disabling overscroll keeps getScrollY inside the real range, which the comparisons with
        // headerHeight rely on.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        planIcon = (RoundedImageView) findViewById(R.id.mPlanDetailParentPor);
        titleText = (TextView) findViewById(R.id.mPlanDetailParentTitle);
        progressView = (HorizontalProgressView) findViewById(R.id.mPlanDetailProgress);
        progressDescText = (TextView) findViewById(R.id.mPlanDetailProgressDesc);
        progressLayout = (LinearLayout) findViewById(R.id.mPlanDetailProgressView);
        tagsView = (WordWrapViewLittle) findViewById(R.id.childPlanTags);
        descText = (TextView) findViewById(R.id.mPlanDesc);
        durationText = (TextView) findViewById(R.id.mPlanDuration);

        yearDescText = (TextView) findViewById(R.id.mYearPlanDesc);
        yearBottomDescText = (TextView) findViewById(R.id.mYearPlanBottomDesc);

        booksContainer = (LinearLayout) findViewById(R.id.mPlanBooksContainer);
        picsContainer = (LinearLayout) findViewById(R.id.mPlanIntroPicsContainer);

        joinedText = (TextView) findViewById(R.id.mPlanJoined);
        joinedView = findViewById(R.id.mPlanJoinedView);

        priceText = (TextView) findViewById(R.id.mPlanPrice);
        bookCountText = (TextView) findViewById(R.id.mPlanBookCount);
        giftText = (TextView) findViewById(R.id.mPlanGift);

        // A reload from the error state shows loading again and repeats the same detail request.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                onPermissionChanged();
            }
        });
        emptyLayout.showLoading();

        // A detail from the intent is shown as a successful result; otherwise the screen stays in
        // loading until the fetch returns.
        if (detail == null) {
            onPermissionChanged();
        } else {
            showPlanDetail(true, detail);
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 16 with RESULT_OK is handled; the result carries the plan id and an
        // updated BookList for one row.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            if (data != null) {
                // A missing "mPlanId" gives 0, which then matches only a row tagged with 0.
                long planId = data.getLongExtra("mPlanId", 0);
                BookList dto = data.getParcelableExtra("tags");
                int currentBook = dto.currentBook;
                List<BookProcessDTO> currentBooks = dto.books;
                int childCount = booksContainer.getChildCount();
                // Every row whose Long tag equals the returned plan id is redrawn with the
                // returned books and currentBook; the other rows are left unchanged.
                for (int i = 0; i < childCount; i++) {
                    BookHorizontalScrollView linearLayout = (BookHorizontalScrollView) booksContainer.getChildAt(i);
                    long tag = (Long) linearLayout.getTag();
                    if (tag == planId) {
                        linearLayout.fillProcessTags(linearLayout.scrollContainer, currentBooks, currentBook);
                    }
                }
            }
        }
    }

    /**
     * Fetches the plan detail for the current request and hands the success flag and the result,
     * cast to ReadPlanDetailDTO, to showPlanDetail; reload, onResume and onCreate all go through
     * here.
     */
    final void onPermissionChanged() {
        ReadPlanResourceImpl.getInstance()
                .getPlanDetail(request, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        ReadPlanDetailDTO result1 = (ReadPlanDetailDTO) result;
                        showPlanDetail(success, result1);
                    }
                });
    }

    /**
     * Fills the whole screen from one detail, or shows the error state when the call failed or
     * returned null.
     */
    private void showPlanDetail(boolean success, final ReadPlanDetailDTO result) {
        // Both pending flags are cleared before anything else, so a later onResume does not fetch
        // again for a refresh this result already covers.
        joinPending = false;
        reloadPending = false;

        detail = result;
        if (success && result != null) {
            emptyLayout.showContent();
            setTitle(result.title);
            // Without a process section the whole progress block is hidden; with one, the icon,
            // star bar, description and title are filled.
            if (result.process != null) {
                progressLayout.setVisibility(View.VISIBLE);
                CaptureImageLoader.displayImage(result.process.icon, planIcon);
                int progress = result.process.starGranted;
                int max = result.process.starTotal;
                progressView.setMax(max);
                progressView.setProgress(progress);
                progressView.animateProgress();
                if (result.process.desp != null) {
                    // Two parallel arrays are built from the same args, texts and colors, so index
                    // i of each describes the same placeholder in desp.content.
                    String[] textArgs = buildArgStrings(result.process.desp.args, false);
                    String[] colorArgs = buildArgStrings(result.process.desp.args, true);
                    progressDescText.setText(TextUtilTools.formatColoredText(this, result.process.desp.content,
                            textArgs, colorArgs, R.style.title_style_big));
                }
                titleText.setText(result.process.title);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
            priceText.setText(result.total);
            bookCountText.setText(result.book);
            giftText.setText(result.give);

            // A non-empty optRoute shows the join button, labelled with optName.
            if (!CheckUtil.isEmpty(result.optRoute)) {
                joinedView.setVisibility(View.VISIBLE);
                joinedText.setText(result.optName);
                joinedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checkLogin returning false ends the click here.
                        if (!UserLoginUtil.checkLogin(PhrasePlanDetailActivity.this)) {
                            return;
                        } else {
                            // The route is handled 200 ms after the click, while joinPending is
                            // set at once, so leaving and coming back to the screen triggers a
                            // refresh even if the route opened another page.
                            joinedText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NativeUrlParser.handleUrl(context, result.optRoute, new NativeUrlParser.CallbackHandler() {
                                        @Override
                                        public void onSuccess(boolean isSucess) {
                                        }

                                        @Override
                                        public void onResult(Object data) {
                                            // The loading dialog is dismissed for every parsed
                                            // result; only the rp_join action goes on to joinPlan,
                                            // with childId 0.
                                            NativeAppUrl.WwxiuUrlParser outType = (NativeAppUrl.WwxiuUrlParser) data;
                                            loadingDialog.dismiss();
                                            if (outType != null) {
                                                switch (outType.action) {
                                                    case rp_join:
                                                        joinPlan(0);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    });
                                }
                            }, 200);
                            joinPending = true;
                        }
                    }
                });
            } else {
                joinedView.setVisibility(View.GONE);
            }

            // Each of these texts is set when present and its view hidden otherwise.
            ViewUtil.setTextOrHide(yearBottomDescText, result.bottomDesp);
            ViewUtil.setTextOrHide(descText, result.desp);
            ViewUtil.setTextOrHide(durationText, result.recomTime);
            ViewUtil.setTextOrHide(yearDescText, result.typeDesp);
            List<TagDTO> tags = result.tags;
            // A null tag list leaves the old tag views in place; a non-null list replaces them,
            // with every tag unselected.
            if (tags != null) {
                tagsView.removeAllViews();
                for (TagDTO tag : tags) {
                    ReadPlanTagModel model = new ReadPlanTagModel();
                    model.name = tag.name;
                    model.id = tag.id;
                    model.isSelect = false;
                    ReadTagTextView text = new ReadTagTextView(this, model);
                    tagsView.addView(text);
                }
            }

            // 构建加入计划时提交的书单
            List<JoinBookList> joinBookLists = null;
            // Each BookList becomes one JoinBookList holding its planId and its book ids in order;
            // a list with no books still appears with an empty id list. For lists A with books 5
            // and 7 and B with none, this gives [A:[5,7], B:[]].
            if (!CheckUtil.isEmpty(detail.bookList)) {
                joinBookLists = new ArrayList<JoinBookList>();
                for (BookList bookList : detail.bookList) {
                    JoinBookList joinBookList = new JoinBookList();
                    joinBookList.planId = bookList.planId;
                    List<Long> bookIds = new ArrayList<Long>();
                    if (!CheckUtil.isEmpty(bookList.books)) {
                        for (BookProcessDTO book : bookList.books) {
                            bookIds.add(book.id);
                        }
                    }
                    joinBookList.books = bookIds;
                    joinBookLists.add(joinBookList);
                }
            }
            this.joinBookLists = joinBookLists;

            // The same join list is handed to every book row and later sent by joinPlan.
            showBookList(result, joinBookLists);
            showIntroPics(result.pictures);

            // Tabs are requested by the id from the detail, while each fragment gets
            // request.planId.
            long planId = result.id;
            ReadPlanShowResourceImpl.getInstance()
                    .initShow(planId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            ContentEntityReadPlanShowResult result1 = (ContentEntityReadPlanShowResult) result;

                            if (success && result1 != null) {
                                List<Fragment> fragments = new ArrayList<Fragment>();
                                List<String> titles = new ArrayList<String>();

                                // One fragment and title per tab in server order; only the first
                                // tab receives the preloaded entities and offsetTail, and the
                                // others get null.
                                for (int i = 0; i < result1.tabs.size(); i++) {
                                    final TabDTO tab = result1.tabs.get(i);
                                    fragments.add(ReadingPlanDetailCategoryFragment.newInstance(request.planId,
                                            tab.id, i == 0 ? result1.entities : null,
                                            i == 0 ? result1.offsetTail : null));
                                    titles.add(tab.name);
                                }

                                CategoryAdapter adapter = new CategoryAdapter(
                                        PhrasePlanDetailActivity.this.getSupportFragmentManager(),
                                        fragments, titles);
                                viewPager.setAdapter(adapter);
                                viewPager.addOnPageChangeListener(PhrasePlanDetailActivity.this);
                                tabIndicator.setViewPager(viewPager);

                                // Posted so the header is measured after layout; until this runs,
                                // headerHeight keeps its old value.
                                findViewById(R.id.mMainHeaderView).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int headerHeight2 = findViewById(R.id.mMainHeaderView).getMeasuredHeight();
                                        headerHeight = headerHeight2;
                                    }
                                });
                                // Cancelling the previous timer keeps a repeated showPlanDetail
                                // from leaving several tasks polling at once.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                // Fires immediately and then every 100 ms on the timer's own
                                // thread until it is replaced or onDestroy cancels it. Outer interception is
                                // switched on once the scroll passes headerHeight. The
                                // intercepting flag is cleared again when the scroll drops back
                                // above it.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        int y = scrollView.getScrollY();
                                        if (y > headerHeight) {
                                            if (!intercepting) {
                                                intercepting = true;
                                                scrollView.setIfIntercept(true);
                                            }
                                        }
                                        // When y equals headerHeight neither branch runs, so the
                                        // flag keeps its last value there.
                                        if (y < headerHeight) {
                                            intercepting = false;
                                        }
                                        try {
                                            if (rootView != null) {
                                                // Each tick reads the visible window frame and sends
                                                // its top and bottom to the handler as message 1 to
                                                // resize the pager.
                                                Rect r = new Rect();
                                                rootView.getWindowVisibleDisplayFrame(r);
                                                Message msg = handler.obtainMessage(1);
                                                msg.arg1 = r.top;
                                                msg.arg2 = r.bottom;
                                                handler.sendMessage(msg);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The scroll view is told whether it sits at its very top;
                                        // any offset above 0 counts as not at top.
                                        if (y == 0) {
                                            scrollView.setIsTop(true);
                                        } else {
                                            scrollView.setIsTop(false);
                                        }
                                    }
                                }, 0, 100);
                            }
                        }
                    });
        } else {
            // A failed or empty detail keeps the old views and shows the error state, whose reload
            // repeats the fetch.
            emptyLayout.showError();
        }
    }

    /**
     * Clears the old rows and adds one horizontal book row per list that has books; lists without
     * books get no row, though they are still in joinBookLists.
     */
    private void showBookList(ReadPlanDetailDTO planDetail, List<JoinBookList> joinBookLists) {
        booksContainer.removeAllViews();
        if (!CheckUtil.isEmpty(planDetail.bookList)) {
            for (BookList bookList : planDetail.bookList) {
                if (!CheckUtil.isEmpty(bookList.books)) {
                    BookHorizontalScrollView bookView = new BookHorizontalScrollView(this);
                    bookView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    bookView.bindBookList(bookList, planDetail, request, joinBookLists);
                    booksContainer.addView(bookView);
                }
            }
        }
    }

    /**
     * A null or empty args list gives a zero-length array; otherwise entry i is the arg's color
     * when needColors is true and its str when it is false, so two args give two entries.
     */
    private static String[] buildArgStrings(List<FormatArg> args, boolean needColors) {
        String[] highlightArgs;
        if (CheckUtil.isEmpty(args)) {
            highlightArgs = new String[0];
        } else {
            highlightArgs = new String[args.size()];
            for (int i = 0, length = args.size(); i < length; i++) {
                FormatArg formatArg = args.get(i);
                highlightArgs[i] = needColors ? formatArg.color : formatArg.str;
            }
        }
        return highlightArgs;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Serves fragments built in advance; getItem returns those same instances, in the order of the
     * tab titles.
     */
    private class CategoryAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<String> titles;

        public CategoryAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Any exception from the superclass finishUpdate is caught and logged instead of ending
         * the app.
         */
        @Override
        public void finishUpdate(ViewGroup arg0) {
            try {
                super.finishUpdate(arg0);
            } catch (Exception exception) {
                Log.d("UI", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

    }

    View rootView;
    private LinearLayout picsContainer;
    private LinearLayout booksContainer;
    private TextView durationText;
    private TextView descText;
    private WordWrapViewLittle tagsView;
    private LinearLayout progressLayout;
    private TextView progressDescText;
    private HorizontalProgressView progressView;
    private View joinedView;
    TextView joinedText;
    private TextView priceText;
    private TextView bookCountText;
    private TextView giftText;
    private TextView titleText;
    private RoundedImageView planIcon;

    private TextView yearDescText;

    private TextView yearBottomDescText;

    /**
     * Any page scroll sets canIntercept again, even after the child list reported it was not at
     * its top.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        canIntercept = true;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * The container is made visible only when at least one picture exists; with none it is emptied
     * and keeps its previous visibility.
     */
    private void showIntroPics(List<String> pictures) {
        picsContainer.removeAllViews();
        if (!CheckUtil.isEmpty(pictures)) {
            // Each picture gets a full-width, wrap-height image view cropped to centre and loaded
            // through ImageHope.
            for (String pic : pictures) {
                picsContainer.setVisibility(View.VISIBLE);
                ResizableImageView imageView = new ResizableImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                ImageHope.getInstance().displayDefault(pic, imageView);
                picsContainer.addView(imageView);
            }

        }
    }

    /*
     * 根据手指移动方向以及头部是否已完全滚出，切换外层滚动视图是否拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // touchY minus the new raw Y is at least 0 when the finger moved up or held still; for
        // example 800 then 780 gives 20. With the scroll exactly at headerHeight, the outer view
        // then takes the touches.
        if (touchY != 0 && touchY - ev.getRawY() >= 0) {
            if (scrollView.getScrollY() == headerHeight) {
                scrollView.setIfIntercept(true);
                intercepting = true;
            }
        }

        // A downward move at headerHeight hands touches back to the inner list only while
        // canIntercept is set; setOrientation(true) marks the downward direction for every
        // downward move.
        if (touchY != 0 && touchY - ev.getRawY() < 0) {
            if (scrollView.getScrollY() == headerHeight) {
                if (canIntercept) {
                    scrollView.setIfIntercept(false);
                }
            }
            scrollView.setOrientation(true);
        } else {
            scrollView.setOrientation(false);

        }
        // ACTION_UP ends the gesture, so touchY goes back to 0 and the next gesture starts without
        // a direction.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchY = 0;
            scrollView.setOrientation(false);
        } else {
            touchY = ev.getRawY();
        }
        // The flags are only adjusted here; every event still goes on to normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 子列表是否处于顶部的回调
     */
    @Override
    public final void onTopStateChanged(boolean aIsOnTop) {
        // When the child list is at its top, interception is switched off and both flags reset;
        // otherwise only canIntercept is cleared, which keeps the current interception state
        // during downward drags.
        if (aIsOnTop) {
            scrollView.setIfIntercept(false);
            intercepting = false;
            canIntercept = true;
        } else {
            canIntercept = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer thread runs until it is cancelled, so it has to be stopped here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Builds a join request from the activity's request, childId and joinBookLists and posts it,
     * with loadingDialog passed to the request.
     */
    private void joinPlan(long childId) {
        JoinPlanRequest request = new JoinPlanRequest();
        request.childId = childId;
        request.planId = this.request.planId;
        request.userPlanId = this.request.userPlanId;
        request.bookList = joinBookLists;
        request.tagIds = this.request.tagIds;
        request.leafTags = this.request.leafTags;
        ReadPlanResourceImpl.getInstance()
                .joinPlan(request, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        ReadPlanPostResponse result1 = (ReadPlanPostResponse) result;

                        // The reload message is sent whenever serviceAidl exists, whether or not
                        // the join worked.
                        if (serviceAidl != null) {
                            try {
                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_RELOAD_READ_DATA);
                            } catch (Exception e) {
                                Log.e("UI", "exception occur", e);
                            }
                        }

                        if (success && result1 != null) {
                            // Status 0 opens the returned payUrl, records in the stored profile
                            // that the user has a read plan, and asks the service to sync basic
                            // data when children are returned.
                            if (result1.status == 0) {

                                NativeUrlParser.handleUrl(
                                        PhrasePlanDetailActivity.this, result1.payUrl, null);
                                UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                                profile.setHasReadPlan(true);
                                LoginResultDAO.getSqlManager().updateUserProfile(profile);
                                if (!CheckUtil.isEmpty(result1.children)) {
                                    // 需要同步Child的信息
                                    try {
                                        serviceAidl.syncBasicData();
                                    } catch (Exception e) {
                                        Log.e("UI", "exception occur", e);
                                    }
                                }
                            } else if (result1.status == 1) {
                                // Status 1 with exactly one child finishes like status 0, without
                                // the sync; with several, a picker lists the names and the value
                                // onSelect reports is sent back through joinPlan as childId.
                                if (!CheckUtil.isEmpty(result1.children)) {
                                    List<String> names = new ArrayList<String>();
                                    for (ChildBriefInfoDTO briefInfo : result1.children) {
                                        names.add(PopupUpSelect.joinWithIndex(
                                                briefInfo.displayName, briefInfo.id));
                                    }
                                    if (names.size() == 1) {
                                        NativeUrlParser.handleUrl(
                                                PhrasePlanDetailActivity.this,
                                                result1.payUrl, null);
                                        UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                                        profile.setHasReadPlan(true);
                                        LoginResultDAO.getSqlManager().updateUserProfile(profile);
                                    } else {
                                        new PopupUpSelect(PhrasePlanDetailActivity.this, names,
                                                new PopupUpSelect.PopupSelectListener() {
                                                    @Override
                                                    public void onSelect(int position) {
                                                        joinPlan(position);
                                                    }
                                                }, "让哪个宝宝参加计划");
                                    }
                                }
                            }
                        }
                    }
                }, loadingDialog);
    }

    /**
     * A login result whose arg1 is 200 retries the join with childId 0; a plan-home refresh only
     * sets reloadPending, so the fetch waits for the next onResume.
     */
    @Override
    protected final void onMessageReceived(android.os.Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                if (msg.arg1 == 200) {
                    joinPlan(0);
                }
                break;
            case Msg.BL.BL_REFRESH_PLAN_HOME:
                reloadPending = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Either flag starts a fresh detail fetch, and showPlanDetail clears both flags when it
        // returns; if both are set, two fetches are sent.
        if (reloadPending) {
            onPermissionChanged();
        }
        // After a join click, other screens are first told to refresh the plan home, then this
        // screen fetches its detail again.
        if (joinPending) {
            try {
                serviceAidl.sendMessagOther(Msg.BL.BL_REFRESH_PLAN_HOME, 0L);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
            onPermissionChanged();
        }
        super.onResume();
    }

    /**
     * Set by the join click and by a refresh message, read in onResume, and cleared at the start
     * of showPlanDetail.
     */
    boolean joinPending = false;
    boolean reloadPending = false;
}
