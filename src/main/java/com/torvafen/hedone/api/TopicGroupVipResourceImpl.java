/*
 * Builds GET requests for a topic group's VIP tabs, home page and further pages, each with the
 * session key in the query, and hands each to HttpUIExecuter with a result object. Each nested
 * result class closes the dialog it holds, if any, then reports to the listener either failure
 * with null or success with the response parsed into its model type. Only getTabList shows and
 * later closes a loading dialog; the home and more results are built with no dialog.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.view.dialog.LoadingDialog;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.TopicGroupVipResponse;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import com.torvafen.hedone.model.TopicGroupVipHomeResponse;
import com.torvafen.hedone.model.TabDTO;

/**
 * 兴趣社群VIP 接口
 *
 */
public class TopicGroupVipResourceImpl {

    private TopicGroupVipResourceImpl() {
    }

    /**
     * Shared instance, created by the first getInstance call and returned by every later one.
     */
    private static TopicGroupVipResourceImpl instance = null;

    public static final TopicGroupVipResourceImpl getInstance() {
        if (instance == null) {
            instance = new TopicGroupVipResourceImpl();
        }

        return instance;
    }

    /**
     * 达人页的分类
     */
    public final void getTabList(long groupId, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
        // The group id goes into the path, so group 7 asks for /topic/group/vip/tabs/v50/7 with
        // the query "sessionKey=" followed by the current key.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Shown before the request starts; TabListResult dismisses it when the call finishes, on
        // success or failure.
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/tabs/v50/" + groupId, query)), new TabListResult(this, dialog, listener));
    }

    public final void getTopicGroupVipHome(long groupId, int tabId, HttpUIExecuter.ExecuteResultListener listener) {
        // For tab 3 this gives "tabId=3&sessionKey=" followed by the key; the listener receives a
        // single TopicGroupVipHomeResponse.
        String query = String.format(Locale.CHINA, "tabId=%s&sessionKey=%s", String.valueOf(tabId), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/home/v50/" + groupId, query)), new VipHomeResult(this, listener));
    }

    public final void getTopicGroupVipMore(long groupId, int tabId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        // offset is sent as given for paging; tab 3 with offset 20 gives a query starting
        // "tabId=3&offset=20&".
        String query = String.format(Locale.CHINA, "tabId=%s&offset=%s&sessionKey=%s", String.valueOf(tabId), String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/more/v50/" + groupId, query)), new VipMoreResult(this, listener));
    }

    public static class VipMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicGroupVipResourceImpl resource;

        public VipMoreResult(TopicGroupVipResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            // No dialog is taken, so the dismiss step in onHttpResult is skipped.
            this.dialog = null;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // These results arrive as a list of TopicGroupVipResponse, unlike the home call's
                // single object.
                ArrayList<TopicGroupVipResponse> modelResponse = JsonUtil.toList(data, TopicGroupVipResponse.class);
                this.listener.onHttpResult(true, modelResponse);
            }
        }
    }

    public static class VipHomeResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog; final HttpUIExecuter.ExecuteResultListener listener; final TopicGroupVipResourceImpl resource;

        public VipHomeResult(TopicGroupVipResourceImpl resource, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                TopicGroupVipHomeResponse modelResponse = JsonUtil.toObject(data, TopicGroupVipHomeResponse.class);
                this.listener.onHttpResult(true, modelResponse);
            }
        }
    }

    public static class TabListResult implements HttpUIExecuter.HttpExecuteResult {
        final HttpUIExecuter.ExecuteResultListener listener;
        final TopicGroupVipResourceImpl resource;
        final LoadingDialog dialog;

        public TabListResult(TopicGroupVipResourceImpl resource, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.resource = resource;
            this.dialog = loadingDialog;
            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String data) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // On failure the listener is still told, with null, and parsing is skipped.
                if (!success) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // Tabs come back as a list of TabDTO.
                ArrayList<TabDTO> modelResponse = JsonUtil.toList(data, TabDTO.class);
                this.listener.onHttpResult(true, modelResponse);
            }
        }
    }
}
