/*
 * Fetches one page of the visitors of a notice from the REST API and hands the parsed list to a
 * listener. A single shared instance, created lazily by getInstance, provides loadNoticeVisitors.
 * That method fills the notice id into the path and adds paging and session parameters. It shows
 * the optional loading dialog and runs a GET through HttpUIExecuter. The callback closes the
 * dialog, then reports the parsed data on success or null on failure.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ClassNoticeVisitorDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 通知访问者
 *
 */

public class ClassNoticeVisitorResourceImpl {
    /**
     * Stays null until the first getInstance call creates it; the private constructor makes
     * getInstance the only way to get an instance.
     */
    private static ClassNoticeVisitorResourceImpl instance = null;

    private ClassNoticeVisitorResourceImpl() {
    }

    public static final ClassNoticeVisitorResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassNoticeVisitorResourceImpl();
        }
        return instance;
    }

    /**
     * 通知访问者列表
     *
     * @param noticeId 通知id
     * @param pageSize 每页数量
     * @param offset   偏移量
     */
    public final void loadNoticeVisitors(long noticeId,
                                         int pageSize,
                                         int offset,
                                         final HttpUIExecuter.ExecuteResultListener<List<ClassNoticeVisitorDTO>> listener,
                                         final LoadingDialog loadingDialog) {
        // The notice id goes into the path template, so noticeId 42 gives
        // /classsquare/notice/visitor/42.
        String getUri = "/classsquare/notice/visitor/{noticeId}";
        if (getUri.contains("{noticeId}")) {
            getUri = getUri.replace("{noticeId}", noticeId + "");
        }
        // The numbers are made into strings before formatting, so the locale cannot change them.
        // For example, pageSize 20 and offset 40 give pageSize=20&offset=40&sessionKey= followed
        // by the current session key.
        String strParams = String.format(Locale.CHINA, "pageSize=%s&offset=%s&sessionKey=%s", pageSize + "", offset + "", Uris.getSessionKey());
        URI uri = Uris.buildRestURLForNewAPI(getUri, strParams);
        Get get = new Get(uri);
        // The dialog is optional; when given, it is shown before the request starts and closed in
        // the callback on both outcomes.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String resp) {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                // With no listener the response is dropped once the dialog is closed; a failure
                // reaches the listener as null, not as an empty list.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The body is parsed as a JSON array of ClassNoticeVisitorDTO only when
                        // the request succeeded.
                        List<ClassNoticeVisitorDTO> data = JsonUtil.toList(resp, ClassNoticeVisitorDTO.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }
}
