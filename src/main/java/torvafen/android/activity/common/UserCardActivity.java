package torvafen.android.activity.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.babyshow.TeacherShowHomePageActivity_;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.UserAttentionActivity_;
import torvafen.android.activity.discover.topic.TopicListAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.ClassModelDao;
import torvafen.android.db.po.UserHouseChildItem;
import torvafen.android.db.po.UserHouseProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.image.PictureLoader;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.dialog.LoadingDialog;
import torvafen.android.libary.view.imagepreview.RotateLoadingImageView;
import torvafen.android.service.user.UserHouseService;

/**
 * Profile card of another user, or of the current user, loaded from mCurrentUserId. A
 * pull-to-refresh reload goes through setLoading(null).
 */
@EActivity(resName = "activity_user_card")
public class UserCardActivity extends BaseActivity {

    /**
     * Injected from the "mCurrentUserId" intent extra. The key used in startUserCard must match
     * this field name.
     */
    @Extra
    long mCurrentUserId;
    @ViewById
    PullToZoomScrollViewEx scrollView;
    @FragmentById
    LoadingDialog dataLoader;

    @Bean
    UserHouseService userHouseService;

    /**
     * Holds the last profile that loaded and stays null until the first load succeeds. Click
     * handlers ignore taps while it is null. A failed reload keeps the previous profile.
     */
    UserHouseProfile profile;

    /**
     * 顶部操作
     */
    @ViewById
    TextView nameText;
    @ViewById
    TextView attentionCountText;
    @ViewById
    TextView fansCountText;
    @ViewById
    TextView levelText;
    /**
     * 加载
     */
    @ViewById
    RotateLoadingImageView loadingImage;

    /**
     * 已有孩子成长记录或已发布职业秀
     */
    @ViewById
    ListView recordListView;
    ChildRecordAdapter childRecordAdapter;

    @ViewById
    TextView topicCountText;
    @ViewById
    View topicContainer;

    /**
     * 话题
     */
    @ViewById
    ListView mTopicListView;
    TopicListAdapter topicPostAdapter;

    @ViewById
    ImageView avatarImage;
    @ViewById
    TextView phoneText;

    @ViewById
    Button addAttentionButton;
    @ViewById
    Button cancelAttentionButton;
    @ViewById
    Button chatButton;
    @ViewById
    View mAttentionButton;
    @ViewById
    View mFansButton;
    @ViewById
    View mHelpButton;
    @ViewById
    View headerBackground;
    @ViewById
    View headerBar;
    @ViewById
    View collapsedTitle;
    @ViewById
    View divider;
    TextView nameLabel;

    /**
     * Does nothing before a profile has loaded, because both counts come from it. attentionTab
     * true opens the attention tab and false opens the fans tab.
     */
    static void openAttentionList(UserCardActivity activity, boolean attentionTab) {
        if (activity.profile != null) {
            UserAttentionActivity_.start(activity, activity.mCurrentUserId, attentionTab,
                    activity.profile.myAttentionCount, activity.profile.myFansCount);
        }
    }

    /**
     * Listeners call this before sending a request, so a second tap cannot start another request
     * while one is pending. The result callbacks enable both buttons again.
     */
    static void disableAttentionButtons(UserCardActivity activity) {
        activity.setAttentionButtonsEnabled(false);
    }

    /**
     * A negative request code makes startForResult behave like a plain start, so no result comes
     * back.
     */
    public static void startUserCard(Context context, long userId) {
        UserCardActivity_.intent(context).extra("mCurrentUserId", userId).startForResult(-1);
    }

    /**
     * Listeners are set before the first load. Each handler that needs profile data checks for
     * null itself.
     */
    @AfterViews
    void init() {
        childRecordAdapter = new ChildRecordAdapter(this, mCurrentUserId);
        recordListView.setAdapter(childRecordAdapter);

        topicPostAdapter = new TopicListAdapter(this);
        topicPostAdapter.setOnPostClickListener(new UserCardActivity$1(this));
        mTopicListView.setAdapter(topicPostAdapter);

        cancelAttentionButton.setOnClickListener(new UserCardActivity$2(this));
        chatButton.setOnClickListener(new UserCardActivity$3(this));
        mHelpButton.setOnClickListener(new UserCardActivity$5(this));
        avatarImage.setOnClickListener(new UserCardActivity$8(this));
        mFansButton.setOnClickListener(new UserCardActivity$9(this));
        mAttentionButton.setOnClickListener(new UserCardActivity$10(this));
        topicContainer.setOnClickListener(new UserCardActivity$11(this));
        addAttentionButton.setOnClickListener(new UserCardActivity$12(this));

        // Shows the indicator and starts the first background load.
        setLoading(null);
    }

    /**
     * null: show the indicator and reload; true/false: only show or hide it.
     */
    final void setLoading(Boolean show) {
        // The load runs in the background and ends in showProfile, which hides the indicator
        // again.
        if (show == null) {
            ViewUtil.setVisible(loadingImage, true);
            loadingImage.startAnimation(loadingImage.rotateAnimation);
            loadProfile();
        } else {
            ViewUtil.setVisible(loadingImage, show);
            if (!show) {
                loadingImage.clearAnimation();
                // The matrix is reset so the indicator does not stay turned at the angle set while
                // pulling.
                if (loadingImage.rotateMatrix != null) {
                    loadingImage.rotateMatrix.reset();
                    loadingImage.setImageMatrix(loadingImage.rotateMatrix);
                }
            }
        }
    }

    /**
     * Runs off the main thread. The result, including null, is handed to showProfile on the UI
     * thread.
     */
    @Background
    void loadProfile() {
        UserHouseProfile profile = userHouseService.getUserHouseProfile(mCurrentUserId);
        showProfile(profile);
    }

    @UiThread
    void showProfile(UserHouseProfile profile) {
        // The indicator is hidden even when the load fails. A null profile leaves every view as it
        // was.
        setLoading(false);
        if (profile != null) {
            this.profile = profile;
            attentionCountText.setText(profile.myAttentionCount + "");
            fansCountText.setText(profile.myFansCount + "");
            levelText.setText(profile.levelCount + "");
            topicCountText.setText(getString(R.string.label_send_topic,
                    profile.topicPostCount));

            nameText.setText(profile.userProfile.getDisplayName());
            // 更新头像
            PictureLoader.displayAvatar(
                    profile.userProfile.getPicture(),
                    avatarImage);
            // Type 2 lists teacherAlbum and any other type lists houseChildItems. The adapter
            // reads userType for row titles and clicks.
            int userType = profile.userProfile.getUserType();
            childRecordAdapter.userType = userType;
            childRecordAdapter.notifyDataSetChanged();
            if (profile.userProfile.getUserType() == 2) {
                childRecordAdapter.setItems(profile.teacherAlbum);
            } else {
                childRecordAdapter.setItems(profile.houseChildItems);
            }
            topicPostAdapter.setTopicPosts(profile.topicPosts, false, TopicPostOrder.POST_CREATE);
            // The topic block is hidden when the user has no posts.
            ViewUtil.setVisible(topicContainer, !CheckUtil.isEmpty(profile.topicPosts));
            UserProfile mine = ClassModelDao.getInstance().getCurrentUser();

            // Chat visibility comes from chatEnable first, and on the user's own card the branch
            // below hides it again. Keep this order.
            ViewUtil.setVisible(chatButton, profile.chatEnable);
            // The current user's own card shows no attention or chat buttons. When mine is null,
            // the card is treated as someone else's.
            if (mine != null && mine.getId() == mCurrentUserId) {
                ViewUtil.setVisible(cancelAttentionButton, false);
                ViewUtil.setVisible(addAttentionButton, false);
                ViewUtil.setVisible(chatButton, false);
            } else {
                // Any status other than noAttention shows the cancel button.
                final boolean noAttention = profile.attentionStatus == UserHouseProfile.AttentionStatus.noAttention;
                ViewUtil.setVisible(cancelAttentionButton, !noAttention);
                ViewUtil.setVisible(addAttentionButton, noAttention);
            }

            // The phone number is shown and can be dialled only in the teacher build, and only
            // when chat is allowed.
            if (profile.chatEnable && VersionDefine.isTeacherVersion()) {
                phoneText.setText(profile.userProfile.getDisplayName() + " (电话:"
                        + profile.userProfile.getCellphone() + ")");
                phoneText.setOnClickListener(new UserCardActivity$4(this, profile));
            } else {
                phoneText.setText(profile.userProfile.getDisplayName());
            }
        }
    }

    @Background
    void requestAttention() {
        onAttentionResult(userHouseService.addAttention(mCurrentUserId));
    }

    @UiThread
    void onAttentionResult(String result) {
        // The buttons are enabled again whatever the result. On failure the visible button stays
        // as it was, so the user can retry.
        setAttentionButtonsEnabled(true);
        if (StringDefs.isHttpSucceed(result)) {
            AlertUtil.showToast(R.string.toast_attention_succeed);
            ViewUtil.setVisible(addAttentionButton, false);
            ViewUtil.setVisible(cancelAttentionButton, true);
        }
    }

    @Background
    void requestCancelAttention() {
        onCancelAttentionResult(userHouseService.cancelAttention(mCurrentUserId));
    }

    @UiThread
    void onCancelAttentionResult(String result) {
        // Works like onAttentionResult, with the two buttons swapped on success.
        setAttentionButtonsEnabled(true);
        if (StringDefs.isHttpSucceed(result)) {
            AlertUtil.showToast(R.string.toast_attention_canceled);
            ViewUtil.setVisible(addAttentionButton, true);
            ViewUtil.setVisible(cancelAttentionButton, false);
        }
    }

    private void setAttentionButtonsEnabled(boolean enabled) {
        cancelAttentionButton.setEnabled(enabled);
        addAttentionButton.setEnabled(enabled);
    }

    /**
     * Rows of child growth records or teacher show albums. userType 1 or 2 picks the row title and
     * the page a click opens.
     */
    private static final class ChildRecordAdapter extends ExtendBaseAdapter<UserHouseChildItem> {
        private long userId;
        /**
         * Stays 0 until a profile loads. With 0, rows get no title set and clicks do nothing.
         */
        int userType = 0;

        public ChildRecordAdapter(Context context, long userId) {
            super(context);
            this.userId = userId;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_user_card_child_record, parent,
                        false);
            }
            final UserHouseChildItem item = items.get(position);

            TextView mTitleField = (TextView) convertView.findViewById(R.id.mTitleField);
            LinearLayout mImagesContainer = (LinearLayout) convertView
                    .findViewById(R.id.mImagesContainer);
            ImageView mRecordImage1 = (ImageView) convertView.findViewById(R.id.mRecordImage1);
            ImageView mRecordImage2 = (ImageView) convertView.findViewById(R.id.mRecordImage2);
            ImageView mRecordImage3 = (ImageView) convertView.findViewById(R.id.mRecordImage3);
            ImageView mRecordImage4 = (ImageView) convertView.findViewById(R.id.mRecordImage4);

            // Rows without pictures hide their title and images but still respond to clicks.
            if (CheckUtil.isEmpty(item.childRecordPictures)) {
                ViewUtil.setVisible(mTitleField, false);
                ViewUtil.setVisible(mImagesContainer, false);
            } else {
                ViewUtil.setVisible(mTitleField, true);
                ViewUtil.setVisible(mImagesContainer, true);

                if (userType == 1) {
                    mTitleField.setText(item.childName + context.getString(R.string.child_record_title));

                } else if (userType == 2) {
                    mTitleField.setText(item.childName + context.getString(R.string.teacher_show_title));
                }
                // All four slots are hidden first so a recycled row does not keep pictures from an
                // earlier item. Invisible rather than gone keeps the slot widths fixed.
                ViewUtil.setInvisible(mRecordImage1, false);
                ViewUtil.setInvisible(mRecordImage2, false);
                ViewUtil.setInvisible(mRecordImage3, false);
                ViewUtil.setInvisible(mRecordImage4, false);
                // Only the first four pictures are shown. For example, with six pictures the last
                // two are skipped.
                for (int ii = 0; ii < item.childRecordPictures.size(); ii++) {
                    String pic = item.childRecordPictures.get(ii).getPicture();
                    if (ii == 0) {
                        ViewUtil.setInvisible(mRecordImage1, true);
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pic), mRecordImage1);
                    } else if (ii == 1) {
                        ViewUtil.setInvisible(mRecordImage2, true);
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pic), mRecordImage2);
                    } else if (ii == 2) {
                        ViewUtil.setInvisible(mRecordImage3, true);
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pic), mRecordImage3);
                    } else if (ii == 3) {
                        ViewUtil.setInvisible(mRecordImage4, true);
                        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(pic), mRecordImage4);
                    }
                }
            }

            // A new listener is bound on every call, so a recycled view opens the item now at this
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (userType == 1) {
                        Intent intent = BabyShowHomePageActivity.createIntent(context, item.childId, item.childName);
                        context.startActivity(intent);

                    } else if (userType == 2) {
                        // For teachers, childId is passed as the user id.
                        TeacherShowHomePageActivity_.intent(context)
                                .extra("userId", item.childId).extra("userName", item.childName).startForResult(-1);
                    }
                }
            });
            return convertView;
        }
    }
}
