package torvafen.android.db.po.relation;

import com.torvafen.http.model.ClassChildMember;
import com.torvafen.http.model.TeacherInviteModel;

import java.util.List;

/**
 * 老师查看的班级成员：申请中、已加入、已邀请
 */
public class ClassMembersResponse {
    public List<ClassChildMember> applingMembers;
    public List<ClassChildMember> childMembers;
    public List<TeacherInviteModel> invitees;
    public SharedInviteModel sharedInviteModel;
}
