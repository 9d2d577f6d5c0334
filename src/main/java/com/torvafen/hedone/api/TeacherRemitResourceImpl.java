/*
 * Wraps the server's teacher-remit endpoints as asynchronous calls that return nothing and report
 * through a listener. Each public method builds a REST URL whose query carries the session key,
 * sends a Get or Post through HttpUIExecuter, and hands the outcome to the caller's listener. The
 * paged list and search calls decode the response inline in a lambda with JsonUtil.toList. Search,
 * video detail, play address and exchange instead delegate to the nested result classes, which
 * decode one object or pass the raw text on. Where a LoadingDialog is given, it is shown before
 * the request and dismissed in the callback before the listener runs, and a failed request reaches
 * a non-null listener as (false, null).
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.TeacherRemitSearchDTO;
import com.torvafen.hedone.model.VedioDTO;
import com.torvafen.hedone.model.VedioPlayRecordDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.TeacherRemitSearchResponse;
import com.torvafen.hedone.model.ExchangeDTO;

/**
 * 教师汇款接口
 *
 */
public class TeacherRemitResourceImpl {

    /**
     * Private so that instances come only from getInstance.
     */
    private TeacherRemitResourceImpl() {
    }

    /**
     * Lazily created shared instance; the class keeps no other state, so callers share this one
     * object.
     */
    private static TeacherRemitResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static final TeacherRemitResourceImpl getInstance() {
        if (instance == null)
            instance = new TeacherRemitResourceImpl();
        return instance;
    }

    //获取视频列表
    public final void getVedioList(int offset, final HttpUIExecuter.ExecuteResultListener<List<VedioDTO>> listener) {
        // Builds the paging query, e.g. offset 20 gives "offset=20&sessionKey=" followed by the
        // current session key.
        String query = String.format(Locale.CHINA, "%s=%s&%s=%s"
                , "offset", String.valueOf(offset), "sessionKey", Uris.getSessionKey());
        // The endpoint path and the query together form the request URL.
        URI url = Uris.buildRestURLForNewAPI("/school/teacherremit/vedio/list/get/v43", query);
        Get get = new Get(url);
        // The callback gets the success flag and the response body text; a null listener means the
        // response is dropped.
        HttpUIExecuter.execute(get, (ok, json) -> {
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // On success the body is decoded as a JSON array of VedioDTO.
                        List<VedioDTO> list = JsonUtil.toList(json, VedioDTO.class);
                        listener.onHttpResult(true, list);
                    }
                }
        });
    }

    //搜索视频
    public final void searchVedio(String title, int offset, final HttpUIExecuter.ExecuteResultListener<List<TeacherRemitSearchDTO>> listener
            , final LoadingDialog dialog) {
        // Search pages are fixed at 10 items; getVedioList sends no pageSize at all.
        String pageSize = "10";
        // E.g. offset 0 gives "pageSize=10&offset=0&sessionKey=" followed by the session key.
        String query = String.format(Locale.CHINA, "%s=%s&%s=%s&%s=%s"
                , "pageSize", pageSize, "offset", String.valueOf(offset), "sessionKey", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI("/school/teacherremit/vedio/search/get/v43", query);
        Post post = new Post(url);
        // The search title travels as the raw request body, not in the query string.
        post.setBody(title);
        // Shown before execute so that it covers the whole request; the callback dismisses it as
        // its first step.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, (ok, json) -> {
                // Dismissing comes before the listener check, so the dialog closes on failure and
                // when no listener was given.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        List<TeacherRemitSearchDTO> list = JsonUtil.toList(json, TeacherRemitSearchDTO.class);
                        listener.onHttpResult(true, list);
                    }
                }
        });
    }

    //获取播放记录
    public final void getVedioPlayRecords(int offset, final HttpUIExecuter.ExecuteResultListener<List<VedioPlayRecordDTO>> listener
            , final LoadingDialog dialog) {
        // Same paging query as getVedioList, but this call also drives a loading dialog.
        String query = String.format(Locale.CHINA, "%s=%s&%s=%s"
                , "offset", String.valueOf(offset), "sessionKey", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI("/school/teacherremit/vedio/playrecord/get/v43", query);
        Get get = new Get(url);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, (ok, json) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Each play record in the JSON array becomes one VedioPlayRecordDTO.
                        List<VedioPlayRecordDTO> list = JsonUtil.toList(json, VedioPlayRecordDTO.class);
                        listener.onHttpResult(true, list);
                    }
                }
        });
    }

    //搜索汇款记录
    public final void searchTeacherRemitInfo(String title, int offset, final HttpUIExecuter.ExecuteResultListener<List<TeacherRemitSearchDTO>> listener
            , final LoadingDialog dialog) {
        // Same fixed page size and query layout as searchVedio; only the path differs, and results
        // decode to the same TeacherRemitSearchDTO type.
        String pageSize = "10";
        String query = String.format(Locale.CHINA, "%s=%s&%s=%s&%s=%s"
                , "pageSize", pageSize, "offset", String.valueOf(offset), "sessionKey", Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI("/school/teacherremit/info/search/get/v43", query);
        Post post = new Post(url);
        post.setBody(title);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, (ok, json) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!ok) {
                        listener.onHttpResult(false, null);
                    } else {
                        List<TeacherRemitSearchDTO> list = JsonUtil.toList(json, TeacherRemitSearchDTO.class);
                        listener.onHttpResult(true, list);
                    }
                }
        });
    }


    /** Searches videos and articles at once (TeacherRemitSearchResponse). */
    public final void search(String keyword, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        // Only the session key goes in the query; the keyword is sent as the body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/school/teacherremit/search/get/v43", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(keyword);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // SearchResult receives the dialog shown above, so it can dismiss it when the response
        // arrives.
        HttpUIExecuter.execute(post, new SearchResult(this, dialog, listener));
    }

    /** One video's detail with price and paid state (VedioDTO). */
    public final void getVideoDetail(long videoId, final HttpUIExecuter.ExecuteResultListener listener) {
        // The id replaces the {videoId} token in the path, e.g. id 42 gives
        // "/school/teacherremit/vedio/detail/get/v43/42".
        String path = "/school/teacherremit/vedio/detail/get/v43/{videoId}".replace("{videoId}", String.valueOf(videoId));
        // No loading dialog is shown for the detail request.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new VideoDetailResult(this, listener));
    }

    /** The play URL of a free or paid-for video (text); a locked video gets none. */
    public final void getVideoPlayAddress(long videoId, final HttpUIExecuter.ExecuteResultListener listener) {
        String path = "/school/teacherremit/vedio/play/get/v43/{videoId}".replace("{videoId}", String.valueOf(videoId));
        // VideoPlayAddressResult passes the response text through without decoding it.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new VideoPlayAddressResult(this, listener));
    }

    /** Exchanges points for a video (ExchangeDTO: yesOrNot). */
    public final void exchangeVideo(long videoId, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
        // The exchange is a Post with no body set; the video id travels only in the path.
        String path = "/school/teacherremit/vedio/exchange/v43/{videoId}".replace("{videoId}", String.valueOf(videoId));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // ExchangeVideoResult dismisses the dialog shown above and then decodes an ExchangeDTO.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new ExchangeVideoResult(this, dialog, listener));
    }

    /**
     * Callback for search; it holds the caller's dialog and listener until the response arrives.
     */
    public static class SearchResult implements HttpUIExecuter.HttpExecuteResult {
        final TeacherRemitResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SearchResult(TeacherRemitResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        /**
         * Dismisses any dialog, then reports (false, null) on failure or the body decoded as one
         * TeacherRemitSearchResponse on success.
         */
        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    TeacherRemitSearchResponse activityResp = JsonUtil.toObject(json, TeacherRemitSearchResponse.class);
                    listener.onHttpResult(true, activityResp);
                }
            }
        }
    }

    /**
     * Callback for getVideoDetail; its constructor takes no dialog.
     */
    public static class VideoDetailResult implements HttpUIExecuter.HttpExecuteResult {
        final TeacherRemitResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public VideoDetailResult(TeacherRemitResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // Decodes a single VedioDTO object, not an array as getVedioList does.
                    VedioDTO activityResp = JsonUtil.toObject(json, VedioDTO.class);
                    listener.onHttpResult(true, activityResp);
                }
            }
        }
    }

    /**
     * Callback for getVideoPlayAddress; its constructor takes no dialog.
     */
    public static class VideoPlayAddressResult implements HttpUIExecuter.HttpExecuteResult {
        final TeacherRemitResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public VideoPlayAddressResult(TeacherRemitResourceImpl resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // On success the listener receives the response text itself as the result.
                    listener.onHttpResult(true, json);
                }
            }
        }
    }

    /**
     * Callback for exchangeVideo; like SearchResult, it takes the dialog that its caller showed.
     */
    public static class ExchangeVideoResult implements HttpUIExecuter.HttpExecuteResult {
        final TeacherRemitResourceImpl resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ExchangeVideoResult(TeacherRemitResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean ok, String json) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!ok) {
                    listener.onHttpResult(false, null);
                } else {
                    // The body is decoded as one ExchangeDTO object before it is handed on.
                    ExchangeDTO activityResp = JsonUtil.toObject(json, ExchangeDTO.class);
                    listener.onHttpResult(true, activityResp);
                }
            }
        }
    }
}
