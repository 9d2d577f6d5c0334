package com.torvafen.hedone.api;

import torvafen.android.libary.view.dialog.LoadingDialog;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

/**
 * 兴趣社群VIP 接口
 *
 */
public class TopicGroupVipResourceImpl {

    private TopicGroupVipResourceImpl() {
    }

    private static TopicGroupVipResourceImpl instance = null;

    /**
     * Creates the single instance on first call and returns it afterwards.
     */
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
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/tabs/v50/" + groupId, query)), new TopicGroupVipResourceImpl$3(this, dialog, listener));
    }

    public final void getTopicGroupVipHome(long groupId, int tabId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "tabId=%s&sessionKey=%s", String.valueOf(tabId), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/home/v50/" + groupId, query)), new TopicGroupVipResourceImpl$2(this, listener));
    }

    public final void getTopicGroupVipMore(long groupId, int tabId, int offset, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "tabId=%s&offset=%s&sessionKey=%s", String.valueOf(tabId), String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/topic/group/vip/more/v50/" + groupId, query)), new TopicGroupVipResourceImpl$1(this, listener));
    }
}
