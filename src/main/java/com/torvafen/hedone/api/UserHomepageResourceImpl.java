/*
 * Serves a user's homepage: it fetches the homepage statistics as a UserStatisticDTO and uploads a
 * cover picture as a multipart POST. Both requests put the user id in the path and the session key
 * in the query, and both report through a nested callback. For the upload, the caller's loading
 * dialog is shown before sending. Its callback dismisses that dialog when the result arrives,
 * whether the request succeeded or failed.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.UserStatisticDTO;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

//单例模式
public class UserHomepageResourceImpl
{
    //单例模式
    private static UserHomepageResourceImpl instance = null;

    private UserHomepageResourceImpl() {
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static final UserHomepageResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserHomepageResourceImpl();
        }
        return instance;
    }

    /** A user's homepage figures with the profile (UserStatisticDTO). */
    public final void getStatistic(long userId, HttpUIExecuter.ExecuteResultListener<UserStatisticDTO> listener) {
        String path = "/user/homepage/statistic/v50/{userId}".replace("{userId}", String.valueOf(userId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // StatisticResult takes no dialog, so nothing is shown or dismissed for this call.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new StatisticResult(this, listener));
    }

    /** Uploads the homepage cover picture (attachBytes, attachMD5); the listener gets the response text. */
    public final void uploadCoverPicture(long userId, AttachFormRequest request, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener<String> listener) {
        String path = "/user/homepage/cover/v50/{userId}".replace("{userId}", String.valueOf(userId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Each form part is raw bytes keyed by field name. request must not be null, or reading
        // request.attachBytes throws NullPointerException. attachBytes is always put into the map.
        // attachMD5 is added only when it is present, converted with String.getBytes in the
        // platform default charset.
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        parts.put("attachBytes", request.attachBytes);
        if (request.attachMD5 != null) {
            parts.put("attachMD5", request.attachMD5.getBytes());
        }
        // This show pairs with the dismiss in CoverUploadResult, which receives the same dialog. A
        // null dialog skips both steps.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The parts map goes to multipartExecute together with the POST, rather than through
        // setBody as in the JSON calls.
        HttpUIExecuter.multipartExecute(new Post(Uris.buildRestURLForNewAPI(path, query)), parts, new CoverUploadResult(this, dialog, listener));
    }

    /**
     * Callback for getStatistic. Success gives the listener the body parsed into UserStatisticDTO,
     * and failure gives it (false, null).
     */
    public static class StatisticResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserHomepageResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;


        public StatisticResult(com.torvafen.hedone.api.UserHomepageResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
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
                    this.listener.onHttpResult(true, JsonUtil.toObject(s, UserStatisticDTO.class));
                }
        }
    }

    /**
     * Unlike the other callbacks in this class, this one stores the dialog it is given. The dialog
     * shown in uploadCoverPicture is therefore dismissed on both success and failure, before the
     * listener runs, and the listener receives the raw text.
     */
    public static class CoverUploadResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserHomepageResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;


        public CoverUploadResult(com.torvafen.hedone.api.UserHomepageResourceImpl resource, LoadingDialog progressDialog, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            this.progressDialog = progressDialog;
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
                    this.listener.onHttpResult(true, s);
                }
        }

    }
}
