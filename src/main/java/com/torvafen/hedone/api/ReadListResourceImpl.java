package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ReadListLiveCastResp;
import com.torvafen.hedone.model.ReadLiveCastItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Builds the live cast requests for the read list and hands the parsed result to a listener
 * supplied by the caller.
 */
public class ReadListResourceImpl {

    private static ReadListResourceImpl instance = null;

    private ReadListResourceImpl() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static final ReadListResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadListResourceImpl();
        }
        return instance;
    }

    /**
     * Loads the first page. The offset is fixed at "0", so any later page has to go through
     * loadLiveCastMore.
     */
    public final void loadLiveCast(final HttpUIExecuter.ExecuteResultListener<ReadListLiveCastResp> listener) {
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        // With offset 0 the query reads "offset=0&sessionKey=" followed by the current session
        // key.
        URI url = Uris.buildRestURLForNewAPI("/read/list/livecast", String.format(Locale.CHINA,
                "offset=%s&sessionKey=%s", "0", Uris.getSessionKey()));
        HttpUIExecuter.execute(new Get(url), (success, result) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                // Without a listener the response is dropped once the request completes.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);// 网络异常或Http返回错误
                    } else {
                        // 解析数据
                        ReadListLiveCastResp entity = JsonUtil.toObject(result,
                                ReadListLiveCastResp.class);
                        listener.onHttpResult(true, entity);// 数据解析及返回结果
                    }
                }
        });
    }
    /**
     * Fetches the items after the given offset and reports them as a plain list, not wrapped in a
     * ReadListLiveCastResp.
     */
    public final void loadLiveCastMore(long offset, final HttpUIExecuter.ExecuteResultListener<List<ReadLiveCastItem>> listener) {
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        URI url = Uris.buildRestURLForNewAPI("/read/list/livecast/more", String.format(Locale.CHINA,
                "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey()));
        HttpUIExecuter.execute(new Get(url), (success, result) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);// 网络异常或Http返回错误
                    } else {
                        // Each element of the JSON array is parsed as a ReadLiveCastItem.
                        ArrayList<ReadLiveCastItem> entity = JsonUtil.toList(result, ReadLiveCastItem.class);
                        listener.onHttpResult(true, entity);// 数据解析及返回结果
                    }
                }
        });
    }
}
