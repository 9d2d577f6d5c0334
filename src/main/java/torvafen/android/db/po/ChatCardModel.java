package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 聊天中分享的卡片
 */
public class ChatCardModel implements Serializable {
    public String title;
    public String content;
    public String imageUrl;
    public String shareUrl;
    public ChatCardAction shareNativeCall;

    /**
     * 卡片来源说明，未知来源为null
     */
    public String getActionLabel() {
        if (shareNativeCall == null || shareNativeCall.aciton == null) {
            return null;
        }
        switch (shareNativeCall.aciton) {
            case babyShow:
                return "来自宝宝秀";
            case topicPost:
                return "来自话题";
            case classPicture:
                return "来自班级相册";
            case classAnnouncements:
                return "来自班级通知";
            case kinderArchive:
                return "来自幼儿园";
            case pictureBook:
                return "来自绘本";
            case readChildSong:
                return "来自儿歌";
            case question:
                return "来自问答";
            case video:
            case livecastvideo:
            case livecastappoint:
                return "来自视频";
            default:
                return null;
        }
    }
}
