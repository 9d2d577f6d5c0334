/*
 * Sends the current user's favourite requests. Saving and deleting a favourite are each a POST
 * with the request serialised to JSON as the body, and listing favourites by offset is a GET.
 * Every request carries the session key in its query string and goes through HttpUIExecuter. The
 * listener gets (false, null) on failure. On success it gets the raw text for save and delete, and
 * a list of FavouriteDTO for the list call. Two nested callback classes carry the listener for
 * list and delete results.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UserFavouriteRequest;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.FavouriteDTO;
import java.util.ArrayList;

/**
 * 用户收藏资源
 */
public class UserFavouriteResourceImpl{

    private static UserFavouriteResourceImpl instance = null;

    private UserFavouriteResourceImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static final UserFavouriteResourceImpl getInstance() {
        if (instance == null) {
            instance = new UserFavouriteResourceImpl();
        }
        return instance;
    }

    /**
     * 新增收藏
     *
     * @param requestDTO 收藏请求
     * @param listener   回调
     */
    public final void saveFavourite(UserFavouriteRequest requestDTO, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        final LoadingDialog progressDialog = null;

        // The session key travels in the query string, while requestDTO becomes the body on the
        // next line.
        Post request = new Post(Uris.buildRestURLForNewAPI("/ugcengin/favourite/save", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        // The body is set before execute so that it goes out with the request. requestDTO is
        // serialised as it stands at this moment, so later changes to it are not sent.
        request.setBody(JsonUtil.toJson(requestDTO));
        // On success the listener receives the response text unparsed.
        HttpUIExecuter.execute(request, (flag, s) -> {
                if (progressDialog != null) {
                    progressDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!flag) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, s);
                    }
                }
        });
    }

    /**
     * 删除收藏
     *
     * @param requestDTO 收藏请求
     * @param listener   回调
     */
    public final void deleteFavourite(UserFavouriteRequest requestDTO, final HttpUIExecuter.ExecuteResultListener<String> listener) {
        final LoadingDialog progressDialog = null;

        // Built the same way as saveFavourite, so the path is the only thing that separates a
        // delete from a save.
        Post request = new Post(Uris.buildRestURLForNewAPI("/ugcengin/favourite/delete", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        request.setBody(JsonUtil.toJson(requestDTO));
        HttpUIExecuter.execute(request, (flag, s) -> {
                if (progressDialog != null) {
                    progressDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!flag) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, s);
                    }
                }
        });
    }


    /** The user's favourites older than the given offset (list of FavouriteDTO). */
    public final void loadFavourites(long offset, final HttpUIExecuter.ExecuteResultListener listener) {
        // offset is a long sent through String.valueOf, so 1500 becomes "offset=1500". The query
        // carries no page size.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/ugcengin/favourite/list",
                String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey()))),
                new FavouriteListResult(this, listener));
    }

    /**
     * Callback for loadFavourites. It parses a successful body with JsonUtil.toList into a raw
     * ArrayList of FavouriteDTO before handing it to the listener.
     */
    public static class FavouriteListResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserFavouriteResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;


        public FavouriteListResult(com.torvafen.hedone.api.UserFavouriteResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.resource = resource;
            // The constructor takes no dialog, so the dismiss branch in onHttpResult does not run
            // for this callback.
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
                    ArrayList arraylist = JsonUtil.toList(s, FavouriteDTO.class);
                    this.listener.onHttpResult(true, arraylist);
                }
        }
    }

    /**
     * Callback that gives the listener a successful body as plain text, the same outcome as the
     * lambda in deleteFavourite. A failure goes to the listener as (false, null).
     */
    public static class DeleteFavouriteResult implements HttpUIExecuter.HttpExecuteResult {

        final com.torvafen.hedone.api.UserFavouriteResourceImpl resource;
        final LoadingDialog progressDialog;
        final HttpUIExecuter.ExecuteResultListener listener;


        public DeleteFavouriteResult(com.torvafen.hedone.api.UserFavouriteResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener)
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
                    this.listener.onHttpResult(true, s);
                }
        }
    }
}
