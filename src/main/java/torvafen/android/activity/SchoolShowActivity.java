/*
 * Shows a school's profile page: address, phone, website, latest notice, a rotating picture banner
 * with position dots, and five tiles that open SchoolDetailActivity. The profile comes from the
 * intent or, if absent, from the service by current class. When the service is ready,
 * dispatchServiceReady fetches per-section descriptions over HTTP and then calls bindData to fill
 * the views and start a background thread that advances the banner. In the parent version, the
 * user can also bind the child to a class or quit the school; the quit result comes back through
 * onMessageReceived.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.torvafen.hedone.model.MicroWebsiteResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.child.BindClassActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.table.SchoolDesc;
import torvafen.android.db.table.SchoolNotice;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.PackageDefine;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.view.PromptDialog;

public class SchoolShowActivity extends BaseMobileActivity {
    /**
     * Request codes for screens started for a result. onActivityResult finishes on an OK EXIT
     * result and reloads the details on an OK BIND or REFRESH result.
     */
    static final int REQUEST_CODE_REFRESH = 97;
    static final int REQUEST_CODE_BIND = 98;
    static final int REQUEST_CODE_EXIT = 99;

    public static String EXTRA_SCHOOL_PROFILE = "extra_school_profile";
    public static String EXTRA_CLASS_ID = "extra_class_id";
    public static String EXTRA_CHILD_ID = "extra_child_id";

    private TextView addressView;
    private TextView telView;
    private TextView netView;
    private LinearLayout picLayout1;
    private LinearLayout picLayout2;
    private LinearLayout picLayout3;
    private LinearLayout picLayout4;
    private Button bindButton;
    private TextView noticeTitle;
    private TextView noticeContent;
    private TextView noticeTime;
    private LinearLayout dotsLayout;
    ViewPager bannerPager;
    private Thread autoSwitchThread;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<String> imageTexts = new ArrayList<String>();

    private ImageView[] dots = null;
    /**
     * Atomic because the auto-switch thread advances it while the UI thread reads it in the
     * handler and sets it on user swipes.
     */
    AtomicInteger currentIndex = new AtomicInteger(0);
    SchoolProfile profile;
    long childId;
    private long classId;
    /**
     * running gates advancing inside the loop and active ends the thread. finish clears active so
     * the loop stops within one sleep.
     */
    volatile boolean running = true;
    volatile boolean active = true;
    private int switchInterval = 3000;
    Map<Integer, SchoolDesc> descriptions;
    // shows the banner page selected by the auto switch thread
    final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Reads the index when the message is handled, so it shows whatever value the switch
            // thread has stored by then.
            bannerPager.setCurrentItem(currentIndex.get());
        }
    };

    /**
     * The class id is taken from Uris.getCurrentClass at launch time and is not passed in by the
     * caller.
     */
    public static void start(Context context, SchoolProfile profile, long childId) {
        Intent intent = new Intent(context, SchoolShowActivity.class);
        intent.putExtra(EXTRA_SCHOOL_PROFILE, (Parcelable) profile);
        intent.putExtra(EXTRA_CLASS_ID, Uris.getCurrentClass());
        intent.putExtra(EXTRA_CHILD_ID, childId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_activity_school_show);
        profile = getIntent().getParcelableExtra(EXTRA_SCHOOL_PROFILE);
        classId = getIntent().getLongExtra(EXTRA_CLASS_ID, 0);
        // The parent version cannot work without a child, so a missing child id closes the screen
        // before any views are set up.
        if (VersionDefine.isParentVersion()) {
            childId = getIntent().getLongExtra(EXTRA_CHILD_ID, 0);
            if (childId == 0) {
                finish();
                return;
            }
        }
        initViews();
    }

    /**
     * If no profile came in the intent, it is fetched for the current class. A remote failure is
     * ignored and leads to the same finish as a null profile.
     */
    @Override
    protected void onServiceReady(IServiceAIDL service) {
        try {
            if (profile == null) {
                classId = Uris.getCurrentClass();
                profile = service.getSchoolProfileByClassId(classId);
            }
        } catch (RemoteException e) {
            /* intend to do nothing */
        }
        if (profile == null) {
            finish();
        } else {
            dispatchServiceReady();
            // The bind button appears only in the parent version when no class is known, meaning
            // the child is not yet bound.
            if (classId <= 0 && VersionDefine.isParentVersion()) {
                bindButton.setVisibility(View.VISIBLE);
            }
            // The menu is rebuilt after the bind button's visibility is decided, because
            // onPrepareOptionsMenu shows the quit item only while that button is hidden.
            invalidateOptionsMenu();
            super.onServiceReady(service);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears the menu first so repeated invalidations do not add duplicate items. Item id 1 is
        // the quit action that onOptionsItemSelected checks for.
        if (menu != null) {
            menu.clear();
            if (VersionDefine.isParentVersion()) {
                if (bindButton != null) {
                    if (bindButton.getVisibility() != View.VISIBLE) {
                        SubMenu subMenu = menu.addSubMenu(R.string.more);
                        subMenu.add(0, 1, 0, getString(R.string.exist_school));
                        MenuItem subItem = subMenu.getItem();
                        subItem.setIcon(R.drawable.action_item_more);
                        subItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Quitting needs confirmation; only the dialog's confirm callback starts the request.
        if (item.getItemId() == 1) {
            // exist
            PromptDialog.showConfirm(getFragmentManager(),
                    new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            applyContentOverlay();
                        }
                    }, getString(R.string.dialog_alert_title), getString(R.string.exist_school_confirm));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the quit request through the service with the tag "quit". The loading dialog is hidden
     * here only if the call throws; on success it stays until onMessageReceived gets the reply.
     */
    final void applyContentOverlay() {
        showLoadingDialog();
        if (getServiceAidl() != null) {
            try {
                getServiceAidl().quitFromSchoolClass(classId, childId, "quit", 5);
            } catch (Exception e) {
                Log.e("UI", "quit school exceptin", e);
                hideLoadingDialog();
                AlertUtil.showToast(R.string.exist_school_failed);
            }
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Join and quit replies share one message type, so the "quit" tag in obj picks out this
        // screen's request, and arg1 200 means success.
        if (msg.what == Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP) {
            hideLoadingDialog();
            if ("quit".equals(msg.obj)) {
                if (msg.arg1 == 200) {
                    AlertUtil.showToast(R.string.exist_school_succeed);
                    finish();
                } else {
                    AlertUtil.showToast(R.string.exist_school_failed);
                }
            }
        }
    }

    /**
     * Shows the loading dialog, requests the school detail by profile id, and fills descriptions
     * only for a code of 200 with non-empty content. bindData runs on every response, so the page
     * still shows the profile when the request fails or returns nothing.
     */
    private void dispatchServiceReady() {
        showLoadingDialog();
        HttpConnector.executeAsync(new HttpRequest(Uris.getSchoolDetail(profile.getId())),
                new HttpUIHandler(new HttpUIHandler.IResponseHandler() {
                    @Override
                    public void onResponse(JSONObject result) {
                        hideLoadingDialog();
                        if (result != null) {
                            // optInt yields 0 when "code" is absent, which fails the 200 check.
                            Integer code = result.optInt("code");
                            if (code == 200) {
                                String content = result
                                        .optString(PackageDefine.MessageBody.MESSAGE_KEY_CONTENT);
                                if (!CheckUtil.isEmpty(content)) {
                                    descriptions = JSON.parseObject(content,
                                            new TypeReference<Map<Integer, SchoolDesc>>() {
                                            });
                                }
                            }
                        }
                        bindData();
                    }
                }));
    }

    private void initViews() {
        dotsLayout = (LinearLayout) findViewById(R.id.ll_schoolshowbackground);
        View rlbg = findViewById(R.id.rl_schoolshowbackground);
        // Gives the banner a 16:9 height based on screen width, using integer division first. For
        // example, a width of 1080 gives 1080/16 = 67, then 67*9 = 603 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, DeviceUtil.getScreenSize(this).x / 16 * 9);
        rlbg.setLayoutParams(params);
        bannerPager = (ViewPager) findViewById(R.id.pager_schoolshowbackground);
        addressView = (TextView) findViewById(R.id.tv_school_address);
        telView = (TextView) findViewById(R.id.tv_school_tel);
        netView = (TextView) findViewById(R.id.tv_school_net);
        telView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        netView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        noticeTitle = (TextView) findViewById(R.id.notice_title);
        noticeContent = (TextView) findViewById(R.id.notice_content);
        noticeTime = (TextView) findViewById(R.id.notice_time);
        picLayout1 = (LinearLayout) findViewById(R.id.ll_showPic);
        picLayout2 = (LinearLayout) findViewById(R.id.ll_showPic1);
        picLayout3 = (LinearLayout) findViewById(R.id.ll_showPic2);
        picLayout4 = (LinearLayout) findViewById(R.id.ll_showPic3);
        // Each of the five tiles passes its index to openDetail, which becomes the starting page
        // in SchoolDetailActivity.
        picLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(0);
            }
        });
        picLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(1);
            }
        });
        picLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(2);
            }
        });
        picLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(3);
            }
        });
        findViewById(R.id.ll_showPic4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(4);
            }
        });
        bindButton = (Button) findViewById(R.id.btn_bindRequest);
        bindButton.setVisibility(View.GONE);
        // Copies the profile's id, name, address and logo into the response object that
        // BindClassActivity expects. The result returns with REQUEST_CODE_BIND.
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MicroWebsiteResponse school = new MicroWebsiteResponse();
                school.schoolId = profile.getId();
                school.name = profile.getFullName();
                school.address = profile.getAddress();
                school.logo = profile.getLogo();
                startActivityForResult(new Intent(SchoolShowActivity.this, BindClassActivity.class)
                        .putExtra("schoolProfile", (Parcelable) school).putExtra("childId", childId), REQUEST_CODE_BIND);
            }
        });
    }

    /**
     * Fills the text views and tap actions from the profile, then rebuilds the banner and its dots
     * from the profile's pictures.
     */
    final void bindData() {
        setTitle(profile.getFullName());
        if (profile != null) {
            addressView.setText(getString(R.string.school_address, profile.getAddress()));
            telView.setText(profile.getTelephone());
            netView.setText(profile.getWebsite());
            SchoolNotice notice = profile.getNotice();
            if (notice != null) {
                noticeTitle.setText(notice.getTitle());
                noticeContent.setText(notice.getContent());
                noticeTime.setText(DateUtil.formatDate(notice.getUpdateTime()));
            }
            telView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // start call
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + profile.getTelephone()));
                    startActivity(dial);
                }
            });
            netView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open web browser
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getWebsite()));
                    startActivity(browser);
                }
            });
        }
        // The banner pages follow the iteration order of the picture map's values, and one dot is
        // made per picture.
        Map<Integer, String> pics = profile.getPictures();
        List<String> temp = new ArrayList<String>();
        for (String string : pics.values()) {
            temp.add(string);
        }
        dots = new ImageView[temp.size()];
        dotsLayout.removeAllViews();
        int widthAndHeight = DeviceUtil.dpToPx(this, 10.0F);
        for (int i = 0; i < temp.size(); i++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight));
            image.setPadding(0, 0, 0, 0);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            dots[i] = image;
            // The first dot starts highlighted to match the pager's initial page.
            if (i == 0) {
                dots[i].setImageResource(R.drawable.focus);
            } else {
                dots[i].setImageResource(R.drawable.unfocus);
            }
            dotsLayout.addView(dots[i]);
        }
        dotsLayout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        bannerPager.setAdapter(new BannerAdapter(temp));
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setOnPageChangeListener(new PageChangeListener());
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the pager, so swiping still works.
                return false;
            }
        });
        // The thread is created only once, even though bindData runs again after each reload.
        // While running and active, it sends one message and then sleeps switchInterval (3000 ms)
        // inside advanceBanner. When not running, it checks again every 300 ms until active is
        // cleared.
        if (autoSwitchThread == null) {
            autoSwitchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (active) {
                        while (running && active) {
                            handler.sendEmptyMessage(0);
                            advanceBanner();
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            /* intend to do nothing */
                        }
                    }
                }
            });

            autoSwitchThread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EXIT) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_BIND || requestCode == REQUEST_CODE_REFRESH) {
            if (resultCode == Activity.RESULT_OK) {
                dispatchServiceReady();
            }
        }
    }

    @Override
    public void finish() {
        // Clearing active before finishing lets the banner thread leave its loops.
        active = false;
        super.finish();
    }

    /**
     * Moves to the next banner index and wraps past the last dot back to 0. With 3 dots it goes 0,
     * 1, 2, 0. It then sleeps for switchInterval on the calling thread, which sets the pace of the
     * switch loop.
     */
    final void advanceBanner() {
        currentIndex.incrementAndGet();
        if (currentIndex.get() > dots.length - 1) {
            currentIndex.set(0);
        }
        try {
            Thread.sleep(switchInterval);
        } catch (InterruptedException e) {
            /* intend to do nothing */
        }
    }

    /**
     * Builds parallel URL and text lists from descriptions. Before each entry, it adds empty
     * placeholders for every index from key + 1 up to, but not including, the entry's type. For
     * example, key 0 with type 3 adds two empty slots and then the entry. The lists are only
     * cleared in onPause, so they do not grow across taps made while this screen stays in front.
     */
    public void openDetail(int position) {
        if (descriptions != null && !descriptions.isEmpty()) {
            for (Map.Entry<Integer, SchoolDesc> entry : descriptions.entrySet()) {
                for (int i = entry.getKey() + 1; i < entry.getValue().getType(); i++) {
                    imageUrls.add("");
                    imageTexts.add("");
                }
                imageUrls.add(entry.getValue().getImgUrl());
                imageTexts.add(entry.getValue().getContent());
            }
        }
        Intent intent = new Intent(this, SchoolDetailActivity.class);
        intent.putExtra(SchoolDetailActivity.EXTRA_URLS, imageUrls);
        intent.putExtra(SchoolDetailActivity.EXTRA_TEXTS, imageTexts);
        intent.putExtra(SchoolDetailActivity.EXTRA_POSITION, position);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageUrls.clear();
        imageTexts.clear();
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Keeps the auto-switch index in step with user swipes, then highlights only the dot for
         * the selected page.
         */
        @Override
        public void onPageSelected(int position) {
            currentIndex.getAndSet(position);
            dots[position].setImageResource(R.drawable.focus);
            for (int i = 0; i < dots.length; i++) {
                if (position != i) {
                    dots[i].setImageResource(R.drawable.unfocus);
                }
            }
        }

    }

    private final class BannerAdapter extends PagerAdapter {
        private List<String> urls = null;

        public BannerAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null) {
                // Removes the view of the destroyed page.
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        /**
         * POSITION_NONE makes the pager recreate every page whenever the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is added at MATCH_PARENT in both directions (-1) and returned as the page
            // object, which isViewFromObject compares by identity.
            ImageView imageView = new ImageView(SchoolShowActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.a.g.a().a(ImageUtil.toDisplayUrl(urls.get(position)), imageView);
            container.addView(imageView, -1, -1);
            return imageView;
        }
    }
}
