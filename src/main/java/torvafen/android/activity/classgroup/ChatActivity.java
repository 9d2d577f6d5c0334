/*
 * Runs one chat screen: it shows a conversation's messages in a list and lets the user send text,
 * mentions, emoji, images, voice and video through a background service reached via serviceAidl.
 * onCreate only builds views and listeners. The chat itself is chosen in applyIntent, which runs
 * when the service is ready and again for each new intent, and which sets the title, requests the
 * newest 15 lines and restores the saved draft. chatLines is the shared list the adapter shows:
 * onMessageReceived merges service broadcasts into it, load-more and the new-message tip insert
 * lines at index 0, and appendChatLines adds to the end. Deletes and revokes go to the service,
 * and its later broadcasts update the list and dismiss the loading dialog.
 */
package torvafen.android.activity.classgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.duanqu.qupai.sdk.AliyunRecordManager;
import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.lantemex.FileCache;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.EmojiconHelper;
import com.rockerhieu.emojicon.emoji.EmotionKeyboard;
import com.rockerhieu.emojicon.emoji.KeyboardTouchListener;
import com.rockerhieu.emojicon.emoji.EmojiToggleClickListener;
import com.rockerhieu.emojicon.emoji.ActionToggleClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.chat.ChatMoreMessageView;
import torvafen.android.activity.mainmessage.MotionUserActivity;
import torvafen.android.activity.me.MyCollectionActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.adapter.ChatLineAdapter;
import torvafen.android.aidl.ChatLine;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.SimpleUserDAO;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.SimpleTask;
import torvafen.android.libary.view.LoadBeforeListView;
import torvafen.android.libary.view.text.MentionEditText;
import torvafen.android.model.MentionModel;
import torvafen.android.service.AppService;
import torvafen.android.util.MainIndexKeeper;
import torvafen.android.util.SoundMeter;
import torvafen.android.util.VoiceMessageHelper;

/**
 * Implements the emoji fragment callbacks, the keyboard status callback and the adapter's per-line
 * callbacks (resend, revoke, delete, long press, voice start and stop), so those components call
 * back into this activity directly.
 */
public class ChatActivity extends BaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        EmotionKeyboard.KeyboardStatusListener,
        ChatLineAdapter.ChatLineListener {

    /**
     * Package-private like chatLines, so the anonymous listeners and other classes in this package
     * can reach it; its mention list is read and cleared when sending and cleared again when a
     * chat's draft is restored.
     */
    MentionEditText messageInput;
    /**
     * Lines the adapter shows, top to bottom: load-more and the new-message tip insert at index 0,
     * everything else appends. It stays null until applyIntent first picks a chat and is replaced
     * by a new list whenever the chat changes, which is why refreshAdapter hands the current list
     * to the adapter each time.
     */
    List<ChatLine> chatLines;
    private LoadBeforeListView messageList;
    private ChatLineAdapter chatAdapter;
    private ChatMoreMessageView newMsgTip;
    private Button sendButton;
    private ImageView selectImageButton;
    private ImageView voiceSwitchButton;
    private View textOrImageLayout;
    private TextView pressTalkButton;
    private EmotionKeyboard emotionKeyboard;
    private VoiceMessageHelper voiceHelper;
    private String peerDisplayName = "";
    private String chatHeadImage;

    private AudioManager audioManager;
    /**
     * Closes the keyboard and both panels on the first touch of the list; returning false leaves
     * the event to the list, so scrolling and item clicks still work.
     */
    private View.OnTouchListener listTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.NONE);
            }
            return false;
        }
    };

    /**
     * Extra keys written by start and read by applyIntent; peerId and recvType hold -1 until a
     * chat is applied, and applyIntent treats any value of zero or below as missing.
     */
    public static final String KEY_PEER_ID = "ChatActivity.KEY_PEER_ID";
    long peerId = -1;
    public static final String KEY_RECV_TYPE = "ChatActivity.KEY_RECV_TYPE";
    int recvType = -1;
    public static final String KEY_PEER_DISPLAY_NAME = "ChatActivity.KEY_PEER_DISPLAY_NAME";

    public static final String CHAT_HEAD_IMG = "ChatActivity.CHAT_HEAD_IMG";

    /**
     * Opens the chat for one peer or group. Display name and head image may be null; applyIntent
     * then fills them from the stored menu item or, for a one-to-one chat, from the cached user.
     */
    public static void start(Context context, long peerId, String peerDisplayName, String chatHeadImage, int recvType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_PEER_ID, peerId);
        intent.putExtra(KEY_PEER_DISPLAY_NAME, peerDisplayName);
        intent.putExtra(KEY_RECV_TYPE, recvType);
        intent.putExtra(CHAT_HEAD_IMG, chatHeadImage);
        context.startActivity(intent);
    }

    /**
     * Builds the views and wires the listeners, but loads no chat: peerId and recvType are still
     * unset here, and the conversation, title and draft come from applyIntent once the service is
     * ready. Listeners that need the service check serviceAidl or catch the failure.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleIcon(R.drawable.icon_chat_muted_actionbar);
        setContentView(R.layout.activity_chat);

        messageInput = (MentionEditText) findViewById(R.id.text);
        sendButton = (Button) findViewById(R.id.btn_send_message);
        newMsgTip = (ChatMoreMessageView) findViewById(R.id.more_new_msg_tip);
        selectImageButton = (ImageView) findViewById(R.id.btn_select_image_message);
        voiceSwitchButton = (ImageView) findViewById(R.id.image_select_send_voice);
        messageList = (LoadBeforeListView) findViewById(R.id.main_list);
        pressTalkButton = (TextView) findViewById(R.id.btn_press_talk);
        // Press-to-talk recording; a finished clip is sent as an audio message to the current peer
        // with its duration, and a failed call is only logged.
        voiceHelper = new VoiceMessageHelper(this, (ViewGroup) findViewById(R.id.rcChat_popup), pressTalkButton, new VoiceMessageHelper.SendVoiceListener() {
            @Override
            public void onVoiceSent(String path, int duration) {
                try {
                    serviceAidl.sendAudioChatMessage(path, peerId, recvType, duration);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
        }, this);
        // Each edit swaps the send and image buttons and saves the text with its mentions as the
        // chat's draft on a background task, so unsent input survives leaving the screen. Text and
        // mentions are read here on the main thread before the task starts.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                toggleSendButtons(!TextUtils.isEmpty(charSequence));
                final String text = ChatActivity.this.messageInput.getText().toString();
                final List<MentionModel> mentionModels = ChatActivity.this.messageInput.getMentionModels();
                new SimpleTask() {
                    @Override
                    protected Boolean succeed() {
                        MsgMenuItemDAO.getSqlManager().saveDraft(recvType, peerId, text, mentionModels);
                        return true;
                    }
                }.execute();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Queries unread messages for this chat, passing the adapter's first send time, puts them
        // at the top of the list, scrolls there and hides the tip. Inserting each at index 0
        // reverses the order the service returned; an empty result leaves the tip shown.
        newMsgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<ChatLine> newMessages = serviceAidl.queryAllUnreadChatMessages(peerId, recvType, chatAdapter.getFirstSendTime());
                    if (CheckUtil.isEmpty(newMessages)) {
                        return;
                    }
                    for (ChatLine line : newMessages) {
                        chatLines.add(0, line);
                    }
                    refreshAdapter();
                    messageList.smoothScrollToPosition(0);
                    newMsgTip.hide();
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
        });
        // Runs when the user reaches the top: queries up to 15 lines older than the current top
        // line in the background, then inserts them above it. With no lines loaded there is no
        // send time to query before, so it returns at once.
        messageList.setLoadMoreListener(new LoadBeforeListView.LoadMoreListener() {
            public final void onLoadMore() {
                if (ChatActivity.this.chatLines == null || ChatActivity.this.chatLines.size() <= 0) {
                    return;
                }
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        return loadEarlierMessages();
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        List<ChatLine> lines = (List<ChatLine>) o;
                        // Turned off first so the loading state ends whether or not the query
                        // returned lines.
                        ChatActivity.this.messageList.setLoadingStatus(false);
                        if (lines != null && lines.size() > 0) {
                            int firstPos = ChatActivity.this.messageList.getFirstVisiblePosition();
                            int beforeSize = ChatActivity.this.chatLines.size();
                            // Each returned line goes to index 0, so the result's first element
                            // ends up right above the old top line and its last element at the
                            // very top.
                            for (final ChatLine line : lines) {
                                ChatActivity.this.chatLines.add(0, line);
                            }
                            ChatActivity.this.refreshAdapter();
                            // Keeps the user's place after the insert. For example, 15 new lines
                            // and a first visible position of 0 give 15 + 0 + 1 = 16, so position
                            // 16 is selected. On Lollipop and later it is placed below the loading
                            // view's height instead of at the top edge.
                            int loadingInc = ChatActivity.this.chatLines.size() - beforeSize + firstPos + 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                ChatActivity.this.messageList.setSelectionFromTop(loadingInc, messageList.getLoadingViewHeight());
                            } else {
                                ChatActivity.this.messageList.setSelection(loadingInc);
                            }
                        }
                        // A page shorter than the 15 requested, or a failed query, stops further
                        // automatic loading.
                        if (lines == null || lines.size() < 15L) {
                            ChatActivity.this.messageList.setAutoLoadMore(false);
                        }
                        // Recounts unread messages with the new first send time; only when none
                        // remain is the tip hidden.
                        int unread = ChatMsgDAO.getSqlManager().countUnread(recvType, peerId, ChatActivity.this.chatAdapter.getFirstSendTime());
                        if (unread == 0) {
                            ChatActivity.this.newMsgTip.hide();
                        }
                    }

                    // Returns null when the service is absent or the query throws, which
                    // onPostExecute handles like an empty page. chatLines had at least one line
                    // when onLoadMore started this task.
                    private List<ChatLine> loadEarlierMessages() {
                        if (ChatActivity.this.serviceAidl != null) {
                            try {
                                return ChatActivity.this.serviceAidl.queryChatMessageBeforeTime(ChatActivity.this.peerId, ChatActivity.this.recvType, ChatActivity.this.chatLines.get(0).getChatMessage().getSendTime(), 15L);
                            } catch (Exception e) {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }

                }.execute();
            }

        });

        // Sends the typed text, as a mentions message when at least one mention label is still in
        // the text and as a plain message otherwise. Without the service nothing happens, not even
        // clearing the input; empty text with no mentions sends nothing.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChatActivity activity = ChatActivity.this;
                String text = activity.messageInput.getText().toString();
                MentionEditText messageInput = activity.messageInput;
                StringBuilder mentionIdBuilder = new StringBuilder();
                // Each mention id is considered only at its first entry in the list, and an entry
                // is kept only while its label still appears in the text, so mentions whose label
                // was deleted are dropped. The result is a comma-terminated id list, for example
                // "7,9," for two kept mentions.
                Set set = new HashSet();
                for (MentionModel model : messageInput.mentions) {
                    if (set.add(model.id) && text.contains(model.label)) {
                        // A kept mention-all entry discards the ids gathered so far and ends the
                        // loop, so the list then holds only that id and a comma.
                        if (model.id == MentionEditText.MENTION_ALL_ID) {
                            mentionIdBuilder.setLength(0);
                            mentionIdBuilder.append(model.id + ",");
                            break;
                        }
                        mentionIdBuilder.append(model.id + ",");
                    }
                }
                String mentionIds = mentionIdBuilder.toString();
                if (activity.serviceAidl != null) {
                    // Clearing the text fires the watcher above, which hides the send button and
                    // saves the now-empty draft.
                    activity.messageInput.setText("");
                    // A null mention list is replaced by an empty immutable list instead of being
                    // cleared.
                    if (messageInput.mentions == null) {
                        messageInput.mentions = Collections.emptyList();
                    } else {
                        messageInput.mentions.clear();
                    }
                    try {
                        if (CheckUtil.isEmpty(mentionIds)) {
                            if (!CheckUtil.isEmpty(text)) {
                                activity.serviceAidl.sendStringMessage(text, activity.peerId, activity.recvType);
                            }
                        } else {
                            activity.serviceAidl.sendMentionsMessage(text, activity.peerId, activity.recvType, mentionIds);
                        }
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                }
            }
        });
        textOrImageLayout = findViewById(R.id.ll_text_or_image);
        // Toggles between typing and press-to-talk. A visible text area means the switch goes to
        // voice, which also closes the keyboard and panels; switching back opens the keyboard.
        voiceSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean showVoice = textOrImageLayout.isShown();
                switchInputMode(showVoice);
                if (showVoice) {
                    emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.NONE);
                } else {
                    emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.KEYBOARD);
                }
            }
        });
        // Returning false leaves the touch to the button, so its click listener still fires.
        voiceSwitchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Starts with an empty list; applyIntent later fills chatLines and refreshAdapter passes
        // that list to the adapter.
        chatAdapter = new ChatLineAdapter(this, new ArrayList<ChatLine>(), getFragmentManager(), this, recvType);
        messageList.setOnTouchListener(listTouchListener);
        // Replaced further down, during the emotion keyboard setup, by always-hidden combined with
        // adjust-resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        messageList.setAdapter(chatAdapter);

        // 表情包
        EmojiconHelper.showEmojiconFragment(getSupportFragmentManager(), findViewById(R.id.emojicons));
        // The emotion keyboard reads these fields when its listeners fire, so each one is assigned
        // here before the screen is used: status listener, content view, edit text, emoji toggle
        // and panel, action toggle and panel, and the placeholder view.
        emotionKeyboard = EmotionKeyboard.newInstance(this);
        emotionKeyboard.statusListener = this;
        emotionKeyboard.contentView = findViewById(R.id.mChatContentView);
        emotionKeyboard.editText = messageInput;
        emotionKeyboard.editText.requestFocus();
        emotionKeyboard.editText.setOnTouchListener(new KeyboardTouchListener(emotionKeyboard));
        emotionKeyboard.emojiToggleIcon = (ImageView) findViewById(R.id.face_btn);
        emotionKeyboard.emojiToggleIcon.setOnClickListener(new EmojiToggleClickListener(emotionKeyboard));
        emotionKeyboard.emojiPanel = findViewById(R.id.emojicons);
        emotionKeyboard.actionToggle = selectImageButton;
        emotionKeyboard.actionToggle.setOnClickListener(new ActionToggleClickListener(emotionKeyboard));
        emotionKeyboard.actionPanel = findViewById(R.id.send_actions);
        emotionKeyboard.keyboardPlaceholder = findViewById(R.id.send_action_layout);
        // Adjust-resize lets the window shrink when the soft keyboard opens; onStatusChanged
        // scrolls the list to the bottom after such changes.
        emotionKeyboard.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        emotionKeyboard.hideSoftKeyboard();

        findViewById(R.id.mChatActionCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.mChatActionGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
            }
        });
        findViewById(R.id.mChatActionVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 153 brings the recorded video back through onExtraActivityResult.
                AliyunRecordManager.getInstance().startRecorder(ChatActivity.this, 153);
            }
        });
        findViewById(R.id.mChatActionTopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the signed-in user's id and the current peer with its type, name and
                // image.
                long myId = LoginResultDAO.getSqlManager().getUserId();
                UserCenterActivity.startSendMsg(ChatActivity.this, myId, peerId, recvType, peerDisplayName, chatHeadImage);
            }
        });
        findViewById(R.id.mChatActionFav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.startWithPeer(ChatActivity.this, peerId, recvType,
                        MyCollectionActivity.TYPE_DEFAULT, peerDisplayName, chatHeadImage);
            }
        });
    }

    /**
     * The image button and the send button take turns: exactly one of the two is visible after
     * each call.
     */
    private void toggleSendButtons(boolean textEntered) {
        if (textEntered) {
            selectImageButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            selectImageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the activity is already running and another chat is opened on it; applyIntent
     * reloads only when the peer or type differs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so a recreated screen shows this chat again.
        setIntent(intent);
        applyIntent(intent);
    }

    /**
     * Picks the chat from the intent and, only when it differs from the current one, resets the
     * title, mention handling, message list and draft. For the same chat it only overwrites the
     * display name and head image fields.
     */
    private void applyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        long peerId = intent.getLongExtra(KEY_PEER_ID, -1);
        int recvType = intent.getIntExtra(KEY_RECV_TYPE, -1);
        peerDisplayName = intent.getStringExtra(KEY_PEER_DISPLAY_NAME);
        chatHeadImage = intent.getStringExtra(CHAT_HEAD_IMG);

        // Intents from a notification carry the chat under notification keys instead; when neither
        // pair holds positive values the screen closes.
        if (peerId <= 0 || recvType <= 0) {
            // 检查通知参数
            peerId = intent.getLongExtra("notification_dataId", -1);
            recvType = intent.getIntExtra("notification_dataType", -1);
            if (peerId <= 0 || recvType <= 0) {
                Log.e("UI", "ChatActivity onCreate invalid args, peerId:" + peerId + ", recvType:" + recvType);
                finish();
                return;
            }
        }

        // Comparing with the fields keeps a repeated call for the same chat from clearing and
        // reloading the list.
        if (peerId != this.peerId || recvType != this.recvType) {
            this.peerId = peerId;
            this.recvType = recvType;

            // Names and icons passed in the intent win; only null ones are filled from the stored
            // menu item, whose notify flag also sets the muted icon.
            MsgMenuItem item = MsgMenuItemDAO.getSqlManager().getItem(recvType, peerId);
            if (item != null) {
                setNotifyState(item.isNotifyEnable());
                if (peerDisplayName == null) {
                    peerDisplayName = item.getName();
                }
                if (chatHeadImage == null) {
                    chatHeadImage = item.getIcon();
                }
            } else {
                // 可能是私聊，没有Menu Item
                if (recvType == BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue()) {
                    SimpleUserModel simpleUser = (SimpleUserModel) SimpleUserDAO.getSqlManager().getById(peerId);
                    if (simpleUser != null) {
                        if (peerDisplayName == null) {
                            peerDisplayName = simpleUser.getUserName();
                        }
                        if (chatHeadImage == null) {
                            chatHeadImage = simpleUser.getUserPicture();
                        }
                    }
                }
            }
            // The title falls back from the display name to a group title string chosen by chat
            // type, and then to a fixed literal.
            if (!CheckUtil.isEmpty(peerDisplayName)) {
                setTitle(peerDisplayName);
            } else {
                if (recvType == BaseMessageTable.MsgTypeEnum.TEACHERGROUPCHAT.getValue()) {
                    setTitle(R.string.group_title_teacher_chat);
                } else if (recvType == BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue()) {
                    setTitle(R.string.group_title_class_chat);
                } else {
                    setTitle("聊天");
                }
            }
            // The mention listener, which opens the member picker, is set only in chats that are
            // not one-to-one; for those it is removed so it no longer fires.
            if (!BaseMessageTable.MsgTypeEnum.isPearChat(recvType)) {
                messageInput.setOnMentionInputListener(new MentionEditText.OnMentionInputListener() {
                    @Override
                    public final void onMentionInput() {
                        MotionUserActivity.startForResult(ChatActivity.this, ChatActivity.this.peerId, ChatActivity.this.recvType);
                    }
                });
            } else {
                messageInput.setOnMentionInputListener(null);
            }
            // A new list rather than clearing the old one, so the adapter keeps showing its
            // previous lines until refreshAdapter hands it this one.
            chatLines = new ArrayList<ChatLine>();

            // Without the service no lines are loaded here, the list stays empty and lastSendTime
            // is not reset.
            if (serviceAidl != null) {
                lastSendTime = 0;
                try {
                    UserProfile me = serviceAidl.getCurrentUser();
                    if (me != null) {
                        chatAdapter.currentUserId = me.getId();
                    }
                    // Counted from send time 0, so every unread message of this chat is included.
                    int unreadCount = ChatMsgDAO.getSqlManager().countUnread(recvType, peerId, 0);
                    serviceAidl.setInChatView(true, peerId, recvType);
                    // Loads the newest 15 lines; a full page turns on loading of earlier pages.
                    List<ChatLine> initialMessages = serviceAidl.queryChatMessageByLimit(peerId, recvType, 15L);
                    appendChatLines(initialMessages);
                    messageList.setAutoLoadMore(initialMessages != null && initialMessages.size() >= 15L);
                    // The tip appears only when more messages are unread than the 15 loaded; for
                    // example 40 unread puts 40 in its text, and it is shown after 300 ms through
                    // the view's own runnable.
                    if (unreadCount > 15L) {
                        newMsgTip.setText(unreadCount + "条新消息");
                        newMsgTip.postDelayed(new ChatMoreMessageView.ShowRunnable(newMsgTip), 300L);
                    } else {
                        newMsgTip.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }

            MsgMenuItem menuItem = MsgMenuItemDAO.getSqlManager().getItem(recvType, peerId);
            MsgMenuItem.Draft draft = null;
            if (menuItem != null && !CheckUtil.isEmpty(menuItem.getDraft())) {
                draft = JsonUtil.toObject(menuItem.getDraft(), MsgMenuItem.Draft.class);
            }
            // The previous chat's mentions and, when this chat has no draft, its text are dropped.
            // Restoring the draft sets the text, which fires the watcher and saves the same draft
            // again. Saved mentions are re-highlighted.
            messageInput.mentions.clear();
            if (draft != null) {
                messageInput.setText(draft.draft);
                List<MentionModel> mentions = draft.mentions;
                if (!CheckUtil.isEmpty(mentions)) {
                    messageInput.mentions.addAll(mentions);
                    messageInput.highlightMentions();
                }
                emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.KEYBOARD);
            } else {
                messageInput.getText().clear();
            }
        }
    }

    /**
     * Adds a settings item with id 1 for one-to-one chats and a group item with id 2 for the three
     * group types; other types get no item. onOptionsItemSelected routes these ids to the matching
     * info screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (recvType == BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue()) {
            menu.add(0, 1, 0, R.string.setting).setIcon(R.drawable.action_peer).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else if (recvType == BaseMessageTable.MsgTypeEnum.TEACHERGROUPCHAT.getValue()
                || recvType == BaseMessageTable.MsgTypeEnum.CLASSGROUPCHAT.getValue()
                || recvType == BaseMessageTable.MsgTypeEnum.GROUPCHAT.getValue()) {
            menu.add(0, 2, 0, R.string.chat_action_tip).setIcon(R.drawable.action_group).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            ChatInfoActivity.startChat(this, peerId, recvType);
        } else if (item.getItemId() == 2) {
            ChatInfoActivity.startGroupChat(this, peerId, recvType, peerDisplayName, chatHeadImage);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the chat named by the activity's current intent once the service connection exists.
     */
    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        applyIntent(this.getIntent());
    }

    /**
     * Appends in reverse index order and raises lastSendTime to the newest send time. For example
     * send times 30, 20, 10 are appended as 10, 20, 30 and lastSendTime becomes 30 unless it was
     * already higher. A null or empty list changes nothing and does not scroll.
     */
    private void appendChatLines(List<ChatLine> addedLines) {
        if (addedLines != null && addedLines.size() > 0) {
            for (int i = addedLines.size() - 1; i >= 0; --i) {
                ChatLine addedLine = addedLines.get(i);
                chatLines.add(addedLine);
                if (addedLine.getChatMessage().getSendTime() > lastSendTime) {
                    lastSendTime = addedLine.getChatMessage().getSendTime();
                }
            }
            refreshChatView();
        }
    }

    /**
     * Points the adapter at the current chatLines before notifying, which matters because
     * applyIntent replaces the list object.
     */
    private void refreshAdapter() {
        chatAdapter.lines = chatLines;
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Used whenever lines are added at the end, so the newest line comes into view.
     */
    final void refreshChatView() {
        refreshAdapter();
        scrollToBottom();
    }

    /**
     * Newest send time seen in this chat, from loaded lines, service updates and send results;
     * reset to 0 when a chat is loaded with the service present.
     */
    long lastSendTime = 0;

    /**
     * Applies service broadcasts to chatLines. Most cases change lines in place and only notify
     * the adapter; cases that append or clear also scroll to the bottom.
     */
    @Override
    protected final void onMessageReceived(Message msg) {
        switch (msg.what) {
            // Updates name and picture on every line from the changed profile, then redraws once.
            case Msg.BL.BL_USER_PROFILE_UPDATE: {
                UserProfile profile = (UserProfile) msg.obj;
                for (ChatLine curLine : chatLines) {
                    if (curLine.getProfileId() == profile.getId()) {
                        curLine.setProfileName(profile.getDisplayName());
                        curLine.setProfileImage(profile.getPicture());
                    }
                }
                chatAdapter.notifyDataSetChanged();
            }
            break;
            // Ends the loading dialog shown by onDelete. When arg1 is 200 the line whose message
            // id matches obj is removed; the loop breaks right after the removal, since iterating
            // on after changing the list in a for-each would throw
            // ConcurrentModificationException.
            case Msg.BL.BL_MSG_DELETED: {
                loadingDialog.dismiss();
                if (msg.arg1 == 200) {
                    long messageId = (Long) msg.obj;
                    for (ChatLine curLine : chatLines) {
                        if (curLine == null) {
                            continue;
                        }
                        if (curLine.getChatMessageId() == messageId) {
                            chatLines.remove(curLine);
                            refreshAdapter();
                            break;
                        }
                    }
                }
            }
            break;
            // Merges a batch of changed messages; with no lines loaded the batch is added as it
            // is.
            case Msg.BL.BL_MSG_UPDATE: {
                if (msg.obj == null) {
                    break;
                }
                final List<ChatLine> newLines = (List<ChatLine>) msg.obj;
                if (CheckUtil.isEmpty(newLines)) {
                    break;
                }
                if (CheckUtil.isEmpty(chatLines)) {
                    chatLines.addAll(newLines);
                    refreshChatView();
                } else {
                    SimpleTask task = new SimpleTask() {
                        // Runs on the main thread as the task starts: the adapter shows chatLines,
                        // so the list and lastSendTime change only there.
                        @Override
                        protected void onPreExecute() {
                            Map<Long, ChatLine> lineMap = new HashMap<Long, ChatLine>();
                            for (ChatLine line : chatLines) {
                                lineMap.put(line.getChatMessageId(), line);
                            }
                            Set<Long> deleteLines = new HashSet<Long>();
                            List<ChatLine> newChatLines = new ArrayList<ChatLine>();
                            for (ChatLine line : newLines) {
                                if (line.getChatMessage().getSendTime() > lastSendTime) {
                                    lastSendTime = line.getChatMessage().getSendTime();
                                }
                                if (lineMap.containsKey(line.getChatMessageId())) {
                                    if (line.getChatMessage().isDeleted()) {
                                        deleteLines.add(line.getChatMessageId());
                                    } else {
                                        ChatLine oldLine = lineMap.get(line.getChatMessageId());
                                        oldLine.setChatMessage(line.getChatMessage());
                                    }
                                } else {
                                    if (!line.getChatMessage().isDeleted()) {
                                        newChatLines.add(line);
                                    }
                                }
                            }
                            if (deleteLines.size() > 0) {
                                Iterator<ChatLine> iter = chatLines.iterator();
                                while (iter.hasNext()) {
                                    ChatLine line = iter.next();
                                    if (deleteLines.contains(line.getChatMessageId())) {
                                        iter.remove();
                                    }
                                }
                            }
                            if (newChatLines.size() > 0) {
                                chatLines.addAll(newChatLines);
                            }
                        }
                    };
                    // Redraws and scrolls once the task reports back, after the merge has run.
                    task.setOnTaskResultListener(new OnTaskResultListener() {
                        @Override
                        public final void onResult(boolean succeed, String message, Object result) {
                            refreshChatView();
                        }
                    });
                    task.execute();
                }
            }
            break;
            case Msg.BL.BL_MSG_CLEARED: {
                // Clears only when arg1 and obj name this chat's type and peer.
                if (msg.arg1 == recvType && ((Long) msg.obj) == peerId) {
                    chatLines.clear();
                    refreshChatView();
                }
            }
            break;
            case Msg.BL.BL_MSG_SENDING: {
                // A line being sent: when its menu id equals peerId it is matched against loaded
                // lines by local data and updated in place, or appended and scrolled to when new.
                // The filter compares only the menu id, not the chat type.
                ChatLine line = (ChatLine) msg.obj;
                if (line == null || line.getChatMessage().getMenuId() != peerId) {
                    break;
                }
                boolean contained = false;
                for (ChatLine curLine : chatLines) {
                    if (curLine.isSameLocalData(line)) {
                        curLine.setChatMessage(line.getChatMessage());
                        chatAdapter.notifyDataSetChanged();
                        contained = true;
                        break;
                    }
                }
                if (!contained) {
                    chatLines.add(line);
                    refreshChatView();
                }
            }
            break;
            case Msg.BL.BL_SEND_MSG_RESULT: {
                // The sent message replaces the message of the matching local line; no line is
                // added when none matches, while lastSendTime still rises to its send time.
                ChatMessage message = (ChatMessage) msg.obj;
                if (lastSendTime < message.getSendTime()) {
                    lastSendTime = message.getSendTime();
                }
                for (ChatLine curLine : chatLines) {
                    if (curLine.isSameLocalData(message)) {
                        curLine.setChatMessage(message);
                        chatAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            break;
            case Msg.BL.BL_CHAT_CLEAR: {
                // Clears every line whatever chat the message concerned, without scrolling.
                chatLines.clear();
                refreshAdapter();
            }
            break;
            case Msg.BL.BL_MSG_REVOKED: {
                // Ends the loading dialog shown by onRevoke. When arg1 is 200 the message whose id
                // is in obj is marked revoked and redrawn; lines without a message are skipped.
                loadingDialog.dismiss();
                if (msg.arg1 == 200) {
                    long messageId = (Long) msg.obj;
                    for (ChatLine curLine : chatLines) {
                        if (curLine.getChatMessage() == null) {
                            continue;
                        }
                        if (curLine.getChatMessage().getId() == messageId) {
                            curLine.getChatMessage().setMessageRevoked(true);
                            chatAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            break;
            case Msg.BL.BL_MENU_NOTIF_ENABLE_CHANGED: {
                // Rereads the stored menu item so the muted icon matches its current notify flag.
                MsgMenuItem item = MsgMenuItemDAO.getSqlManager().getItem(recvType, peerId);
                if (item != null) {
                    setNotifyState(item.isNotifyEnable());
                }
            }
            break;
            case Msg.BL.USER_PROFILE_UPDATE:
                // Matches lines by user id and takes the new name and picture, redrawing for each
                // match; it walks the adapter's list, which is chatLines once refreshAdapter has
                // run.
                if (msg.obj != null && chatAdapter != null && msg.obj instanceof SimpleUserModel) {
                    final SimpleUserModel changedUser = (SimpleUserModel) msg.obj;
                    if (!CheckUtil.isEmpty(chatAdapter.lines)) {
                        for (ChatLine line : chatAdapter.lines) {
                            if (line.getProfileId() == changedUser.getUserId()) {
                                line.setProfileName(changedUser.getUserName());
                                line.setProfileImage(changedUser.getUserPicture());
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title icon set in onCreate is shown only while notifications are off.
     */
    private void setNotifyState(boolean notifyEnable) {
        setTitleIconVisible(!notifyEnable);
    }

    /**
     * Any result other than OK is ignored; each request code below is handled on its own.
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Sends each chosen image path in order on a background task, pausing 500 ms between
        // sends. sendImage catches its own failures, so one failed image does not stop the rest.
        if (requestCode == 3) {
            if (data != null && data.hasExtra("common.def.unique.key")) {
                final ArrayList<String> imagesPath = data.getStringArrayListExtra("common.def.unique.key");
                new android.os.AsyncTask<ArrayList<String>, Void, Void>() {
                    @Override
                    protected Void doInBackground(ArrayList<String>... arrayLists) {
                        try {
                            ArrayList<String> imagesPath = arrayLists[0];
                            if (!CheckUtil.isEmpty(imagesPath)) {
                                for (String path : imagesPath) {
                                    sendImage(path);
                                    Thread.sleep(500);
                                }
                            }
                        } catch (Exception e) {
                        }
                        return null;
                    }
                }.execute(imagesPath);
            }
        } else if (requestCode == 153) {
            // Waits for the file cache, then picks the video file: result type 4001 uses the crop
            // path and any other type the output path. A null path or cache does nothing.
            FileCache.requestInstance(ChatActivity.this, new FileCache.OnGetFileCache() {
                @Override
                public void onFileCacheReady(final FileCache fileCache) {
                    if (fileCache != null) {
                        int resultCode = data.getIntExtra("result_type", 0);
                        final String videoPath;
                        if (resultCode == 4001) {
                            videoPath = data.getStringExtra("crop_path");
                        } else {
                            videoPath = data.getStringExtra("output_path");
                        }
                        if (videoPath != null) {
                            setTitleText("正在保存视频...");
                            // The cover is a new random-named JPEG in the cache directory, or null
                            // when the cache has no directory.
                            final String coverPath = fileCache.directory == null ? null : new File(fileCache.directory, UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
                            // Extracts a frame of the video as its cover in the background; when
                            // the task reports back the paths are stored and the preview screen
                            // opens with the video.
                            SimpleTask task = new SimpleTask() {
                                @Override
                                protected Boolean succeed() {
                                    Bitmap bitmap = AliyunUploadManager.extractFrameThumbnail(videoPath);
                                    ImageUtil.saveBitmapToFile(bitmap, new File(coverPath));
                                    return true;
                                }
                            };
                            task.setOnTaskResultListener(new OnTaskResultListener() {
                                @Override
                                public void onResult(boolean pIsSucceed, String pExtraInfo, Object pResult) {
                                    loadingDialog.dismiss();
                                    pendingVideoPath = videoPath;
                                    pendingVideoCoverPath = coverPath;
                                    VideoPlayActivity.startForResult(ChatActivity.this, videoPath);
                                }
                            });
                            task.execute();
                        }
                    }
                }
            });
        } else if (requestCode == 4 && data != null) {
            // Inserts the picked member as a mention and reopens the keyboard; the id defaults to
            // 0 when the extra is missing.
            long userid = data.getLongExtra("extra_user_id", 0);
            String upperCaseChar = data.getStringExtra("extra_user_name");
            messageInput.insertMention(userid, upperCaseChar);

            emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.KEYBOARD);
        } else if (requestCode == 5 && serviceAidl != null) {
            // Sends the video and cover stored when the preview opened, then clears both; a
            // failure leaves them set.
            try {
                serviceAidl.sendVideoChatMessage(pendingVideoPath, peerId, recvType, pendingVideoCoverPath);
                pendingVideoPath = null;
                pendingVideoCoverPath = null;
            } catch (Exception e) {
                Log.e("UI", "", e);
            }
        }
    }


    /**
     * Opens the image selector with a confirm button label.
     */
    @Override
    protected final void pickImageFromGallery() {
        ImageSelectorUtils.a(this, "发送");
    }

    /**
     * A null path sends nothing.
     */
    @Override
    protected final void setCapturedImagePath(String imagePath) {
        if (imagePath != null) {
            sendImage(imagePath);
        }
    }

    /**
     * Sends through the service and swallows any failure, including a missing service; it is
     * called both on the main thread and from the background send task.
     */
    private void sendImage(String imagePath) {
        try {
            serviceAidl.sendImageMessage(imagePath, peerId, recvType);
        } catch (Exception e) {
        }
    }

    /**
     * Selects the last row now and again in a posted runnable, which reads getCount afresh after
     * queued layout work.
     */
    private void scrollToBottom() {
        messageList.setSelection(messageList.getCount() - 1);
        messageList.post(new Runnable() {
            @Override
            public void run() {
                messageList.setSelection(messageList.getCount() - 1);
            }
        });
    }

    /**
     * Tells the service the chat is no longer in view and clears its notifications, then hides the
     * soft keyboard and stops any voice line the adapter is playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (emotionKeyboard != null) {
            emotionKeyboard.hideSoftKeyboard();
        }
        if (serviceAidl != null) {
            try {
                serviceAidl.setInChatView(false, peerId, recvType);
                serviceAidl.clearChatNotif(peerId, recvType);
            } catch (Exception e) {
                Log.e("UI", "chat-", e);
            }
        }
        chatAdapter.stopVoice();
    }

    /**
     * Marks the chat as in view again and clears its notifications; before the service is ready
     * this is skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (serviceAidl != null) {
            try {
                serviceAidl.setInChatView(true, peerId, recvType);
                serviceAidl.clearChatNotif(peerId, recvType);
            } catch (Exception e) {
                Log.e("UI", "chat-", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Video and cover paths held between opening the preview and handling its result, then sent
     * and cleared.
     */
    String pendingVideoPath;
    String pendingVideoCoverPath;

    /**
     * Emoji taps and the panel's backspace both edit the message input, so the text watcher
     * handles them like typed changes.
     */
    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(messageInput, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(messageInput);
    }

    /**
     * The first back press closes an open emoji or action panel and keeps the screen; only with
     * both closed does it leave, opening the main screen when MainIndexKeeper.isPositionMessage()
     * returns true and finishing otherwise.
     */
    @Override
    public final void goBack() {
        // close an open emoji or action panel first
        boolean panelClosed = true;
        if (emotionKeyboard.emojiPanel.isShown()) {
            emotionKeyboard.hideEmojiPanel(false);
            emotionKeyboard.setPlaceholderVisible(false);
        } else if (emotionKeyboard.actionPanel.isShown()) {
            emotionKeyboard.hideActionPanel(false);
            emotionKeyboard.setPlaceholderVisible(false);
        } else {
            panelClosed = false;
        }
        if (!panelClosed) {
            if (MainIndexKeeper.isPositionMessage()) {
                openMainScreen();
            } else {
                finish();
            }
            super.goBack();
        }
    }

    /**
     * Hands the line to the service to send again; any failure is ignored and no dialog is shown.
     */
    @Override
    public final void onResend(ChatLine chatLine) {
        if (serviceAidl != null) {
            try {
                serviceAidl.resendChatMessage(chatLine);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows the loading dialog that the BL_MSG_REVOKED case dismisses when the service reports
     * back.
     */
    @Override
    public final void onRevoke(ChatLine chatLine) {
        loadingDialog.show();
        try {
            serviceAidl.revokeChatMessage(chatLine);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the sound meter's recorder so the microphone is freed; a second release is
        // skipped.
        if (voiceHelper != null) {
            SoundMeter soundMeter = voiceHelper.soundMeter;
            soundMeter.stopRecording();
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog that the BL_MSG_DELETED case dismisses when the service reports
     * back.
     */
    @Override
    public final void onDelete(ChatLine chatLine) {
        loadingDialog.show();
        try {
            serviceAidl.deleteChatMessage(chatLine);
        } catch (Exception e) {
        }
    }

    /**
     * When the adapter reports voice start, takes audio focus on the music stream and pauses the
     * service's own playback so it can resume later. The audio manager is looked up once from the
     * application context.
     */
    @Override
    public final void onVoiceStart() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppService.appContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (serviceAidl != null) {
            try {
                serviceAidl.pauseServicePlayWithCanResume();
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    /**
     * Resumes the service playback paused in onVoiceStart.
     */
    @Override
    public final void onVoiceStop() {
        if (serviceAidl != null) {
            try {
                serviceAidl.resumeServicePlayAudio();
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    /**
     * Held in a field so each focus request passes the same listener object.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // 什么都不用处理
        }
    };

    /**
     * Quotes a line's sender into the input. In a one-to-one chat the name is appended as plain
     * text; in a group an "@" is inserted at the cursor and the sender is added as a mention, so
     * it counts when sending. Lines without a sender name are ignored.
     */
    @Override
    public final void onLongPress(ChatLine line) {
        if (CheckUtil.isEmpty(line.getProfileName())) {
            return;
        }
        if (recvType == BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue()) {
            messageInput.setText(messageInput.getText() + line.getProfileName());
        } else {
            long profileId = line.getProfileId();
            String profileName = line.getProfileName();
            // insert "@" without opening the member picker, then the mention itself
            messageInput.ignoreNextMention = true;
            int selectionStart = messageInput.getSelectionStart();
            messageInput.getText().insert(selectionStart, "@");
            messageInput.mentionStart = messageInput.getSelectionStart();
            messageInput.insertMention(profileId, profileName);
        }
        // Posted so the keyboard opens after the text change has been handled.
        messageInput.post(new Runnable() {
            @Override
            public void run() {
                emotionKeyboard.setKeyboardState(EmotionKeyboard.KeyboardState.KEYBOARD);
            }
        });
    }

    /**
     * Switches between the press-to-talk button and the text area. Voice mode always hides the
     * send button; text mode shows it only when the input holds text.
     */
    private void switchInputMode(boolean toVoice) {
        boolean showSend;
        if (toVoice) {
            textOrImageLayout.setVisibility(View.GONE);
            pressTalkButton.setVisibility(View.VISIBLE);
            voiceHelper.enabled = true;
            voiceSwitchButton.setImageResource(R.drawable.icon_chatbar_keyboard);
            showSend = false;
        } else {
            pressTalkButton.setVisibility(View.GONE);
            textOrImageLayout.setVisibility(View.VISIBLE);
            voiceHelper.enabled = false;
            voiceSwitchButton.setImageResource(R.drawable.icon_chatbar_voice);
            showSend = !TextUtils.isEmpty(messageInput.getText());
        }
        toggleSendButtons(showSend);
    }

    /**
     * An opened keyboard always returns the bar to text mode. When asked, the list scrolls to the
     * bottom after 200 ms, once the resized layout has settled.
     */
    @Override
    public final void onStatusChanged(boolean keyboardVisible, boolean scroll) {
        if (keyboardVisible) {
            switchInputMode(false);
        }
        if (scroll) {
            messageList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 200);
        }
    }

}
