package com.torvafen.hedone.api;

import com.torvafen.hedone.model.BookQuestionRequest;
import com.torvafen.hedone.model.PicCompleteRequest;
import com.torvafen.hedone.model.PicRequest;
import com.torvafen.hedone.model.VcrRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;

public class ReadplanExecutionResourceImpl {

    private static ReadplanExecutionResourceImpl instance = null;

    private ReadplanExecutionResourceImpl() {

    }

    /**
     * Creates the single shared instance lazily on the first call, then returns that same object.
     */
    public final static ReadplanExecutionResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadplanExecutionResourceImpl();
        }
        return instance;
    }
    

    private static Post post(String path, Object body) {
        Post post = new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(body));
        return post;
    }

    /** Starts a picture show of a plan's book; the listener gets the new record id (text) the pictures then go up to. */
    public final void createPlanImgShow(PicRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(post("/read/plan/execution/wwshow/picture/create", request), new ReadplanPlainResult(this, listener));
    }

    /** Completes the picture show once its pictures are up (PicResponse). */
    public final void completePlanImgShow(PicCompleteRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(post("/read/plan/execution/wwshow/picture/complete", request), new ReadplanPicResult(this, listener));
    }

    /** Publishes a recorded video show of a plan's book (VcrResponse). */
    public final void createPlanWwshowVcr(VcrRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(post("/read/plan/execution/wwshow/vcr/create", request), new ReadplanVcrResult(this, listener));
    }

    /** Stores the answers to a book's quiz (QuestionResponse). */
    public final void answerQuestion(BookQuestionRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        HttpUIExecuter.execute(post("/read/plan/execution/question/answer", request), new ReadplanQuestionResult(this, listener));
    }

    /** Shares a finished book of the plan (ReadPlanExeSharedDTO). */
    public final void shareExecute(long bookId, long userPlanId, HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/read/plan/execution/share/{userPlanId}/{bookId}".replace("{userPlanId}", String.valueOf(userPlanId)).replace("{bookId}", String.valueOf(bookId));
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new ReadplanExeSharedResult(this, listener));
    }
}
