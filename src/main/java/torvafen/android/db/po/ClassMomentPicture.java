package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 班级圈图片
 */
public class ClassMomentPicture implements Serializable {
    public long id;
    public long momentId;
    public String picture;
    public String description;
}
