package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 班级圈内容（标题、正文、图片id）
 */
public class ClassMomentProfile implements Serializable {
    public String title;
    public String content;
    public String pictureIds;
}
