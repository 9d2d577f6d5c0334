/*
 * Lets a user edit an existing topic post. It is opened with a TopicPost in the "mTopicPost" extra
 * and fills the title, content, tag label and picture strip from that post. On the publish menu
 * item it posts an update request to the topic update endpoint; the request carries the ids that
 * buildPictureIds collects by comparing pictureModels with the images shown at that moment. When
 * the server returns a post id, the post is marked complete straight away if no images are
 * pending; otherwise the images go to uploadHelper, whose cancel callback also marks the post
 * complete. A tag chosen in the tag search screen comes back through onExtraActivityResult under
 * request code 137.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.torvafen.hedone.api.TopicPostResourceImpl;
import torvafen.android.db.po.topic.TopicPostCreateRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.TagSearchActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TopicEditActivity extends BaseEditActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Puts the post into the intent as a Parcelable under "mTopicPost", which is the key onCreate
     * reads back.
     */
    public static void start(final Context context, final TopicPost topicPost) {
        final Intent intent = new Intent(context, TopicEditActivity.class);
        intent.putExtra("mTopicPost", (Parcelable) topicPost);
        context.startActivity(intent);
    }

    /**
     * The post being edited; it is null when the activity starts without the extra, which is why
     * onCreate checks it before use. Its groupId and id identify the post in the update request.
     */
    TopicPost topicPost;
    EmojiconEditText titleField;
    EmojiconEditText contentField;
    TextView tagNameView;
    View tagView;
    View topicButton;
    View closeView;
    /**
     * Post id parsed from the update response; markCompleted and the image upload both use it.
     */
    long topicPostId;
    /**
     * Snapshot of the images shown when publish was pressed; buildPictureIds changes its entries
     * before they are uploaded.
     */
    ArrayList<ImageTextPO> pendingImages;
    String title;
    String content;
    View selectImageButton;
    View captureButton;
    View rootLayout;
    String typeName;
    URI editUrl;
    URI uploadPictureUrl;
    URI transferCompletedUrl;
    AttachUploadHelper uploadHelper;
    /**
     * Current tag name. It is set from the post or from the tag search result, and set to "" when
     * the tag chip is closed. Publish prefixes it to the content as "#label#".
     */
    String label;
    /**
     * Pictures the post already had on the server when the screen opened; buildPictureIds compares
     * them with the current images.
     */
    List<TopicPostPictureModel> pictureModels = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; the later branches test topicPost before reading from it.
        topicPost = getIntent().getParcelableExtra("mTopicPost");
        titleField = (EmojiconEditText) findViewById(R.id.mTitleField);
        contentField = (EmojiconEditText) findViewById(R.id.mContentField);
        topicButton = findViewById(R.id.mTopicButton);
        closeView = findViewById(R.id.mCloseView);
        tagNameView = (TextView) findViewById(R.id.mTagName);
        tagView = findViewById(R.id.mTagView);
        onPermissionChanged();
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                tagView.setVisibility(View.GONE);
                // With the label emptied, publish neither prefixes the content nor sends a tag.
                label = "";
            }
        });
        contentField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                contentField.a();
            }
        });
        contentField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                return contentField.a(keyCode, event);
            }
        });

        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag picked here is handled in onExtraActivityResult, which matches the same
                // request code 137.
                startActivityForResult(new Intent(TopicEditActivity.this, TagSearchActivity.class), 137);
            }
        });
        if (null != topicPost) {
            titleField.setText(topicPost.title);
            contentField.setText(topicPost.content);
            // The tag chip shows only when the post has a label, and the label is kept so that a
            // publish without changes resends it.
            if (CheckUtil.isEmpty((CharSequence) topicPost.label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                this.label = topicPost.label;
                tagNameView.setText("#" + topicPost.label + "#");
            }
            // Clearing first makes the list hold only this post's pictures, even if onCreate runs
            // again.
            pictureModels.clear();
            pictureModels.addAll(topicPost.imageTextList);
        } else {
            tagView.setVisibility(View.GONE);
        }
        contentField.setHint("在此输入编辑内容，可以点击下方图标增加照片哦");
        titleField.setSelection(title == null ? 0 : title.length());

        if (null != topicPost) {
            // Puts the post's existing pictures into the picture strip so they can be kept or
            // removed before publishing.
            imageContainer.addTopicPictures(topicPost.imageTextList);
        }
        // The cancel callback runs the same finishing steps as a publish with no images: it marks
        // the post complete, shows a toast, sets result 1001, broadcasts TOPIC_EDIT_SUCCESS, hides
        // the keyboard and finishes.
        uploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.TOPIC_POST, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public void onUploadCancelled() {
                TopicPostResourceImpl.getInstance().markCompleted(topicPostId, 1, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(final boolean succeed, final Object result) {
                        if (succeed) {
                            AlertUtil.showToast("编辑成功");
                            setResult(1001);
                            try {
                                serviceAidl.sendMsgToOtherActivity(Msg.UI.TOPIC_EDIT_SUCCESS);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            emojiconHelper.toggleSoftKeyboard(true);
                            finish();
                        }
                    }
                }, loadingDialog);
            }
        });

        // Twenty pictures is the cap, the same one pickImageFromGallery uses; at the cap the add
        // button is hidden.
        if (20 <= imageContainer.getCount()) {
            addPicButton.setVisibility(View.GONE);
        }
    }

    /**
     * For each original picture, looks for a shown image whose dataId equals the picture's id. A
     * match is marked ignorePicture and takes that id, so it is not uploaded again. Ids with no
     * match are appended, each followed by a comma. Example: originals 5, 7, 9 and shown images
     * with dataId 7 give "5,9,". The result is an empty string when there are no originals or when
     * every original has a match.
     */
    private String buildPictureIds(final List<ImageTextPO> uploadPictures) {
        final StringBuilder pictureIds = new StringBuilder();
        if (!CheckUtil.isEmpty(pictureModels)) {
            for (TopicPostPictureModel testModel : pictureModels) {
                boolean need = true;
                if (!CheckUtil.isEmpty(uploadPictures)) {
                    for (ImageTextPO imageTextPO : uploadPictures) {
                        if (testModel.id == imageTextPO.dataId) {
                            //表示不需要再上传本地图片
                            imageTextPO.ignorePicture = true;
                            imageTextPO.id = testModel.id;
                            need = false;
                            // One match is enough to settle this original, so the inner loop stops
                            // at the first one.
                            break;
                        }
                    }
                }
                if (need) {
                    pictureIds.append(testModel.id + ",");
                }
            }
        }
        return pictureIds.toString();
    }

    void chooseOriginOrDefineImgClicked() {
        showPhotoSourceDialog();
    }

    @Override
    protected final void pickImageFromGallery() {
        // For example, 14 pictures shown leaves 6 to pick; replaceMode limits the choice to 1
        // regardless.
        final int remainCount = 20 - imageContainer.getCount();
        ImageSelectorUtils.a(this, 136, replaceMode ? 1 : remainCount);
    }

    @Override
    public final void goBack() {
        // While the emoji panel is showing, the back press goes to emojiconHelper instead of
        // leaving the screen.
        if (emojiconHelper.isEmojiconShown()) {
            emojiconHelper.setEmojiconVisible(true);
        } else {
            // Leaving asks for confirmation first, and hides the soft keyboard before finishing so
            // it does not stay open over the previous screen.
            PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    emojiconHelper.toggleSoftKeyboard(true);
                    finish();
                }
            }, getString(R.string.dialog_alert_title), getString(R.string.child_record_cancel_prompt));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The publish item, id 2, exists only in the teacher and parent versions, and
        // onOptionsItemSelected reacts only to id 2.
        if (VersionDefine.isTeacherVersion() || VersionDefine.isParentVersion()) {
            menu.add(0, 2, 0, R.string.button_text_publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == 2) {
            // Title and content are kept in fields. Title is checked before content, so only one
            // toast shows even when both are empty.
            title = titleField.getText().toString();
            content = contentField.getText().toString();
            if (CheckUtil.isEmpty((CharSequence) title)) {
                AlertUtil.showToast(getString(R.string.publish_notice_title_null));
            } else if (CheckUtil.isEmpty((CharSequence) content)) {
                AlertUtil.showToast(getString(R.string.publish_notice_content_null));
            } else {
                if (!CheckUtil.isEmpty((CharSequence) label)) {
                    // Example: label "Art" and content "hi" give "#Art#hi".
                    content = "#" + label + "#" + content;
                }
                // buildPictureIds changes entries of this list, so it has to run after
                // copyModels and before anything is uploaded.
                pendingImages = imageContainer.copyModels(ImageTextPO.SubmitType.TOPIC_POST);
                final String pictureIds = buildPictureIds(pendingImages);
                final TopicPostCreateRequest request = new TopicPostCreateRequest();
                request.content = content;
                request.groupId = topicPost.groupId;
                request.title = title;
                request.pictureIds = pictureIds;
                request.id = topicPost.id;
                request.label = label;
                final HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(final boolean succeed, final Object result) {
                        // The response body is taken as the post id text; parseLong turns it into
                        // topicPostId.
                        final String postId = (String) result;
                        if (succeed) {
                            topicPostId = CheckUtil.parseLong(postId);
                            if (CheckUtil.isEmpty(pendingImages)) {
                                // 标记为完成
                                TopicPostResourceImpl.getInstance().markCompleted(topicPostId, 1, new HttpUIExecuter.ExecuteResultListener() {
                                    @Override
                                    public void onHttpResult(final boolean succeed, final Object result) {
                                        if (succeed) {
                                            AlertUtil.showToast("编辑成功");
                                            setResult(1001);
                                            try {
                                                serviceAidl.sendMsgToOtherActivity(Msg.UI.TOPIC_EDIT_SUCCESS);
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                            emojiconHelper.toggleSoftKeyboard(true);
                                            finish();
                                        }
                                    }
                                }, loadingDialog);
                            } else {
                                // Images are uploaded only for a positive post id, because the
                                // upload is tied to that post.
                                if (topicPostId > 0) {
                                    uploadHelper.uploadImageTexts(0, topicPostId, pendingImages);
                                }
                            }
                        }
                    }
                };
                // Keeping the dialog in a local variable means the callback hides the same dialog
                // instance that was shown.
                final LoadingDialog dialog = loadingDialog;
                // The session key goes in the query string of the update URL, and the request
                // itself is sent as the JSON body.
                final String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                final Post post = new Post(Uris.buildRestURLForNewAPI("/topic/update/v50", query));
                post.setBody(JsonUtil.toJson(request));
                if (dialog != null) {
                    dialog.showLoading();
                }
                HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {
                    @Override
                    public void onHttpResult(final boolean succeed, final String result) {
                        // The loading dialog is hidden before the result is passed on, so the
                        // nested markCompleted call can show its own loading state.
                        if (dialog != null) {
                            dialog.dismissLoading();
                        }
                        resultListener.onHttpResult(succeed, result);
                    }
                });
            }
        }
        // The superclass handles every item, including publish.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onEmojiconClicked(final Emojicon emojicon) {
        // Emoji go to whichever EmojiconEditText has focus, title or content. Nothing happens if
        // focus is elsewhere.
        final View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView != null && focusedView instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focusedView, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(final View v) {
        final View focusedView = getWindow().getDecorView().findFocus();
        if (focusedView != null && focusedView instanceof EmojiconEditText) {
            EmojiconsFragment.backspace((EmojiconEditText) focusedView);
        }
    }

    @Override
    protected final void onExtraActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onExtraActivityResult(requestCode, resultCode, data);
        // Only the tag search result with data is handled here. Its "topicname" replaces the
        // current label, and an empty name hides the chip.
        if (requestCode == 137 && null != data) {
            label = data.getStringExtra("topicname");
            if (CheckUtil.isEmpty((CharSequence) label)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagNameView.setText("#" + label + "#");
            }
        }
    }
}
