package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 编辑亲子任务时提交的标题、内容和保留的图片id（逗号分隔）
 */
public class ClassMomentProfile implements Serializable {
    public String title;
    public String content;
    public String pictureIds;
}
