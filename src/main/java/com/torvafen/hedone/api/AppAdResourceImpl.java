/*
 * Builds GET requests for ad data and hands each parsed reply to an ExecuteResultListener. Each
 * method fills in a path and a query string that ends with the session key from Uris, then gives
 * HttpUIExecuter.execute a callback. The callback reports (false, null) on failure, or on success
 * the JSON body mapped to AppAdResponse or AdLayoutResp. Callers reach the single instance through
 * getInstance.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AdLayoutResp;
import com.torvafen.hedone.model.AppAdResponse;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;

public class AppAdResourceImpl {

    private static AppAdResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static final AppAdResourceImpl getInstance() {
        if (instance == null) {
            instance = new AppAdResourceImpl();
        }
        return instance;
    }

    private AppAdResourceImpl() {


    }

    /**
     * 获取广告
     */
    public final void fetchAppAd(int adPosition, long defaultDataId, final int platform, final int appAdComponent, long appServerTime, final ExecuteResultListener<AppAdResponse> listener) {
        String url = "/system/appAd/v52/{position}";
        // The ad position goes into the path, not the query: position 7 gives /system/appAd/v52/7.
        url = url.replace("{position}", String.valueOf(adPosition));
        // Every argument is turned into a String first, so the CHINA locale does not change how %s
        // prints the numbers.
        String params = String.format(Locale.CHINA, "dataId=%s&os=%s&app=%s&when=%s&sessionKey=%s", String.valueOf(defaultDataId), String.valueOf(platform),
                String.valueOf(appAdComponent), String.valueOf(appServerTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(url, params)), (success, data) -> {
                // With a null listener the reply is read by nothing and dropped.
                if (null != listener) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, JsonUtil.toObject(data, AppAdResponse.class));
                    }
                }
        });
    }

    /**
     * 获取广告详情
     */
    public final void fetchAppAdDetail(int srcType, int targetType, long targetId, int appAdComponent, long appServerTime, final ExecuteResultListener<AdLayoutResp> listener) {
        String url = "/system/appAd/detailpage/v52";
        // os is always sent as 1 here. For srcType 3, targetType 2, targetId 99, app 5 and when
        // 1000, the query reads
        // position=3&contentType=2&dataId=99&os=1&app=5&when=1000&sessionKey= followed by the
        // session key.
        String params = String.format(Locale.CHINA, "position=%s&contentType=%s&dataId=%s&os=%s&app=%s&when=%s&sessionKey=%s",
                String.valueOf(srcType), String.valueOf(targetType), String.valueOf(targetId),
                String.valueOf("1"), String.valueOf(appAdComponent), String.valueOf(appServerTime), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(url, params)), (success, data) -> {
                if (null != listener) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, JsonUtil.toObject(data, AdLayoutResp.class));
                    }
                }
        });
    }
}
