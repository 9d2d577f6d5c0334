package torvafen.android.rest.api;

import java.util.List;

import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.libary.utils.http.ApiClient;

/** The school's WaWa beans on the old API; each call waits for the answer and gives null when it fails. */
public interface CurrencyRepository {

    void setApiClient(ApiClient apiClient);

    /** The beans each class of the school earned today ("day") or this month ("month"). */
    List<ClassCurrency> getClassCurrencies(String dataRange);

    /** A page of what the class's teachers earned, newest first, before minDateTime (0: the newest). */
    List<TeacherCurrency> getTeacherCurrencies(long classId, long minDateTime);
}
