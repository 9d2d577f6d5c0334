/*
 * Implements TeacherAttendanceRestClient as blocking HTTP calls for teacher check data, all going
 * through one RestTemplate built in the constructor. Each request method follows the same path: it
 * fills any URI variables, calls exchange on the path joined to rootUrl, and returns the decoded
 * body. When exchange throws a NestedRuntimeException, the method passes it to the
 * RestErrorHandler set through setRestErrorHandler and then returns null. With no handler it
 * rethrows the exception. Callers that install a handler must treat null as failure and should
 * install it before making requests.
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

import torvafen.android.db.po.teacherattendance.SchoolLocationRequest;
import com.torvafen.http.model.TeacherCheck;
import torvafen.android.db.po.teacherattendance.TeacherCheckDaily;
import torvafen.android.db.po.teacherattendance.TeacherCheckRequest;
import torvafen.android.db.po.teacherattendance.TeacherCheckSummary;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_TeacherCheck;
import torvafen.android.rest.client.java.util.List_TeacherCheckSummary;

public final class TeacherAttendanceRestClient_
    implements TeacherAttendanceRestClient
{

    /**
     * Prefix for every request path. It is assigned only in the constructor, and paths are joined
     * to it with concat, which adds no separator.
     */
    private String rootUrl;
    /**
     * Optional. While this is null, request failures reach the caller as exceptions instead of as
     * a null result.
     */
    private RestErrorHandler restErrorHandler;
    private RestTemplate restTemplate;

    public TeacherAttendanceRestClient_(Context context)
    {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing the default converters leaves Gson as the only converter, so request entities
        // are written as JSON and every response body, including String results, is read through
        // it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A fresh list replaces any existing interceptors, so the one added on the next line is
        // the only one that runs on each request.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    /**
     * Passing null brings back the rethrow behaviour for later requests.
     */
    public void setRestErrorHandler(RestErrorHandler restErrorHandler)
    {
        this.restErrorHandler = restErrorHandler;
    }

    public TeacherCheckDaily getTeacherCheckDaily()
    {
        TeacherCheckDaily result = null;
        try
        {
            // This GET sends no request entity, and the body is decoded directly into
            // TeacherCheckDaily.
            result = (TeacherCheckDaily)restTemplate.exchange(rootUrl.concat("v1/teacher/check/summary/today"), HttpMethod.GET, null, TeacherCheckDaily.class).getBody();
        } catch (NestedRuntimeException e) {
            // Copying the field into a local means the null check and the call below see the same
            // handler value.
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            // After the handler returns, result is still null, so the method returns null and no
            // partial body.
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public TeacherCheck getTeacherCheck(String teacherId)
    {
        TeacherCheck result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("teacherId", teacherId);
            // The {teacherId} placeholder is filled from vars by key. For teacherId "42" the path
            // becomes v1/teacher/check/byteacher/42/today.
            result = (TeacherCheck)restTemplate.exchange(rootUrl.concat("v1/teacher/check/byteacher/{teacherId}/today"), HttpMethod.GET, null, TeacherCheck.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
        
    }

    public String teacherSubmitCheck(TeacherCheckRequest teacherCheckRequest)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(teacherCheckRequest);
            // PUT with the request object serialized as the JSON body; the reply is returned as a
            // String.
            result = (String) restTemplate.exchange(rootUrl.concat("v1/teacher/check/submit"), HttpMethod.PUT, requestEntity, String.class).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public List<TeacherCheck> getTeacherCheckList(String teacherId, String monthTime)
    {
        List result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("monthTime", monthTime);
            // Placeholders are matched by key, so the order in which monthTime and teacherId go
            // into the map does not matter.
            vars.put("teacherId", teacherId);
            // List_TeacherCheck is passed as the response class because List.class alone carries
            // no element type. The decoded body is then cast back to List.
            result = (List) restTemplate.exchange(rootUrl.concat("v1/teacher/check/list/{teacherId}/month/{monthTime}"), HttpMethod.GET, null, List_TeacherCheck.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
        
    }

    public List<TeacherCheckSummary> getTeacherCheckSummary(String monthTime)
    {
        List result = null;
        try
        {
            HashMap vars;
            (vars = new HashMap()).put("monthTime", monthTime);
            // The path has only {monthTime}, and the response type is List_TeacherCheckSummary for
            // the same element-type reason as the per-teacher list.
            result = (List) restTemplate.exchange(rootUrl.concat("v1/teacher/check/list/month/{monthTime}"), HttpMethod.GET, null, List_TeacherCheckSummary.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    public String updateSchoolAddress(String schoolId, SchoolLocationRequest schoolLocationRequest)
    {
        String result = null;
        try
        {
            HttpEntity requestEntity = new HttpEntity(schoolLocationRequest);
            HashMap vars;
            (vars = new HashMap()).put("schoolId", schoolId);
            // POST with schoolLocationRequest as the JSON body and {schoolId} expanded into the
            // path. Unlike teacherSubmitCheck, which uses PUT, this call uses POST.
            result = (String)restTemplate.exchange(rootUrl.concat("v1/teacher/check/school/location/{schoolId}"), HttpMethod.POST, requestEntity, String.class, vars).getBody();
        } catch (NestedRuntimeException e) {
            RestErrorHandler errorHandler = restErrorHandler;
            if (errorHandler == null)
                throw e;
            errorHandler.onRestClientExceptionThrown(e);
        }
        return result;
        
    }
}
