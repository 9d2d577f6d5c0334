package torvafen.android.db.po.topic;

/**
 * One picture of a topic post with its text, as sent to the v3 topic API.
 */
public class TopicImageText {
    public String picture;
    public String description;
}
