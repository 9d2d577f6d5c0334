package torvafen.android.db.po.schoolmgmt;

import torvafen.android.db.table.SimpleUserModel;
import com.torvafen.http.model.Teacher;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;

public class NewTeacherRequestPO {
    public long classId;
    public String name;
    public String phone;
    public String picture;
    public boolean schoolMaster;// 是否为教学园长
    public long teacherId;

    /**
     * Always returns a new list, never null. Each element goes through convert, so the input must
     * hold no null teachers.
     */
    public static List<SimpleUserModel> convertList(List<Teacher> teachers) {
        List<SimpleUserModel> resultTos = new ArrayList<SimpleUserModel>();
        if (!CheckUtil.isEmpty(teachers)) {
            for (Teacher teacher : teachers) {
                resultTos.add(convert(teacher));
            }
        }
        return resultTos;
    }


    /**
     * The picture is copied here, but convertUP does not copy it back. A teacher converted both
     * ways ends up with picture null.
     */
    public static SimpleUserModel convert(Teacher teacher) {
        SimpleUserModel model = new SimpleUserModel();
        model.userId = teacher.teacherId;
        model.userName = teacher.name;
        model.userPhone = teacher.phone;
        model.userType = 2;
        model.userPicture = teacher.picture;
        return model;
    }

    /**
     * convertUP leaves classId and schoolMaster at 0 and false. They are filled in here, with the
     * same values for every teacher in the list.
     */
    public static ArrayList<NewTeacherRequestPO> convertUPList(List<SimpleUserModel> newUserPOs, long classId, boolean schoolMaster) {
        ArrayList<NewTeacherRequestPO> resultTos = new ArrayList<>();
        if (!CheckUtil.isEmpty(newUserPOs)) {
            for (SimpleUserModel newUserPO : newUserPOs) {
                NewTeacherRequestPO convert = convertUP(newUserPO);
                convert.classId = classId;
                convert.schoolMaster = schoolMaster;
                resultTos.add(convert);
            }
        }
        return resultTos;
    }

    /**
     * teacherId takes userId. classId, schoolMaster and picture stay at their defaults.
     */
    public static NewTeacherRequestPO convertUP(SimpleUserModel newUserPO) {
        NewTeacherRequestPO resultTo = new NewTeacherRequestPO();
        resultTo.name = newUserPO.userName;
        resultTo.phone = newUserPO.userPhone;
        resultTo.teacherId = newUserPO.userId;
        return resultTo;
    }

    public boolean isSchoolMaster() {
        return schoolMaster;
    }

    public void setSchoolMaster(boolean schoolMaster) {
        this.schoolMaster = schoolMaster;
    }

}
