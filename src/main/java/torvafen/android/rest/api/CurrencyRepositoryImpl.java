package torvafen.android.rest.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.po.schoolmgmt.SingleClassParam;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;

public class CurrencyRepositoryImpl implements CurrencyRepository {

    private ApiClient apiClient;

    public CurrencyRepositoryImpl(Context context) {
    }

    @Override
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public List<ClassCurrency> getClassCurrencies(String dataRange) {
        return apiClient.execute(new Get(ApiClient.url("/v3/school/currency", "dataRange=" + dataRange + "&")),
                new TypeToken<List<ClassCurrency>>() {
                }.getType());
    }

    @Override
    public List<TeacherCurrency> getTeacherCurrencies(long classId, long minDateTime) {
        return apiClient.execute(new Get(ApiClient.url("/v3/school/class/" + classId + "/currency/detail", "minDateTime=" + minDateTime + "&")),
                new TypeToken<List<TeacherCurrency>>() {
                }.getType());
    }

    @Override
    public ClassProfile createClass(SingleClassParam param) {
        return apiClient.execute(body(new Put(ApiClient.url("/v3/school/class/single/create", "")), param), ClassProfile.class);
    }

    @Override
    public String updateClass(long classId, Map<String, Object> fields) {
        return apiClient.execute(body(new Post(ApiClient.url("/v3/school/class/" + classId + "/edit", "")), fields), String.class);
    }

    @Override
    public String deleteClass(long classId) {
        return apiClient.execute(new Delete(ApiClient.url("/v3/school/class/" + classId + "/delete", "")), String.class);
    }

    @Override
    public void removeTeacher(long classId, long teacherId) {
        apiClient.execute(new Delete(ApiClient.url("/v3/school/class/" + classId + "/remove/" + teacherId, "")), String.class);
    }

    @Override
    public List<NewTeacherRequestPO> addTeachers(List<NewTeacherRequestPO> teachers) {
        String answer = apiClient.execute(body(new Put(ApiClient.url("/v3/school/teacher/create", "")), teachers), String.class);
        return answer == null ? null : teachers;
    }

    @Override
    public List<ClassProfile> getClasses() {
        return apiClient.execute(new Get(ApiClient.url("/v3/school/class/list", "")), new TypeToken<List<ClassProfile>>() {
        }.getType());
    }

    private static HttpRequest body(HttpRequest request, Object body) {
        request.setBody(JsonUtil.toJson(body));
        return request;
    }
}
