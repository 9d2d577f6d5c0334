/*
 * Implements UserBonusRestClient as blocking HTTP calls for bonus records, the bonus profile, user
 * card info and a verification code request, all on one shared RestTemplate. Each method builds
 * its entity or URI variables, calls exchange on the path joined to rootUrl, and returns the
 * Gson-decoded body typed as the interface declares. If exchange throws a NestedRuntimeException
 * and a RestErrorHandler is set, the handler receives it and the method returns null. Otherwise
 * the exception propagates. The paths mix the v1 and v3 prefixes, and each is written out in full.
 */
package torvafen.android.rest.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import com.torvafen.http.model.UserBonus;
import torvafen.android.db.po.userbonus.UserBonusProfile;
import torvafen.android.db.po.userbonus.UserInfo;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_UserBonus;

public final class UserBonusRestClient_
    implements UserBonusRestClient
{

    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;

    public UserBonusRestClient_(Context context)
    {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Gson is left as the sole converter, so every entity and response here, including the Map
        // body and String replies, passes through JSON.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Only the interceptor added on the next line runs on these requests, because the list is
        // replaced here.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    public UserInfo createUserCard(UserInfo userInfo)
    {
        UserInfo result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(userInfo);
            // POST with userInfo as the JSON body. The reply is decoded into a new UserInfo
            // object, and the argument itself is not changed.
            result = restTemplate.exchange(rootUrl.concat("v3/user/bonus/userinfo"), HttpMethod.POST, requestEntity, UserInfo.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public UserInfo deleteUserInfo()
    {
        UserInfo result = null;
        try
        {
            // A DELETE with no body. The server reply is still decoded into UserInfo.
            result = restTemplate.exchange(rootUrl.concat("v3/user/bonus/userinfo/delete"), HttpMethod.DELETE, null, UserInfo.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public List<UserBonus> getUserBonus(long minUpdateTime, String statue)
    {
        List result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("statue", statue);
            vars.put("minUpdateTime", Long.valueOf(minUpdateTime));
            // The query is part of the template. minDataId takes minUpdateTime and status takes
            // statue, so 1500 and "open" give list?minDataId=1500&status=open. List_UserBonus
            // supplies the element type that plain List.class lacks.
            result = (List) restTemplate.exchange(rootUrl.concat("v3/user/bonus/list?minDataId={minUpdateTime}&status={statue}"), HttpMethod.GET, null, List_UserBonus.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public UserBonusProfile getUserBonusProfile()
    {
        UserBonusProfile result = null;
        try {
            // A plain GET with no variables, decoded into UserBonusProfile.
            result = restTemplate.exchange(rootUrl.concat("v3/user/bonus/profile"), HttpMethod.GET, null, UserBonusProfile.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String requestSettle(long bonusId)
    {
        String result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("bonusId", Long.valueOf(bonusId));
            // The bonus id is sent only through the {bonusId} path segment. The POST itself
            // carries no body.
            result = (String) restTemplate.exchange(rootUrl.concat("v3/user/bonus/{bonusId}/apply"), HttpMethod.POST, null, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Passing null brings back the rethrow behaviour.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }

    public String sendVefyCode(Map<String, String> phoneMap)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(phoneMap);
            // The action query value is fixed in the template, and the map is sent as a JSON
            // object body.
            result = restTemplate.exchange(rootUrl.concat("v1/verificationCode?action=bindBankCard"), HttpMethod.POST, requestEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            // Once the handler returns, the null result is returned.
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }
}
