/*
 * Turns a successful response into a list of FamilyMember objects for a listener and reports a
 * failed one as (false, null).
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.FamilyMember;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 返回数据为FamilyMember对象的列表
 */

public class FamilyMemberListResult implements HttpExecuteResult {
    final FamilySquareResourceImpl impl;
    final LoadingDialog dialog;
    final ExecuteResultListener listener;

    public FamilyMemberListResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
        this.impl = impl;
        this.dialog = null;
        this.listener = listener;
    }

    /**
     * The listener receives the ArrayList<FamilyMember> built from the body by JsonUtil.toList.
     * Parsing is skipped entirely when the request failed or no listener is set.
     */
    @Override
    public void onHttpResult(boolean successed, String jsonData) {
        if (dialog != null)
            dialog.dismissLoading();
        if (listener != null) {
            if (!successed) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<FamilyMember> resp = JsonUtil.toList(jsonData, FamilyMember.class);
                listener.onHttpResult(true, resp);
            }
        }
    }
}
