/*
 * Shows the results of a finished live broadcast and lets the host save its screenshots to a class
 * album or share the broadcast. onCreate reads the close response, live id and class id from the
 * intent, fills in the stats, lists the screenshots into the grid and wires every button. The
 * selection is kept in two places that must stay in step: checkedStates, a position-to-flag map
 * shared with the adapter, and selectedPaths, the list of chosen files kept current by
 * onPicSelected, onPicDeselected and the select-all box. Saving creates an album, uploads the
 * selected paths, then completes the album, and albumCreated and canShowShareDialog later decide
 * what the close button asks before finishing.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassAblumResourceImpl;
import com.torvafen.hedone.model.ClassAlbumRequest;
import com.torvafen.hedone.model.CloseLiveCastResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.livevideo.adapter.LiveFinishPicAdapter;
import torvafen.android.activity.classgroup.livevideo.comp.LiveGiftGridAdapter;
import torvafen.android.activity.classgroup.livevideo.comp.ScreenShotManager;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 直播结束后展示直播数据并可将截图保存到班级相册的界面
 */
public class LiveFinishPicActivity extends BaseActivity implements LiveFinishPicAdapter.SaveShotPicListen, TopicPostActionsDialog.ActionShareCallback {
    /**
     * Builds the share data for the chosen channel when onShare fires.
     */
    ShareRecordUtil shareRecordUtil;
    long classId;
    private long liveCastId;

    private TextView giftCountView;
    private TextView watchCountView;
    private CheckBox selectAllCheck;
    private GridView picGridView;
    private View allPicLayout;
    private TextView saveButton;
    private TextView incomeView;
    private View shareLiveView;
    /**
     * Save button label without the count; updateSaveButtonText appends "(selected/total)" to it
     * and onPermissionChanged puts it back bare.
     */
    String saveButtonText;

    /**
     * Screenshot file paths for this broadcast; stays null when no positive live id arrived, and
     * its size is the total shown on the save button.
     */
    List<String> screenshotPaths;

    /**
     * Position-to-checked map with one entry per screenshot, all false at start. The adapter is
     * given this same map object, so what select-all writes through the adapter's field lands here
     * and is what the grid renders.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<>();

    LiveFinishPicAdapter picAdapter;

    /**
     * Paths the user has picked, in pick order. Its size is the selected count on the save button,
     * and this same list is cast to ArrayList and handed to the uploader, which relies on it being
     * created as an ArrayList here.
     */
    List<String> selectedPaths = new ArrayList<>();

    /**
     * True only when the close response exists and its income is above 10; gates the share prompt
     * shown on closing.
     */
    boolean hasHighIncome = false;

    /**
     * 创建相册成功后设置为true，此后关闭页面不再提示保存截图
     **/
    boolean albumCreated;

    /**
     * 点击关闭按钮时是否弹出分享提示的开关
     **/
    boolean canShowShareDialog = true;

    /**
     * Stats returned when the broadcast closed; if the intent lacked them it stays null, the stats
     * views keep their layout text and the report link gets no listener.
     */
    CloseLiveCastResp closeLiveCastResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livevideo_finish);
        hideActionBar();
        closeLiveCastResp = (CloseLiveCastResp) getIntent().getSerializableExtra("mCloseLiveCastResp");
        // Missing extras default to 0 for both ids.
        liveCastId = getIntent().getLongExtra("mLivecastID", 0);
        classId = getIntent().getLongExtra("mLiveReturnedClassId", 0);
        shareRecordUtil = new ShareRecordUtil(this);
        // Screenshots are looked up by the live id as text, so id 123 is passed as "123".
        if (liveCastId > 0) {
            screenshotPaths = ScreenShotManager.listScreenShots(String.valueOf(liveCastId));
        }
        // Strictly greater than 10: income 10.5 sets the flag, income 10 does not. The null check
        // runs first, so a missing response never reaches income.
        hasHighIncome = null != closeLiveCastResp && closeLiveCastResp.income.doubleValue() > 10;
        // A class id of -100 switches the label to the save-to-every-class wording; any other id
        // uses the single class album wording.
        saveButtonText = classId == -100 ? "保存到所有班级的相册" : "保存到班级相册";
        giftCountView = (TextView) findViewById(R.id.mLiveFinishGiftCount);
        watchCountView = (TextView) findViewById(R.id.mLiveFinishWatchCount);
        selectAllCheck = (CheckBox) findViewById(R.id.mLiveFinishAllCheck);
        picGridView = (GridView) findViewById(R.id.mLiveFinishGridView);
        allPicLayout = findViewById(R.id.mLiveFinishAllPicLay);
        saveButton = (TextView) findViewById(R.id.mLiveFinishBtn);
        incomeView = (TextView) findViewById(R.id.mLiveFinishTimeIncome);
        View reportLink = findViewById(R.id.mLiveReportLink);
        shareLiveView = findViewById(R.id.mShareLiveCast);
        View closeView = findViewById(R.id.mCloseView);
        picAdapter = new LiveFinishPicAdapter(this, this);
        picGridView.setAdapter(picAdapter);


        if (null != closeLiveCastResp) {
            giftCountView.setText(closeLiveCastResp.giftCount + "");
            watchCountView.setText(closeLiveCastResp.viewersSum + "");
            incomeView.setText(LiveGiftGridAdapter.formatPrice(closeLiveCastResp.income, true) + "");
            reportLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeUrlParser.handleUrl(LiveFinishPicActivity.this, closeLiveCastResp.ticklingUrl, null);
                }
            });
        }

        // No screenshots: the picture area is hidden and the save button is put straight into its
        // disabled gray state.
        if (CheckUtil.isEmpty(screenshotPaths)) {
           allPicLayout.setVisibility(View.GONE);
           onPermissionChanged();
        } else {
            saveButton.setEnabled(true);
            allPicLayout.setVisibility(View.VISIBLE);
            // Seeds one false entry per index, so a list of 3 gives keys 0, 1 and 2; select-all
            // later walks exactly these keys.
            for (int i = 0; i < screenshotPaths.size(); i++) {
                checkedStates.put(i, false);
            }
            picAdapter.checkedStates = checkedStates;
            picAdapter.setItems(screenshotPaths);
            // Starts the label at zero picked, for example the base label followed by "(0/3)".
            updateSaveButtonText(0);
        }
        selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking clears selectedPaths before adding every path, so pictures picked one
                // by one are not counted twice. Unchecking empties the list and resets the count
                // to 0.
                if (isChecked) {
                    selectedPaths.clear();
                    for (Integer position : picAdapter.checkedStates.keySet()) {
                        picAdapter.checkedStates.put(position, true);
                    }
                    picAdapter.notifyDataSetChanged();
                    selectedPaths.addAll(screenshotPaths);
                    updateSaveButtonText(screenshotPaths.size());
                } else {
                    for (Integer position : picAdapter.checkedStates.keySet()) {
                        picAdapter.checkedStates.put(position, false);
                    }
                    picAdapter.notifyDataSetChanged();
                    selectedPaths.clear();
                    updateSaveButtonText(0);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked a hint is shown and no request is sent.
                if (CheckUtil.isEmpty(selectedPaths)) {
                    PromptDialog.showMessage(getFragmentManager(), "提示", "您没有选择要保存的截图哦，去选择截图吧", R.string.iKnow);
                } else {
                    final ClassAlbumRequest request = new ClassAlbumRequest();
                    request.classId = classId;
                    request.content = "这是今天直播的一些画面,大家快来看看吧";
                    showLoadingResId(R.string.album_progress_create);
                    ClassAblumResourceImpl.getInstance().createAlbum(request, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, final Object object) {
                            // The create call's result is read as the album id string. The loading
                            // dialog is dismissed before the success check, so every outcome
                            // closes it, and only a parsed id above 0 goes on to the upload.
                            String id = (String) object;
                            loadingDialog.dismissLoading();
                            if (success) {
                                final long albumId = CheckUtil.parseLong(id);
                                if (albumId > 0) {
                                    // Uploads the selected paths into the new album as live-video
                                    // pictures. The steps after the upload run in
                                    // onUploadCancelled, the only callback overridden here.
                                    new AttachUploadHelper(LiveFinishPicActivity.this, AttachUploadTask.UploadAttachType.LIVEVIDEO_PIC, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
                                        @Override
                                        public void onUploadCancelled() {
                                            // Completes the album on the server; loadingDialog is
                                            // passed along with the call.
                                            ClassAblumResourceImpl.getInstance().completeAlbum(albumId, "create", new HttpUIExecuter.ExecuteResultListener() {
                                                @Override
                                                public void onHttpResult(boolean success, Object object) {
                                                    if (success) {
                                                        AlertUtil.showToast(getResources().getString(R.string.send_album_success));
                                                        // Once completed, albumCreated stops the close
                                                        // button from asking about unsaved screenshots, and
                                                        // onPermissionChanged disables save so the same
                                                        // shots cannot be sent again.
                                                        albumCreated = true;
                                                        onPermissionChanged();
                                                        // Asks whether to share. Confirming opens the share
                                                        // picker without the in-app zone option and leaves
                                                        // the page open; declining finishes the activity.
                                                        PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                                            @Override
                                                            public void onConfirm() {
                                                                ShareSelectDialog dialog = new ShareSelectDialog(LiveFinishPicActivity.this,
                                                                        getString(R.string.share_to), getString(R.string.cancel), LiveFinishPicActivity.this);
                                                                ArrayList<ShareSelectDialog.ShareType> list = new ArrayList<ShareSelectDialog.ShareType>();
                                                                list.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                                                                dialog.removeShareTypes(list);
                                                                dialog.show();
                                                            }
                                                        }, new PromptDialog.DialogCallback() {
                                                            @Override
                                                            public void onConfirm() {
                                                                finish();
                                                            }
                                                        }, "提示", "您本次直播很棒哦，分享给同学朋友们吧~ ", R.string.share_one_key, R.string.denied_one_key);
                                                    }
                                                }
                                            }, loadingDialog);
                                        }
                                    }).uploadUrls(0, albumId, (ArrayList<String>) selectedPaths);
                                }
                            }
                        }
                    });
                }
            }
        });
        shareLiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening sharing from this button turns off the share prompt the close button
                // would otherwise show.
                canShowShareDialog = false;
                ShareSelectDialog dialog = new ShareSelectDialog(LiveFinishPicActivity.this, getString(R.string.share_to),
                        getString(R.string.cancel), LiveFinishPicActivity.this);
                ArrayList<ShareSelectDialog.ShareType> list = new ArrayList<ShareSelectDialog.ShareType>();
                list.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                dialog.removeShareTypes(list);
                dialog.show();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no screenshots, or once the album was created, closing only chooses between
                // the share prompt and finishing. With unsaved screenshots it first asks whether
                // to leave without saving.
                if (CheckUtil.isEmpty(screenshotPaths)) {
                    // The share prompt appears only when income is above 10 and the share button
                    // has not been used.
                    if (hasHighIncome && canShowShareDialog) {
                        PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                ShareSelectDialog dialog = new ShareSelectDialog(LiveFinishPicActivity.this, getString(R.string
                                        .share_to), getString(R.string.cancel), LiveFinishPicActivity.this);
                                ArrayList<ShareSelectDialog.ShareType> list = new ArrayList<ShareSelectDialog.ShareType>();
                                list.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                                dialog.removeShareTypes(list);
                                dialog.show();
                            }
                        }, new PromptDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        }, "提示", "您本次收入可观哦，分享给同学朋友们吧~ ", R.string.share_one_key, R.string.denied_one_key);
                    } else {
                        finish();
                    }
                } else {
                    if (albumCreated) {
                        if (hasHighIncome && canShowShareDialog) {
                            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    ShareSelectDialog dialog = new ShareSelectDialog(LiveFinishPicActivity.this, getString(R.string
                                            .share_to), getString(R.string.cancel), LiveFinishPicActivity.this);
                                    ArrayList<ShareSelectDialog.ShareType> list = new ArrayList<ShareSelectDialog.ShareType>();
                                    list.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                                    dialog.removeShareTypes(list);
                                    dialog.show();
                                }
                            }, new PromptDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, "提示", "您本次收入可观哦，分享给同学朋友们吧~ ", R.string.share_one_key, R.string.denied_one_key);
                        } else {
                            finish();
                        }
                    } else {
                        // Confirming the leave question runs the same share-or-finish choice. No
                        // cancel callback is given, so cancelling keeps the page open.
                        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (hasHighIncome && canShowShareDialog) {
                                    PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            ShareSelectDialog dialog = new ShareSelectDialog(LiveFinishPicActivity.this, getString(R.string
                                                    .share_to), getString(R.string.cancel), LiveFinishPicActivity.this);
                                            ArrayList<ShareSelectDialog.ShareType> list = new ArrayList<ShareSelectDialog.ShareType>();
                                            list.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
                                            dialog.removeShareTypes(list);
                                            dialog.show();
                                        }
                                    }, new PromptDialog.DialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            finish();
                                        }
                                    }, "提示", "您本次收入可观哦，分享给同学朋友们吧~ ", R.string.share_one_key, R.string.denied_one_key);
                                } else {
                                    finish();
                                }
                            }
                        }, "提示", "您确定不将截图保存到班级相册中吗？", R.string.ok, R.string.cancel);
                    }
                }
            }
        });

        afterViewsCreated();
    }

    /**
     * Runs once onCreate has set up every view; nothing more is set up here.
     */
    protected void afterViewsCreated() {
    }

    /**
     * Needs screenshotPaths to be non-null. With 2 of 5 picked, the button reads the base label
     * followed by "(2/5)".
     */
    private void updateSaveButtonText(int selectCount) {
        String text = String.format("%d/%d", selectCount, screenshotPaths.size());
        saveButton.setText(saveButtonText + "(" + text + ")");
    }

    /**
     * 返回键不做处理，只能通过关闭按钮离开
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 将保存按钮置为不可用状态
     */
    final void onPermissionChanged() {
        // Disabled state: gray rounded background, white text and the bare label with no count.
        // Used when there is nothing to save and after a save completes.
        saveButton.setEnabled(false);
        saveButton.setTextColor(getResources().getColor(R.color.white));
        saveButton.setBackgroundResource(R.drawable.shape_rect_gray_corners_4);
        saveButton.setText(saveButtonText);
    }

    @Override
    public final void onPicSelected(String picPath) {
        // A null path is ignored and leaves the count unchanged.
        if (null != picPath) {
            selectedPaths.add(picPath);
            updateSaveButtonText(selectedPaths.size());
        }
    }

    @Override
    protected void onDestroy() {
        // The screenshots were listed from ScreenShotManager in onCreate; clearAll runs before the
        // superclass teardown.
        ScreenShotManager.clearAll();
        super.onDestroy();
    }

    public final void onShareCancel() {

    }

    @Override
    public final void onShare(ShareSelectDialog.ShareType shareType) {
        // The logged-in user's profile picture URL is used as the share image, and the live id
        // identifies what is shared.
        String url = LoginResultDAO.getSqlManager().getLoginResult().getUserProfile().getPicture();
        shareRecordUtil.loadShareData(ShareDataType.LIVECAST_FINISH, shareType, liveCastId, url);
    }

    @Override
    public final void onPicDeselected(String picPath) {
        // Removes only the first matching entry and stops, so one deselect undoes one pick. The
        // count is refreshed even when nothing matched.
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (picPath.equals(selectedPaths.get(i))) {
                selectedPaths.remove(selectedPaths.get(i));
                break;
            }
        }
        updateSaveButtonText(selectedPaths.size());
    }
}
