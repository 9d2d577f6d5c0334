/*
 * Implements UserFamilyRestClient as blocking HTTP calls for user attention links, attention and
 * fans lists, a user house profile, registration and child interests, all over one RestTemplate
 * configured in the constructor. Each method fills its URI template variables or wraps its
 * argument in an HttpEntity, calls exchange on the path joined to rootUrl, and returns the decoded
 * body. When exchange throws a NestedRuntimeException, a RestErrorHandler set through
 * setRestErrorHandler receives it and the method returns null. Without a handler the exception
 * goes back to the caller. Most paths use the v4 prefix, and updateChildInteresting uses v1.
 */
package torvafen.android.rest.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import com.torvafen.hedone.model.RegistrationRequest;
import torvafen.android.db.po.UserAttentionPO;
import torvafen.android.db.po.UserHouseProfile;
import torvafen.android.db.po.relation.ChildInterestingRequest;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_UserAttentionPO;

public final class UserFamilyRestClient_
    implements UserFamilyRestClient
{

    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;

    public UserFamilyRestClient_(Context context)
    {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Removing the default converters leaves Gson alone, so every request body and response in
        // this client is JSON handled by it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A new list replaces any existing interceptors, so the interceptor added next is the only
        // one that runs.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    public String addUserAttention(long attentionUserId)
    {
        String result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("attentionUserId", Long.valueOf(attentionUserId));
            // PUT with a null entity, so no body is sent. The boxed id fills {attentionUserId}.
            result = (String) restTemplate.exchange(rootUrl.concat("v4/user/attention/join/{attentionUserId}"), HttpMethod.PUT, null, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String removeUserAttention(long attentionUserId)
    {
        String result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("attentionUserId", Long.valueOf(attentionUserId));
            // The reverse operation uses POST on the undo path, while join uses PUT, so the two
            // calls are not symmetric in method.
            result = (String) restTemplate.exchange(rootUrl.concat("v4/user/attention/undo/{attentionUserId}"), HttpMethod.POST, null, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Passing null brings back rethrowing for later calls.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }

    public List<UserAttentionPO> getUserAttentionList(long userId, long updateTime, long minDataTime)
    {
        List result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("updateTime", Long.valueOf(updateTime));
            vars.put("userId", Long.valueOf(userId));
            vars.put("minDataTime", Long.valueOf(minDataTime));
            // userId goes into the path, and updateTime and minDataTime go into the query, all
            // matched to the map by key. For 7, 100 and 200 the path is
            // v4/user/attention/7?updateTime=100&minDataTime=200.
            result = (List) restTemplate.exchange(rootUrl.concat("v4/user/attention/{userId}?updateTime={updateTime}&minDataTime={minDataTime}"), HttpMethod.GET, null, List_UserAttentionPO.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public List<UserAttentionPO> getUserAttentionRecmList()
    {
        List result = null;
        try
        {
            // There are no variables, so the overload without a map is used. List_UserAttentionPO
            // gives Gson the element type.
            result = (List) restTemplate.exchange(rootUrl.concat("v4/user/attention/recommend"), HttpMethod.GET, null, List_UserAttentionPO.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public List<UserAttentionPO> getUserFansList(long userId, long minDataTime)
    {
        List result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("userId", Long.valueOf(userId));
            vars.put("minDataTime", Long.valueOf(minDataTime));
            // Same list type as the attention list, but there is only one query value and no
            // updateTime.
            result = (List) restTemplate.exchange(rootUrl.concat("v4/user/attention/fans/{userId}?minDataTime={minDataTime}"), HttpMethod.GET, null, List_UserAttentionPO.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public UserHouseProfile getUserHouseProfile(long userId)
    {
        UserHouseProfile result = null;
        try {
            HashMap vars;
            (vars = new HashMap()).put("userId", Long.valueOf(userId));
            // GET with userId in the path, decoded into UserHouseProfile.
            result = (UserHouseProfile) restTemplate.exchange(rootUrl.concat("v4/user/house/new/{userId}"), HttpMethod.GET, null, UserHouseProfile.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String register(RegistrationRequest request)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(request);
            // The RegistrationRequest is posted as the JSON body, and the reply is returned as a
            // String.
            result = (String) restTemplate.exchange(rootUrl.concat("v4/user/register"), HttpMethod.POST, requestEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String updateChildInteresting(ChildInterestingRequest profile)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(profile);
            // This is the only path in this client under v1 rather than v4, and the profile
            // argument is sent as the JSON body.
            result = (String) restTemplate.exchange(rootUrl.concat("v1/child/interesting"), HttpMethod.POST, requestEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            // When the handler returns normally, the method returns null.
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }
}
