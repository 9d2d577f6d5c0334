/*
 * Result handler that passes the listener null on failure, or the response body parsed as a JSON
 * array of TeacherNewsMenuDTO on success. It is bound to a TeacherNewsResource and holds no
 * dialog.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.TeacherNewsMenuDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherNewsMenuListHandler implements HttpExecuteResult {
    final TeacherNewsResource resource;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    /**
     * No dialog parameter; the field is set to null, so the dismiss branch never fires here.
     */
    public TeacherNewsMenuListHandler(TeacherNewsResource resource, ExecuteResultListener listener) {
        this.resource = resource;
        this.dialog   = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean result, String strResult) {
        if (dialog != null) {
            dialog.dismissLoading();
        }
        // Decoding sits inside this check, so with no listener the body is left unparsed.
        if (listener != null) {
            if (!result) {
                listener.onHttpResult(false, null);
            } else {
                // The cast requires JsonUtil.toList to return an ArrayList; any other List type
                // would throw ClassCastException.
                ArrayList<TeacherNewsMenuDTO> data = (ArrayList<TeacherNewsMenuDTO>) JsonUtil.toList(
                    strResult, TeacherNewsMenuDTO.class);
                listener.onHttpResult(true, data);
            }
        }
    }
}
