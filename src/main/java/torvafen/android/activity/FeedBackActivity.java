/*
 * Shows the user's feedback conversation with the server and sends new messages, each with an
 * optional picture. Chats live in chatList, which the adapter shares after refreshChatList. Older
 * pages are inserted at the front, while newer chats and just-sent chats are appended at the end.
 * The first page loads once the service is ready, older pages load when the list asks for more,
 * and newer chats load when a sync message arrives. A picked image is loaded into this class as
 * its image Target, and the loaded bitmap becomes pictureBytes, which goes out with the next send.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torvafen.http.api.UserFeedbackChatResource_V4;
import com.torvafen.http.model.UserFeedbackChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.DeletablePhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.adapter.FeedbackLineAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.FeedbackPresenter;
import torvafen.android.db.po.UserFeedbackPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.LoadBeforeListView;
import torvafen.android.service.PushIntentService;
import torvafen.android.view.RelativeLayoutDetectsSoftKeyboard;
import torvafen.android.view.SelectPicPopupWindow;

/**
 * 问题反馈
 */
public class FeedBackActivity extends BaseActivity implements Target,
        RelativeLayoutDetectsSoftKeyboard.SoftKeyboardListener {
    RelativeLayoutDetectsSoftKeyboard rootLayout;
    ImageView selectImage;
    EditText contentText;
    View sendMessage;
    LoadBeforeListView chatListView;
    ActivityHelper activityHelper;
    FeedbackPresenter feedbackPresenter;
    /**
     * Read from the "hideOptionMenu" extra; when true, onCreateOptionsMenu adds no item.
     */
    boolean hideOptionMenu;
    /**
     * Read from the "mChatType" extra, default 0; it is sent as the feedback type, with 0 turned
     * into 1.
     */
    int chatType;
    FeedbackLineAdapter adapter;
    /**
     * Bytes of the loaded preview bitmap; null means no picture is attached. Set only in
     * onBitmapLoaded and cleared by onPermissionChanged.
     */
    byte[] pictureBytes;
    /**
     * After refreshChatList the adapter holds this same list instance, so every change made here
     * needs a notify before the list shows it.
     */
    List<UserFeedbackChat> chatList = new ArrayList<UserFeedbackChat>();
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity; a
     * failure reported from any thread reaches handleSendResult there, with msg.obj null.
     */
    Handler sendResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleSendResult((UserFeedbackChat) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Both extras are read before the HasViews return, so they are set on either path.
        hideOptionMenu = intent.getBooleanExtra("hideOptionMenu", false);
        chatType = intent.getIntExtra("mChatType", 0);
        // the launch class sets the layout, binds the views, buttons and list itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_feed_back);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootLayout = (RelativeLayoutDetectsSoftKeyboard) findViewById(R.id.mRootLayout);
        selectImage = (ImageView) findViewById(R.id.mSelectImage);
        contentText = (EditText) findViewById(R.id.mContentText);
        sendMessage = findViewById(R.id.mSendMessage);
        chatListView = (LoadBeforeListView) findViewById(R.id.mLoadBeforeListView);
        // Older pages, keyboard changes and touches on the list are routed back into this
        // activity.
        chatListView.setLoadMoreListener(loadMoreListener);
        rootLayout.setListener(this);
        chatListView.setOnTouchListener(touchListener);

        // The adapter starts with its own empty list, which the first refreshChatList replaces
        // with chatList.
        adapter = new FeedbackLineAdapter(this, new ArrayList<UserFeedbackChat>());
        chatListView.setAdapter(adapter);
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the path of the chosen image. When a path is present, tapping
                // previews it; otherwise tapping opens the picker.
                if (selectImage.getTag() != null) {
                    ArrayList<String> pathList = new ArrayList<String>();
                    pathList.add((String) selectImage.getTag());
                    // The 9 passed here is the same value that onExtraActivityResult checks as the
                    // request code.
                    BasePhotoSwapActivity.startPreviewForResult(FeedBackActivity.this, DeletablePhotoSwapActivity.class,
                            BasePhotoSwapActivity.toPreviewModels(pathList), 0, 9);
                } else {
                    openSelectImageWindow(selectImage);
                }
            }
        });
        sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentText.getText().toString().trim();
                final boolean imageCheckFailed = pictureBytes == null;
                // Nothing is sent unless there is trimmed text or a loaded picture; a path whose
                // bitmap has not arrived yet still counts as no picture.
                if (imageCheckFailed && CheckUtil.isBlank(content)) {
                    AlertUtil.showToast("请输入您要咨询的问题，或上传一张问题反馈的图片");
                } else {
                    // If formatting the device details throws, deviceString stays empty and the
                    // feedback is still sent.
                    String deviceString = "";
                    try {
                        deviceString = getString(R.string.feedback_format, Build.BRAND,
                                Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT,
                                VersionUtil.getVersionName(FeedBackActivity.this),
                                PushIntentService.getClientId());
                    } catch (Exception e) {
                        Log.e("UI", "feedBack get device info exception.", e);
                    }
                    UserFeedbackPO feedbackPO = new UserFeedbackPO();
                    feedbackPO.content = content;
                    feedbackPO.deviceInfo = deviceString;
                    // For example, chatType 0 sends type 1, and chatType 3 sends type 3.
                    feedbackPO.type = chatType == 0 ? 1 : chatType;
                    // The dialog is dismissed either by sendFeedback's callback or by its catch
                    // block.
                    loadingDialog.show();
                    sendFeedback(feedbackPO, pictureBytes);
                }
            }
        });
    }

    @Override
    public final void onExtraActivityResult(int requestCode, int resultCode,
                                            Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 9) {
            if (data != null) {
                final ArrayList<String> pathList = data.getStringArrayListExtra("common.def.unique.key");
                // An empty path list back from the preview means the photo was removed there, so
                // the selection is cleared. A non-empty list, or null data, leaves the selection
                // as it is.
                if (CheckUtil.isEmpty(pathList)) {
                    onPermissionChanged();
                }
            }
        }
    }

    /**
     * 未隐藏菜单时，在ActionBar上显示反馈入口
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!hideOptionMenu)
            menu.add(Menu.NONE, 2, 0, R.string.feedback_title).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 2 is the item added in onCreateOptionsMenu.
        if (item.getItemId() == 2) {
            HelpAndFeedBackActivity.startHelpAndFeedBack(this, true);
        }
        return super.onOptionsItemSelected(item);
    }

    final void handleSendResult(UserFeedbackChat userFeedbackChat) {
        // Null comes from a failed send routed through sendResultHandler.
        if (userFeedbackChat == null) {
            AlertUtil.showToast("发送失败，请稍后再试");
        } else {
            onFeedbackAdded(userFeedbackChat);
        }
    }

    /**
     * Clears the attached picture and the input, then appends the one returned chat through
     * addChats, which also scrolls to the bottom.
     */
    void onFeedbackAdded(UserFeedbackChat userFeedbackChat) {
        onPermissionChanged();
        contentText.setText("");
        List<UserFeedbackChat> list = new ArrayList<UserFeedbackChat>();
        list.add(userFeedbackChat);
        addChats(list);
    }

    /** Sends the feedback (and picture, when there is one); the new chat comes back to handleSendResult. */
    void sendFeedback(UserFeedbackPO feedbackPO, byte[] picture) {
        try {
            // The body has two parts: "feedbackModel" holds the model as UTF-8 JSON bytes, and
            // "picture" is added only when bytes exist.
            Map parts = new HashMap();
            parts.put("feedbackModel", JsonUtil.toJson(feedbackPO).getBytes("UTF-8"));
            if (picture != null) {
                parts.put("picture", picture);
            }
            HttpUIExecuter.multipartExecute(new Put(Uris.putUserFeedback()), parts,
                    new HttpUIExecuter.HttpExecuteResult() {
                        @Override
                        public void onHttpResult(boolean isOk, String restString) {
                            // The dialog is closed before either outcome is handled.
                            loadingDialog.dismiss();
                            if (isOk) {
                                handleSendResult(JsonUtil.toObject(restString, UserFeedbackChat.class));
                            } else {
                                onSendFinished(false, 0L);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the parts or starting the request is reported as a
            // failed send.
            loadingDialog.dismiss();
            onSendFinished(false, 0L);
        }
    }

    /** A send that failed: the failure is told on the main thread, whichever thread reports it. */
    void onSendFinished(boolean isOk, long feedbackId) {
        // Only failures act here; a successful send goes straight to handleSendResult from the
        // HTTP callback.
        if (!isOk) {
            sendResultHandler.sendMessage(sendResultHandler.obtainMessage(0, null));
        }
    }

    // 选择图片
    public void openSelectImageWindow(View view) {
        // 实例化SelectPicPopupWindow
        SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.button_select_from_camera) {
                            takePhoto();
                        } else if (v.getId() == R.id.button_select_from_gallery) {
                            pickImageFromGallery();
                        }
                    }
                });
        // 显示窗口

        menuWindow.showAsDropDown(view, -menuWindow.getWidth(), -(view.getHeight() * 4));
    }

    @Override
    protected final void setCapturedImagePath(String imagePath) {
        // Both the camera path and the gallery path end in setSelectedImage.
        setSelectedImage(imagePath);
    }

    @Override
    protected final void setSelectedImagePath(String imagePath) {
        setSelectedImage(imagePath);
    }

    private void setSelectedImage(String imagePath) {
        // A null path clears any earlier selection.
        if (imagePath == null) {
            onPermissionChanged();
        } else {
            // The path is stored before the bitmap arrives, so preview works at once; pictureBytes
            // is filled only once loading succeeds.
            selectImage.setTag(imagePath);
            // The square, quarter-size variant of the path is loaded into this activity, which
            // receives the result in onBitmapLoaded or onBitmapFailed.
            ImageHope.getInstance().loadInto(ImageUtil.toSquareQuarterUrl(imagePath),
                    null, this);
        }
    }

    /**
     * Resets the picture state: the bytes, the path tag and the placeholder icon. It runs after a
     * send, on a failed load, on an empty preview result and on a null path.
     */
    private void onPermissionChanged() {
        pictureBytes = null;
        selectImage.setTag(null);
        selectImage.setImageResource(R.drawable.icon_chatbar_action);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        // The first page goes through the "old" path with anchor 0. Auto-load stays off until
        // onMoreFeedbacksLoaded decides from the page size.
        loadingDialog.show();
        fetchChats(true, 0);
        chatListView.setAutoLoadMore(false);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // The adapter check skips sync messages that arrive before the list is bound.
        if (msg.what == Msg.BL.BL_SYNC_NEW_FEEDBACK && adapter != null) {
            // 取当前最新一条的发送时间，拉取之后的更新
            long lastSendTime = 0L;
            // Takes the largest sendTime as the anchor; for times 5, 9 and 7 the anchor is 9. A
            // sendTime of 0 counts as unset, and an empty list gives 0.
            if (!CheckUtil.isEmpty(adapter.chatList)) {
                for (UserFeedbackChat chat : adapter.chatList) {
                    if (lastSendTime == 0L) {
                        lastSendTime = chat.sendTime;
                        continue;
                    }
                    lastSendTime = chat.sendTime > lastSendTime ? chat.sendTime : lastSendTime;
                }
            }
            fetchChats(false, lastSendTime);
        }
        super.onMessageReceived(msg);
    }

    /**
     * fetchOld chooses the URL path, the result wrapper and the callback. anchorId fills the
     * {lastSendTime} slot, so anchor 0 gives ".../fetch/old/0".
     */
    final void fetchChats(boolean fetchOld, long anchorId) {
        if (fetchOld) {
            UserFeedbackChatResource_V4 resource = UserFeedbackChatResource_V4.getInstance();
            HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    onMoreFeedbacksLoaded((List<UserFeedbackChat>) result);
                }
            };
            String path = "/v4/user/feedback/fetch/old/{lastSendTime}".replace("{lastSendTime}", String.valueOf(anchorId));
            // The session key is added as the only query parameter.
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)),
                    new UserFeedbackChatResource_V4.OlderFeedbacksResult(resource, resultListener));
        } else {
            UserFeedbackChatResource_V4 resource = UserFeedbackChatResource_V4.getInstance();
            HttpUIExecuter.ExecuteResultListener resultListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isSuccess, Object result) {
                    onFeedbacksLoaded((List<UserFeedbackChat>) result);
                }
            };
            String path = "/v4/user/feedback/fetch/update/{lastSendTime}".replace("{lastSendTime}", String.valueOf(anchorId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)),
                    new UserFeedbackChatResource_V4.UpdatedFeedbacksResult(resource, resultListener));
        }
    }

    /** A page of older chats (the first page too), put before those shown. */
    void onMoreFeedbacksLoaded(List<UserFeedbackChat> chats) {
        // Closing the dialog here also ends the initial load started in onServiceReady.
        loadingDialog.dismiss();
        chatListView.setLoadingStatus(false);
        if (chats != null && chats.size() > 0) {
            // The new first-visible position is the old one plus the added count plus one. For
            // example, first visible 2 and a size going from 5 to 8 gives 6.
            int firstVisible = chatListView.getFirstVisiblePosition();
            int orgCount = chatList.size();
            // Each chat is inserted at index 0, so a page [a, b, c] ends up as c, b, a ahead of
            // the existing chats.
            for (UserFeedbackChat chat : chats) {
                chatList.add(0, chat);
            }
            refreshChatList();
            int currentCount = chatList.size();
            int newFirstVisible = firstVisible
                    + (currentCount - orgCount) + 1;
            chatListView.setSelectionFromTop(newFirstVisible,
                    chatListView.getLoadingViewHeight());
        }
        // Auto-load turns on only when a page holds more than 10 chats; a null, empty or 10-item
        // page turns it off.
        chatListView.setAutoLoadMore(chats != null
                && chats.size() > 10);
    }

    /** Chats newer than those shown, put after them. */
    void onFeedbacksLoaded(List<UserFeedbackChat> chats) {
        addChats(chats);
    }

    private void scrollToBottom() {
        chatListView.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays the scroll until the list has taken up the new count.
                chatListView.setSelection(chatListView.getCount() - 1);
            }
        });
    }

    final void refreshChatList() {
        adapter.chatList = chatList;
        adapter.notifyDataSetChanged();
    }

    final void addChats(List<UserFeedbackChat> chats) {
        if (chats != null && chats.size() > 0) {
            // Chats are appended in reverse order of the received list, so [x, y] adds y and then
            // x.
            for (int i = chats.size() - 1; i >= 0; i--) {
                UserFeedbackChat chat = chats.get(i);
                chatList.add(chat);
            }
            refreshChatList();
            // The list scrolls after every non-empty append, so a sent chat or a new one is
            // brought into view.
            scrollToBottom();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
        selectImage.setImageBitmap(bitmap);
        // The bytes come from the loaded square, quarter-size bitmap, not from the file at the
        // path, and that is what gets uploaded.
        pictureBytes = ImageUtil.bitmapToBytes(bitmap);
    }

    @Override
    public void onBitmapFailed(Drawable arg1) {
        // A failed load drops the selection, so no stale image stays attached.
        onPermissionChanged();
        AlertUtil.showToast(R.string.load_image_failed);
    }

    @Override
    public void onPrepareLoad(Drawable arg1) {

    }

    @Override
    public final void onSoftKeyboardChanged(boolean visibility) {
        // When the keyboard opens, the list scrolls to the bottom so the latest chat stays visible
        // above it.
        if (visibility) {
            scrollToBottom();
        }
    }

    final LoadBeforeListView.LoadMoreListener loadMoreListener = new LoadBeforeListView.LoadMoreListener() {
        @Override
        public final void onLoadMore() {
            // Nothing loads when the list is empty, since the anchor is taken from chats already
            // shown.
            if (chatList != null && chatList.size() > 0) {
                // 取当前最早一条的发送时间，加载更早的记录
                long firstSendTime = 0L;
                // Takes the smallest sendTime as the anchor; for times 5, 9 and 7 the anchor is 5.
                // A 0 value counts as unset.
                if (!CheckUtil.isEmpty(adapter.chatList)) {
                    for (UserFeedbackChat chat : adapter.chatList) {
                        if (firstSendTime == 0L) {
                            firstSendTime = chat.sendTime;
                            continue;
                        }
                        firstSendTime = chat.sendTime < firstSendTime ? chat.sendTime : firstSendTime;
                    }
                }
                fetchChats(true, firstSendTime);
            }
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DeviceUtil.hideSoftInput(FeedBackActivity.this);
            // Returning false lets the list still scroll and handle the touch after the keyboard
            // is hidden.
            return false;
        }
    };
}
