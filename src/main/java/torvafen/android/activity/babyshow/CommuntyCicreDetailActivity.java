/*
 * Shows one topic group's detail screen: a header with banner, icon, title, description and
 * counts, a sign-in strip, a join/leave button, and a ViewPager with one
 * CommunityCicreDetailFragment per tab. start() packs the group id, title and page index into an
 * Intent. onCreate and onNewIntent copy those extras into fields, and loadDetail then fetches the
 * group and fills the header, the sign section and the join text, and builds the pager adapter.
 * The activity keeps groupId, topicType, currentPos, joined, topicGroup, currentFragment and
 * rotateAnimation, and every listener reads these fields. A refresh click spins the floating
 * button and passes refreshCallBack to the current fragment; the spin stops when
 * MyRefreshCallBack.onRefresh runs or when the selected page changes.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.melnykov.fab.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.SignInResp;
import com.torvafen.hedone.model.TabDTO;
import com.torvafen.hedone.model.TopicGroupRequest;
import com.torvafen.hedone.model.TopicGroupSignDTO;
import com.torvafen.hedone.model.TopicGroupSimpleDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.draglayout.DragTopLayout;
import torvafen.android.view.layout.EmptyLayout;
import torvafen.android.view.tab.trip.CategoryTabStrip;

public class CommuntyCicreDetailActivity extends BaseActivity {

    ImageView topicBg;
    RoundedImageView topicPortrait;
    TextView topicTitle;
    TextView topicGroupMembers;
    TextView topicDesp;
    TextView topicNums;
    TextView publishButton;
    TextView signButton;
    FloatingActionButton refreshButton;
    ViewPager viewPager;
    CategoryTabStrip tabStrip;
    /**
     * Id of the group on screen. It is 0 when the intent has no "mDataId" extra, and the publish
     * menu action needs it to be positive.
     */
    long groupId;
    /**
     * Mirrors the server's membership flag. It is set from each successful detail response and
     * flipped by the join and leave callbacks, and the publish button uses it to choose which
     * request to send.
     */
    boolean joined = false;
    /**
     * Last successful detail response. It stays null until loadDetail succeeds, and the header and
     * sign-strip clicks pass it to BabyCircleTarentoActivity as a Parcelable.
     */
    TopicGroupSimpleDTO topicGroup;
    CategoryAdapter categoryAdapter;
    private String titleName;
    /**
     * Read from the "type" extra. start always stores 1 there, and loadDetail sends request type 3
     * when this is 3 and type 1 for any other value.
     */
    private int topicType;
    private EmptyLayout emptyLayout;
    /**
     * Fragment of the selected page. getItem sets it for the page at currentPos and onPageSelected
     * sets it on later page changes; it can still be null, so every use checks for that.
     */
    CommunityCicreDetailFragment currentFragment;
    private LinearLayout signLayout;
    /**
     * Index of the page selected after each load. getItem also compares each position against it
     * to record currentFragment.
     */
    private int currentPos = 0;
    DragTopLayout dragLayout;
    private LinearLayout signPersonLayout;
    /**
     * A new animation is made on each refresh click. It is cancelled on page selection and in
     * MyRefreshCallBack.onRefresh.
     */
    RotateAnimation rotateAnimation;
    View headerView, topView;

    /**
     * One shared callback instance, handed to whichever fragment is current.
     */
    MyRefreshCallBack refreshCallBack = new MyRefreshCallBack();

    /**
     * Builds the launch intent with the same keys that onCreate and onNewIntent read back. Because
     * "type" is always 1 here, groups opened this way are requested with topicGroupType 1.
     */
    public static void start(Context from, long dataId, String titleName, int currentPos) {
        Intent starter = new Intent(from, CommuntyCicreDetailActivity.class);
        starter.putExtra("type", 1);
        starter.putExtra("mDataId", dataId);
        starter.putExtra("mTitleName", titleName);
        starter.putExtra("currentPos", currentPos);
        from.startActivity(starter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fields and the selected page change here, and loadDetail refreshes the header and
        // tabs for the new group.
        if (intent != null) {
            titleName = intent.getStringExtra("mTitleName");
            topicType = intent.getIntExtra("type", 0);
            groupId = intent.getLongExtra("mDataId", 0L);
            currentPos = intent.getIntExtra("currentPos", 0);
            setTitle(titleName);
            viewPager.setCurrentItem(currentPos);
            loadDetail();
            if (null != currentFragment) {
                currentFragment.setRefreshCallBack(refreshCallBack);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_circle_detail);
        signLayout = (LinearLayout) findViewById(R.id.mCommunitySignLay);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        topView = findViewById(R.id.top_view);

        headerView = findViewById(R.id.mCommuntyHeaderView);
        topicPortrait = (RoundedImageView) findViewById(R.id.mTopicPortrait);
        topicBg = (ImageView) findViewById(R.id.mTopicBg);
        topicTitle = (TextView) findViewById(R.id.mTopicTitleName);
        topicDesp = (TextView) findViewById(R.id.mTopicDesc);
        topicGroupMembers = (TextView) findViewById(R.id.mTopicGroupMembers);
        topicNums = (TextView) findViewById(R.id.mTopicNums);
        publishButton = (TextView) findViewById(R.id.mTopicPublish);
        refreshButton = (FloatingActionButton) findViewById(R.id.mBottomRefreshBtn);
        viewPager = (ViewPager) findViewById(R.id.mCircreViewPager);
        tabStrip = (CategoryTabStrip) findViewById(R.id.mCircreTabStrip);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        signPersonLayout = (LinearLayout) findViewById(R.id.mCommunitySignPersonLay);
        signButton = (TextView) findViewById(R.id.mCommunitySignTv);

        // Inverts whatever value dragEnabled already has, rather than setting a fixed one.
        dragLayout.dragEnabled = !dragLayout.dragEnabled;
        // Gives EmptyLayout the view to show once content is ready, so it can swap between the
        // loading view, the error view and the drag layout.
        emptyLayout.contentView = dragLayout;
        // The refresh button starts hidden, and the panel listener below shows it when the top
        // panel collapses.
        refreshButton.hide(false);
        // The cast needs the button's background to be a GradientDrawable. The stroke width of 2
        // and corner radius of 10 are in pixels, not dp.
        GradientDrawable publishDrawable = (GradientDrawable) publishButton.getBackground();
        publishDrawable.setStroke(2, getResources().getColor(R.color.white));
        publishDrawable.setColor(getResources().getColor(R.color.white));
        publishDrawable.setCornerRadius(10);

        // Missing extras fall back to a null title, type 0, id 0 and page 0.
        titleName = getIntent().getStringExtra("mTitleName");
        topicType = getIntent().getIntExtra("type", 0);
        groupId = getIntent().getLongExtra("mDataId", 0L);
        currentPos = getIntent().getIntExtra("currentPos", 0);
        setTitle(titleName);
        publishButton.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        // The adapter is only attached inside the asynchronous callback, so the pager stays empty
        // until the response arrives.
        loadDetail();
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // The error view's reload action runs the whole detail request again, including the
        // loading view.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadDetail();
            }
        });
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-in request is sent only when checkLogin returns true.
                if (UserLoginUtil.checkLogin(CommuntyCicreDetailActivity.this)) {
                    // Blocks repeated taps while the request is in flight. The callback re-enables
                    // the button whatever the outcome, and on success setSignButtonState disables
                    // it again.
                    signButton.setEnabled(false);
                    TopicGroupResourceImpl.getInstance().signIn(groupId, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean succeed, Object result) {
                            SignInResp resp = (SignInResp) result;
                            signButton.setEnabled(true);
                            if (succeed) {
                                if (resp != null) {
                                    showSignedState(resp.buttonContent);
                                    // The response's route goes to NativeUrlParser, which opens
                                    // the page it names after a successful sign-in.
                                    NativeUrlParser.handleUrl(CommuntyCicreDetailActivity.this, resp.route, null);
                                }
                            }
                        }
                    });
                }
            }
        });
        // Both the sign strip and the header open the same member screen. This click also passes
        // currentPos 2, while the header click sends no position.
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CommuntyCicreDetailActivity.this, BabyCircleTarentoActivity.class)
                        .putExtra("groupId", groupId)
                        .putExtra("titleName", getTitleText())
                        .putExtra("topicGroup", (Parcelable) topicGroup)
                        .putExtra("currentPos", 2));
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommuntyCicreDetailActivity.this, BabyCircleTarentoActivity.class)
                        .putExtra("groupId", groupId)
                        .putExtra("titleName", getTitleText())
                        .putExtra("topicGroup", (Parcelable) topicGroup));
            }
        });
        // Despite its name, this button toggles membership, and its text switches between "已加入"
        // and "加入" to match the joined flag.
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserLoginUtil.checkLogin(CommuntyCicreDetailActivity.this)) {
                    if (!joined) {
                        TopicGroupResourceImpl.getInstance().joinGroup(groupId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean succeed, Object result) {
                                if (succeed) {
                                    joined = true;
                                    publishButton.setText("已加入");
                                    try {
                                        // The service is told JOIN_CIRCLE after both a join and a
                                        // leave. Any exception from that call is printed and
                                        // ignored, so the button text and the joined flag stay
                                        // updated either way.
                                        serviceAidl.sendMessagOther(Msg.BL.JOIN_CIRCLE, 0L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        TopicGroupResourceImpl.getInstance().leaveGroup(groupId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean succeed, Object result) {
                                if (succeed) {
                                    joined = false;
                                    publishButton.setText("加入");
                                    try {
                                        serviceAidl.sendMessagOther(Msg.BL.JOIN_CIRCLE, 0L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotates from 0 to 720 degrees around the button's centre in 1200 ms. With a
                // repeat count of -1 and RESTART mode it keeps making two turns every 1.2 s until
                // it is cancelled.
                rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1200);
                rotateAnimation.setRepeatCount(-1);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                refreshButton.startAnimation(rotateAnimation);
                // Hands the callback to the visible fragment. If currentFragment is null, the spin
                // continues until a page change cancels it.
                if (null != currentFragment) {
                    currentFragment.setRefreshCallBack(refreshCallBack);
                }
            }
        });

        // Expanding the top panel hides the refresh button and collapsing it shows the button
        // again; any other panel state leaves it as it is.
        dragLayout.panelListener = new DragTopLayout.PanelListener() {
            @Override
            public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
                if (panelState == DragTopLayout.PanelState.EXPANDED) {
                    refreshButton.hide(true);
                } else if (panelState == DragTopLayout.PanelState.COLLAPSED) {
                    refreshButton.show(true);
                }
            }
        };
    }

    /**
     * Marks the sign button as signed (grey and disabled) with the given text. It then inserts the
     * logged-in user's avatar at index 0 of the signer row; without a profile, only the button
     * changes.
     */
    private void showSignedState(String text) {
        setSignButtonState(true, text);
        LoginResultDAO loginResultDAO = LoginResultDAO.getSqlManager();
        UserProfile user = loginResultDAO.getUserProfile();
        if (null != user) {
            RoundedImageView personImg = new RoundedImageView(CommuntyCicreDetailActivity.this);
            LinearLayout.LayoutParams personImgParams = new LinearLayout.LayoutParams(
                    DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 30f),
                    DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 30f));
            personImgParams.setMargins(DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 2f),
                    0,
                    DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 2f), 0);
            personImg.setLayoutParams(personImgParams);
            personImg.setOval(true);
            personImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A radius of 15 dp is half of the 30 dp avatar size, giving a full circle that
            // matches the avatars built in loadDetail.
            personImg.setCornerRadius(DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 15f));
            CaptureImageLoader.displayImageAlt(user.getPicture(), personImg);
            signPersonLayout.addView(personImg, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the value onOptionsItemSelected checks to open the topic composer.
        menu.add(Menu.NONE, 2, Menu.NONE, "发布")
                .setIcon(R.drawable.action_create)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // With the default id of 0 from a missing extra, the tap does nothing.
            if (groupId > 0) {
                TopicSenderActivity.start(this, groupId, titleName, "");
            }
        }
        // The superclass still receives every selection, including the one handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            // A SIGNED_CIRCLE message gives the same result as a direct sign-in: fixed text "已签到"
            // plus a prepended avatar.
            case Msg.UI.SIGNED_CIRCLE:
                showSignedState("已签到");
                break;
            default:
                break;
        }
    }

    /**
     * 加载最新信息
     */
    private void loadDetail() {
        // The loading view shows first, and the callback replaces it with either the content or
        // the error view.
        emptyLayout.showLoading();
        TopicGroupRequest req = new TopicGroupRequest();
        req.groupId = groupId;
        // Example: topicType 3 sends 3, while 0, 1 or 2 each send 1.
        req.topicGroupType = topicType != 3 ? 1 : 3;
        TopicGroupResourceImpl.getInstance().getTopicGroupDetail(req, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean succeed, Object result) {
                TopicGroupSimpleDTO topicGroupDetailDTO = (TopicGroupSimpleDTO) result;
                // Content appears only when the call succeeded and the result is not null;
                // anything else goes to the error branch.
                if (succeed && null != topicGroupDetailDTO) {
                    emptyLayout.showContent();
                    topicGroup = topicGroupDetailDTO;
                    joined = topicGroupDetailDTO.joined;
                    setTitle(topicGroupDetailDTO.title);
                    // Keeping the server's title means the publish menu and later screens get the
                    // current group name rather than the extra passed to start.
                    titleName = topicGroupDetailDTO.title;
                    // The banner uses a 16:9 image URL with a default placeholder, and the icon
                    // uses a square variant of its URL.
                    ImageHope.getInstance().displayWithPlaceholderOptions(ImageUtil.to16x9Url(topicGroupDetailDTO.bannerPath), topicBg, R.drawable.bg_topic_default);
                    ImageHope.getInstance().display(ImageUtil.toSquareSixUrl(topicGroupDetailDTO.iconPath), topicPortrait);
                    topicTitle.setText(topicGroupDetailDTO.title);
                    topicDesp.setText(topicGroupDetailDTO.shortDesp);
                    // The empty-string concatenation turns the counts into text, because
                    // TextView.setText(int) would treat a number as a resource id.
                    topicGroupMembers.setText("" + topicGroupDetailDTO.totalUserCount);
                    topicNums.setText("" + topicGroupDetailDTO.totalTopicCount);
                    final TopicGroupSignDTO sign = topicGroupDetailDTO.sign;
                    // A response without sign data hides the whole sign strip.
                    if (null == sign) {
                        signLayout.setVisibility(View.GONE);
                    } else {
                        signLayout.setVisibility(View.VISIBLE);
                        // Clears the avatars from an earlier load so a reload does not stack them.
                        signPersonLayout.removeAllViews();
                        signButton.setText(sign.buttonContent);
                        setSignButtonState(sign.signIn, sign.buttonContent);
                        // Avatars are added in list order at the end of the row; the loop is
                        // skipped when CheckUtil.isEmpty reports the list empty.
                        if (!CheckUtil.isEmpty(sign.pictures)) {
                            for (int i = 0; i < sign.pictures.size(); i++) {
                                RoundedImageView personImg = new RoundedImageView(CommuntyCicreDetailActivity.this);
                                LinearLayout.LayoutParams personImgParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 30f),
                                        DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 30f));
                                personImgParams.setMargins(DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 2f),
                                        0,
                                        DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 2f), 0);
                                personImg.setLayoutParams(personImgParams);
                                personImg.setOval(true);
                                personImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                personImg.setCornerRadius(DeviceUtil.dpToPx(CommuntyCicreDetailActivity.this, 15f));
                                CaptureImageLoader.displayImageAlt(sign.pictures.get(i), personImg);
                                signPersonLayout.addView(personImg);
                            }
                        }
                    }
                    if (topicGroupDetailDTO.joined) {
                        publishButton.setText("已加入");
                    } else {
                        publishButton.setText("加入");
                    }
                    // Each successful load builds a new adapter from the response's tabs and
                    // attaches it, replacing the previous one.
                    categoryAdapter = new CategoryAdapter(getSupportFragmentManager(), topicGroupDetailDTO.tabs);
                    viewPager.setAdapter(categoryAdapter);
                    tabStrip.setViewPager(viewPager);
                    tabStrip.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int i) {
                            if (null != rotateAnimation) {
                                rotateAnimation.cancel();
                            }
                            // Takes the fragment for the newly selected position from the adapter,
                            // so that refresh clicks reach the visible tab.
                            currentFragment = (CommunityCicreDetailFragment) categoryAdapter.instantiateItem(viewPager, i);
                        }
                    });
                    // When currentPos is 0, which the pager already shows, no selection event
                    // fires, and currentFragment comes from getItem's position check instead.
                    viewPager.setCurrentItem(currentPos);
                } else {
                    // On failure the refresh button hides and the error view offers a reload.
                    refreshButton.hide(true);
                    emptyLayout.showError();
                }
            }
        });
    }

    private void setSignButtonState(boolean isSigned, String buttonText) {
        // The padding is read before the background changes because setBackgroundResource can
        // replace it with the drawable's padding; restoring it afterwards keeps the button's size.
        int paddingTop = signButton.getPaddingTop();
        int paddingLeft = signButton.getPaddingLeft();
        int paddingRight = signButton.getPaddingRight();
        int paddingBottom = signButton.getPaddingBottom();
        signButton.setText(buttonText);
        signButton.setBackgroundResource(isSigned ? R.drawable.shape_oval_grey_btn_normal : R.drawable.shape_oval_red_btn_style);
        // A signed button is disabled, and an unsigned one can be tapped.
        signButton.setEnabled(!isSigned);
        signButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Creates one detail fragment per TabDTO, each bound to the current groupId and topicType and
     * to that tab's id.
     */
    private class CategoryAdapter extends CachedFragmentPagerAdapter {
        private List<TabDTO> tabs;

        public CategoryAdapter(FragmentManager fm, List<TabDTO> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public final Fragment getItem(int position) {
            TabDTO tabDTO = tabs.get(position);
            // A null TabDTO entry produces a null fragment.
            CommunityCicreDetailFragment fragment = null;
            if (tabDTO != null) {
                fragment = CommunityCicreDetailFragment.newInstance(groupId, topicType, tabDTO.id);
                // Records the fragment built for the initial page, because no page-selected event
                // reports it.
                if (position == currentPos) {
                    currentFragment = fragment;
                }
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // The page count equals the number of tabs in the detail response.
            return tabs.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Returns an empty title when the tab list is empty; otherwise it returns the tab's
            // name.
            return CheckUtil.isEmpty(tabs) ? "" : tabs.get(position).name;
        }
    }

    /**
     * The hook the activity gives its fragments. Its one implementation here stops the refresh
     * spin.
     */
    public interface RefreshCallBack {
        void onRefresh();
    }

    public class MyRefreshCallBack implements RefreshCallBack {

        @Override
        public final void onRefresh() {
            if (null != rotateAnimation) {
                rotateAnimation.cancel();
            }
        }
    }
}
