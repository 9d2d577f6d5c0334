/*
 * Builds and drives the header of a child's family-group page. The constructor inflates the
 * layout, finds its views and starts a background scan for recent photos; the scan's result
 * decides whether a rotating new-photo panel appears. bindHome fills the header from a
 * FamilySquareHome: the cover, the avatar, the member avatars, the invitation prompt, up to three
 * shortcut entries, the right-hand action and the class-group strip. Clicks either start
 * activities directly or go back to the owner through OnHeaderEventListener. The photo slideshow
 * runs on one static Handler that every instance shares, and the invitation prompts rotate through
 * static state in InviteDefine.
 */
package torvafen.android.fragment.familygroup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.ChildInfo;
import com.torvafen.hedone.model.ClassMenu;
import com.torvafen.hedone.model.FamilyMember;
import com.torvafen.hedone.model.FamilyMenu;
import com.torvafen.hedone.model.FamilySquareHome;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.CloudAlbumActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowHomePageActivity;
import torvafen.android.activity.child.ChildCardInfoActivity;
import torvafen.android.activity.child.FamilyUsersActivity;
import torvafen.android.activity.child.InvitedFamilyActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.ScanNewImageTask;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.reading.ReadPlanUtils;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;

/**
 * Not a View itself: the owner adds rootView to its own hierarchy and then calls bindHome,
 * refreshNewPicPanel and refreshInvitation on this object.
 */
public class ChildHeaderView {

    private ImageView coverImage;
    private ImageView childAvatar;
    private TextView childDesp;

    private LinearLayout membersLayout;

    private TextView rightPop;
    private ImageView rightAction;

    // 邀请相关
    public View inviteLayout;
    /**
     * Public so that InviteClickListener and outside callers can reach them; bindHome stores the
     * child id in inviteButton's tag for InviteClickListener to read.
     */
    public TextView inviteText, inviteButton;

    // 快捷入口
    private View cloudActionLayout;
    private TextView cloudActionTitle, cloudActionTip;
    private View familyActionLayout;
    private TextView familyActionTitle, familyActionTip;
    private View recordActionLayout;
    private TextView recordActionTitle, recordActionTip;

    View newPicLayout;
    private ImageView newPicImg;
    private TextView newPicTime;
    private View newPicClose;

    private View noDataSendLayout;
    private View noDataSendImg;

    private View classGroupLayout;
    private TextView classGroupTitle;
    private LinearLayout classGroupList;
    private HorizontalClassGroupAdapter classGroupAdapter;

    public View rootView;

    /**
     * A single 25dp by 25dp LayoutParams instance is reused for every member avatar that bindHome
     * adds.
     */
    private LinearLayout.LayoutParams avatarLayoutParams;

    private OnHeaderEventListener listener;

    private Animation leftMoveFadeAnim;

    /**
     * Callbacks for taps the header does not handle itself; onNewPicClick gets the scanned images
     * from the photo panel, or null from the send prompt.
     */
    public interface OnHeaderEventListener {
        void onClassMenuClick(ClassMenu menu);

        void onNewPicClick(List<ScanNewImageTask.DateImage> images);
    }

    /**
     * Builds the header and starts the photo scan at once, so images and hasManyCapture are only
     * set once the task reports; until then the photo panel stays in whatever state
     * refreshNewPicPanel last chose.
     */
    public ChildHeaderView(LayoutInflater inflater, OnHeaderEventListener listener) {
        rootView = inflater.inflate(R.layout.view_family_group_childheader, null);
        this.listener = listener;

        // Converts 25dp to pixels for this device, so the member avatars keep the same physical
        // size on any screen density.
        int imgSize = DeviceUtil.dpToPx(inflater.getContext(), 25f);
        avatarLayoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);

        final View view = rootView;
        coverImage = (ImageView) GlobalHolder.get(view, R.id.mHeaderCover);
        childAvatar = (ImageView) GlobalHolder.get(view, R.id.mHeaderChildAvatar);
        childDesp = (TextView) GlobalHolder.get(this.rootView, R.id.mHeaderChildDesp);
        membersLayout = (LinearLayout) GlobalHolder.get(this.rootView, R.id.mHeaderMembersLayout);
        rightPop = (TextView) GlobalHolder.get(this.rootView, R.id.mHeaderRightPop);
        rightAction = (ImageView) GlobalHolder.get(view, R.id.mRightAction);

        inviteLayout = GlobalHolder.get(this.rootView, R.id.mHeaderInviteLayout);
        inviteText = (TextView) GlobalHolder.get(this.rootView, R.id.mHeaderInviteText);
        inviteButton = (TextView) GlobalHolder.get(this.rootView, R.id.mHeaderInviteButton);

        cloudActionLayout = GlobalHolder.get(view, R.id.mHeaderBasicActionCloud);
        cloudActionTip = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionCloudTip);
        cloudActionTitle = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionCloudTitle);
        familyActionLayout = GlobalHolder.get(view, R.id.mHeaderBasicActionFamily);
        familyActionTip = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionFamilyTip);
        familyActionTitle = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionFamilyTitle);
        recordActionLayout = GlobalHolder.get(view, R.id.mHeaderBasicActionRecord);
        recordActionTip = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionRecordTip);
        recordActionTitle = (TextView) GlobalHolder.get(view, R.id.mHeaderBasicActionRecordTitle);

        newPicLayout = GlobalHolder.get(view, R.id.mHeaderNoDataNewPicLayout);
        newPicImg = (ImageView) GlobalHolder.get(view, R.id.mHeaderNoDataNewPicImg);
        newPicTime = (TextView) GlobalHolder.get(view, R.id.mHeaderNoDataNewPicTime);
        newPicClose = GlobalHolder.get(view, R.id.mHeaderNoDataNewPicClose);
        newPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current images list; it is still null if the tap comes before the
                // scan has reported.
                ChildHeaderView.this.listener.onNewPicClick(ChildHeaderView.this.images);
            }
        });
        newPicClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the fade first and hides the panel 300 ms later; clearing hasManyCapture
                // stops later refreshNewPicPanel(false) calls from showing the panel again.
                newPicLayout.startAnimation(leftMoveFadeAnim);
                newPicLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasManyCapture = false;
                        ViewUtil.setVisible(newPicLayout, false);
                    }
                }, 300);
            }
        });

        noDataSendLayout = GlobalHolder.get(view, R.id.mHeaderNoDataSendLayout);
        noDataSendImg = GlobalHolder.get(view, R.id.mHeaderNoDataSendImg);
        noDataSendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list tells the listener that the tap came from the send prompt and not
                // from the scanned-photo panel.
                ChildHeaderView.this.listener.onNewPicClick(null);
            }
        });

        classGroupLayout = GlobalHolder.get(view, R.id.mHeaderClassGroupLayout);
        classGroupTitle = (TextView) GlobalHolder.get(view, R.id.mHeaderClassGroupTitle);
        classGroupList = (LinearLayout) GlobalHolder.get(view, R.id.mHeaderClassGroupList);

        // The adapter puts class menu items into classGroupList and forwards each tap to the
        // owner's onClassMenuClick.
        classGroupAdapter = new HorizontalClassGroupAdapter(view.getContext(), classGroupList,
                new HorizontalClassGroupAdapter.OnMenuClickListener() {
                    @Override
                    public final void onMenuClick(ClassMenu menu) {
                        ChildHeaderView.this.listener.onClassMenuClick(menu);
                    }
                });

        final Context context = this.rootView.getContext();
        // During construction imageTask is still null, so a new scan is always created and run
        // here.
        if (imageTask == null || imageTask.getStatus() != AsyncTask.Status.RUNNING) {
            imageTask = new ScanNewImageTask(context, new OnTaskResultListener() {
                @Override
                public final void onResult(boolean success, String message, Object result) {
                    // Ignores failed scans and results that are not an ArrayList; images keeps its
                    // earlier value in those cases.
                    if (success && result != null && result instanceof ArrayList) {
                        images = (ArrayList<ScanNewImageTask.DateImage>) result;
                        // 每天最多检查一次，新照片达到3张才提示
                        if (!DateUtil.isSameDay(InformationDAO.getSqlManager()
                                .getLongValue(InfoType.NEW_PIC_TIP_DAY_TIME).longValue(), System.currentTimeMillis())) {
                            // Stamps today's date before counting, so any later scan result on the
                            // same day takes the else branch and leaves the panel off.
                            InformationDAO.getSqlManager().setLongValue(InfoType.NEW_PIC_TIP_DAY_TIME,
                                    Long.valueOf(System.currentTimeMillis()));
                            // For example, with lastTipTime 100 and images modified at 150, 90,
                            // 200 and 300: 150 counts (latest 150), 90 is skipped, 200 counts
                            // (latest 200), and 300 makes three, so hasManyCapture is set and 300
                            // is stored.
                            long lastTipTime = InformationDAO.getSqlManager().getLongValue(InfoType.NEW_PIC_TIP_TIME);
                            long latestTime = lastTipTime;
                            int newCount = 0;
                            for (ScanNewImageTask.DateImage date : images) {
                                if (date.dateModified > latestTime) {
                                    latestTime = date.dateModified;
                                }
                                if (date.dateModified > lastTipTime) {
                                    newCount++;
                                }
                                // Because of the break, latestTime only covers the images read up
                                // to the third new one; with fewer than three new images the whole
                                // list is read and hasManyCapture is not changed here.
                                if (newCount >= 3) {
                                    hasManyCapture = true;
                                    break;
                                }
                            }
                            // Saves the newest time seen, so on the next day only photos after it
                            // count as new.
                            InformationDAO.getSqlManager().setLongValue(InfoType.NEW_PIC_TIP_TIME,
                                    Long.valueOf(latestTime));
                        } else {
                            hasManyCapture = false;
                        }
                        leftMoveFadeAnim = AnimationUtils.loadAnimation(context, R.anim.left_move_fade_300);
                        // Reapplies the last requested mode so the panel reflects the new images.
                        refreshNewPicPanel(sendMode);
                    }
                }
            });
            TaskUtil.execute(imageTask, new Void[0]);
        }
    }

    /**
     * The mode last passed to refreshNewPicPanel, which the scan callback reuses.
     */
    private boolean sendMode;
    /**
     * True only after the first scan of a day finds at least three photos newer than the saved tip
     * time; the close button and a repeat scan on the same day clear it.
     */
    boolean hasManyCapture;
    private List<ScanNewImageTask.DateImage> images;

    /**
     * Static, so every ChildHeaderView posts to the same queue; Handler() with no arguments binds
     * to the Looper of the thread that first loads this class.
     */
    private static Handler handler = new Handler();

    /**
     * Caps the slideshow at the first five scanned images.
     */
    private final int maxDisplayImages = 5;
    /**
     * Position of the next image the slideshow shows; refreshNewPicPanel resets it to 0.
     */
    private int imageIndex;
    private ScanNewImageTask imageTask;
    /**
     * Shows image imageIndex with a fade-in and its capture time, then schedules itself again 2000
     * ms later; it stops once it passes the last image or the fifth one, leaving the last image on
     * screen.
     */
    private Runnable imageSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageIndex < ChildHeaderView.this.images.size()
                    && imageIndex < maxDisplayImages) {
                ScanNewImageTask.DateImage dateImage = ChildHeaderView.this.images.get(imageIndex);
                // Loads a square thumbnail URL built from the local path, into the panel's image
                // view.
                ImageHope.getInstance().display(
                        ImageUtil.toSquareThreeUrl(dateImage.path), ChildHeaderView.this.newPicImg,
                                ImageLoaderOptions.noImageOptions);
                ChildHeaderView.this.newPicImg.startAnimation(ReadPlanUtils
                        .createFadeInAnimation());
                String time = "近期拍摄";

                // A dateModified of zero or less keeps the generic label instead of a formatted
                // time.
                if (dateImage.dateModified > 0) {
                    time = "拍摄于 " + DateUtil.formatTime(dateImage.dateModified);
                }

                ChildHeaderView.this.newPicTime.startAnimation(ReadPlanUtils
                        .createFadeInAnimation());
                ChildHeaderView.this.newPicTime.setText(time);
                ++ChildHeaderView.this.imageIndex;

                // This clears every pending post on the shared handler, including callbacks queued
                // by other instances, before queueing the next step.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(imageSwitchRunnable, 2000);
            }
        }
    };

    /**
     * Shows the next invite prompt of the rotation; the button keeps the child id in its tag.
     */
    public final void refreshInvitation() {
        // Each entry has three parts: prompt text, button label and invite type number; the child
        // id comes from the tag that bindHome set on the button.
        String[] texts = InviteDefine.nextInviteText();
        inviteText.setText(texts[0]);
        inviteButton.setText(texts[1]);
        // Replaces the listener that bindHome installed, so the new invite type is used while the
        // child id is read from the button's tag.
        inviteButton.setOnClickListener(new InviteClickListener(this, CheckUtil.parseInt(texts[2])));
    }

    /**
     * Chooses one of three states. The photo panel shows when images exist and either send mode is
     * on or hasManyCapture is set. Otherwise send mode shows the send prompt, and neither shows in
     * any other case. For example, three images with isSendMode false and hasManyCapture false
     * hide both panels.
     */
    public final void refreshNewPicPanel(boolean isSendMode) {
        this.sendMode = isSendMode;
        // Stops any running slideshow before restarting it from the first image.
        handler.removeCallbacksAndMessages(null);

        imageIndex = 0;
        boolean recordCapture = !CheckUtil.isEmpty(this.images);

        if (!isSendMode) {
            recordCapture = recordCapture && this.hasManyCapture;
        }

        if (recordCapture) {
            ViewUtil.setVisible(newPicLayout, true);
            ViewUtil.setVisible(noDataSendLayout, false);
            handler.post(imageSwitchRunnable); // 立即执行
        } else if (isSendMode) {
            ViewUtil.setVisible(newPicLayout, false);
            ViewUtil.setVisible(noDataSendLayout, true);
        } else {
            ViewUtil.setVisible(newPicLayout, false);
            ViewUtil.setVisible(noDataSendLayout, false);
        }
    }

    /**
     * Does nothing if home, its familyInfo or the childInfo is null; otherwise each call rebinds
     * every section and replaces the click listeners.
     */
    public final void bindHome(final FamilySquareHome home) {
        if (home != null && home.familyInfo != null) {
            // 家庭信息
            final ChildInfo childInfo = home.familyInfo.childInfo;
            if (childInfo == null) {
                return;
            }
            // Every bind switches the panel back to non-send mode and restarts the slideshow when
            // it applies.
            refreshNewPicPanel(false);
            ImageHope.getInstance().displayWithPlaceholderOptions(
                    ImageUtil.to16x9Url(childInfo.recordCover), coverImage, R.drawable.bg_child_family_header);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover opens the child's card for the id captured at bind time.
                    ChildCardInfoActivity.start(rootView.getContext(), childInfo.id);
                }
            });

            CaptureImageLoader.displayImage(childInfo.icon, childAvatar);
            childDesp.setText(childInfo.desp); // 宝宝描述/签名

            final long childId = childInfo.id;

            // 家庭成员
            List<FamilyMember> members = home.familyInfo.members;
            int memberSize = members == null ? 0 : members.size();

            membersLayout.removeAllViews();
            // With fewer than three members the invitation row appears; which prompts it offers
            // depends on whether a FATHER or MOTHER member is present.
            if (memberSize < 3) {
                // Returns the next entry of the rotation; the rotation restarts only when the
                // child id or either relation flag has changed since the previous call.
                String[] inviteTexts = InviteDefine.buildInviteTexts(childId, hasRelation(members,
                        "FATHER"), hasRelation(members, "MOTHER"));

                ViewUtil.setVisible(inviteLayout, true);
                inviteText.setText(inviteTexts[0]);
                inviteButton.setText(inviteTexts[1]);

                final int inviteType = CheckUtil.parseInt(inviteTexts[2]);
                // InviteClickListener reads the child id back from this tag.
                inviteButton.setTag(childId);
                // This listener keeps the invite type from bind time; refreshInvitation later
                // swaps in an InviteClickListener with the next type.
                inviteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InvitedFamilyActivity.startWithType(rootView.getContext(), childId, inviteType);
                    }
                });
            } else {
                ViewUtil.setVisible(inviteLayout, false);
            }

            if (memberSize > 0) {
                for (int i = 0; i < memberSize; i++) {
                    FamilyMember member = members.get(i);
                    if (member != null) {
                        // Each non-null member gets a new oval, center-cropped avatar; null
                        // entries are skipped without leaving a gap.
                        RoundedImageView image = new RoundedImageView(rootView.getContext());
                        image.setOval(true);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setLayoutParams(avatarLayoutParams);

                        CaptureImageLoader.displayImageAlt(member.icon, image);
                        // Inserting at index 0 reverses the order: members A, B, C appear as C, B,
                        // A from the left.
                        membersLayout.addView(image, 0);
                    }
                }
            }

            // 快捷操作列表
            List<FamilyMenu> familyMenus = home.familyMenus;
            // All three shortcuts are hidden first, so entries missing from this response stay
            // hidden after a rebind.
            ViewUtil.setVisible(cloudActionLayout, false);
            ViewUtil.setVisible(familyActionLayout, false);
            ViewUtil.setVisible(recordActionLayout, false);
            if (!CheckUtil.isEmpty(familyMenus)) {
                for (final FamilyMenu menu : familyMenus) {
                    // Types 1, 2 and 3 map to cloud album, family users and baby show; other types
                    // are ignored, and a repeated type rebinds the same layout, so the last one
                    // wins.
                    switch (menu.type) {
                        case 1:
                            bindMenuAction(menu, cloudActionLayout, cloudActionTip,
                                    cloudActionTitle, new TopActionClick() {
                                        @Override
                                        public final void onAction() {
                                            CloudAlbumActivity.start(rootView.getContext(),
                                                    childInfo.id);
                                        }
                                    });
                            break;

                        case 2:
                            bindMenuAction(menu, familyActionLayout, familyActionTip,
                                    familyActionTitle, new TopActionClick() {
                                        @Override
                                        public final void onAction() {
                                            FamilyUsersActivity.start(rootView.getContext(), childInfo.id);
                                        }
                                    });
                            break;

                        case 3:
                            bindMenuAction(menu, recordActionLayout, recordActionTip,
                                    recordActionTitle, new TopActionClick() {
                                        @Override
                                        public final void onAction() {
                                            BabyShowHomePageActivity.start(rootView.getContext(), childInfo.id,
                                                    childInfo.name);
                                        }
                                    });
                            break;

                        default:
                            break;
                    }
                }
            }

            // The right-hand action stays hidden unless home.action has a non-empty icon.
            ViewUtil.setVisible(rightPop, false);
            ViewUtil.setVisible(rightAction, false);

            if (home.action != null && !CheckUtil.isEmpty(home.action.icon)) {
                ViewUtil.setVisible(rightAction, true);
                ImageHope.getInstance().display(ImageUtil.toDisplayUrl(home.action.icon),
                        rightAction);
                // The pop text shows only when desp has content.
                ViewUtil.setTextOrHide(rightPop, home.action.desp);
                View.OnClickListener actionListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing desp on the model means a later bind of the same home object
                        // does not show the pop again.
                        home.action.desp = null;
                        ViewUtil.setVisible(rightPop, false);
                        NativeUrlParser.handleUrl(rootView.getContext(), home.action.route, null);
                    }
                };
                rightPop.setOnClickListener(actionListener);
                rightAction.setOnClickListener(actionListener);
            }

            // 班级圈
            if (!CheckUtil.isEmpty(home.classMenus)) {
                classGroupTitle.setText(home.classDesp);
                HorizontalClassGroupAdapter adapter = this.classGroupAdapter;
                List<ClassMenu> classMenus = home.classMenus;
                // Setting menus and calling populateMenus rebuilds the class list.
                adapter.menus = classMenus == null ? new ArrayList<ClassMenu>() : classMenus;
                // populateMenus rebuilds classGroupList from the menus just assigned.
                adapter.populateMenus();
                ViewUtil.setVisible(classGroupLayout, true);
            } else {
                // Null or empty class menus hide the whole class-group strip.
                ViewUtil.setVisible(classGroupLayout, false);
            }
        }
    }

    /**
     * Shows one shortcut entry with its title and unread count; tapping it zeroes the count on the
     * FamilyMenu model, so it stays hidden on a rebind, and then runs the given action.
     */
    private void bindMenuAction(final FamilyMenu menu, View actionLayout, final TextView tipView,
            TextView titleView, final TopActionClick action) {
        ViewUtil.setVisible(actionLayout, true);

        // The tip view is hidden when the count shows nothing to display.
        ViewUtil.setCountOrHide(tipView, menu.count);
        titleView.setText(menu.typeName);

        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏阅读标记
                menu.count = 0;
                ViewUtil.setCountOrHide(tipView, menu.count);
                // 打开窗口
                action.onAction();
            }
        });
    }

    /**
     * Returns true if any member's relation equals the given string exactly (case-sensitive);
     * returns false for a null or empty list.
     */
    private static boolean hasRelation(List<FamilyMember> members, String relation) {
        if (!CheckUtil.isEmpty(members)) {
            for (FamilyMember member : members) {
                if (relation.equals(member.relation)) {
                    return true;
                }
            }
        }

        return false;
    }

    interface TopActionClick {
        void onAction();
    }

    /**
     * Static rotation of invitation prompts shared by every header. buildInviteTexts fills the
     * list and must run before nextInviteText can return an entry.
     */
    public static class InviteDefine {

        /**
         * Each entry has the form "prompt:button label:type", with type 1 to 4; the parts are
         * split on ':'.
         */
        private static List<String> inviteTexts;
        private static String lastKey; // 保存上次调用时的参数，以便在参数变化时重置
        /**
         * Index of the entry the next nextInviteText call returns.
         */
        private static int index;

        static {
            inviteTexts = new ArrayList<String>();
        }

        private InviteDefine() {
            // 防止实例化
        }

        /**
         * Returns the next entry, split into [prompt, button label, type], and wraps to the start
         * after the last entry; the list must not be empty at this point.
         */
        public static String[] nextInviteText() {
            if (inviteTexts == null) {
                return null;
            }

            // For example, with three entries and index 3, the index goes back to 0 and entry 0 is
            // returned.
            if (index > inviteTexts.size() - 1) {
                index = 0;
            }

            final int i = index++;
            return inviteTexts.get(i).split(":");
        }

        /**
         * Rebuilds the list only when the key changes; with the same key the rotation simply moves
         * to the next entry.
         */
        static String[] buildInviteTexts(long childId, boolean hasFather, boolean hasMother) {
            // For example, child 42 with a father and no mother gives the key "42truefalse".
            String cacheKey = childId + String.valueOf(hasFather) + String.valueOf(hasMother);
            if (!CheckUtil.isEqual(cacheKey, lastKey)) {
                // On a new key the rotation restarts at 0, so the first entry returned is the
                // father prompt when there is no father, otherwise the mother prompt when there is
                // no mother, otherwise the family prompt.
                lastKey = cacheKey;

                index = 0;
                inviteTexts.clear();

                if (!hasFather) {
                    inviteTexts.add(
                            "\uD83D\uDE03赶快邀请宝爸一起使用吧~:邀请爸爸:1");
                }
                if (!hasMother) {
                    inviteTexts.add(
                            "\uD83D\uDE0B赶快邀请宝妈一起使用吧~:邀请妈妈:2");
                }

                // The family and friend prompts are always added, so the list holds between two
                // and four entries.
                inviteTexts.add("\uD83D\uDC4F让更多亲人看到宝宝的动态吧~:邀请家人:3");
                inviteTexts
                        .add("\uD83D\uDCAA邀请好友来关注宝宝吧~:邀请好友:4");
            }

            return nextInviteText();
        }
    }

    /**
     * Starts the invitation screen for the type fixed when it was made; the child id is read from
     * the button's tag each time it is clicked.
     */
    public static class InviteClickListener implements View.OnClickListener {
        final ChildHeaderView	header;
        final int				inviteType;

        public InviteClickListener(ChildHeaderView view, int i) {
            header = view;
            inviteType = i;
        }

        @Override
        public void onClick(View view) {
            // The tag holds the Long that bindHome stored; turning it into a string and parsing it
            // back gives the child id, for example 42.
            long childId = CheckUtil.parseLong(String.valueOf(header.inviteButton.getTag()));
            InvitedFamilyActivity.startWithType(header.rootView.getContext(), childId,
                    inviteType);
        }
    }
}
