/*
 * Builds and sends the show-related REST calls and turns their JSON replies into model objects for
 * a caller's listener. Each method builds a query string that carries the session key from Uris,
 * wraps the URL from Uris.buildRestURL in a Get or Post, and hands it to HttpUIExecuter with a
 * callback. Where a LoadingDialog is passed, it is shown before the request and dismissed in the
 * callback before the listener runs, so it closes on success and on failure alike. A failure
 * reaches the listener as false with null, and the resource itself is a lazily made single
 * instance.
 */
package com.torvafen.http.api;

import android.net.Uri;

import torvafen.android.db.table.ChildRecord;
import com.torvafen.http.model.ChildShow;
import com.torvafen.hedone.model.ShowTeacherHouseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.WaWaShowSimpleDTO;

public class WaWaShowResource {
    private static WaWaShowResource instance = null;

    private WaWaShowResource() {
    }

    /**
     * The instance is created on the first call; every later call returns that same object.
     */
    public final static WaWaShowResource getInstance() {
        if (instance == null) {
            instance = new WaWaShowResource();
        }

        return instance;
    }

    /**
     * Loads the teacher house of userId as a ShowTeacherHouseResponse; for userId 42 the query
     * starts with userId=42&sessionKey=. A null listener means only the dialog is handled.
     */
    public final void loadShowTeacherHouse(long userId, final HttpUIExecuter.ExecuteResultListener<ShowTeacherHouseResponse> listener, final LoadingDialog loadingDialog) {
        StringBuilder url = new StringBuilder();
        url.append("userId=").append(userId).append("&sessionKey=").append(Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURL("/wawa/show/v41/showTeacherHouse", url.toString()));
        // The dialog is shown before execute, so it is already up when the callback dismisses it.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, (isSuccess, json) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        ShowTeacherHouseResponse response = JsonUtil.toObject(json, ShowTeacherHouseResponse.class);
                        listener.onHttpResult(true, response);
                    }
                }
        });
    }

    /**
     * 上传封面
     *
     * @param params
     * @param listener
     */
    public final void uploadCover(Map<String, byte[]> params, final HttpUIExecuter.ExecuteResultListener<String> listener, final LoadingDialog loadingDialog) {
        StringBuilder url = new StringBuilder();
        url.append("sessionKey=").append(Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURL("/wawa/show/v41/cover", url.toString()));
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        // Uses HttpUIExecuter.multipartExecute to send params with the Post; on success the
        // listener gets the reply text unparsed.
        HttpUIExecuter.multipartExecute(post, params, (isSuccess, json) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, json);
                    }
                }
        });
    }

    /**
     * 老师列表
     *
     * @param userId
     * @param recordType
     * @param listener
     */
    public final void loadTeacherList(long userId, long recordType, final HttpUIExecuter.ExecuteResultListener<List<ChildRecord>> listener, final LoadingDialog loadingDialog) {
        StringBuilder url = new StringBuilder();
        // userId goes into the path by replacing the {userId} placeholder, so userId 7 gives
        // /wawa/show/v41/teacherList/7; the other values go in the query.
        url.append("/wawa/show/v41/teacherList/{userId}".replace("{userId}", String.valueOf(userId)));

        StringBuilder params = new StringBuilder();
        params.append("recordTime=").append(recordType)
                .append("&sessionKey=").append(Uris.getSessionKey());

        Get get = new Get(Uris.buildRestURL(url.toString(), params.toString()));
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, (isSuccess, json) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Parsed into ChildRecord objects; the ArrayList satisfies the listener's
                        // List<ChildRecord> type.
                        ArrayList<ChildRecord> list = JsonUtil.toList(json, ChildRecord.class);
                        listener.onHttpResult(true, list);
                    }
                }
        });
    }


    /** Gives a show a flower (like); the listener gets the response text. */
    public final void flower(long showId, final HttpUIExecuter.ExecuteResultListener listener) {
        // showId is put into the path, so showId 15 posts to /wawa/show/v41/flower/15 with only
        // the session key as its query.
        String path = "/wawa/show/v41/flower/{showId}".replace("{showId}", String.valueOf(showId));
        // Only listener is set, so the FlowerResult's loadingDialog stays null and no dialog is
        // involved in this call.
        FlowerResult result = new FlowerResult();
        result.listener = listener;
        HttpUIExecuter.execute(new Post(Uris.buildRestURL(path, "sessionKey=" + Uris.getSessionKey())), result);
    }

    /** The chosen (featured) shows from the given offset (list of WaWaShowSimpleDTO). */
    public final void loadChoiceShows(int offset, final HttpUIExecuter.ExecuteResultListener listener) {
        // As with flower, no dialog is attached; offset and the session key are the only query
        // values, for example offset=20&sessionKey=...
        ChoiceShowsResult result = new ChoiceShowsResult();
        result.listener = listener;
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/wawa/show/v41/choice", "offset=" + offset + "&sessionKey=" + Uris.getSessionKey())), result);
    }

    /** A page of shows older than recordTime, of a school, label or channel; expType YES/NO picks recommended or not. */
    public final void loadBabyShows(long schoolId, String labelName, long channelId, String expType, long recordTime, final HttpUIExecuter.ExecuteResultListener listener) {
        // A null labelName is sent as an empty value, and the rest go through Uri.encode, so "a b"
        // becomes a%20b; expType and the numbers are appended as they are.
        String params = "schoolId=" + schoolId + "&labelName=" + Uri.encode(labelName == null ? "" : labelName) + "&channelId=" + channelId
                + "&expType=" + expType + "&recordTime=" + recordTime + "&sessionKey=" + Uris.getSessionKey();
        // The callback calls listener directly, with no dialog handling, so this method needs a
        // non-null listener; it gets a list of ChildShow on success and null on failure.
        HttpUIExecuter.execute(new Get(Uris.buildRestURL("/wawa/show/v40/list", params)),
                (isSuccess, json) -> listener.onHttpResult(isSuccess, isSuccess ? JsonUtil.toList(json, ChildShow.class) : null));
    }

    /**
     * Result callback for flower: dismisses loadingDialog when one is set, then passes the raw
     * response text on success and null on failure.
     */
    static class FlowerResult implements HttpUIExecuter.HttpExecuteResult {
        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean isSuccess, String json) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
                if (!isSuccess) {
                    listener.onHttpResult(false, null);
                } else {
                    listener.onHttpResult(true, json);
                }
            }
        }
    }

    /**
     * Result callback for loadChoiceShows: a successful body is parsed into a raw ArrayList of
     * WaWaShowSimpleDTO for the listener, and a failure gives null.
     */
    static class ChoiceShowsResult implements HttpUIExecuter.HttpExecuteResult {
        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean isSuccess, String json) {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
            if (listener != null) {
                if (!isSuccess) {
                    listener.onHttpResult(false, null);
                } else {
                    ArrayList list = JsonUtil.toList(json, WaWaShowSimpleDTO.class);
                    listener.onHttpResult(true, list);
                }
            }
        }
    }
}
