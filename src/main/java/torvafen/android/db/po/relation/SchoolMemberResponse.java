package torvafen.android.db.po.relation;

import java.util.List;

import torvafen.android.db.table.SimpleUserModel;

/**
 * 学校成员：园长、未带班老师与人数说明
 */
public class SchoolMemberResponse {
    public List<SimpleUserModel> masters;
    public List<SimpleUserModel> noClassTeachers;
    public String summary;
    public List<SchoolClassModel> schoolClasses;
}
