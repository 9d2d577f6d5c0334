/*
 * Converts teacher data between the HTTP Teacher model, SimpleUserModel, UserProfile and this
 * request object. Each list converter returns a new list that is empty for null or empty input,
 * and it maps every element with the single-item converters or inline. The public fields describe
 * one teacher's request: the class, the identity and contact fields, and the school-master flag.
 */
package torvafen.android.db.po.schoolmgmt;

import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserProfile;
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
     * Null or empty input gives an empty, modifiable list. Otherwise each Teacher is mapped in
     * order by convert.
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
     * The result is always tagged userType 2. teacherId becomes userId, and name, phone and
     * picture are copied across. A null teacher throws NullPointerException.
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
     * Every request in the result gets the same classId and schoolMaster from the arguments. The
     * picture stays null because convertUP does not copy it.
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
     * Copies only name, phone and id. classId stays 0, schoolMaster stays false and picture stays
     * null until the caller sets them.
     */
    public static NewTeacherRequestPO convertUP(SimpleUserModel newUserPO) {
        NewTeacherRequestPO resultTo = new NewTeacherRequestPO();
        resultTo.name = newUserPO.userName;
        resultTo.phone = newUserPO.userPhone;
        resultTo.teacherId = newUserPO.userId;
        return resultTo;
    }

    /** The requests for the users, each with its own class and master role. */
    public static ArrayList<NewTeacherRequestPO> convertUPList(List<UserProfile> users) {
        // Unlike the SimpleUserModel overload, this takes the picture, classId and schoolMaster
        // from each UserProfile, so users in different classes keep their own values.
        ArrayList<NewTeacherRequestPO> resultTos = new ArrayList<>();
        if (!CheckUtil.isEmpty(users)) {
            for (UserProfile up : users) {
                NewTeacherRequestPO po = new NewTeacherRequestPO();
                po.teacherId = up.getId();
                po.name = up.getDisplayName();
                po.phone = up.getCellphone();
                po.picture = up.getPicture();
                po.classId = up.getClassId();
                po.schoolMaster = up.isSchoolMaster();
                resultTos.add(po);
            }
        }
        return resultTos;
    }

    /** The users the requests stand for; an empty list for null. */
    public static List<UserProfile> convertPOList(List<NewTeacherRequestPO> pos) {
        // Sets the same six fields that convertUPList(List<UserProfile>) reads. A list passed
        // through both methods keeps id, name, phone, picture, class and master flag.
        List<UserProfile> users = new ArrayList<>();
        if (!CheckUtil.isEmpty(pos)) {
            for (NewTeacherRequestPO po : pos) {
                UserProfile up = new UserProfile();
                up.setId(po.teacherId);
                up.setDisplayName(po.name);
                up.setCellphone(po.phone);
                up.setPicture(po.picture);
                up.setClassId(po.classId);
                up.setSchoolMaster(po.schoolMaster);
                users.add(up);
            }
        }
        return users;
    }

    public boolean isSchoolMaster() {
        return schoolMaster;
    }

    public void setSchoolMaster(boolean schoolMaster) {
        this.schoolMaster = schoolMaster;
    }

}
