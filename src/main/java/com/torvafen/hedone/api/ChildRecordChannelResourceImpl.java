/*
 * Builds GET requests against the new REST API for channel pictures, the channel list and
 * recommended hot routes, and hands them to HttpUIExecuter.execute. Each request carries the
 * current session key in its query. When a response arrives, the callback dismisses any loading
 * dialog and then either reports (false, null) or parses the JSON content with JsonUtil.toList
 * into a list of the matching model type, which it passes on with true. The channel list and
 * recommendation requests use the named nested result classes, while picture loading uses an
 * inline lambda with the same steps.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ChannelPictureDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.HotRoute;
import com.torvafen.hedone.model.ChildRecordChannelDTO;

public class ChildRecordChannelResourceImpl {
    /**
     * Lazily created on the first getInstance call and shared after that.
     */
    private static ChildRecordChannelResourceImpl instance = null;

    private ChildRecordChannelResourceImpl() {

    }

    /**
     * 获取唯一实例
     */
    public static final ChildRecordChannelResourceImpl getInstance() {
        if (instance == null) {
            instance = new ChildRecordChannelResourceImpl();
        }
        return instance;
    }

    /**
     * 根据频道ID获取频道图片
     *
     * @param channelId 频道ID
     * @param dateOffset 偏移量
     * @param direction 加载方向
     * @param listener 回调函数，返回 List<ChannelPictureDTO>
     */
    public final void getChannelPictures(long channelId, long dateOffset, int direction, HttpUIExecuter.ExecuteResultListener<List<ChannelPictureDTO>> listener) {
        final String requestUrlTemplate = "/wwshow/channel/pictures/v50/{channelId}";
        // For channelId 42 the path becomes /wwshow/channel/pictures/v50/42.
        final String requestPath = requestUrlTemplate.replace("{channelId}", String.valueOf(channelId));
        // Page size is fixed at 30. For dateOffset 0 and direction 1 the query is
        // offset=0&limit=30&direction=1&sessionKey= followed by the current key. Every argument is
        // already a String, so the locale does not change the output.
        final String queryParameters = String.format(Locale.CHINA, "offset=%s&limit=%s&direction=%s&sessionKey=%s",
                String.valueOf(dateOffset),
                "30",
                String.valueOf(direction),
                Uris.getSessionKey()
        );
        final URI requestUrl = Uris.buildRestURLForNewAPI(requestPath, queryParameters);
        LoadingDialog loadingDialog = null;

        HttpUIExecuter.execute(new Get(requestUrl), (success, content) -> {
                if (loadingDialog != null) loadingDialog.dismissLoading();
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The JSON array in content becomes a list of ChannelPictureDTO, which the
                        // listener receives typed as List<ChannelPictureDTO>.
                        List<ChannelPictureDTO> channelPictures = JsonUtil.toList(content, ChannelPictureDTO.class);
                        listener.onHttpResult(true, channelPictures);
                    }
                }
        });
    }

    /**
     * 频道列表
     */
    public final void getChildRecordChannel(HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The only query parameter is the session key; ChannelListResult turns the response into
        // ChildRecordChannelDTO objects.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/channel/list/v50", query)), new ChannelListResult(this, listener));
    }

    /**
     * 系统推荐的热门标签
     */
    public final void getSystemRecommendDataList(HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Same request shape as the channel list, but the response is parsed by HotRouteListResult
        // into HotRoute objects.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/wwshow/channel/recommend/v50", query)), new HotRouteListResult(this, listener));
    }

    /**
     * 请求结果回调，将返回内容解析为 HotRoute 列表
     */
    public static class HotRouteListResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Reference to the instance that issued the request, set by the constructor.
         */
        final ChildRecordChannelResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public HotRouteListResult(ChildRecordChannelResourceImpl impl,
                HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);
                } else {
                    List<HotRoute> hotRouteList = JsonUtil.toList(content, HotRoute.class);
                    // The listener is raw-typed, so it receives the List<HotRoute> as an untyped
                    // value.
                    listener.onHttpResult(true, hotRouteList);
                }
            }
        }
    }

    /**
     * 请求结果回调，将返回内容解析为 ChildRecordChannelDTO 列表
     */
    public static class ChannelListResult implements HttpUIExecuter.HttpExecuteResult {
        final ChildRecordChannelResourceImpl resource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChannelListResult(ChildRecordChannelResourceImpl impl,
                HttpUIExecuter.ExecuteResultListener listener) {
            resource = impl;
            loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String content) {
            if (loadingDialog != null) loadingDialog.dismissLoading();
            if (listener != null) {
                if (!success) {
                    // A failure reports null, never a partial or empty list.
                    listener.onHttpResult(false, null);
                } else {
                    List<ChildRecordChannelDTO> childRecordChannelList = JsonUtil.toList(content, ChildRecordChannelDTO.class);
                    listener.onHttpResult(true, childRecordChannelList);
                }
            }
        }
    }
}
