/*
 * Lets the user write a text reply to a weekly task, with emoji input and up to three photos, and
 * publish it. The photo list lives in selectedPhotos; each change goes through
 * restoreSelectedPhotos, setCapturedImagePath or onPermissionChanged, which rebuilds the grid
 * adapter. Publishing runs in three steps: replyWeekTask creates the reply, AttachUploadHelper
 * uploads the photos against its id, and completeReply finalizes it. completeReply then hands the
 * result back to the caller and finishes the screen. Leaving with unsaved text or photos first
 * asks for confirmation.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;
import com.torvafen.hedone.model.ClassWeeklyTaskReplyDTO;
import com.torvafen.hedone.model.ReplyDTO;
import com.torvafen.hedone.model.ReplyRequest;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 发布周任务回复界面
 */
public class PublishWeekTaskReplyActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Backs the photo grid; onPermissionChanged replaces its items whenever selectedPhotos
     * changes, so it must exist before any photo restore runs.
     */
    private ActionDataAdapter actionAdapter;
    EditText contentEditText;

    ExpandGridView photoGridView;

    /**
     * Task id from the "mMomentId" extra, 0 when absent; it is sent with replyWeekTask.
     */
    long momentId;
    /**
     * Set only when replyWeekTask succeeds, before photo upload starts, so the upload-cancel
     * callback can read its id.
     */
    ReplyDTO replyDto;
    /**
     * 已选择的图片路径
     */
    protected ArrayList<String> selectedPhotos = new ArrayList<String>();

    // ----------------------------------------------------------------------
    // Activity Life Cycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_weektask_reply);
        contentEditText = (EditText) this.findViewById(R.id.mContextText);
        photoGridView = (ExpandGridView) this.findViewById(R.id.mSelectedPhotoGridView);

        Intent intent = getIntent();
        momentId = intent.getLongExtra("mMomentId", 0l);

        // Grid taps either open the picker (the add cell) or open the preview at the tapped
        // position for deletion.
        actionAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int pos, ActionDataModel item) {
                emojiconHelper.setEmojiconVisible(true);
                if (item.type == ActionDataModel.Type.ACTION_ADD) {
                    selectCapture();
                } else if (item.type == ActionDataModel.Type.DATA) {
                    // Request code 4 matches the preview branch in onExtraActivityResult, which
                    // replaces the whole list with what the preview returns.
                    BasePhotoSwapActivity.startPreviewForResult(PublishWeekTaskReplyActivity.this, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(selectedPhotos), pos, 4);
                }
            }
        });
        final View faceButton = this.findViewById(R.id.face_btn);
        photoGridView.setAdapter(actionAdapter);
        // Runs after the adapter is set because onPermissionChanged writes into actionAdapter; on
        // a fresh start the bundle is null and the list becomes empty.
        restoreSelectedPhotos(savedInstanceState, false);
        emojiconHelper = new EmojiconHelper(this.getSupportFragmentManager(), this.findViewById(R.id.emojicons), faceButton, contentEditText, this);

        ((ScrollView) this.findViewById(R.id.record_scrollview)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiconHelper.setEmojiconVisible(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Returning false leaves scrolling to the ScrollView; only the finger lift
                    // hides the keyboard.
                    emojiconHelper.toggleSoftKeyboard(false);
                }
                return false;
            }
        });

        // 图片选择开关
        this.findViewById(R.id.image_select_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enforces the three-photo cap; with three selected the button does nothing.
                if (selectedPhotos.size() < 3) {
                    selectCapture();
                }
            }
        });

        // Emoji stays disabled until the text box gains focus, and the focus listener below keeps
        // it in step.
        faceButton.setEnabled(false);
        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (contentEditText == v) {
                    faceButton.setEnabled(hasFocus);
                    if (!hasFocus) {
                        emojiconHelper.setEmojiconVisible(true);
                    } else {
                        emojiconHelper.toggleSoftKeyboard(false);
                    }
                }
            }
        });

        // If the upload is cancelled, the reply still gets completed with the text alone; replyDto
        // was assigned before uploadUrls was called.
        attachUploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.CLASS_WEEKTASK_REPLY, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public void onUploadCancelled() {
                completeReply(replyDto.id);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key restoreSelectedPhotos looks for first, so photos survive
        // recreation.
        outState.putStringArrayList("KEY_STORE_DATA", selectedPhotos);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads a photo list from "KEY_STORE_DATA" or, failing that, "common.def.unique.key". It
     * appends when append is true and replaces otherwise. With two photos selected, appending one
     * from the gallery gives three; replacing with a preview that returned one gives one. A
     * missing list leaves an empty one, never null.
     */
    private void restoreSelectedPhotos(final Bundle savedInstanceState, boolean append) {
        ArrayList<String> photos = null;
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("KEY_STORE_DATA")) {
                photos = savedInstanceState.getStringArrayList("KEY_STORE_DATA");
            } else if (savedInstanceState.containsKey("common.def.unique.key")) {
                photos = savedInstanceState.getStringArrayList("common.def.unique.key");
            }
        }
        if (append) {
            if (!CheckUtil.isEmpty(photos)) {
                if (selectedPhotos == null) {
                    selectedPhotos = new ArrayList<String>();
                }
                selectedPhotos.addAll(photos);
            }
        } else {
            selectedPhotos = photos;
        }
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<String>();
        }

        onPermissionChanged();
    }

    // ----------------------------------------------------------------------
    // Activity Result Methods
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or previews leave the current selection untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // 图片预览Activity回调 (删除了图片，需要更新界面)
            case 4:
                restoreSelectedPhotos(data.getExtras(), false);
                break;
            // 图片选择Activity回调 (添加了新图片，需要更新界面)
            case 5:
                restoreSelectedPhotos(data.getExtras(), true);
                break;
            default:
                break;
        }
    }

    @Override
    protected final void setCapturedImagePath(String capturedImagePath) {
        if (capturedImagePath != null) {
            selectedPhotos.add(capturedImagePath);
            onPermissionChanged();
        }
    }

    @Override
    protected final void pickImageFromGallery() {
        // 3张减去选的
        int max = 3 - (CheckUtil.isEmpty(selectedPhotos) ? 0 : selectedPhotos.size());
        ImageSelectorUtils.a(this, 5, max);
    }

    // ----------------------------------------------------------------------
    // Utils Methods
    /**
     * 选择拍照或从相册选取图片
     */
    public void selectCapture() {
        Resources resources = getResources();
        // The "::1" and "::2" suffixes match the values 1 and 2 checked in onSelect, for camera
        // and gallery.
        String[] mItems = new String[] { resources.getString(R.string.from_camera) + "::1", resources.getString(R.string.from_local_gallery) + "::2" };
        new PopupUpSelect(this, mItems, new PopupUpSelect.PopupSelectListener() {
            @Override
            public void onSelect(int i) {
                if (i == 1) {
                    // Hides the keyboard before leaving for the camera or gallery.
                    emojiconHelper.toggleSoftKeyboard(true);
                    takePhoto();
                } else if (i == 2) {
                    emojiconHelper.toggleSoftKeyboard(true);
                    pickImageFromGallery();
                }
            }
        }, null);
    }

    private void onPermissionChanged() {
        // Turns the paths into grid items capped at 3, which the click listener tells apart as
        // DATA or ACTION_ADD.
        ArrayList<ActionDataModel> items = ActionDataModel.buildWithLimit(selectedPhotos, 3, false);
        actionAdapter.setItems(items);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id onOptionsItemSelected treats as publish.
        menu.add(0, 2, 0, R.string.publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always intercepted so unsaved input goes through confirmExit instead of closing
        // at once.
        boolean processBackPressed = KeyEvent.KEYCODE_BACK == keyCode;
        if (processBackPressed) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void goBack() {
        confirmExit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // Trimmed text is what gets validated and sent.
            String content = contentEditText.getText().toString().trim();
            if (!CheckUtil.isContentValid(content)) {
                AlertUtil.showToast("请填写回复内容，不少于5个字");
                return true;
            }
            // Keeps the list reference held at publish time; the callback uploads from this
            // reference.
            final ArrayList<String> photos = selectedPhotos;
            // The callback dismisses the loading dialog only when its message equals this same
            // text.
            setTitleText("正在发表回复");
            ReplyRequest request = new ReplyRequest();
            request.content = content;
            request.repliedUserId = 0l;
            request.senderId = 0l;
            ClassWeeklyTaskResourceImpl.getInstance().replyWeekTask(request, momentId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object object) {
                    ReplyDTO replyDto = (ReplyDTO) object;
                    LoadingDialog dialog = loadingDialog;
                    if (dialog.progressDialog != null && dialog.message != null && dialog.message.equals("正在发表回复")) {
                        dialog.progressDialog.dismiss();
                        dialog.progressDialog = null;
                    }
                    if (success) {
                        PublishWeekTaskReplyActivity.this.replyDto = replyDto;
                        // With photos, completion waits for the upload helper; without photos the
                        // reply is completed at once.
                        if (!CheckUtil.isEmpty(photos)) {
                            attachUploadHelper.uploadUrls(0, PublishWeekTaskReplyActivity.this.replyDto.id, photos);
                        } else {
                            completeReply(replyDto.id);
                        }
                    } else {
                        // On failure the text and photos stay in place so the user can retry.
                        AlertUtil.showToast("回复失败");
                    }
                }
            });
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * <p>退出确认</p>
     */
    private void confirmExit() {
        // Closes silently only when both the text and the photo list are empty; otherwise the user
        // must confirm.
        boolean exit = CheckUtil.isEmpty(contentEditText.getText()) && CheckUtil.isEmpty(selectedPhotos);
        if (exit) {
            finish();
        } else {
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
        }
    }

    // ----------------------------------------------------------------------
    // System Callback Methods
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Created in onCreate; the listeners that use it only run after user interaction, by which
     * time it is set.
     */
    protected EmojiconHelper emojiconHelper;

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEditText);
    }

    AttachUploadHelper attachUploadHelper;

    /**
     * Last step of publishing. On success the returned ClassWeeklyTaskReplyDTO goes back under
     * "jsonData" with RESULT_OK and the screen closes. On failure nothing is shown and the screen
     * stays open.
     */
    public final void completeReply(long replyId) {
        ClassWeeklyTaskResourceImpl.getInstance().completeWeekTaskReply(replyId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object object) {
                ClassWeeklyTaskReplyDTO replyDto = (ClassWeeklyTaskReplyDTO) object;
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", replyDto);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
