/*
 * Provides class information requests through a lazily created singleton. Its one request fetches
 * the children listed outside the school with a GET that carries the session key. It shows the
 * loading dialog if one is given, and the anonymous callback closes that dialog. The callback then
 * parses the body into a list of SchoolChildDTO for the listener.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.SchoolChildDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 资源相关服务
 *
 */
public class ClassInfoResourceImpl {
    /**
     * Private, so getInstance is the only source of instances.
     */
    private ClassInfoResourceImpl() {

    }
    private static ClassInfoResourceImpl instance = null;

    public static final ClassInfoResourceImpl getInstance() {
        // The instance is made on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new ClassInfoResourceImpl();
        }
        return instance;
    }

    /**
     * 获取园区外的童学信息
     */
    final public void getOutsideChildren(final HttpUIExecuter.ExecuteResultListener<List<SchoolChildDTO>> listener, LoadingDialog dialog) {
        // The session key is the only query parameter, and the path is fixed.
        final URI url = Uris.buildRestURLForNewAPI(
                "/school/child/outside/v42",
                String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()));

        final Get requester = new Get(url);
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(requester, new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean result, String data) {
                // The dialog captured from the caller is closed first, so it disappears even when
                // the listener is null.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener == null) {
                    return;
                }
                // On failure the listener receives false with null, and no parsing happens.
                if (!result) {
                    listener.onHttpResult(false, null);
                } else {
                    List<SchoolChildDTO> childDTOList = JsonUtil.toList(data, SchoolChildDTO.class);
                    listener.onHttpResult(true, childDTOList);
                }
            }
        });
    }
}
