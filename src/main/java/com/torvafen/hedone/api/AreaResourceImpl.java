/*
 * Fetches the region hierarchy: all provinces, the cities under a province code, and the districts
 * under a city code. Each request is a GET whose query carries the session key from Uris. Its
 * reply goes to one of three result classes, which parse the JSON body into a list of AreaDTO for
 * the caller's listener. The three result classes behave the same way, and only the endpoint
 * differs. Callers reach the class through getInstance.
 */
package com.torvafen.hedone.api;

import com.torvafen.http.model.AreaDTO;
import java.util.List;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import java.util.ArrayList;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AreaResourceImpl {

    private static AreaResourceImpl instance = null;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static final AreaResourceImpl getInstance() {
        if (instance == null) {
            instance = new AreaResourceImpl();
        }
        return instance;
    }


    private AreaResourceImpl() {


    }


    /** All provinces (list of AreaDTO). */
    public final void findProvince(HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> listener) {
        // Provinces need no code, so the query holds only the session key.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/province/v42", query)), new ProvinceListResult(this, listener));
    }

    /** The cities of one province code (list of AreaDTO). */
    public final void findAllCityByCode(String code, HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> listener) {
        // A null code goes through String.valueOf as the text null, giving code=null in the query.
        String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/city/v42", query)), new CityListResult(this, listener));
    }

    /** The districts of one city code (list of AreaDTO). */
    public final void findDistrictByCode(String code, HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> listener) {
        // Works like findAllCityByCode, except that a city code selects districts from the
        // district endpoint.
        String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/district/v42", query)), new DistrictListResult(this, listener));
    }

    /**
     * Parses a successful reply as a list of AreaDTO and forwards it. A failure is forwarded as
     * (false, null), and with a null listener the reply is dropped.
     */
    public static class ProvinceListResult implements HttpUIExecuter.HttpExecuteResult {
        final AreaResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ProvinceListResult(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            // The constructor always sets loadingDialog to null, so onHttpResult goes straight to
            // the listener step.
            this.loadingDialog = null;
            this.listener = listener;
        }

        public void onHttpResult(boolean success, String data) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }

            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // The raw ArrayList reaches listeners typed as List<AreaDTO> through an
                    // unchecked conversion.
                    ArrayList list = JsonUtil.toList(data, AreaDTO.class);
                    this.listener.onHttpResult(true, list);
                }
            }

        }
    }

    /**
     * Handles the city reply exactly as ProvinceListResult handles the province reply.
     */
    public static class CityListResult implements HttpUIExecuter.HttpExecuteResult {
        final AreaResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CityListResult(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        public void onHttpResult(boolean success, String data) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }

            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    ArrayList list = JsonUtil.toList(data, AreaDTO.class);
                    this.listener.onHttpResult(true, list);
                }
            }

        }
    }

    /**
     * Handles the district reply exactly as ProvinceListResult handles the province reply.
     */
    public static class DistrictListResult implements HttpUIExecuter.HttpExecuteResult {
        final AreaResourceImpl impl;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public DistrictListResult(AreaResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        public void onHttpResult(boolean success, String data) {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }

            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    ArrayList list = JsonUtil.toList(data, AreaDTO.class);
                    this.listener.onHttpResult(true, list);
                }
            }

        }
    }
}
