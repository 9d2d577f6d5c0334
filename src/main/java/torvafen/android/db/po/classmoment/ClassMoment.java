package torvafen.android.db.po.classmoment;

import java.io.Serializable;
import java.util.List;

import torvafen.android.db.po.ClassMomentPicture;

/**
 * 班级圈动态（通知、相册、课程、周小结等）
 */
public class ClassMoment implements Serializable {
    public long id;
    public String title;
    public String content;
    public List<ClassMomentPicture> momentPictures;

    public String getContent() {
        return content;
    }
}
