package com.torvafen.hedone.api;

import java.net.URI;

import java.util.Locale;

import com.torvafen.hedone.model.ReplyRequest;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 圈子每周任务
 *
 */

public class ClassWeeklyTaskResourceImpl {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ClassWeeklyTaskResourceImpl instance = null;

    private ClassWeeklyTaskResourceImpl() {
    }

    public static final ClassWeeklyTaskResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassWeeklyTaskResourceImpl();
        }
        return instance;
    }

    /**
     * 完成每周任务
     *
     * @param weeklyTaskId  任务id
     * @param action        操作
     * @param listener      执行结果
     * @param loadingDialog 加载框
     */
    public final void completeWeeklyTask(long weeklyTaskId,
                                         String action,
                                         final HttpUIExecuter.ExecuteResultListener<String> listener,
                                         final LoadingDialog loadingDialog) {
        String postUri = "/classsquare/weeklytask/complete/{taskId}";
        if (postUri.contains("{taskId}")) {
            // For example, weeklyTaskId 7 gives /classsquare/weeklytask/complete/7.
            postUri = postUri.replace("{taskId}", weeklyTaskId + "");
        }
        // A null action becomes the text "null" in the query. The action is placed into the query
        // exactly as given.
        String strParams = String.format(Locale.CHINA, "action=%s&sessionKey=%s", action + "", Uris.getSessionKey());
        URI uri = Uris.buildRestURLForNewAPI(postUri, strParams);
        // All parameters travel in the URL query even though this is a POST.
        Post post = new Post(uri);
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, (success, resp) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The raw response text is passed on without parsing.
                        listener.onHttpResult(true, resp);
                    }
                }
        });
    }

    /**
     * 回复亲子任务，返回回复（图片随后上传）
     */
    public final void replyWeekTask(ReplyRequest request, long taskId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/weeklytask/reply/create/" + taskId, query));
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new ClassWeeklyTaskResourceImpl$1(this, listener));
    }

    /**
     * 回复的图片传完后确认，返回完整回复
     */
    public final void completeWeekTaskReply(long replyId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/weeklytask/reply/complete/" + replyId, query)), new ClassWeeklyTaskResourceImpl$4(this, listener));
    }
}
