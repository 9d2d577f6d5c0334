/*
 * Fetches the honours for one id and hands them to the listener as a list of HonorDTO. get builds
 * the path from the id and the query from the session key. HonorListResult then turns a successful
 * response into that list, or reports failure as (false, null). The instance is created on first
 * use and reused after that.
 */
package com.torvafen.hedone.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.HonorDTO;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * @文件说明：荣誉称号
 */
//单例模式
public class UserHonorResourceImpl{

    //单例模式
    private static UserHonorResourceImpl instance = null;

    private UserHonorResourceImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static final UserHonorResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserHonorResourceImpl();
        }
        return instance;
    }


    /** A user's or child's honours (list of HonorDTO). */
    public final void get(long dataId, HttpUIExecuter.ExecuteResultListener listener) {
        // dataId 9 gives "/user/honor/list/v50/9". The id is not checked, so zero or negative
        // values are sent as they are.
        String path = "/user/honor/list/v50/{dataId}".replace("{dataId}", String.valueOf(dataId));
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new HonorListResult(this, listener));
    }

    public static class HonorListResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserHonorResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public HonorListResult(com.torvafen.hedone.api.UserHonorResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            this.progressDialog = null;
            this.listener = listener;

        }

        @Override
        public void onHttpResult(boolean flag, String s)
        {
            if(this.progressDialog != null)
                this.progressDialog.dismissLoading();
            if(this.listener != null)
                if(!flag)
                {
                    this.listener.onHttpResult(false, null);
                } else
                {
                    // toList yields a raw ArrayList, so the listener gets no generic type. Its
                    // elements must be cast to HonorDTO.
                    ArrayList honors = JsonUtil.toList(s, HonorDTO.class);
                    this.listener.onHttpResult(true, honors);
                }
        }
    }
}
