/*
 * Builds and sends the show-record REST requests through HttpUIExecuter. Each method forms a path
 * and a query string ending with the current session key, wraps it in a Get, Post or Delete, and
 * attaches a result handler. The handler turns the response string into what the caller's listener
 * expects, either inline or through one of the handler classes in this package. Only
 * completeChildRecord and getProfile can show a loading dialog, and they show it before the
 * request starts so the handler can close it when the result arrives.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ChildRecordDTO;
import com.torvafen.hedone.model.ContentEntityContentResult;
import com.torvafen.hedone.model.WWShowVcrRequest;
import com.torvafen.hedone.model.WaWaShowDetailResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.db.table.ChildRecord;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ChildRecordResourceImpl {
    /**
     * Holds the single shared instance; it is created on the first getInstance call and reused
     * afterwards.
     */
    private static ChildRecordResourceImpl instance = null;

    private ChildRecordResourceImpl() {
    }

    /**
     * Callers can obtain the object only through here, since the constructor is private. The
     * object keeps no other state, so every method works only from its arguments and the session
     * key.
     */
    public static final ChildRecordResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildRecordResourceImpl();

        }

        return instance;
    }

    /**
     * 获取内容流
     */
    public final void getContentStream(ArgOffset argOffset, long currentId, final HttpUIExecuter.ExecuteResultListener<ContentEntityContentResult> listener) {
        // The query carries ad=true, currentId as when, and the session key; for currentId 500 it
        // reads ad=true&when=500&sessionKey= followed by the key.
        String url = String.format(java.util.Locale.CHINA,"ad=%s&when=%s&sessionKey=%s","true",String.valueOf(currentId),Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/contentstream/v51",url));
        // The paging argument travels as the JSON body rather than in the query.
        post.setBody(JsonUtil.toJson(argOffset));
        // 此请求没有加载框
        final LoadingDialog loadingDialog = null;
        HttpUIExecuter.execute(post, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The whole body is parsed as one ContentEntityContentResult object.
                        listener.onHttpResult(true, JsonUtil.toObject(result, ContentEntityContentResult.class));
                    }
                }
            }
        });
    }
    /**
     * 获取宝宝记录列表
     */
    public final void getChildRecords(long childId, long recordTime, final HttpUIExecuter.ExecuteResultListener<List<ChildRecordDTO>> listener) {
        // The placeholder is replaced textually, so childId 42 yields /wwshow/fetch/v43/42.
        String url = "/wwshow/fetch/v43/{childId}".replace("{childId}", String.valueOf(childId));
        // recordTime is sent in decimal form; recordTime 1700 gives
        // recordTime=1700&supportVideo=true&sessionKey= plus the key.
        String params = String.format(java.util.Locale.CHINA, "recordTime=%s&supportVideo=%s&sessionKey=%s", String.valueOf(recordTime),"true",Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, params));
        // 此请求没有加载框
        final LoadingDialog loadingDialog = null;
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // A successful body is read as a list of ChildRecordDTO.
                        List<ChildRecordDTO> headers = JsonUtil.toList(result, ChildRecordDTO.class);
                        listener.onHttpResult(true, headers);
                    }
                }
            }
        });
    }

    /**
     * 完成宝宝记录（status=0）
     */
    public final void completeChildRecord(long childRecordId, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog loadingDialog) {

        String url = "/wwshow/complete/v50/{childRecordId}".replace("{childRecordId}", String.valueOf(childRecordId));
        // status is fixed at 0, so this method sends only that one status value.
        String params = String.format(java.util.Locale.CHINA, "status=%s&sessionKey=%s", "0",Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, params));
        // The dialog is shown before the request is queued and closed in the callback whether the
        // request succeeds or fails.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                if (loadingDialog!=null){
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The raw body is handed back without parsing.
                        listener.onHttpResult(true, result);
                    }
                }
            }
        });
    }
    /**
     * 按id获取宝宝记录详细
     */
    public final void getRecordDetail(long recordId, boolean modify, final HttpUIExecuter.ExecuteResultListener<WaWaShowDetailResponse> listener) {
        String url = "/wwshow/detail/v50/{recordId}".replace("{recordId}", String.valueOf(recordId));
        // modify is sent as the text true or false; recordId 7 with modify false gives
        // /wwshow/detail/v50/7 with supportVideo=true&modify=false&sessionKey= plus the key.
        String params = String.format(java.util.Locale.CHINA, "supportVideo=%s&modify=%s&sessionKey=%s", "true",String.valueOf(modify),Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(url, params));
        // 此请求没有加载框
        final LoadingDialog loadingDialog = null;
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        WaWaShowDetailResponse response = JsonUtil.toObject(result, WaWaShowDetailResponse.class);
                        listener.onHttpResult(true, response);
                    }
                }
            }
        });
    }

    /**
     * 宝宝秀主页资料
     */
    public final void getProfile(long userId, long childId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        String query = String.format(Locale.CHINA, "userId=%s&sessionKey=%s", String.valueOf(userId), Uris.getSessionKey());
        // Shown here and dismissed by HouseProfileResultHandler2, which receives the same dialog.
        if (dialog != null) dialog.showDefaultLoading();
        // childId is appended to the path while userId travels in the query; childId 3 and userId
        // 9 give /wwshow/house/profile/v50/3 with userId=9&sessionKey= plus the key.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/house/profile/v50/" + childId, query)), new HouseProfileResultHandler2(this, dialog, listener));
    }

    /**
     * 发布图片娃娃秀，返回新记录的id，之后再上传图片
     */
    public final void postNewChildRecord(ChildRecord record, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/create/v51", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        // The record is serialized to JSON as the request body, and StringResultHandler22 returns
        // the response text unparsed.
        post.setBody(JsonUtil.toJson(record));
        HttpUIExecuter.execute(post, new StringResultHandler22(this, listener));
    }

    /**
     * 发布视频娃娃秀
     */
    public final void createRecord(WWShowVcrRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/createvcr/v64", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        // Follows the same pattern as postNewChildRecord with a different endpoint;
        // StringResultHandler19 passes back the raw body.
        post.setBody(JsonUtil.toJson(request));
        HttpUIExecuter.execute(post, new StringResultHandler19(this, listener));
    }

    public final void delteRecordDetail(long recordId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Sends an HTTP DELETE with the record id in the path; StringResultHandler12 returns the
        // raw response text.
        HttpUIExecuter.execute(new Delete(Uris.buildRestURLForNewAPI("/wwshow/delete/v50/" + recordId, query)), new StringResultHandler12(this, listener));
    }

    /**
     * 切换公开/私密，返回新的purview
     */
    public final void setCommentLimit(long recordId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The POST has no body, only the session key in the query; StringResultHandler24 passes
        // back the raw response.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/wwshow/purview/change/v50/" + recordId, query)), new StringResultHandler24(this, listener));
    }
}
