package torvafen.android.data.api;

import android.content.Context;

import com.torvafen.http.model.TeacherCheck;

import java.util.List;

import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.teacherattendance.SchoolLocationRequest;
import torvafen.android.db.po.teacherattendance.TeacherCheckRequest;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;

/** The old teacher check-in calls (v1/teacher/check), made on the caller's (background) thread; a failed call answers null. */
public class TeacherCheckApi extends ActivityPresenter {

    public TeacherCheckApi(Context context) {
        super(context);
    }

    public TeacherCheck getTodayCheck(String teacherId) {
        return JsonUtil.toObject(call(new Get(url("/v1/teacher/check/byteacher/" + teacherId + "/today")), null), TeacherCheck.class);
    }

    public List<TeacherCheck> getMonthChecks(String teacherId, String monthTime) {
        return JsonUtil.toList(call(new Get(url("/v1/teacher/check/list/" + teacherId + "/month/" + monthTime)), null), TeacherCheck.class);
    }

    public String submitCheck(TeacherCheckRequest request) {
        return call(new Put(url("/v1/teacher/check/submit")), JsonUtil.toJson(request));
    }

    public String setSchoolLocation(String schoolId, SchoolLocationRequest request) {
        return call(new Post(url("/v1/teacher/check/school/location/" + schoolId)), JsonUtil.toJson(request));
    }

    private static java.net.URI url(String path) {
        return Uris.buildRestURL(path, Uris.getSessionKeyQuery());
    }

    private static String call(HttpRequest request, String body) {
        request.setBody(body);
        try {
            HttpResponse response = HttpConnector.execute2(request);
            return CheckUtil.isHttpSuccess(response.statusCode) ? response.body : null;
        } catch (Exception e) {
            return null;
        }
    }
}
