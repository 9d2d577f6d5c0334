/*
 * Implements TopicRestClient as blocking HTTP calls for topic posts, all sharing the RestTemplate
 * set up in the constructor with one Gson converter and one interceptor. Each method puts its
 * argument into a JSON body or a URI variable, POSTs to the path joined to rootUrl, and returns
 * the response body as a String. A NestedRuntimeException from exchange goes to the
 * RestErrorHandler when one is set, and the method then returns null. Without a handler the
 * exception is rethrown.
 */
package torvafen.android.rest.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import torvafen.android.db.po.topic.TopicImageText;
import torvafen.android.db.po.topic.TopicPostCreateRequest;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;

public final class TopicRestClient_
    implements TopicRestClient
{

    private String rootUrl;
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;

    public TopicRestClient_(Context context)
    {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // With the defaults cleared, Gson is the only converter, so it handles both the JSON
        // request bodies and the String replies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Replacing the interceptor list makes the one added next the only one applied to every
        // request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    public String createTopicAndText(long topicPostId, TopicImageText topicImageText)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(topicImageText);
            HashMap vars;
            (vars = new HashMap()).put("topicPostId", Long.valueOf(topicPostId));
            // The TopicImageText entity is written as the JSON body of this POST.
            result = (String) restTemplate.exchange(rootUrl.concat("v3/topic/post/create/{topicPostId}/picture"), HttpMethod.POST, requestEntity, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
        
    }

    public String editTopic(TopicPostCreateRequest topicPostCreateRequest)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(topicPostCreateRequest);
            // There are no URI variables here, so the exchange overload without a map is used.
            result = restTemplate.exchange(rootUrl.concat("v3/topic/post/edit/topic_post"), HttpMethod.POST, requestEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String editTopicAndText(long topicPostPictureId, TopicImageText topicImageText)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(topicImageText);
            HashMap vars;
            (vars = new HashMap()).put("topicPostPictureId", Long.valueOf(topicPostPictureId));
            result = (String) restTemplate.exchange(rootUrl.concat("v3/topic/post/edit/{topicPostPictureId}/picture"), HttpMethod.POST, requestEntity, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String notifyData(long topicPostId)
    {
        String result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("topicPostId", Long.valueOf(topicPostId));
            // The null entity means this POST sends no body, so the id in the path is the only
            // data sent.
            result = (String) restTemplate.exchange(rootUrl.concat("v3/topic/post/notify_transfer_completed/{topicPostId}"), HttpMethod.POST, null, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            // After the handler runs, result is still null, and that is what the caller receives.
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Passing null brings back rethrowing of request exceptions.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }
}
