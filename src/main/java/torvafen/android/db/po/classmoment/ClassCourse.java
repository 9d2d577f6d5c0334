package torvafen.android.db.po.classmoment;

import java.io.Serializable;
import java.util.List;

import torvafen.android.db.po.TypeContentModel;

/**
 * 一天的课程表
 */
public class ClassCourse implements Serializable {
    public String dayOfWeek;
    public List<TypeContentModel> morning;
    public List<TypeContentModel> afternoon;
}
