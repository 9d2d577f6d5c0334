/*
 * Plain data holder describing a video album to create for a class.
 */
package torvafen.android.activity.classgroup.album.model;

/**
 * 创建视频相册
 *
 */
public class CreateVideoAlbumBean {
    public long id;
    public long classId;
    public String content;
    /**
     * 业务类型
     */
    public int albumType;
}
