/*
 * Shows another user's profile card: follow and fan counts, level, name, avatar, child records or
 * a teacher album, recent topic posts, and buttons to follow, unfollow, chat or dial. init builds
 * the adapters, binds the listeners and calls setLoading(null), which starts loadProfile on a
 * background thread; its result reaches showProfile on the UI thread, which fills the views and
 * stores the profile. The follow and unfollow buttons take the same path: a click disables both, a
 * background request runs, and a UI-thread callback re-enables them and swaps which one is
 * visible. The static listener classes hold the activity and read its shared profile field, which
 * stays null until the first load succeeds, so most of them do nothing before then.
 */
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
import torvafen.android.activity.discover.TopicCustemInfoActivity_;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.activity.classgroup.ChatActivity;
import android.net.Uri;
import java.util.regex.Pattern;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.libary.types.Uris;
import com.ecloud.pulltozoomview.PullToZoomBase;
import torvafen.android.activity.discover.topic.UserTopicActivity_;

@EActivity(resName = "activity_user_card")
public class UserCardActivity extends BaseActivity {

    /**
     * Id of the user whose card is shown, injected from the "mCurrentUserId" extra that
     * startUserCard sets; it drives the profile load, both attention requests, chat and the
     * attention list.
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
     * Last profile that loaded as non-null; a null result from a reload leaves the earlier value
     * in place.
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
    /**
     * Built in init with the viewed user's id; showProfile sets its userType from each loaded
     * profile before handing it items.
     */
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
    /**
     * Receives the profile's topic posts in creation order; a post click goes to
     * TopicPostClickListener.
     */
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
     * Opens the attention and fans list with the counts from the loaded profile;
     * AttentionClickListener passes true for attentionTab and FansClickListener passes false.
     * Before the first successful load it does nothing.
     */
    static void openAttentionList(UserCardActivity activity, boolean attentionTab) {
        if (activity.profile != null) {
            UserAttentionActivity_.start(activity, activity.mCurrentUserId, attentionTab,
                    activity.profile.myAttentionCount, activity.profile.myFansCount);
        }
    }

    /**
     * Called by the listener classes just before a follow or unfollow request starts; the matching
     * result callback turns the buttons back on.
     */
    static void disableAttentionButtons(UserCardActivity activity) {
        activity.setAttentionButtonsEnabled(false);
    }

    /**
     * Starts the card through the generated intent builder; a negative request code means no
     * result comes back, so this behaves like a plain start.
     */
    public static void startUserCard(Context context, long userId) {
        UserCardActivity_.intent(context).extra("mCurrentUserId", userId).startForResult(-1);
    }

    /**
     * Adapters are created here, before the first load, because showProfile writes to both of
     * them; each listener gets this activity and reads its state when clicked.
     */
    @AfterViews
    void init() {
        childRecordAdapter = new ChildRecordAdapter(this, mCurrentUserId);
        recordListView.setAdapter(childRecordAdapter);

        topicPostAdapter = new TopicListAdapter(this);
        topicPostAdapter.setOnPostClickListener(new TopicPostClickListener(this));
        mTopicListView.setAdapter(topicPostAdapter);

        cancelAttentionButton.setOnClickListener(new CancelAttentionClickListener(this));
        chatButton.setOnClickListener(new ChatClickListener(this));
        mHelpButton.setOnClickListener(new HelpClickListener(this));
        avatarImage.setOnClickListener(new AvatarClickListener(this));
        mFansButton.setOnClickListener(new FansClickListener(this));
        mAttentionButton.setOnClickListener(new AttentionClickListener(this));
        topicContainer.setOnClickListener(new TopicClickListener(this));
        addAttentionButton.setOnClickListener(new AddAttentionClickListener(this));

        // null means show the spinning indicator and start the first background load.
        setLoading(null);
    }

    /**
     * null: show the indicator and reload; true/false: only show or hide it.
     */
    final void setLoading(Boolean show) {
        // Reload path: the animation starts before loadProfile so the indicator spins while the
        // request runs off the UI thread.
        if (show == null) {
            ViewUtil.setVisible(loadingImage, true);
            loadingImage.startAnimation(loadingImage.rotateAnimation);
            loadProfile();
        } else {
            ViewUtil.setVisible(loadingImage, show);
            // Hiding also stops the animation and resets any rotation left in rotateMatrix, so the
            // next show starts from the unrotated image; the null check covers a view whose matrix
            // was never set.
            if (!show) {
                loadingImage.clearAnimation();
                if (loadingImage.rotateMatrix != null) {
                    loadingImage.rotateMatrix.reset();
                    loadingImage.setImageMatrix(loadingImage.rotateMatrix);
                }
            }
        }
    }

    /**
     * Runs on a background thread from the generated subclass, so the service call may block; its
     * result, which may be null, goes to showProfile on the UI thread.
     */
    @Background
    void loadProfile() {
        UserHouseProfile profile = userHouseService.getUserHouseProfile(mCurrentUserId);
        showProfile(profile);
    }

    /**
     * The indicator is hidden first on every call, including a null result, so a failed load still
     * stops the spinner; on null nothing else changes and the views keep the last profile.
     */
    @UiThread
    void showProfile(UserHouseProfile profile) {
        setLoading(false);
        if (profile != null) {
            this.profile = profile;
            // Counts are concatenated with "" because setText with a bare int would be read as a
            // string resource id.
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
            // userType picks each row's title string and click target, so it is set before the
            // items arrive.
            int userType = profile.userProfile.getUserType();
            childRecordAdapter.userType = userType;
            childRecordAdapter.notifyDataSetChanged();
            // Type 2 shows the teacher album; every other type shows the house child items.
            if (profile.userProfile.getUserType() == 2) {
                childRecordAdapter.setItems(profile.teacherAlbum);
            } else {
                childRecordAdapter.setItems(profile.houseChildItems);
            }
            topicPostAdapter.setTopicPosts(profile.topicPosts, false, TopicPostOrder.POST_CREATE);
            // The topic section is shown only when CheckUtil.isEmpty says the post list is not
            // empty.
            ViewUtil.setVisible(topicContainer, !CheckUtil.isEmpty(profile.topicPosts));
            UserProfile mine = ClassModelDao.getInstance().getCurrentUser();

            // Chat follows chatEnable here, but the own-card branch below hides it again.
            ViewUtil.setVisible(chatButton, profile.chatEnable);
            // On the user's own card all three buttons are hidden; if there is no current user,
            // the follow branch runs instead.
            if (mine != null && mine.getId() == mCurrentUserId) {
                ViewUtil.setVisible(cancelAttentionButton, false);
                ViewUtil.setVisible(addAttentionButton, false);
                ViewUtil.setVisible(chatButton, false);
            } else {
                // Only one follow button is visible: add when the status is noAttention, cancel
                // for any other status.
                final boolean noAttention = profile.attentionStatus == UserHouseProfile.AttentionStatus.noAttention;
                ViewUtil.setVisible(cancelAttentionButton, !noAttention);
                ViewUtil.setVisible(addAttentionButton, noAttention);
            }

            // The number is shown and can be dialled only when chat is enabled and VersionDefine
            // reports the teacher version; for example, name "A" and cellphone "123" give "A
            // (电话:123)". In other cases only the name is set.
            if (profile.chatEnable && VersionDefine.isTeacherVersion()) {
                phoneText.setText(profile.userProfile.getDisplayName() + " (电话:"
                        + profile.userProfile.getCellphone() + ")");
                phoneText.setOnClickListener(new PhoneClickListener(this, profile));
            } else {
                phoneText.setText(profile.userProfile.getDisplayName());
            }
        }
    }

    /**
     * Background follow request; the service's string result is handed to onAttentionResult on the
     * UI thread.
     */
    @Background
    void requestAttention() {
        onAttentionResult(userHouseService.addAttention(mCurrentUserId));
    }

    @UiThread
    void onAttentionResult(String result) {
        // Both buttons are re-enabled whatever the outcome; the visible pair swaps only when
        // StringDefs.isHttpSucceed accepts the result, so after a failure the add button stays and
        // can be tapped again.
        setAttentionButtonsEnabled(true);
        if (StringDefs.isHttpSucceed(result)) {
            AlertUtil.showToast(R.string.toast_attention_succeed);
            ViewUtil.setVisible(addAttentionButton, false);
            ViewUtil.setVisible(cancelAttentionButton, true);
        }
    }

    /**
     * Background unfollow request; its result goes to onCancelAttentionResult on the UI thread.
     */
    @Background
    void requestCancelAttention() {
        onCancelAttentionResult(userHouseService.cancelAttention(mCurrentUserId));
    }

    @UiThread
    void onCancelAttentionResult(String result) {
        // Mirrors onAttentionResult: the buttons are re-enabled first, and the add button returns
        // only after a successful cancel.
        setAttentionButtonsEnabled(true);
        if (StringDefs.isHttpSucceed(result)) {
            AlertUtil.showToast(R.string.toast_attention_canceled);
            ViewUtil.setVisible(addAttentionButton, true);
            ViewUtil.setVisible(cancelAttentionButton, false);
        }
    }

    /**
     * Both buttons change together, so a second tap on either one cannot send another request
     * while one is pending.
     */
    private void setAttentionButtonsEnabled(boolean enabled) {
        cancelAttentionButton.setEnabled(enabled);
        addAttentionButton.setEnabled(enabled);
    }

    /**
     * Builds one row per item: a title and up to four square thumbnails. A click opens the baby
     * show or teacher show page.
     */
    private static final class ChildRecordAdapter extends ExtendBaseAdapter<UserHouseChildItem> {
        private long userId;
        /**
         * Stays 0 until showProfile sets it. Value 1 and value 2 each choose a title and a click
         * target; any other value leaves the title text as it was, and clicks do nothing.
         */
        int userType = 0;

        public ChildRecordAdapter(Context context, long userId) {
            super(context);
            this.userId = userId;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are reused, so each branch below resets visibility and text from the
            // current item rather than relying on a fresh inflate.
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

            // An item with no pictures hides both the title and the thumbnails, but the row still
            // gets a click listener.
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
                // All four slots are first set with false, and then each slot that has a picture
                // is set with true, so a reused row does not keep a thumbnail from another item.
                ViewUtil.setInvisible(mRecordImage1, false);
                ViewUtil.setInvisible(mRecordImage2, false);
                ViewUtil.setInvisible(mRecordImage3, false);
                ViewUtil.setInvisible(mRecordImage4, false);
                // Only the first four pictures are used; with six pictures, indices 0 to 3 fill
                // the four slots and indices 4 and 5 match no branch. Each URL goes through
                // ImageUtil.toSquareQuarterUrl before display.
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

            // A new listener is attached on every bind and captures this row's item; userType is
            // read when the click happens, not when the row is bound.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (userType == 1) {
                        Intent intent = BabyShowHomePageActivity.createIntent(context, item.childId, item.childName);
                        context.startActivity(intent);

                    } else if (userType == 2) {
                        // For type 2 the item's childId and childName are passed as the teacher
                        // page's "userId" and "userName" extras.
                        TeacherShowHomePageActivity_.intent(context)
                                .extra("userId", item.childId).extra("userName", item.childName).startForResult(-1);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Opens the post detail page with the post's id passed as "key_postId"; a null post is
     * ignored.
     */
    static final class TopicPostClickListener implements TopicListAdapter.OnPostClickListener {
        final UserCardActivity activity;

        TopicPostClickListener(UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPostClick(TopicPost post) {
            if (post != null) {
                TopicCustemInfoActivity_.intent(activity).extra("key_postId", post.id).startForResult(-1);
            }
        }

    }

    /**
     * Asks for confirmation first; only onConfirm disables the buttons and sends the cancel
     * request, so dismissing the dialog changes nothing.
     */
    static final class CancelAttentionClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        CancelAttentionClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            if (activity.profile != null) {
                EventReport.trackSimpleEvent(v.getContext(), "other_header_pirvatechat_addattention");
                PromptDialog.show(activity.getFragmentManager(), new PromptDialog.ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        UserCardActivity.disableAttentionButtons(activity);
                        activity.requestCancelAttention();
                    }
                }, null, "您确定不关注TA了吗？");
            }
        }
    }

    /**
     * Opens a chat with the viewed user under their display name, then finishes this card so it is
     * not left beneath the chat.
     */
    static final class ChatClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        ChatClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            if (activity.profile != null) {
                EventReport.trackSimpleEvent(v.getContext(), "other_header_pirvatechat_message");
                ChatActivity.start(activity, activity.mCurrentUserId, activity.profile.userProfile.getDisplayName());
                activity.finish();
            }
        }
    }

    /**
     * Keeps the profile it was created with, so dialling uses that profile's number even if a
     * later load replaces the activity's profile.
     */
    static final class PhoneClickListener implements View.OnClickListener {
        final UserCardActivity activity;
        final UserHouseProfile profile;

        PhoneClickListener(final UserCardActivity activity, final UserHouseProfile profile) {
            this.activity = activity;
            this.profile = profile;
        }

        @Override
        public final void onClick(final View v) {
            String cellPhone = profile.userProfile.getCellphone();
            // keep only the digits for the dial uri
            String number = Pattern.compile("[^0-9]").matcher(cellPhone).replaceAll("").trim();
            // ACTION_DIAL opens the dialer with the number already filled in but does not place
            // the call, so no call permission is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }

    /**
     * Opens the user-level explanation page from Uris.getUserExpUrl in a web view, with a fixed
     * title.
     */
    static final class HelpClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        HelpClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            WebViewActivity.start(activity, Uris.getUserExpUrl().toString(), "娃娃用户等级");
        }
    }

    static final class OuterScrollListener implements PullToZoomScrollViewEx.b_2 {
        final UserCardActivity activity;

        OuterScrollListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void a(final int l, final int t, final int oldl, final int oldt) {
            final boolean showCollapsed = t < 505;
            ViewUtil.setVisible(activity.collapsedTitle, showCollapsed);
            ViewUtil.setVisible(activity.headerBar, showCollapsed ? false : true);
        }
    }

    static final class PullZoomListener implements PullToZoomBase.a_2 {
        final UserCardActivity activity;

        PullZoomListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void a(final int progress) {
            activity.setLoading(true);
            // turn the indicator with the pull distance
            RotateLoadingImageView view = activity.loadingImage;
            view.rotateMatrix.setRotate(progress / 100.0F * 90.0F, view.pivotX, view.pivotY);
            view.setImageMatrix(view.rotateMatrix);
        }

        @Override
        public final void a(final boolean show) {
            if (show) {
                activity.setLoading(null);
            }
        }
    }

    /**
     * Shows the avatar full size, using the URL from ImageUtil.toDisplayUrl; it is ignored until a
     * profile has loaded.
     */
    static final class AvatarClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        AvatarClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            if (activity.profile != null) {
                ImageActivity.start(activity, ImageUtil.toDisplayUrl(activity.profile.userProfile.getPicture()));
            }
        }
    }

    /**
     * Opens the list with attentionTab false and reports the same event name as
     * AttentionClickListener.
     */
    static final class FansClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        FansClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            EventReport.trackSimpleEvent(v.getContext(), "other_header_fansandattention");
            UserCardActivity.openAttentionList(activity, false);
        }
    }

    /**
     * Opens the list with attentionTab true; this flag is the only difference from
     * FansClickListener.
     */
    static final class AttentionClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        AttentionClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            EventReport.trackSimpleEvent(v.getContext(), "other_header_fansandattention");
            UserCardActivity.openAttentionList(activity, true);
        }
    }

    /**
     * Opens this user's own topic list; it needs the loaded profile for the display name, so it
     * does nothing before the first load.
     */
    static final class TopicClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        TopicClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            if (activity.profile != null) {
                UserTopicActivity_.start(activity, activity.mCurrentUserId, activity.profile.userProfile.getDisplayName());
            }
        }
    }

    /**
     * Unlike unfollowing, following needs no confirmation: the buttons are disabled at once and
     * the request is sent.
     */
    static final class AddAttentionClickListener implements View.OnClickListener {
        final UserCardActivity activity;

        AddAttentionClickListener(final UserCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(final View v) {
            if (activity.profile != null) {
                UserCardActivity.disableAttentionButtons(activity);
                activity.requestAttention();
            }
        }
    }
}
