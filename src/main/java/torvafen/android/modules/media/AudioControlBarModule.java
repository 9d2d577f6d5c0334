/*
 * Shows an ongoing notification with play, pause and next buttons that mirrors the audio module's
 * state. onMessage reacts to the audio module's events: it builds the notification on first use
 * and starts the service in the foreground with it. After that it refreshes title, cover and
 * buttons only when the active model or the playing flag has changed. Button taps return as
 * broadcasts carrying a ButtonId extra to the receiver registered in the constructor, and these
 * drive the audio module. Covers load asynchronously into this object as a Picasso Target, and
 * every update is republished under notification id 1.
 */
package torvafen.android.modules.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.lantemex.ImageHope;
import com.lantemex.ImageSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import torvafen.android.libary.R;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.BaseModule;

public class AudioControlBarModule extends BaseModule implements Target
{
    private Service service;

    /**
     * Package name plus ".MediaButtonControl". It is used both in the receiver filter and in each
     * button's broadcast intent, so the two must stay equal.
     */
    public final String receiverAction;

    @Override
    public final ModuleTag getTag()
    {
        return ModuleTag.AUDIO_CONTROLBAR_MODULE;
    }

    public AudioControlBarModule(Service service) {
        this.service = service;
        receiverAction = service.getPackageName() + ".MediaButtonControl";
        buttonReceiver = new ButtonBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(receiverAction);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // module.
        this.service.registerReceiver(buttonReceiver, filter);
    }

    @Override
    public final void onMessage(ModuleTag senderTag, Message msg)
    {
        if (senderTag == ModuleTag.AUDIO_MODULE)
        {
            switch (msg.what)
            {
                case Msg.AUDIO.AUDIO_START:
                case Msg.AUDIO.AUDIO_COMPLETE:
                case Msg.AUDIO.AUDIO_ERROR:
                case Msg.AUDIO.AUDIO_PAUSE:
                case Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR:
                case Msg.AUDIO.AUDIO_PICTUREBOOK_NOT_PAIED:
                case Msg.AUDIO.AUDIO_CURRENT_CHANGED:

                    MediaPlayModel activeModel = getAudioModule().storage.getActiveModel();
                    // Returning here also leaves lastModel unchanged, so the next valid event is
                    // compared against the last model actually shown.
                    if (activeModel == null || CheckUtil.isEmpty(activeModel.name))
                    {
                        // 没有正在播放的模型，不显示
                        return;
                    }

                    // Below Jelly Bean no notification is built or updated, but lastModel is still
                    // recorded further down.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        // only JellyBean or newer.
                        if (notification == null || remoteViews == null)
                        {
                            // 初始化Notification
                            notificationManager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
                            // Tapping the notification opens the main activity and passes the
                            // audio play activity in an extra.
                            Intent intent = new Intent(Intents.Activity.getMain());
                            intent.putExtra("activity.flat.special_extra", Intents.Activity.getAudioPlay());
                            PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_playing_control);
                            notification = new Notification.Builder(service).setContent(remoteViews).setContentIntent(contentIntent).setWhen(System.currentTimeMillis())
                                    .setTicker("正在播放").setOngoing(true).setSmallIcon(R.drawable.ic_launcher_app_list).build();

                            // Replaces whatever flags the builder set with FLAG_ONGOING_EVENT
                            // alone.
                            notification.flags = Notification.FLAG_ONGOING_EVENT;

                            // 注册按钮事件点击
                            Intent buttonIntent = new Intent(receiverAction);
                            // 暂停
                            buttonIntent.putExtra("ButtonId", BUTTONID_PAUSE);
                            // Request codes 1, 2 and 3 keep three separate PendingIntents. With
                            // the same action and the same request code, FLAG_UPDATE_CURRENT would
                            // merge them into one whose extras the last call overwrites, because
                            // extras do not distinguish PendingIntents.
                            PendingIntent intent_pause = PendingIntent.getBroadcast(service, BUTTONID_PAUSE, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_custom_pause, intent_pause);
                            // 播放
                            buttonIntent.putExtra("ButtonId", BUTTONID_PLAY);
                            // The shared Intent is reused, so ButtonId is set just before each
                            // getBroadcast, which reads the extras at that call.
                            PendingIntent intent_play = PendingIntent.getBroadcast(service, BUTTONID_PLAY, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_custom_play, intent_play);
                            // 播放下一话
                            buttonIntent.putExtra("ButtonId", BUTTONID_NEXT);
                            PendingIntent intent_next = PendingIntent.getBroadcast(service, BUTTONID_NEXT, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            remoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);
                            // Id 1 is reused by every later notify call, so updates replace this
                            // foreground notification.
                            service.startForeground(1, notification);
                        }

                        // 更新
                        boolean isPlaying = getAudioModule().player.isPlaying();
                        // Relies on MediaPlayModel.equals. A null lastModel, as on the first
                        // event, counts as a change.
                        boolean modelSame = lastModel != null && lastModel.equals(activeModel);
                        // Example: a pause event for the model already shown flips isPlaying from
                        // true to false. The event passes this check, skips the cover reload below
                        // and only swaps the buttons.
                        if (modelSame && isPlaying == this.isPlaying)
                        {
                            // 不需要更新
                            return;
                        }
                        if (!modelSame)
                        {
                            String icon = activeModel.cover;
                            // 64 dp converted to pixels for the current density, used for both
                            // sides of the cover request.
                            int dp = DeviceUtil.dpToPx(service, 64);
                            ImageSize size = new ImageSize(dp, dp);
                            // Asynchronous. The result arrives in onBitmapLoaded or
                            // onBitmapFailed, which set the icon and republish.
                            ImageHope.getInstance().loadInto(ImageUtil.toSquareThreeUrl(icon), size, this);
                            remoteViews.setTextViewText(R.id.tv_custom_song_title, activeModel.name);
                            remoteViews.setTextViewText(R.id.tv_custom_song_desp, activeModel.getContentTypeDesp());
                        }
                        // The next button's enabled state follows hasPrevious, matching the
                        // BUTTONID_NEXT handler, which calls playPrevious.
                        remoteViews.setBoolean(R.id.btn_custom_next, "setEnabled", getAudioModule().hasPrevious());
                        // 更新播放按钮
                        updatePlayState(isPlaying);
                    }
                    // Recorded after the update on every version, so the next event compares
                    // against it.
                    lastModel = activeModel;
                    break;

                default:
                    break;
            }
        }
    }

    private RemoteViews remoteViews;

    // 上一准备播放的模型，是否正在播放
    private MediaPlayModel lastModel;

    /**
     * The play state last drawn into the buttons. Only updatePlayState sets it, and onMessage
     * compares it with the player's state.
     */
    private boolean isPlaying;

    private Notification notification;

    private NotificationManager notificationManager;

    /**
     * Shows pause while playing and play while stopped, so only one of the two buttons is visible,
     * then republishes. Below Jelly Bean it does nothing, not even cache the flag.
     */
    private void updatePlayState(boolean isPlaying)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            this.isPlaying = isPlaying;
            if (remoteViews != null)
            {
                remoteViews.setViewVisibility(R.id.btn_custom_play, isPlaying ? View.GONE : View.VISIBLE);
                remoteViews.setViewVisibility(R.id.btn_custom_pause, isPlaying ? View.VISIBLE : View.GONE);
            }
            // Null until onMessage has built the notification, in which case only the flag and
            // views are updated.
            if (notificationManager != null)
            {
                notificationManager.notify(1, notification);
            }
        }
    }

    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(receiverAction))// 按钮消息
            {
                // Defaults to 0 when the extra is missing, which matches no case and is ignored.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                // 广播返回按钮的ID
                switch (buttonId)
                {
                    // The buttons are redrawn before the audio module is told, so the notification
                    // reflects the tap at once.
                    case BUTTONID_PAUSE:
                        // 暂停播放器
                        updatePlayState(false);
                        getAudioModule().stopPlayback();
                        break;
                    case BUTTONID_PLAY:
                        // 开始播放
                        updatePlayState(true);
                        AudioModule module = getAudioModule();
                        MediaPlayModel model = module.storage.getActiveModel();
                        // Play restarts only the active model; when there is none, only the
                        // buttons change.
                        if (model != null)
                        {
                            module.play(model, true);
                        }
                        break;
                    case BUTTONID_NEXT:
                        // This button goes through playPrevious.
                        getAudioModule().playPrevious();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        // Reached only after onMessage has built remoteViews and notificationManager, since loads
        // start only after that setup.
        remoteViews.setImageViewBitmap(R.id.custom_song_icon, bitmap);
        notificationManager.notify(1, notification);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable)
    {
        // Falls back to a bundled icon when the cover fails to load.
        remoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.app_control_bar);
        notificationManager.notify(1, notification);
    }

    private AudioModule getAudioModule()
    {
        // Looked up from the container on each call rather than cached.
        return (AudioModule) container.getModule(ModuleTag.AUDIO_MODULE);
    }

    /**
     * These values also serve as PendingIntent request codes, so the three must stay distinct.
     */
    private static final int BUTTONID_PAUSE = 1;

    private static final int BUTTONID_PLAY = 2;

    private static final int BUTTONID_NEXT = 3;

    private ButtonBroadcastReceiver buttonReceiver;

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in the constructor.
        service.unregisterReceiver(buttonReceiver);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable)
    {
    }
}
