/*
 * Collects a picture-book reply made of trimmed text with emoji and photos from the camera or
 * gallery, and posts it as a multipart request. The chosen photo paths live in selectedPhotos.
 * They survive recreation through the saved-instance bundle and come back edited from the photo
 * viewer in onActivityResult, and refreshPhotoList redraws the grid after each change. The publish
 * menu item checks the text, shows a loading dialog and starts PublishReplyTask. That task turns
 * the reply into JSON, encodes each photo, and on success finishes the screen with result -1. Back
 * asks for confirmation once any text or photo has been entered.
 */
package torvafen.android.activity.books;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.PhotoGroupActivity;
import torvafen.android.activity.classgroup.album.adapter.SelectedPhotoAdapter;
import torvafen.android.activity.classgroup.album.model.PhotoItem;
import torvafen.android.db.po.books.PictureBookReply;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.os.AsyncTask;
import com.image.ImageFetcher;
import java.util.HashMap;
import java.util.Map;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * Screen for writing a reply to a picture book: text with emoji plus up to three photos, posted in
 * the background by PublishReplyTask.
 */
public class PublishBookReply extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    EditText                        contentText;
    ExpandGridView                  photoGridView;
    private SelectedPhotoAdapter    photoAdapter;
    /**
     * Paths in display order. The upload names them firstPicture, secondPicture and thirdPicture
     * by index. The list is replaced, not edited in place, when a result comes back from the
     * viewer.
     */
    protected ArrayList<String>     selectedPhotos = new ArrayList<String>();
    protected com.rockerhieu.emojicon.emoji.EmojiconHelper emojiconsPopup;
    /**
     * Stays -1 when the launching intent has no mBookId extra, and is sent unchanged in the reply.
     */
    long                            bookId         = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_book_reply);
        bookId = getIntent().getLongExtra("mBookId", -1);
        contentText = (EditText)findViewById(R.id.mContextText);
        
        photoGridView = (ExpandGridView)findViewById(R.id.mSelectedPhotoGridView);
        photoAdapter = new SelectedPhotoAdapter(this, new PhotoItemClickListener(this));
        View face_btn = findViewById(R.id.face_btn);
        photoGridView.setAdapter(photoAdapter);
        // Restores the paths saved in onSaveInstanceState. The adapter is already set at this
        // point, so refreshPhotoList can redraw the grid right away.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("KEY_STORE_DATA");
            if (saved != null) {
                selectedPhotos = saved;
                refreshPhotoList();
            }
        }
        // Created before the listeners below are attached, since the scroll, focus and photo
        // listeners all call into this helper.
        emojiconsPopup = new com.rockerhieu.emojicon.emoji.EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons),
                face_btn, contentText, this);
        ScrollView record_scrollview = (ScrollView)findViewById(R.id.record_scrollview);
        record_scrollview.setOnTouchListener(new ScrollTouchListener(this));
        findViewById(R.id.image_select_btn).setOnClickListener(new ImageSelectClickListener(this));
        // The emoji button stays disabled until the text field gains focus; ContentFocusChangeListener
        // toggles it.
        face_btn.setEnabled(false);
        contentText.setOnFocusChangeListener(new ContentFocusChangeListener(this, face_btn));
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("KEY_STORE_DATA", selectedPhotos);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 4 matches the one PhotoItemClickListener passes to the photo viewer.
            if (requestCode == 4) {
                // The viewer may return the list under either key. When neither key is present,
                // the current list is kept.
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("KEY_STORE_DATA")) {
                        selectedPhotos = extras.getStringArrayList("KEY_STORE_DATA");
                    } else if (extras.containsKey("common.def.unique.key")) {
                        selectedPhotos = extras.getStringArrayList("common.def.unique.key");
                    }
                }
                // An empty or missing result is replaced by a new empty list before the grid is
                // rebuilt.
                if (CheckUtil.isEmpty(selectedPhotos)) {
                    selectedPhotos = new ArrayList<String>();
                }
                refreshPhotoList();
            }
        }
    }
    
    @Override
    protected final void setCapturedImagePath(String value) {
        // A null path leaves both the list and the grid unchanged.
        if (value != null) {
            // 相机选取图片
            selectedPhotos.add(value);
            refreshPhotoList();
        }
    }

    protected final void pickFromGallery() {
        int type = 4;
        PhotoGroupActivity.startPhotoGroupForResult(type, this, selectedPhotos, 3);
    }

    public void selectCapture() {
        // The ::1 and ::2 suffixes give the indexes that onSelect compares against: 1 for the
        // camera and 2 for the gallery.
        final String[] arr = new String[] {
                getResources().getString(R.string.from_camera) + "::" + "1",
                getResources().getString(R.string.from_local_gallery) + "::" + "2" };
        new PopupUpSelect(this, arr, new PopupUpSelect.PopupSelectListener() {
    
            @Override
            public void onSelect(int index) {
                if (index == 1) {
                    // Both choices call toggleSoftKeyboard(true) before leaving the screen, while
                    // the scroll and focus paths pass false.
                    emojiconsPopup.toggleSoftKeyboard(true);
                    takePhoto();
                } else if (index == 2) {
                    emojiconsPopup.toggleSoftKeyboard(true);
                    pickFromGallery();
                }
    
            }

        }, null);
    }
    
    private void refreshPhotoList() {
        // The grid is rebuilt from selectedPhotos every time, so each change to that list must be
        // followed by this call for the grid to match.
        ArrayList<PhotoItem> photos = PhotoItem.fromPaths(
                selectedPhotos, 3, false);
        photoAdapter.setItems(photos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id that onOptionsItemSelected checks to start publishing.
        menu.add(Menu.NONE, 2, 0, R.string.publish).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed so the discard prompt can appear instead of the default finish.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public final void onBackClicked() {
        handleBackPressed();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == 2) {
            // The text is trimmed before it is validated and stored, so leading and trailing
            // spaces do not count toward validation.
            String content = contentText.getText().toString().trim();
            if (!CheckUtil.isContentValid(content)) {
                AlertUtil.showToast("请填写心得内容，不少于5个字");
            } else {
                PictureBookReply reply = new PictureBookReply();
                reply.content = content;
                reply.bookId = bookId;
                // The task receives this same list object rather than a copy.
                final ArrayList<String> photoPaths = this.selectedPhotos;
                // This loading dialog is closed in PublishReplyTask.onPostExecute.
                loadingDialog.showLoading((CharSequence)"正在发表心得");
                new PublishReplyTask(this, reply, photoPaths).execute(new Void[0]);
            }
            // The publish item reports itself as handled even when validation fails and only a
            // toast is shown.
            result = true;
        } else {
            result  = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void handleBackPressed() {
        // 未填写内容且未选图片时直接退出，否则提示是否放弃
        if (CheckUtil.isEmpty(contentText.getText()) && CheckUtil.isEmpty(selectedPhotos)) {
            finish();
        } else {
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    PublishBookReply.this.finish();
                }
            }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onEmojiconClicked(Emojicon v) {
        EmojiconsFragment.input(contentText, v);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(contentText);
    }

    /**
     * A tap on the add tile opens the camera/gallery chooser. A tap on a photo opens the deletable
     * viewer at that position with request code 4, and the edited list comes back in
     * onActivityResult.
     */
    static final class PhotoItemClickListener implements SelectedPhotoAdapter.OnItemClickListener {
        final PublishBookReply reply;

        PhotoItemClickListener(PublishBookReply reply) {
            super();
            this.reply = reply;
        }

        @Override
        public final void onItemClick(int position, PhotoItem bean) {
            // setEmojiconVisible(true) runs for every tap, before either branch.
            this.reply.emojiconsPopup.setEmojiconVisible(true);
            if (bean.type == PhotoItem.Type.ADD) {
                this.reply.selectCapture();
            } else if (bean.type == PhotoItem.Type.PHOTO) {
                BasePhotoSwapActivity.startPreviewForResult(this.reply, DeletablePhotoSwapActivity.class, BasePhotoSwapActivity.toPreviewModels(this.reply.selectedPhotos), position, 4);
            }
        }
    }

    static final class ScrollTouchListener implements View.OnTouchListener {
        final PublishBookReply reply;

        ScrollTouchListener(PublishBookReply reply) {
            super();
            this.reply = reply;
        }

        @Override
        @SuppressLint(value={"ClickableViewAccessibility"})
        public final boolean onTouch(View v, MotionEvent event) {
            // Every touch calls setEmojiconVisible(true). On ACTION_UP (action 1),
            // toggleSoftKeyboard(false) is also called. Returning false leaves the touch to the
            // ScrollView, so scrolling still works.
            this.reply.emojiconsPopup.setEmojiconVisible(true);
            if (event.getAction() == 1) {
                this.reply.emojiconsPopup.toggleSoftKeyboard(false);
            }
            return false;
        }
    }

    static final class ImageSelectClickListener implements View.OnClickListener {
        final PublishBookReply reply;

        ImageSelectClickListener(PublishBookReply reply) {
            super();
            this.reply = reply;
        }

        @Override
        public final void onClick(View v) {
            // The toolbar button does nothing once three photos have been chosen.
            if (this.reply.selectedPhotos.size() < 3) {
                this.reply.selectCapture();
            }
        }
    }

    static final class ContentFocusChangeListener implements View.OnFocusChangeListener {
        final View face_btn;
        final PublishBookReply reply;

        ContentFocusChangeListener(PublishBookReply reply, View view) {
            super();
            this.reply = reply;
            this.face_btn = view;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            // Only focus changes of the text field act here, and the emoji button is enabled
            // exactly while the field has focus.
            if (this.reply.contentText == v) {
                this.face_btn.setEnabled(hasFocus);
                if (!hasFocus) {
                    this.reply.emojiconsPopup.setEmojiconVisible(true);
                } else {
                    this.reply.emojiconsPopup.toggleSoftKeyboard(false);
                }
            }
        }
    }

    /**
     * Runs uploadReply off the UI thread and then reports the outcome back on the activity it was
     * given.
     */
    static final class PublishReplyTask extends AsyncTask<Void, Void, Boolean> {
        final PictureBookReply bookReply;
        final ArrayList photoPaths;
        final PublishBookReply reply;

        PublishReplyTask(PublishBookReply reply, PictureBookReply pictureBookReply, ArrayList arrayList) {
            super();
            this.reply = reply;
            this.bookReply = pictureBookReply;
            this.photoPaths = arrayList;
        }

        @Override
        protected final Boolean doInBackground(Void... params) {
            return this.uploadReply();
        }

        @Override
        protected final void onPostExecute(Boolean result) {
            // The dialog opened before execute is closed on both success and failure. Only success
            // sets result -1 and finishes, so after a failure the draft stays on screen for
            // another try.
            this.reply.loadingDialog.close();
            DeviceUtil.hideSoftInput(this.reply);
            AlertUtil.showToast(result.booleanValue() ? "心得发表成功" : "心得发表失败，请重试");
            if (result) {
                this.reply.setResult(-1);
                this.reply.finish();
            }
        }

        private Boolean uploadReply() {
            Boolean result;
            try {
                Map fileParameters = new HashMap<>();
                // The reply goes as a UTF-8 JSON part named pictureBookReply, alongside the image
                // parts.
                fileParameters.put("pictureBookReply", JsonUtil.toJson(this.bookReply).getBytes("UTF-8"));
                if (!CheckUtil.isEmpty(this.photoPaths)) {
                    for (int i = 0; i < this.photoPaths.size(); i++) {
                        // Each path is loaded through ImageFetcher and re-encoded to bytes, and
                        // its index picks the part name. Example: two photos become firstPicture
                        // and secondPicture.
                        byte[] bytes = ImageUtil.bitmapToBytes(ImageFetcher.getInstance().loadImage((String) this.photoPaths.get(i), null));
                        String name;
                        switch (i) {
                            case 0:
                                name = "firstPicture";
                                break;
                            case 1:
                                name = "secondPicture";
                                break;
                            case 2:
                                name = "thirdPicture";
                                break;
                            default:
                                name = null;
                                break;
                        }
                        fileParameters.put(name, bytes);
                    }
                }
                // The result is true only when the session-keyed endpoint returns an HTTP success
                // status; any exception while building or sending the request gives false.
                result = CheckUtil.isHttpSuccess(HttpConnector.executeMultipart(new Post(Uris.getUrlWithSessionKeyForAPI("/api/rest/v4/book/reply/save")),
                        fileParameters).statusCode);
            } catch (Exception ex) {
                result = false;
            }
            return result;
        }
    }
}
