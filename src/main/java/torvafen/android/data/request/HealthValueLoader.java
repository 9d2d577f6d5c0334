package torvafen.android.data.request;

import android.content.Context;

import com.torvafen.hedone.model.ClassHealthyScoreDTO;

import java.lang.reflect.Type;
import java.util.List;

import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * The health screens' loader: the school's or the teacher's classes' weekly health scores. Its
 * calls wait for the answer, so they run off the main thread; each gives null when a request fails.
 */
public class HealthValueLoader extends ActivityPresenter {

    public HealthValueLoader(Context context) {
        super(context);
    }

    /** The school's score with its classes' ranking (the ranking path takes class 0 for the school). */
    public SchoolHealthyScoreResponse loadSchoolScore() {
        SchoolHealthyScoreResponse r = get("/school/healthy/v43", SchoolHealthyScoreResponse.class);
        SchoolHealthyScoreResponse rank = get("/school/healthy/rank/v61/0", SchoolHealthyScoreResponse.class);
        if (r != null && rank != null) {
            r.classHealthyScoreRank = rank.classHealthyScoreRank;
        }
        return r;
    }

    /** The scores of the teacher's classes; the first class's score heads them. */
    public SchoolHealthyScoreResponse loadClassScore() {
        List<ClassHealthyScoreDTO> classes = get("/school/healthy/myclass/v43", new com.google.gson.reflect.TypeToken<List<ClassHealthyScoreDTO>>() {
        }.getType());
        if (classes == null) {
            return null;
        }
        SchoolHealthyScoreResponse r = new SchoolHealthyScoreResponse();
        r.classHealthyScoreRank = classes;
        if (!classes.isEmpty()) {
            r.score = classes.get(0).score;
            r.scoreDesp = classes.get(0).scoreDesp;
            r.weekTime = classes.get(0).weekTime;
        }
        return r;
    }

    private static <T> T get(String path, Type type) {
        try {
            HttpResponse rsp = HttpConnector.execute2(new Get(Uris.buildRestURLForNewAPI(path, "sessionKey=" + Uris.getSessionKey())));
            return CheckUtil.isHttpSuccess(rsp.statusCode) ? JsonUtil.<T>toObject(rsp.body, type) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
