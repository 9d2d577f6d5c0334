package torvafen.android.db.table;

import java.io.Serializable;

/**
 * 孩子一周小结：老师说、家长说、七项评分（";"分隔）
 */
public class ClassWeekSummary implements Serializable {
    private long childId;
    private long classId;
    private long byTeacher;
    private long byParent;
    private int status;
    private long weekTime;
    private String teacherSaid;
    private String parentSaid;
    private String weekDetail;

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getByTeacher() {
        return byTeacher;
    }

    public void setByTeacher(long byTeacher) {
        this.byTeacher = byTeacher;
    }

    public long getByParent() {
        return byParent;
    }

    public void setByParent(long byParent) {
        this.byParent = byParent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeekTime(long weekTime) {
        this.weekTime = weekTime;
    }

    public String getTeacherSaid() {
        return teacherSaid;
    }

    public void setTeacherSaid(String teacherSaid) {
        this.teacherSaid = teacherSaid;
    }

    public String getParentSaid() {
        return parentSaid;
    }

    public void setParentSaid(String parentSaid) {
        this.parentSaid = parentSaid;
    }

    public String getWeekDetail() {
        return weekDetail;
    }

    public void setWeekDetail(String weekDetail) {
        this.weekDetail = weekDetail;
    }
}
