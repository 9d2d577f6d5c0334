package torvafen.android.rest.api;

import java.util.List;
import java.util.Map;

import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.po.schoolmgmt.SingleClassParam;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.libary.utils.http.ApiClient;

/** The school's WaWa beans, classes and teachers on the old API; each call waits for the answer and gives null when it fails. */
public interface CurrencyRepository {

    void setApiClient(ApiClient apiClient);

    /** The beans each class of the school earned today ("day") or this month ("month"). */
    List<ClassCurrency> getClassCurrencies(String dataRange);

    /** A page of what the class's teachers earned, newest first, before minDateTime (0: the newest). */
    List<TeacherCurrency> getTeacherCurrencies(long classId, long minDateTime);

    // the school's classes and teachers on the same API

    /** The created class, or null. */
    ClassProfile createClass(SingleClassParam param);

    /** Saves the class's fields (className, status, type); the server's answer. */
    String updateClass(long classId, Map<String, Object> fields);

    /** The server's answer. */
    String deleteClass(long classId);

    /** Takes the teacher out of the class (class 0: the master role out of the school). */
    void removeTeacher(long classId, long teacherId);

    /** The teachers added (as sent, once the server took them), or null. */
    List<NewTeacherRequestPO> addTeachers(List<NewTeacherRequestPO> teachers);

    List<ClassProfile> getClasses();
}
