package torvafen.android.rest.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.utils.http.request.Get;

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
}
