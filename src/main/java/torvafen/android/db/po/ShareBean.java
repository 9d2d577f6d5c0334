package torvafen.android.db.po;

/**
 * 网页请求的微信分享内容
 */
public class ShareBean {
    public String url;
    public String title;
    public String desp;
    public String pictureUrl;
}
