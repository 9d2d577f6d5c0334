/*
 * Lets a user compose a topic post with a title, emoji-capable content, an optional #tag# and
 * images, then publish it to a group. onCreate reads the group and tag from the intent, wires the
 * listeners and offers to restore a saved draft. Every text, tag or image change goes through
 * scheduleSave, which waits one second and then lets saveDraft write the draft as JSON to shared
 * preferences. Publishing first checks the title and content, asks for a group when none is set
 * (request 18), then sendTopic creates the post. It then uploads the images under the returned id,
 * or calls markPosted directly, which opens the group page and finishes.
 */
package torvafen.android.activity.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.torvafen.hedone.api.TopicPostResourceImpl;
import torvafen.android.db.po.topic.TopicPostCreateRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.ChoicePublishGroupActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.TagSearchActivity;
import torvafen.android.activity.babyshow.CommuntyCicreDetailActivity;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.activity.discover.topic.BaseEditActivity;
import torvafen.android.db.po.ImageTextPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.utils.task.SimpleTask;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.model.CacheTopicSendeData;
import torvafen.android.util.UserLoginUtil;

/**
 * Emoji grid clicks and emoji backspace are routed into whichever EmojiconEditText currently has
 * focus.
 */
public class TopicSenderActivity extends BaseEditActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    EditText titleField;

    EmojiconEditText contentField;

    View rootLayout;

    /**
     * Zero or less means no group is chosen yet; the menu label and the publish path both switch
     * on this.
     */
    long groupId;

    String groupName;

    View tagView;

    TextView tagNameView;

    View closeView;

    View topicButton;

    AttachUploadHelper uploadHelper;

    /**
     * Id returned by the create call; markPosted passes it to markCompleted and it stays 0 until a
     * create succeeds.
     */
    long postedTopicId;

    /**
     * Non-null once a draft has been restored or autosaved. goBack uses it to warn that
     * the content was kept. Discarding the draft sets it back to null.
     */
    CacheTopicSendeData cacheData;

    /**
     * An empty string means no tag; otherwise sendTopic prefixes it to the content and sends it as
     * the label.
     */
    String tagName = "";

    RelativeLayout selectGroupLayout;

    View imageSelectButton;

    View imageCaptureButton;

    TextView groupNameView;

    /**
     * The three extras are read back under the same keys in onCreate.
     */
    public static void start(Context context, long groupId, String groupName, String tagName) {
        Intent intent = new Intent(context, TopicSenderActivity.class);
        intent.putExtra("topicGroupId", groupId);
        intent.putExtra("topicGroupName", groupName);
        intent.putExtra("tagName", tagName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which onPrepareOptionsMenu and onOptionsItemSelected treat as
        // no group chosen.
        groupId = getIntent().getLongExtra("topicGroupId", 0);
        groupName = getIntent().getStringExtra("topicGroupName");

        tagName = getIntent().getStringExtra("tagName");

        tagView = findViewById(R.id.mTagView);
        tagNameView = (TextView) findViewById(R.id.mTagName);
        closeView = findViewById(R.id.mCloseView);

        topicButton = findViewById(R.id.mTopicButton);
        titleField = (EditText) findViewById(R.id.mTitleField);
        contentField = (EmojiconEditText) findViewById(R.id.mContentField);
        rootLayout = findViewById(R.id.rootLayout);
        // Closing the tag hides its view and empties tagName, so sendTopic neither prefixes nor
        // labels the post.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagView.setVisibility(View.GONE);
                tagName = "";
            }
        });

        // Tag search answers with request code 123, handled in onExtraActivityResult.
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiconHelper.setEmojiconVisible(true);
                startActivityForResult(new Intent(TopicSenderActivity.this, TagSearchActivity.class)
                        .putExtra("topicGroupId", -1), 123);
            }
        });

        // The intent's tag is displayed only in this branch; without a group name the title and
        // hint are generic.
        if (!CheckUtil.isEmpty(groupName)) {
            setTitle("发帖到" + groupName);
            contentField.setHint("关于[" + groupName + "]你有什么想说的？");
            showTag(tagName);
        } else {
            setTitle("发布帖子");
            contentField.setHint("说点什么吧");
        }

        onPermissionChanged();

        titleField.setOnTouchListener(touchListener);
        contentField.setOnTouchListener(touchListener);

        // If the image upload is cancelled, the already created topic is still completed through
        // markPosted.
        uploadHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.TOPIC_POST, getFragmentManager(), new AttachUploadHelper.UploadCompleteListener() {
            @Override
            public final void onUploadCancelled() {
                markPosted();
            }
        });

        titleField.addTextChangedListener(textWatcher);
        contentField.addTextChangedListener(textWatcher);

        // When a stored draft parses, the user may restore it (tag, title, content and pictures)
        // or discard it, which removes it from preferences and clears cacheData.
        String json = SharedPreferencesUtil.getSendData(this);
        if (!CheckUtil.isEmpty(json)) {
            cacheData = JsonUtil.toObject(json, CacheTopicSendeData.class);
            if (cacheData != null) {
                PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        showTag(cacheData.tagName);
                        titleField.setText(cacheData.title);
                        contentField.setText(cacheData.content);
                        List<ImageTextPO> pictures = cacheData.pictures;
                        if (!CheckUtil.isEmpty(pictures)) {
                            // models can be null before any image was added, so it is created
                            // before the restored pictures are appended.
                            if (imageContainer.models == null) {
                                imageContainer.models = new ArrayList<>();
                            }
                            for (ImageTextPO po : pictures) {
                                imageContainer.models.add(po);
                                imageContainer.addItemView(po);
                            }
                            imageContainer.notifyChanged();
                        }
                        // The data-change watcher is attached only after the restored pictures are
                        // in place, in both dialog branches.
                        imageContainer.setDataChangedWatcher(dataChangedWatcher);
                    }
                }, new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        SharedPreferencesUtil.removeSendData(TopicSenderActivity.this);
                        cacheData = null;
                        imageContainer.setDataChangedWatcher(dataChangedWatcher);
                    }
                }, null, "是否恢复保存的草稿内容？", R.string.send_content_todo, R.string.create_new_topic);
                // Returning here skips the attach below, because each dialog callback attaches the
                // watcher itself.
                return;
            }
        }

        imageContainer.setDataChangedWatcher(dataChangedWatcher);
    }

    void selectImage() {
        pickImageFromGallery();
    }

    void initData() {
        if (groupNameView != null) {
            groupNameView.setText(groupName);
        }
    }

    /**
     * An empty tag hides the tag view; otherwise it shows the name wrapped in hashes, e.g. "baby"
     * becomes "#baby#".
     */
    private void showTag(String tagName) {
        if (CheckUtil.isEmpty(tagName)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagNameView.setText("#" + tagName + "#");
        }
    }

    /**
     * Only results carrying data are handled. Group choice (18) stores the chosen group and
     * publishes at once; tag search (123) shows the tag and schedules a draft save.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        super.onExtraActivityResult(requestCode, resultCode, data);
        Log.i("TopicSenderActivity", "onActivityResult: " + requestCode + "----" + resultCode);
        if (data != null) {
            if (requestCode == 18) {
                groupId = data.getLongExtra("mDataId", 0);
                groupName = data.getStringExtra("mTitleName");
                sendTopic();
            } else if (requestCode == 123) {
                // 接受标签
                tagName = data.getStringExtra("topicname");
                showTag(tagName);
                scheduleSave();
            }
        }
    }

    /**
     * Returns false so the touch still reaches the field for focus and cursor placement.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            emojiconHelper.setEmojiconVisible(true);
            return false;
        }
    };

    /**
     * Publishes the post after a login check. With tagName "baby" and content "hi" the sent
     * content is "#baby#hi" and the label is "baby". The request runs 200 ms later through the
     * image container's view.
     */
    private void sendTopic() {
        if (!UserLoginUtil.checkLogin(this)) {
            return;
        }
        String titleStr = titleField.getText().toString().trim();
        String contentStr = contentField.getText().toString().trim();
        
        final TopicPostCreateRequest request = new TopicPostCreateRequest();
        if (!CheckUtil.isEmpty(tagName)) {
            contentStr = "#" + tagName + "#" + contentStr;
        }
        request.title = titleStr;
        request.content = contentStr;
        request.groupId = groupId;
        request.label = tagName;
        loadingDialog.showLoading("正在发布到" + groupName);
        imageContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                TopicPostResourceImpl impl = TopicPostResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean result, Object object) {
                        // On success the response object is the new topic id as a string.
                        String topicId = (String) object;
                        loadingDialog.dismiss();
                        if (result) {
                            postedTopicId = CheckUtil.parseLong(topicId);
                            // 上传图片
                            ArrayList<ImageTextPO> images = imageContainer
                                    .copyModels(null);
                            // With images, upload starts only for a positive id and markPosted
                            // follows through the upload helper; with no images the topic is
                            // completed right away.
                            if (!CheckUtil.isEmpty(images)) {
                                if (postedTopicId > 0) {
                                    uploadHelper.uploadImageTexts(0, postedTopicId,
                                            images);
                                }
                            } else {
                                markPosted();
                            }
                            // The draft is removed once the create call succeeds, even while
                            // images are still uploading.
                            SharedPreferencesUtil.removeSendData(TopicSenderActivity.this);
                        } else {
                            // On failure the options menu is rebuilt so the publish item can be
                            // used again.
                            invalidateOptionsMenu();
                        }
                    }
                };
                // The session key goes in the query string and the request itself is the JSON
                // body.
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/topic/create/v50", query));
                post.setBody(JsonUtil.toJson(request));
                HttpUIExecuter.execute(post, new TopicPostResourceImpl.CreateTopicPostResult(impl, listener));
            }
        }, 200);
    }

    /**
     * Tells the server the topic with postedTopicId is complete. Only on success does it toast,
     * set RESULT_OK and notify other screens. In every case it then opens the group's detail page
     * and finishes this screen.
     */
    private void markPosted() {
        TopicPostResourceImpl.getInstance().markCompleted(postedTopicId, 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object object) {
                loadingDialog.dismiss();
                if (result) {
                    AlertUtil.showToast(R.string.prompt_topic_post_send_succeed);
                    setResult(Activity.RESULT_OK);
                    // A failure to notify other screens is logged so that navigation below still
                    // happens.
                    try {
                        serviceAidl.sendMsgToOtherActivity(Msg.UI.TOPIC_EDIT_SUCCESS);
                    } catch (Exception e) {
                        Log.e("UI", "", e);
                    }
                }
                emojiconHelper.toggleSoftKeyboard(true);
                // 进入专题详细界面
                CommuntyCicreDetailActivity.start(TopicSenderActivity.this, groupId, groupName, 1);
                finish();
            }
        }, null);
    }

    /**
     * Every text edit in the title or content schedules a draft save.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            scheduleSave();
        }
    };

    /**
     * Adding or removing images also schedules a draft save.
     */
    ImageAndTextContainer.DataChangedWatcher dataChangedWatcher = new ImageAndTextContainer.DataChangedWatcher() {
        @Override
        public final void onDataChanged() {
            scheduleSave();
        }
    };

    private Runnable autoSaveRunnable = new Runnable() {
        @Override
        public void run() {
            saveDraft();
        }
    };

    /**
     * Debounces saving: each call drops the pending save, so typing "abc" quickly gives one save
     * 1000 ms after the last key.
     */
    private void scheduleSave() {
        contentField.removeCallbacks(autoSaveRunnable);
        contentField.postDelayed(autoSaveRunnable, 1000);
    }

    /**
     * Copies the fields on the UI thread, then serialises and stores them in a background task.
     * Creating cacheData here makes goBack warn that a draft was kept.
     */
    private void saveDraft() {
        if (cacheData == null) {
            cacheData = new CacheTopicSendeData();
        }
        cacheData.content = contentField.getText().toString();
        cacheData.title = titleField.getText().toString();
        cacheData.tagName = tagName;
        cacheData.pictures = imageContainer.copyModels(null);

        new SimpleTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return succeed();
            }

            @Override
            protected final Boolean succeed() {
                String dataJson = JsonUtil.toJson(cacheData);
                SharedPreferencesUtil.saveSendData(TopicSenderActivity.this, dataJson);
                return true;
            }
        }.execute();
    }

    /**
     * Back first goes to an open emoji panel. Otherwise, if a draft exists, it asks before
     * finishing, and with no draft it finishes at once.
     */
    @Override
    public final void goBack() {
        if (emojiconHelper.isEmojiconShown()) {
            emojiconHelper.setEmojiconVisible(true);
        } else if (cacheData != null) {
            PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    finish();
                }
            }, null, null, "您确定取消发布吗？\n当前编辑的内容已自动存为草稿，您可以下次发布时使用", R.string.cancel_publish, R.string.me_knowed);
        } else {
            finish();
        }
    }

    /**
     * The menu is rebuilt each time with a single item, id 2, labelled next step when no group is
     * set and publish otherwise.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        if (groupId <= 0) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.next_step).setShowAsAction(5);
        } else {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.button_text_publish).setShowAsAction(5);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The title is checked before the content, so an empty title is reported first even when both
     * are empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == 2) {
            String titleStr = titleField.getText().toString().trim();
            String contentStr = contentField.getText().toString().trim();
            if (CheckUtil.isEmpty(titleStr)) {
                AlertUtil.showToast(R.string.publish_notice_title_null);
            } else if (CheckUtil.isEmpty(contentStr)) {
                AlertUtil.showToast(R.string.publish_notice_content_null);
            } else {
                // Without a group the group chooser opens; its result under code 18 publishes the
                // post.
                if (groupId <= 0) {
                    // 如果没有传入分组,进入选择分组
                    emojiconHelper.setEmojiconVisible(true);
                    Intent intent = new Intent(this, ChoicePublishGroupActivity.class);
                    startActivityForResult(intent, 18);
                } else {
                    if (!UserLoginUtil.checkLogin(this)) {
                        return true;
                    }
                    // 发布
                    sendTopic();
                }
            }
        }
        return true;
    }

    /**
     * A login result with arg1 200 retries sendTopic.
     */
    @Override
    protected final void onHandleMessage(final Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
        case Msg.BL.BL_LOGIN_RESULT:
            if (msg.arg1 == 200) {
                sendTopic();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The emoji is inserted only when the focused view is an EmojiconEditText; otherwise the click
     * is ignored.
     */
    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        final View focus = getWindow().getDecorView().findFocus();
        if (focus != null && focus instanceof EmojiconEditText) {
            EmojiconsFragment.input((EmojiconEditText) focus, emojicon);
        }
    }

    /**
     * Backspace likewise acts only on a focused EmojiconEditText.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        final View focus = getWindow().getDecorView().findFocus();
        if (focus != null && focus instanceof EmojiconEditText) {
            EmojiconsFragment.backspace((EditText) focus);
        }
    }
}
