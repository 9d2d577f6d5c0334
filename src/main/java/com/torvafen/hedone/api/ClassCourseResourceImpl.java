/*
 * Sends class course requests to the server: a multipart update of a course schedule, and a JSON
 * post that adds a course content entry. Both methods build a URL carrying the current session key
 * and show the loading dialog if one is given. Each closes the dialog in its result callback
 * before notifying the listener. Instances come only from the lazily created singleton.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ClassCourseScheduleFormRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.db.po.classmoment.ClassCourseContentRequest;

/**
 * 类课表资源相关服务
 *
 */
public class ClassCourseResourceImpl {

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ClassCourseResourceImpl() {

    }
    private static ClassCourseResourceImpl instance = null;

    public static final ClassCourseResourceImpl getInstance() {
        // Created on the first call and reused on later calls.
        if (instance == null) {
            instance = new ClassCourseResourceImpl();
        }
        return instance;
    }

    /**
     * 更新课表
     * @param requestData 课表请求参数
     * @param listener 处理成功与失败
     */
    final public void updateCourse(final ClassCourseScheduleFormRequest requestData, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        final URI url = Uris.buildRestURLForNewAPI(
                "/classsquare/course/update",
                String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()));
        // The dialog is shown only after the request object is built and before the body is
        // assembled, so it stays visible for the whole upload.
        final Post requester = new Post(url);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        Map<String, byte[]> params = new HashMap<>();

        // The attachment part is optional and is left out of the multipart body when absent.
        if (requestData.attachBytes != null) {
            params.put("attachBytes", requestData.attachBytes);
        }
        // The course request is serialized to JSON and sent as the bytes of its own part, next to
        // the attachment part if there is one.
        params.put("classCourseRequest", JsonUtil.toJson(requestData.classCourseRequest).getBytes());
        HttpUIExecuter.multipartExecute(requester, params, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String data) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener == null) {
                    return;
                }
                if (!result) {
                    listener.onHttpResult(false, null);
                } else {
                    // On success the raw response text is passed on without parsing.
                    listener.onHttpResult(true, data);
                }
            }
        });
    }


    /** Adds a custom course name to the class's list (ClassCourseNameDTO). */
    final public void addCourse(ClassCourseContentRequest request, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/course/contents/add", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The shared callback closes the dialog and delivers the body parsed as one
        // ClassCourseNameDTO.
        HttpUIExecuter.execute(post, new ClassCourseNameDialogCallback(this, dialog, listener));
    }
}
