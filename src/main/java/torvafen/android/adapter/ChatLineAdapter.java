/*
 * Binds a list of ChatLine messages to chat rows, using a right-hand layout for the current user's
 * lines and a left-hand layout for everyone else's. It draws text, image, voice, video and card
 * bubbles, and it also draws revoked and notice rows. Taps and long presses are passed back
 * through ChatLineListener to resend, revoke, delete or handle an avatar long press. One
 * MediaPlayer serves every row. playingSendTime holds the send time of the message that is
 * playing, so getView can show the animated icon on whichever recycled row is bound to it.
 * stopVoice clears that state and refreshes the list. Playing one voice message marks the next
 * line for auto-play, which starts when getView binds that row.
 */
package torvafen.android.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duanqu.qupai.sdk.AliyunUploadManager;
import com.lantemex.ImageHope;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.classgroup.SaveLocalPhotoSwapActivity;
import torvafen.android.activity.common.BasePhotoSwapActivity;
import torvafen.android.activity.setting.VideoPlayActivity;
import torvafen.android.aidl.ChatLine;
import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.BeepPlayer;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.video.VideoContainerView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.ChatCardView;

/**
 * Rows are recycled per view type, 1 for the current user's lines and 0 for others, so a reused
 * view always comes from the matching left or right layout.
 */
public class ChatLineAdapter extends BaseAdapter {

    /**
     * Padding values in pixels, scaled once in the constructor by the truncated screen density.
     */
    private int minPadding = 5;
    private int maxPadding = 10;
    Context context;
    /**
     * Compared with a line's profile id to decide whether revoke or cancel-send is offered on long
     * press; the caller assigns it directly.
     */
    public long currentUserId;
    /**
     * Held by reference, not copied; getView, the image tap handler and playVoice all read or scan
     * this list.
     */
    public List<ChatLine> lines;
    private FragmentManager fragmentManager;
    /**
     * Called without null checks from click handlers and from stopVoice, so it must be set.
     */
    ChatLineListener listener;
    private int displayMode;

    /**
     * Set while a playing icon animates; getView only auto-plays when this is null.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Weak so a recycled row view is not kept alive by the adapter; stopVoice uses it to put the
     * last playing icon back to its idle image.
     */
    private WeakReference<ImageView> playingImageRef = new WeakReference<ImageView>(null);

    /**
     * One player for the whole adapter; each new playback resets it, so only one voice message
     * plays at a time.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Key that matches rows to the current playback; stopVoice sets it to -1.
     */
    private long playingSendTime;
    /**
     * Side of the playing message, kept so stopVoice can choose the correct idle icon without the
     * ChatLine.
     */
    private boolean playingIsMine;

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    public ChatLineAdapter(Context context, List<ChatLine> lines, FragmentManager fragmentManager,
                           ChatLineListener listener, int displayMode) {
        this.context = context;
        this.lines = lines;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.displayMode = displayMode;
        // The density is cast to int before use. At density 2.75, scale is 2, so the paddings
        // become 10 and 20 pixels.
        int scale = (int) this.context.getResources().getDisplayMetrics().density;
        minPadding *= scale;
        maxPadding *= scale;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    private ChatLine getLine(int position) {
        return lines.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check falls back to the base adapter's type for a position outside the list.
        if (lines != null && position < lines.size()) {
            return lines.get(position).isMine() ? 1 : 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns 0 when the list is empty; otherwise the first line's send time.
     */
    public final long getFirstSendTime() {
        return CheckUtil.isEmpty(lines) ? 0 : lines.get(0).getChatSendTime();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatLine chatLine = getLine(position);
        final int contentType = chatLine.getChatMessage().getContentType();
        final boolean isMine = chatLine.isMine();
        // Inflation happens only for a new row; a recycled convertView already has the right
        // side's layout because of the view type.
        if (convertView == null) {
            final int resource = isMine ? R.layout.chat_line_right : R.layout.chat_line_left;
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        // Subviews are looked up through GlobalHolder on every bind instead of being kept in a
        // holder object here.
        final LinearLayout messageContainer = GlobalHolder.get(convertView, R.id.ll_message_container);
        final View messageLayout = GlobalHolder.get(convertView, R.id.message_layout);
        final TextView sendTimeText = GlobalHolder.get(convertView, R.id.message_send_time);
        final TextView senderText = GlobalHolder.get(convertView, R.id.message_sender);
        final ImageView senderImage = GlobalHolder.get(convertView, R.id.message_sender_image);
        final ImageView failedIcon = GlobalHolder.get(convertView, R.id.message_state_failed);
        final ProgressBar sendingBar = GlobalHolder.get(convertView, R.id.message_state_sending);
        final View noticeLayout = GlobalHolder.get(convertView, R.id.message_notice_layout);
        final TextView noticeText = GlobalHolder.get(convertView, R.id.message_notice_text);
        final LinkEnableTextView textMessage = GlobalHolder.get(convertView, R.id.text_message);
        final ImageView imageMessage = GlobalHolder.get(convertView, R.id.image_message);
        final VideoContainerView videoPreview = GlobalHolder.get(convertView, R.id.video_message_preview);
        final ImageView voiceIcon = GlobalHolder.get(convertView, R.id.image_voice);
        final TextView timeText = GlobalHolder.get(convertView, R.id.tv_time);
        final View voiceUnread = GlobalHolder.get(convertView, R.id.voice_message_unread);
        final View revokedLayout = GlobalHolder.get(convertView, R.id.message_revoked_layout);
        final TextView revokedText = GlobalHolder.get(convertView, R.id.message_revoked);
        final ChatCardView cardView = GlobalHolder.get(convertView, R.id.card_message_preview);
        final TextView forwardFromText = GlobalHolder.get(convertView, R.id.message_forward_from);
        final View newBelowTip = GlobalHolder.get(convertView, R.id.message_new_below_tip);
        // Every content view is hidden first because a recycled row may still show another
        // message's content; the switch below shows only what this line needs.
        imageMessage.setVisibility(View.GONE);
        textMessage.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        voiceIcon.setVisibility(View.GONE);
        videoPreview.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        forwardFromText.setVisibility(View.GONE);
        voiceUnread.setVisibility(View.GONE);
        newBelowTip.setVisibility(View.GONE);
        ViewUtil.setVisible(newBelowTip, chatLine.isDisplayBelowNewFlag());
        if (!chatLine.isDisplayTimeLine()) {
            String chatTime = chatLine.getChatTime();
            int showTimeItemIndex = -1;
            for (int i = 0; i < getCount(); i++) {
                String tt = this.lines.get(i).getChatTime();
                if (tt != null && tt.equals(chatTime)) {
                    showTimeItemIndex = i;
                    break;
                }
            }
            if (position != showTimeItemIndex) {
                sendTimeText.setVisibility(View.GONE);
            } else {
                sendTimeText.setVisibility(View.VISIBLE);
                sendTimeText.setText(chatLine.getChatTime());
                chatLine.setDisplayTimeLine(true);
            }
        } else {
            sendTimeText.setVisibility(View.VISIBLE);
            sendTimeText.setText(chatLine.getChatTime());
            chatLine.setDisplayTimeLine(true);
        }
        // A revoked message replaces the bubble with a revoke notice naming a fixed self label or
        // the sender's name, and binding stops here.
        boolean revoke = chatLine.getChatMessage().isMessageRevoked();
        ViewUtil.setVisible(revokedLayout, revoke);
        ViewUtil.setVisible(messageLayout, !revoke);
        if (revoke) {
            // The notice layout is hidden because a recycled row may have shown a notice before.
            noticeLayout.setVisibility(View.GONE);
            revokedText.setText(context.getString(R.string.chat_msg_revoked, isMine ? "你" : chatLine.getProfileName()));
            return convertView;
        }

        // A notice message shows only its content in the notice layout and skips the rest of the
        // binding.
        boolean notice = chatLine.getChatMessage().isNoticeMessage();
        ViewUtil.setVisible(noticeLayout, notice);
        ViewUtil.setVisible(messageLayout, !notice);
        if (notice) {
            noticeText.setText(chatLine.getChatMessage().getContent());
            return convertView;
        }

        // Only other people's avatars react to a long press; passing null clears a listener left
        // on a recycled view.
        senderImage.setOnLongClickListener(isMine ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongPress(chatLine);
                return true;
            }
        });
        // Both state indicators are cleared first. SEND_FAILURE then shows the failed icon,
        // SENDING shows the spinner, and any other state shows neither.
        failedIcon.setVisibility(View.GONE);
        sendingBar.setVisibility(View.GONE);
        switch (chatLine.getChatMessage().getMsgState()) {
            case SEND_FAILURE:
                failedIcon.setVisibility(View.VISIBLE);
                break;
            case SENDING:
                sendingBar.setVisibility(View.VISIBLE);
                break;
        }

        // Resend needs a confirm dialog first; the listener is attached whether or not the icon is
        // visible.
        failedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.showConfirm(fragmentManager, new PromptDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        listener.onResend(chatLine);
                    }
                }, context.getString(R.string.dialog_alert_title), context.getString(R.string.resend_chat_msg));
            }
        });
        CaptureImageLoader.displayImageAlt(chatLine.getProfileImage(), senderImage);
        // The sender name row is hidden when the message reports isPearChat.
        ViewUtil.setVisible(senderText, !chatLine.getChatMessage().isPearChat());
        senderText.setText(chatLine.getProfileName());
        senderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardActivity.start(context, chatLine.getProfileId());
            }
        });
        final String content = chatLine.getChatMessage().getContent();
        // Content types: 1 is linked text, 2 is an image URL, 3 is voice with a duration, 4 is a
        // video preview, and 5 is a JSON card.
        switch (contentType) {
            case 1:
                textMessage.setLinkedText(content);
                textMessage.setVisibility(View.VISIBLE);
                break;
            case 2:
                imageMessage.setVisibility(View.VISIBLE);
                // The loaded URL is kept as the view's tag, so the image is only reloaded when
                // this row last showed a different URL. Rebinding the same message does not
                // restart the load.
                if (imageMessage.getTag() == null || !CheckUtil.isEqual(content, imageMessage.getTag())) {
                    ImageHope imageHope = ImageHope.getInstance();
                    Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(ImageUtil.toWidthQuarterHeightUrl(content)).error(torvafen.android.libary.R.drawable.image_loading_no_bg).transform(imageHope.transformation).into(imageMessage);
                    imageMessage.setTag(content);
                }
                break;
            case 3:
                // The duration gets a double-quote mark after it, so 12 displays as 12".
                timeText.setText(chatLine.getChatMessage().getContentDuration() + "\"");
                voiceIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                // received voice that has not been played yet shows the unread flag
                if (!isMine && !chatLine.getChatMessage().isAudioReaded()) {
                    voiceUnread.setVisibility(View.VISIBLE);
                }
                // Auto-play starts only when an earlier playback marked this line, no animation is
                // running and playingSendTime has been reset to -1.
                if (chatLine.isAudioAutoPlay() && voiceAnimation == null && playingSendTime == -1) {
                    playVoice(chatLine, voiceIcon, isMine, voiceUnread);
                }
                break;
            case 4:
                videoPreview.setVisibility(View.VISIBLE);
                ChatMessage chatMessage = chatLine.getChatMessage();
                // Preview source order: the local image path, then the additional field as a
                // square half-size URL, then a thumbnail name derived from the video content path.
                String previewPath;
                if (!CheckUtil.isEmpty((CharSequence) chatMessage.getLocalImagePath())) {
                    previewPath = chatMessage.getLocalImagePath();
                } else if (!CheckUtil.isEmpty((CharSequence) chatMessage.getAdditional())) {
                    previewPath = ImageUtil.toSquareHalfUrl(chatMessage.getAdditional());
                } else {
                    // derive the thumbnail from the uploaded video path
                    previewPath = chatMessage.getContent();
                    if (previewPath == null) {
                        previewPath = "";
                    } else if (previewPath.startsWith("/files/")) {
                        previewPath = ImageUtil.toSquareHalfUrl(AliyunUploadManager.toThumbnailName(previewPath));
                    } else if (previewPath.startsWith("http://")) {
                        previewPath = AliyunUploadManager.toThumbnailName(previewPath);
                    }
                }
                // Same tag check as for images: the preview is only reloaded when the path differs
                // from the one this view last showed.
                if (videoPreview.getTag() == null || !previewPath.equals(videoPreview.getTag())) {
                    ImageHope.getInstance().displayWithPlaceholder(previewPath, videoPreview.getImageView(), R.drawable.image_loading_no_bg);
                    videoPreview.setTag(previewPath);
                }
                break;
            case 5:
                cardView.setVisibility(View.VISIBLE);
                // The parsed model is stored on the card view so the tap handler can read it. If
                // parsing yields null, an empty model is shown and the forward label stays hidden.
                cardView.cardModel = JsonUtil.toObject(content, ChatCardModel.class);
                if (cardView.cardModel == null) {
                    cardView.setCardInfo(new ChatCardModel());
                } else {
                    cardView.setCardInfo(cardView.cardModel);
                    ViewUtil.setTextOrHide(forwardFromText, cardView.cardModel.getActionLabel());
                }
                break;
        }

        // Each row's voice icon is drawn as playing exactly when its send time equals
        // playingSendTime. A true call also moves voiceAnimation and the weak icon reference to
        // this row's view. For non-voice rows the icon stays hidden.
        updateVoiceIcon(playingSendTime == chatLine.getChatMessage().getSendTime(), isMine, voiceIcon);
        textMessage.setFocusView(messageContainer);
        // A long press on the text is forwarded to the container, so text bubbles get the same
        // menu as other bubbles.
        textMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return messageContainer.performLongClick();
            }
        });
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (contentType) {
                    case 2:
                        // An image tap collects the URLs of every non-revoked image line in list
                        // order and opens the preview at the tapped one. If a URL repeats,
                        // clickPos ends at the last match. For images A, B, A, tapping either A
                        // opens index 2.
                        if (content != null) {
                            ArrayList<String> urls = new ArrayList<String>();
                            int clickPos = 0;
                            for (ChatLine line : lines) {
                                if (line.getChatMessage().getContentType() != 2
                                        || line.getChatMessage().isMessageRevoked()) {
                                    continue;
                                }
                                String displayUrl = line.getChatMessage().getContent();
                                if (displayUrl != null) {
                                    urls.add(displayUrl);
                                    if (displayUrl.equals(content)) {
                                        clickPos = urls.size() - 1;
                                    }
                                }
                            }
                            if (urls.size() > 0) {
                                BasePhotoSwapActivity.startPreview(context, SaveLocalPhotoSwapActivity.class,
                                        BasePhotoSwapActivity.toPreviewModels(urls), clickPos);
                            }
                        }
                        break;
                    case 3:
                        playVoice(chatLine, voiceIcon, isMine, voiceUnread);
                        break;
                    case 4:
                        // The local video file is preferred; otherwise the content path is played.
                        VideoPlayActivity.start(context, chatLine.getChatMessage().getLocalVideoPath() != null ? chatLine.getChatMessage().getLocalVideoPath() : chatLine.getChatMessage().getContent());
                        break;
                    case 5:
                        if (cardView.cardModel != null) {
                            NativeAppUrl url = new NativeAppUrl();
                            // otherAction opens the card's share URL; any other action uses the
                            // native call content. The cast needs the card view's context to be an
                            // Activity.
                            url.action = cardView.cardModel.shareNativeCall.aciton;
                            url.content = url.action == NativeAppUrl.AppCallType.otherAction
                                    ? cardView.cardModel.shareUrl : cardView.cardModel.shareNativeCall.content;
                            NativeUrlParser.handleAppUrl((Activity) cardView.getContext(), url);
                        }
                        break;
                }
            }
        });
        messageContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Menu entries carry ids: 1 copies (text only), 2 revokes, and 3 deletes or
                // cancels a failed send.
                List<String> selections = new ArrayList<String>();
                if (chatLine.getChatMessage().getContentType() == 1) {
                    selections.add(PopupUpSelect.joinWithIndex(context.getString(R.string.action_copy), 1L));
                }
                boolean canDelete = false;
                if (chatLine.getChatMessage() != null) {
                    // For a line with a positive id, revoke is offered only on the user's own
                    // lines. Delete is offered only in the teacher build: for class groups, and
                    // also for teacher groups when the user is a school master. A negative id that
                    // failed to send and belongs to the user gets the cancel entry instead. An id
                    // of 0 gets neither.
                    if (chatLine.getChatMessage().getId() > 0) {
                        if (currentUserId == chatLine.getProfileId()) {
                            selections.add(PopupUpSelect.joinWithIndex(context.getString(R.string.action_revoke), 2L));
                        }
                        ChatMessage chatMessage = chatLine.getChatMessage();
                        UserProfile user = LoginResultDAO.getSqlManager().getUserProfile();
                        if (VersionDefine.isTeacherVersion()) {
                            if (user.isSchoolMaster()) {
                                canDelete = chatMessage.isTeacherGroup() || chatMessage.isClassGroup();
                            } else {
                                canDelete = chatMessage.isClassGroup();
                            }
                        }
                        if (canDelete) {
                            selections.add(PopupUpSelect.joinWithIndex(context.getString(R.string.delete), 3L));
                        }
                    } else if (chatLine.getChatMessage().getId() < 0
                            && chatLine.getChatMessage().getMsgState() == MsgState.SEND_FAILURE
                            && currentUserId == chatLine.getProfileId()) {
                        // Uses id 3, so cancelling a failed send also goes through onDelete.
                        selections.add(PopupUpSelect.joinWithIndex("取消发送", 3L));
                    }
                }
                // No popup opens when no entry applies, but the long press is still reported as
                // handled.
                if (!CheckUtil.isEmpty(selections)) {
                    new PopupUpSelect(context, selections, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onSelect(int id) {
                            switch (id) {
                                case 1:
                                    DeviceUtil.copyToClipboard(context, chatLine.getChatMessage().getContent());
                                    break;
                                case 2:
                                    listener.onRevoke(chatLine);
                                    break;
                                case 3:
                                    listener.onDelete(chatLine);
                                    break;
                            }
                        }
                    }, chatLine.getProfileName());
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Tapping the message that is playing stops it. Otherwise any current playback stops, and this
     * message is marked read in memory and in the database. The next line is armed for auto-play
     * and preparation starts asynchronously. Exceptions are logged and the playing state is reset.
     */
    protected final synchronized void playVoice(final ChatLine chatLine, final ImageView voiceIcon, final boolean isMine, View voiceUnread) {
        try {
            final long sendTime = chatLine.getChatMessage().getSendTime();
            // A second tap on the message that is playing toggles it off.
            if (playingSendTime == sendTime) {
                stopVoice();
            } else {
                if (playingSendTime > 0) {//stop the previous voice
                    stopVoice();
                }
                chatLine.getChatMessage().setAudioReaded(true);
                ChatMsgDAO sqlManager = ChatMsgDAO.getSqlManager();
                // The read flag is also written to the stored row so it persists; if no row exists
                // for the id, only the in-memory flag changes.
                ChatMessage db = (ChatMessage) sqlManager.getById(chatLine.getChatMessage().getId());
                if (db != null) {
                    db.setAudioReaded(true);
                    sqlManager.updateEntity(db);
                }
                voiceUnread.setVisibility(View.GONE);
                chatLine.setAudioAutoPlay(false);
                // Only the line directly after this one is considered, and it is marked only if it
                // reports needAudioAutoPlay. getView then starts it once this playback stops and
                // the row is bound.
                int nextI = lines.indexOf(chatLine) + 1;
                if (lines.size() > nextI) {
                    ChatLine line = lines.get(nextI);
                    if (line.needAudioAutoPlay()) {
                        line.setAudioAutoPlay(true);
                    }
                }
                // playingIsMine and playingSendTime are set before preparing, so onPrepared can
                // tell whether a newer request or a stop happened meanwhile.
                playingIsMine = isMine;
                updateVoiceIcon(true, playingIsMine, voiceIcon);
                playingSendTime = sendTime;
                String vocieURL = ImageUtil.toDisplayUrl(chatLine.getChatMessage().getContent());
                // reset returns the shared player to an idle state so a new data source can be
                // set, whatever it was doing before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(vocieURL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // When the voice finishes, a short beep plays, and stopVoice runs only after the
                // beep completes.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        final ChatLineAdapter adapter = ChatLineAdapter.this;
                        BeepPlayer.play(adapter.context, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                adapter.stopVoice();
                            }
                        });
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // A preparation that finishes after another message was chosen, or after
                        // stopVoice set the key to -1, is dropped without starting.
                        if (playingSendTime != sendTime) {
                            return;
                        }
                        listener.onVoiceStart();
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Log.e("UI", "exception while playing voice.", e);
            stopVoice();
        }
    }

    /**
     * Playing: loads the side's animated drawable, starts it and remembers the icon weakly; the
     * cast requires these drawables to be AnimationDrawable. Idle: sets the static image and
     * leaves voiceAnimation unchanged.
     */
    private void updateVoiceIcon(boolean isPlaying, boolean isMine, ImageView voiceIcon) {
        if (isPlaying) {
            if (isMine) {
                voiceIcon.setImageResource(R.drawable.right_voice_playing);
            } else {
                voiceIcon.setImageResource(R.drawable.left_voice_playing);
            }
            voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();
            voiceAnimation.start();
            playingImageRef = new WeakReference<ImageView>(voiceIcon);
        } else {
            if (isMine) {
                voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
            } else {
                voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing_f3_l);
            }
        }
    }

    /**
     * Every step is guarded, so this also works when nothing is playing. The order is: stop the
     * animation, reset the icon, clear the key, stop the player, refresh the rows, then notify the
     * listener.
     */
    public final void stopVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (playingImageRef.get() != null) {
            updateVoiceIcon(false, playingIsMine, playingImageRef.get());
        }
        voiceAnimation = null;
        playingSendTime = -1;
        // A player that is still preparing is not stopped here; its onPrepared callback sees the
        // -1 key and does not start.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Rebinding every visible row redraws all voice icons against the cleared key and lets a
        // marked next line start auto-play.
        notifyDataSetChanged();
        listener.onVoiceStop();
    }

    /**
     * Callbacks raised from row clicks, the failed-send dialog, the long-press menu and voice
     * playback.
     */
    public interface ChatLineListener {
        void onResend(ChatLine task);

        void onRevoke(ChatLine task);

        void onDelete(ChatLine task);

        void onLongPress(final ChatLine line);

        void onVoiceStart();

        void onVoiceStop();
    }
}
