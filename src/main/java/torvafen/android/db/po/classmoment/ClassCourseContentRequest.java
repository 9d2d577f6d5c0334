package torvafen.android.db.po.classmoment;

/**
 * 添加自定义课程请求
 */
public class ClassCourseContentRequest {
    public long classId;
    public String content;
}
