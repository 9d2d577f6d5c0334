package torvafen.android.db.po.topic;

import java.io.Serializable;

import torvafen.android.db.po.PictureModel;

/**
 * 帖子中的图片
 */
public class TopicPostPictureModel implements PictureModel, Serializable {
    public long id;
    public long groupId;
    public long postId;
    public long senderId;
    public String picture;
    public String description;

    @Override
    public String getPicture() {
        return picture;
    }
}
