package torvafen.android.db.po.topic;

/**
 * 发表/编辑帖子请求
 */
public class TopicPostCreateRequest {
    public long id;
    public long groupId;
    public String title;
    public String content;
    public String label;
    public String pictureIds;
}
