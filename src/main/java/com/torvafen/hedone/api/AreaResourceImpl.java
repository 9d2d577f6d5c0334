package com.torvafen.hedone.api;

import com.torvafen.http.model.AreaDTO;
import java.util.List;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

public class AreaResourceImpl {

    private static AreaResourceImpl instance = null;

    /**
     * Creates the single instance on the first call and reuses it afterwards.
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
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/province/v42", query)), new AreaResourceImpl$1(this, listener));
    }

    /** The cities of one province code (list of AreaDTO). */
    public final void findAllCityByCode(String code, HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> listener) {
        String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/city/v42", query)), new AreaResourceImpl$2(this, listener));
    }

    /** The districts of one city code (list of AreaDTO). */
    public final void findDistrictByCode(String code, HttpUIExecuter.ExecuteResultListener<List<AreaDTO>> listener) {
        String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", String.valueOf(code), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/area/district/v42", query)), new AreaResourceImpl$3(this, listener));
    }
}
