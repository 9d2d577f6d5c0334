/*
 * Base screen for writing a child record, with emoji text input, an optional topic tag and a photo
 * grid built with a limit of nine. A subclass sets its layout, calls initViews, and supplies three
 * things: the upload type, the publish step run from the menu item, and saveDraftRecord, which
 * runs when the upload helper reports a cancel. selectedPaths is the shared state. The start
 * intent, saved state, camera capture, gallery picker and photo preview all change it, and each
 * change rebuilds the grid adapter. startUpload turns the paths into attachments for the upload
 * helper.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.torvafen.hedone.model.AttachDTO;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;

import java.util.ArrayList;
import java.util.Date;

import torvafen.android.activity.R;
import torvafen.android.activity.TagSearchActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.classgroup.album.adapter.ActionDataAdapter;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.album.model.ActionDataModel;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PromptDialog;

/**
 * Subclasses must call initViews after setting a layout that holds every id it looks up.
 */
public abstract class PublishChildRecordActivity extends BaseActivity implements
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmojiconGridFragment.OnEmojiconClickedListener, AttachUploadHelper.UploadCompleteListener {

    /**
     * Called from onUploadCancelled when the upload helper reports that callback.
     */
    public abstract void saveDraftRecord();

    /**
     * Runs when the publish menu item (id 2) is chosen; the subclass decides what publishing does.
     */
    public abstract void onPermissionChanged();

    /**
     * Read once, in initViews, to build the upload helper.
     */
    public abstract AttachUploadTask.UploadAttachType getUploadType();

    protected EmojiconHelper emojiconHelper;
    private static int requestCodeTagSearch = 123;
    private static int requestCodeAlbum = 125;

    protected ImageView faceButton;
    protected View publishBtnContainer;
    protected View tagView;
    protected TextView tagNameView;
    protected View closeTagView;
    /**
     * Epoch milliseconds taken when initViews runs.
     */
    protected long startTime;
    /**
     * Topic picked on the tag search screen; the close button resets it to an empty string, not
     * null.
     */
    public String topicName;
    public EmojiconEditText contentEdit;
    public AttachUploadHelper uploadHelper;
    protected ImageView topicButton;
    private ActionDataAdapter actionAdapter;
    /**
     * Local picture paths shown in the grid; the gallery picker and the grid builder both work
     * with a limit of nine, and every change goes through refreshActionData so the grid matches
     * it.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    private ExpandGridView photoGridView;

    /**
     * Uploads the pictures at these paths under the record id, in list order.
     */
    public final void startUpload(int currIndex, long recordId, ArrayList<String> paths) {
        // Each path becomes an attachment whose addr is that local path; currIndex and recordId go
        // to the helper unchanged.
        ArrayList<AttachDTO> attaches = new ArrayList<>();
        for (String path : paths) {
            AttachDTO attachDTO = new AttachDTO();
            attachDTO.addr = path;
            attaches.add(attachDTO);
        }
        uploadHelper.uploadAttaches(currIndex, attaches, recordId);
    }

    public final void initViews() {
        startTime = new Date().getTime();
        // The helper gets this activity as its listener, so upload callbacks such as
        // onUploadCancelled land here.
        uploadHelper = new AttachUploadHelper(this, getUploadType(), getFragmentManager(), this);

        publishBtnContainer = findViewById(R.id.publish_btn_container);
        faceButton = (ImageView) findViewById(R.id.publish_face_btn);
        topicButton = (ImageView) findViewById(R.id.publish_topic_btn);
        contentEdit = (EmojiconEditText) findViewById(R.id.record_text);
        tagView = findViewById(R.id.mTagView);
        tagNameView = (TextView) findViewById(R.id.mTagName);
        closeTagView = findViewById(R.id.mCloseView);
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PublishChildRecordActivity.this, TagSearchActivity.class), requestCodeTagSearch);
            }
        });
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events go to the edit text's own handler, and its return value decides
                // whether the event is consumed.
                return contentEdit.a(keyCode, event);
            }
        });
        closeTagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagNameView.setText("");
                topicName = "";
                tagView.setVisibility(View.GONE);
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.a();
            }
        });
        photoGridView = (ExpandGridView) findViewById(R.id.select_photo_gridview);
        // In the parent version the grid starts hidden, and only loadIntentData shows it, once
        // there are paths.
        if (VersionDefine.isParentVersion())
            photoGridView.setVisibility(View.GONE);
        else
            photoGridView.setVisibility(View.VISIBLE);

        actionAdapter = new ActionDataAdapter(this, new ActionDataAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, ActionDataModel item) {
                emojiconHelper.setEmojiconVisible(true);
                // The add cell opens the gallery; a photo cell opens a deletable preview at its
                // position with request code 3, whose result replaces the selection.
                if (item.type == ActionDataModel.Type.ACTION_ADD) {
                    pickImageFromGallery();
                } else if (item.type == ActionDataModel.Type.DATA) {
                    BasePhotoSwapActivity.startPreviewForResult(PublishChildRecordActivity.this, DeletablePhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(selectedPaths), position, 3);
                }
            }
        });
        photoGridView.setAdapter(actionAdapter);
        // Must run after photoGridView and actionAdapter are set, because loadIntentData changes
        // the grid's visibility and refills the adapter.
        loadIntentData(getIntent(), false);
        // Created last; the adapter's click handler uses it, but only once a user taps a cell.
        emojiconHelper = new EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), faceButton, contentEdit, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that loadIntentData reads from an intent, so both restore paths
        // share one format.
        outState.putStringArrayList("KEY_STORE_DATA", this.selectedPaths);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The selection saved above replaces the one the start intent gave.
        selectedPaths = savedInstanceState.getStringArrayList("KEY_STORE_DATA");
        // A null intent skips the extras and only normalizes the list and refreshes the grid; this
        // needs initViews to have run, which holds when the subclass calls it in onCreate, since
        // restoring comes after onStart.
        loadIntentData(null, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is matched in onOptionsItemSelected.
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.button_text_publish)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so leaving always goes through the confirm prompt, and only its
        // confirm button finishes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showCancelPrompt();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCancelPrompt() {
        PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {

            @Override
            public void onConfirm() {
                PublishChildRecordActivity.this.finish();
            }
        }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
    }

    @Override
    public final void goBack() {
        showCancelPrompt();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            onPermissionChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void setCapturedImagePath(String path) {
        // A null path is ignored; a new one is appended and the grid rebuilt, without changing the
        // grid's visibility.
        if (path != null) {
            selectedPaths.add(path);
            refreshActionData();
        }
    }

    /**
     * 照片选择
     */
    @Override
    public final void pickImageFromGallery() {
        // Request code 4 appends the result. The count allowed is nine minus what is already
        // selected: 3 chosen leaves 6, and an empty selection allows 9.
        ImageSelectorUtils.a(this, 4, CheckUtil.isEmpty(selectedPaths) ? 9 : 9 - selectedPaths.size());
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onExtraActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 3 (preview) replaces the selection, while code 4 (gallery) appends to it.
            if (requestCode == 3) {
                loadIntentData(data, false);
            } else if (requestCode == 4) {
                loadIntentData(data, true);
            } else if (requestCode == requestCodeTagSearch) {
                // A tag result sets the topic and shows the tag row with its name.
                topicName = data.getStringExtra("topicname");
                tagView.setVisibility(View.VISIBLE);
                tagNameView.setText(topicName);
            }
        }
    }

    /**
     * With append true, the intent's paths are added to the current ones and an empty or missing
     * list is ignored; with append false, the selection is replaced by whatever the intent holds.
     */
    public final void loadIntentData(Intent intent, boolean append) {
        if (intent != null) {
            ArrayList<String> tempPaths = null;
            // The picker's key wins over KEY_STORE_DATA when an intent has both.
            if (intent.hasExtra("common.def.unique.key")) {
                tempPaths = intent.getStringArrayListExtra("common.def.unique.key");
            } else if (intent.hasExtra("KEY_STORE_DATA")) {
                tempPaths = intent.getStringArrayListExtra("KEY_STORE_DATA");
            }
            if (append) {
                if (!CheckUtil.isEmpty(tempPaths)) {
                    selectedPaths.addAll(tempPaths);
                }
            } else {
                selectedPaths = tempPaths;
            }
        }
        // An empty selection becomes a new list, so later appends have a list to use, and in the
        // parent version the grid is hidden; any selected path shows the grid in both versions.
        if (CheckUtil.isEmpty(selectedPaths)) {
            selectedPaths = new ArrayList<>();
            if (VersionDefine.isParentVersion()) {
                photoGridView.setVisibility(View.GONE);
            }
        } else {
            photoGridView.setVisibility(View.VISIBLE);
        }
        refreshActionData();
    }

    private void refreshActionData() {
        // The adapter gets a new item list built from the paths with a limit of nine.
        ArrayList<ActionDataModel> actionDatas = ActionDataModel.buildWithLimit(selectedPaths, 9);
        actionAdapter.setItems(actionDatas);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the content field.
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentEdit);
    }

    /**
     * A cancelled upload is handed on to the subclass's saveDraftRecord.
     */
    @Override
    public final void onUploadCancelled() {
        // The end of the upload goes to the subclass's complete step.
        saveDraftRecord();
    }
}
