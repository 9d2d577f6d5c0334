/*
 * Implements ClassMomentRestClient on top of one Spring RestTemplate, which the constructor sets
 * up with a Gson converter and the basic-authentication interceptor. Each method puts its path and
 * query values into a map keyed by placeholder name. It then appends the path template to rootUrl,
 * calls exchange with the verb and either a null entity or one wrapping the body object, and
 * returns the response body. A NestedRuntimeException from exchange goes to the handler given to
 * setRestErrorHandler, and the method then returns null; with no handler set, the exception is
 * rethrown. setRestErrorHandler must therefore be called before any request whose failure should
 * be absorbed instead of thrown.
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
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import torvafen.android.activity.classgroup.album.model.CreateVideoAlbumBean;
import torvafen.android.db.po.classmoment.ChildWeekSummary;
import torvafen.android.db.po.classmoment.ClassCourseContent;
import torvafen.android.db.po.classmoment.ClassCourseContentRequest;
import torvafen.android.db.po.classmoment.ClassCourseDetail;
import torvafen.android.db.po.classmoment.ClassCourseRequest;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.classmoment.ClassMoment;
import torvafen.android.db.po.classmoment.ClassMomentForCourse;
import torvafen.android.db.po.classmoment.ClassMomentReply;
import torvafen.android.db.table.ClassWeekSummary;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_ChildWeekSummary;
import torvafen.android.rest.client.java.util.List_ClassCourseContent;
import torvafen.android.rest.client.java.util.List_ClassMoment;
import torvafen.android.rest.client.java.util.List_ClassWeekSummary;

/**
 * All request state lives in the three fields below, which every request method reads.
 */
public final class ClassMomentRestClient_ implements ClassMomentRestClient {

    /**
     * Prefix joined to each path template with concat before expansion. It is assigned only in the
     * constructor.
     */
    private String rootUrl;
    /**
     * A single template reused by all requests, so its converters and interceptors apply to each
     * call.
     */
    private RestTemplate restTemplate;
    /**
     * Null until setRestErrorHandler is called. While it is null, request exceptions propagate to
     * the caller.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * The context is used only to obtain the authentication interceptor instance.
     */
    public ClassMomentRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        {
            // Removing the default converters leaves Gson as the only converter, so both request
            // and response bodies pass through it.
            restTemplate.getMessageConverters().clear();
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            // A fresh mutable list is installed first, so the add on the next line has a list to
            // append to and no earlier interceptor stays.
            restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
            restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
        }
    }

    /**
     * Stores the handler checked in every request method's catch block. Passing null returns to
     * rethrowing exceptions.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    @Override
    public ClassMomentForCourse getClassCourse(long momentId) {
        // Keys must match the braced names in the template exactly, because exchange expands
        // variables by name. A HashMap is enough, since insertion order does not matter.
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("momentId", momentId);
        // A null entity sends the GET without a body.
        HttpEntity<?> httpEntity = null;
        ClassMomentForCourse classMomentForCourse = null;
        // For example, momentId 42 expands the template to v3/school/class/moment/42/course/detail
        // after the rootUrl prefix.
        String url = rootUrl.concat("v3/school/class/moment/{momentId}/course/detail");
        try {
            // exchange expands the URL, sends the request through the interceptor, and has the
            // Gson converter build a ClassMomentForCourse from the reply.
            ResponseEntity<ClassMomentForCourse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassMomentForCourse.class, urlVariables);
            classMomentForCourse = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                // With a handler set, the exception is absorbed and the method falls through to
                // return the still-null result.
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Without a handler, the original exception is rethrown unchanged.
                throw (e);
            }
        }
        // Null when the handler absorbed a failure. Otherwise it is the converted body, which can
        // also be null when the reply has no body.
        return classMomentForCourse;
    }

    /**
     * Same GET pattern as getClassCourse, but the body is requested as a String instead of a
     * parsed object.
     */
    @Override
    public String getClassCourseSetting(long classId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        HttpEntity<?> httpEntity = null;
        // Stays null if a handled failure occurs, so callers see null rather than an exception.
        String s = null;
        String url = rootUrl.concat("v3/school/class/moment/{classId}/course/settings");
        try {
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, String.class, urlVariables);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    /**
     * GET of an album entry by moment id, parsed into the same ClassMoment type that
     * getClassMoment returns.
     */
    @Override
    public ClassMoment getClassAblumDeatail(long momentId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("momentId", momentId);
        HttpEntity<?> httpEntity = null;
        ClassMoment classMoment = null;
        String url = rootUrl.concat("class/album/351/{momentId}/detail");
        try {
            ResponseEntity<ClassMoment> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassMoment.class, urlVariables);
            classMoment = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classMoment;
    }

    @Override
    public List<ClassCourseContent> getClassCourseInfo(long classId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        HttpEntity<?> httpEntity = null;
        List<ClassCourseContent> list_ClassCourseContent = null;
        String url = rootUrl.concat("class/course/351/{classId}/contents");
        try {
            // A class literal cannot carry a List's element type. The named
            // List_ClassCourseContent subtype lets the converter build ClassCourseContent
            // elements, and the result is then assigned to the List interface.
            ResponseEntity<List_ClassCourseContent> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ClassCourseContent.class, urlVariables);
            list_ClassCourseContent = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ClassCourseContent;
    }

    @Override
    public ClassCourseDetail getClassCourseToWeekTime(long classId, long weekTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        urlVariables.put("weekTime", weekTime);
        HttpEntity<?> httpEntity = null;
        ClassCourseDetail classCourseDetail = null;
        // Both variables are expanded. For example, classId 7 and weekTime 1000 give
        // class/course/351/7/detail?weekTime=1000.
        String url = rootUrl.concat("class/course/351/{classId}/detail?weekTime={weekTime}");
        try {
            ResponseEntity<ClassCourseDetail> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassCourseDetail.class, urlVariables);
            classCourseDetail = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classCourseDetail;
    }

    @Override
    public List<ClassMoment> getClassAblumList(long classId, long minUpdateTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The variables are put in a different order from the template. This does no harm, because
        // expansion looks each one up by name.
        urlVariables.put("minUpdateTime", minUpdateTime);
        urlVariables.put("classId", classId);
        HttpEntity<?> httpEntity = null;
        List<ClassMoment> list_ClassMoment = null;
        String url = rootUrl.concat("class/album/351/{classId}/list?minUpdateTime={minUpdateTime}");
        try {
            // List_ClassMoment is used in place of List<ClassMoment> so that the element type
            // reaches Gson.
            ResponseEntity<List_ClassMoment> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ClassMoment.class, urlVariables);
            list_ClassMoment = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ClassMoment;
    }

    /**
     * GET whose reply is a full ClassCourseDetail. Nothing is sent besides the class id in the
     * path.
     */
    @Override
    public ClassCourseDetail copyLastWeek(long classId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        HttpEntity<?> httpEntity = null;
        ClassCourseDetail classCourseDetail = null;
        String url = rootUrl.concat("class/course/351/copy/{classId}/lastweeek");
        try {
            ResponseEntity<ClassCourseDetail> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassCourseDetail.class, urlVariables);
            classCourseDetail = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classCourseDetail;
    }

    @Override
    public List<ClassMoment> getClassMomentList(long schoolId, long classId, ClassGroupMenu dataType, long minUpdateTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // dataType is a ClassGroupMenu object, so the query string receives its string form. For
        // example, schoolId 1, classId 2 and minUpdateTime 0 give
        // v3/school/class/moment/1/2/list?type=…&minUpdateTime=0.
        urlVariables.put("dataType", dataType);
        urlVariables.put("minUpdateTime", minUpdateTime);
        urlVariables.put("classId", classId);
        urlVariables.put("schoolId", schoolId);
        HttpEntity<?> httpEntity = null;
        List<ClassMoment> list_ClassMoment = null;
        // Two path variables and two query variables all come from the one map built above.
        String url = rootUrl.concat("v3/school/class/moment/{schoolId}/{classId}/list?type={dataType}&minUpdateTime={minUpdateTime}");
        try {
            ResponseEntity<List_ClassMoment> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ClassMoment.class, urlVariables);
            list_ClassMoment = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ClassMoment;
    }

    /**
     * GET of one moment by id. The map key classMomentId matches the placeholder in the template.
     */
    @Override
    public ClassMoment getClassMoment(long classMomentId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classMomentId", classMomentId);
        HttpEntity<?> httpEntity = null;
        ClassMoment classMoment = null;
        String url = rootUrl.concat("v3/school/class/moment/{classMomentId}/detail");
        try {
            ResponseEntity<ClassMoment> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassMoment.class, urlVariables);
            classMoment = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classMoment;
    }

    /**
     * Returns the same ClassCourseDetail type as getClassCourseToWeekTime and copyLastWeek,
     * selected here by moment id through the byid path.
     */
    @Override
    public ClassCourseDetail getClassCourseToMomentId(long momentId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("momentId", momentId);
        HttpEntity<?> httpEntity = null;
        ClassCourseDetail classCourseDetail = null;
        String url = rootUrl.concat("class/course/351/byid/{momentId}/detail");
        try {
            ResponseEntity<ClassCourseDetail> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassCourseDetail.class, urlVariables);
            classCourseDetail = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classCourseDetail;
    }

    @Override
    public List<ClassWeekSummary> getChildWeekSummarys(long childId, long minWeekTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("childId", childId);
        urlVariables.put("minWeekTime", minWeekTime);
        HttpEntity<?> httpEntity = null;
        List<ClassWeekSummary> list_ClassWeekSummary = null;
        String url = rootUrl.concat("v2/class/weeksummary/child/{childId}/list?minWeekTime={minWeekTime}");
        try {
            // The typed list class yields ClassWeekSummary elements from the db.table package,
            // unlike getClassWeekSummary, which yields ChildWeekSummary.
            ResponseEntity<List_ClassWeekSummary> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ClassWeekSummary.class, urlVariables);
            list_ClassWeekSummary = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ClassWeekSummary;
    }

    @Override
    public List<ChildWeekSummary> getClassWeekSummary(long classId, long weekTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        urlVariables.put("weekTime", weekTime);
        HttpEntity<?> httpEntity = null;
        List<ChildWeekSummary> list_ChildWeekSummary = null;
        String url = rootUrl.concat("v2/class/weeksummary/{classId}/list?weekTime={weekTime}");
        try {
            // List_ChildWeekSummary carries the element type to the converter, so each entry is
            // built as a ChildWeekSummary.
            ResponseEntity<List_ChildWeekSummary> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ChildWeekSummary.class, urlVariables);
            list_ChildWeekSummary = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ChildWeekSummary;
    }

    /**
     * Two-argument overload that selects by classId and weekTime. The one-argument overload above
     * uses momentId and a different path.
     */
    @Override
    public ClassMomentForCourse getClassCourse(long classId, long weekTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        urlVariables.put("weekTime", weekTime);
        HttpEntity<?> httpEntity = null;
        ClassMomentForCourse classMomentForCourse = null;
        String url = rootUrl.concat("v3/school/class/moment/{classId}/list/course?weekTime={weekTime}");
        try {
            ResponseEntity<ClassMomentForCourse> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassMomentForCourse.class, urlVariables);
            classMomentForCourse = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classMomentForCourse;
    }

    @Override
    public ClassWeekSummary getChildWeekSummary(long childId, long weekTime) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("childId", childId);
        urlVariables.put("weekTime", weekTime);
        HttpEntity<?> httpEntity = null;
        ClassWeekSummary classWeekSummary = null;
        // For example, childId 3 and weekTime 1000 give
        // v2/class/weeksummary/child/3/detail?weekTime=1000.
        String url = rootUrl.concat("v2/class/weeksummary/child/{childId}/detail?weekTime={weekTime}");
        try {
            ResponseEntity<ClassWeekSummary> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, ClassWeekSummary.class, urlVariables);
            classWeekSummary = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classWeekSummary;
    }

    @Override
    public List<ClassMoment> getSchoolMomentList(long schoolId, ClassGroupMenu dataType) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("dataType", dataType);
        urlVariables.put("schoolId", schoolId);
        HttpEntity<?> httpEntity = null;
        List<ClassMoment> list_ClassMoment = null;
        // The class segment is the literal 0 in the template, so only schoolId and dataType are
        // variables.
        String url = rootUrl.concat("v3/school/class/moment/{schoolId}/0/list?type={dataType}");
        try {
            ResponseEntity<List_ClassMoment> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, List_ClassMoment.class, urlVariables);
            list_ClassMoment = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return list_ClassMoment;
    }

    @Override
    public String classCourseCreateAndEdit(ClassCourseRequest request) {
        // Wrapping the request in an HttpEntity makes it the body, which the Gson converter
        // serializes to JSON.
        HttpEntity<ClassCourseRequest> httpEntity = new HttpEntity<ClassCourseRequest>(request);
        String s = null;
        String url = rootUrl.concat("class/course/351/save");
        try {
            // The template has no placeholders, so the exchange overload without a variable map is
            // used.
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    @Override
    public String getCourseSettingResult(long classId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        // A null entity means this POST carries no body. The class id in the path is the only data
        // sent.
        HttpEntity<?> httpEntity = null;
        String s = null;
        String url = rootUrl.concat("v3/school/class/moment/{classId}/course/settings/save");
        try {
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class, urlVariables);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    @Override
    public String createVideoAblun(CreateVideoAlbumBean createVideoAlbumBean) {
        // The bean becomes the JSON body of the PUT, and the reply text is returned as it arrives.
        HttpEntity<CreateVideoAlbumBean> httpEntity = new HttpEntity<CreateVideoAlbumBean>(createVideoAlbumBean);
        String s = null;
        String url = rootUrl.concat("class/album/351/create");
        try {
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, httpEntity, String.class);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    @Override
    public ClassCourseContent classCourseCreate(ClassCourseContentRequest request) {
        HttpEntity<ClassCourseContentRequest> httpEntity = new HttpEntity<ClassCourseContentRequest>(request);
        ClassCourseContent classCourseContent = null;
        String url = rootUrl.concat("class/course/351/content/create");
        try {
            // PUT with the request as the body. The reply is parsed into a ClassCourseContent, or
            // is null when a failure is handled.
            ResponseEntity<ClassCourseContent> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, httpEntity, ClassCourseContent.class);
            classCourseContent = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classCourseContent;
    }

    @Override
    public ClassMomentReply replyClassMoment(long classId, long classMomentId, ClassMomentReply replyPO) {
        // This is the only method that needs both a body and path variables, so it is the only one
        // that builds both an entity and a map.
        HttpEntity<ClassMomentReply> httpEntity = new HttpEntity<ClassMomentReply>(replyPO);
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classId", classId);
        urlVariables.put("classMomentId", classMomentId);
        ClassMomentReply classMomentReply = null;
        String url = rootUrl.concat("v3/school/class/moment/{classId}/reply/{classMomentId}");
        try {
            ResponseEntity<ClassMomentReply> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, httpEntity, ClassMomentReply.class, urlVariables);
            // The result is a ClassMomentReply parsed from the response, not the replyPO argument
            // that was sent.
            classMomentReply = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return classMomentReply;
    }

    @Override
    public String deleteClassMomentReply(long classMomentReplyId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("classMomentReplyId", classMomentReplyId);
        HttpEntity<?> httpEntity = null;
        String s = null;
        String url = rootUrl.concat("v3/school/class/moment/delete/reply/{classMomentReplyId}");
        try {
            // DELETE with no body. The reply id in the path is the only thing that identifies what
            // is removed.
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.DELETE, httpEntity, String.class, urlVariables);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    @Override
    public String classCourseDelete(long contentId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("contentId", contentId);
        HttpEntity<?> httpEntity = null;
        String s = null;
        // For example, contentId 8 gives class/course/351/content/8/delete. The reply text is
        // returned unparsed.
        String url = rootUrl.concat("class/course/351/content/{contentId}/delete");
        try {
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.DELETE, httpEntity, String.class, urlVariables);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }

    @Override
    public String deleteClassMoment(long classId, long classMomentId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // Both ids are path variables. For example, classId 5 and classMomentId 9 give
        // v3/school/class/moment/5/delete/9.
        urlVariables.put("classId", classId);
        urlVariables.put("classMomentId", classMomentId);
        HttpEntity<?> httpEntity = null;
        String s = null;
        String url = rootUrl.concat("v3/school/class/moment/{classId}/delete/{classMomentId}");
        try {
            ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.DELETE, httpEntity, String.class, urlVariables);
            s = responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw (e);
            }
        }
        return s;
    }


}
