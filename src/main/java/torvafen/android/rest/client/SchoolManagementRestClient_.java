/*
 * Implements SchoolManagementRestClient by turning each interface method into one HTTP call on a
 * shared RestTemplate and returning the decoded response body. The constructor sets up that
 * template once: Gson is its only message converter, and every request passes through the
 * interceptor obtained from HttpBasicAuthenticatorInterceptor_ for the given Context. Each method
 * appends a path to rootUrl, fills any {name} placeholders from a map of its arguments, may wrap a
 * request object as the body, and calls exchange. All methods share one failure rule: a
 * NestedRuntimeException goes to the RestErrorHandler if one is set, and otherwise propagates.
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

import torvafen.android.db.po.SchoolArchive;
import torvafen.android.db.po.TeacherInvitePO;
import torvafen.android.db.po.schoolmgmt.ClassChecked;
import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.db.po.schoolmgmt.ClassesProfileForUpgrade;
import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.db.po.schoolmgmt.RecruitClass;
import torvafen.android.db.po.schoolmgmt.SchoolIndex;
import torvafen.android.db.po.schoolmgmt.SchoolRegister;
import torvafen.android.db.po.schoolmgmt.SingleClassParam;
import torvafen.android.db.po.schoolmgmt.TeacherCurrency;
import torvafen.android.db.po.schoolmgmt.TeacherIndex;
import torvafen.android.db.table.ClassProfile;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.ArrayList_NewTeacherRequestPO;
import torvafen.android.rest.client.java.util.List_ClassChecked;
import torvafen.android.rest.client.java.util.List_ClassCurrency;
import torvafen.android.rest.client.java.util.List_ClassProfile;
import torvafen.android.rest.client.java.util.List_SchoolArchive;
import torvafen.android.rest.client.java.util.List_TeacherCurrency;
import torvafen.android.rest.client.java.util.List_TeacherInvitePO;
import torvafen.android.rest.client.java.util.List_UserProfile;

/**
 * Holds no per-request state, so every method depends only on its arguments and on the three
 * fields set up by the constructor and setRestErrorHandler.
 */
public final class SchoolManagementRestClient_
    implements SchoolManagementRestClient
{

    /**
     * Prefix put in front of every relative path below by plain string concatenation, so any value
     * put here must end where the paths begin; the constructor sets it and nothing else in this
     * class changes it.
     */
    private String rootUrl;
    /**
     * Single template shared by every call, so its converter and interceptor settings apply to all
     * requests alike.
     */
    private RestTemplate restTemplate;
    /**
     * Stays null until setRestErrorHandler is called; while it is null, every caught exception is
     * rethrown to the caller instead of being turned into a null result.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * The Context is used only to look up the interceptor instance; it is not kept in a field.
     */
    public SchoolManagementRestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        // Clearing the default converters first means Gson alone reads and writes every body,
        // including String results and the map, list and object payloads sent by the POST and PUT
        // methods.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Installs a fresh mutable list so the next line can add to it through getInterceptors.
        restTemplate.setInterceptors(new ArrayList());
        // Every exchange made through restTemplate passes through this interceptor, so it applies
        // to each method in the class without any per-call code.
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    /**
     * Passing null restores rethrowing; the handler is read at the moment of each failure, so a
     * change takes effect on the next failing call.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Sends GET with updateTime as a query value; for example updateTime 0 expands the template to
     * v3/school/teacher/index?updateTime=0 after rootUrl.
     */
    @Override
    public TeacherIndex getTeacherIndex(long updateTime) {
        TeacherIndex _result;
        try {
            // RestTemplate replaces each {name} in the URL with the map value of the same key, so
            // the key must match the placeholder exactly and the order of puts does not matter.
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("updateTime", updateTime);
            // The body comes from Gson through the TeacherIndex class token; getBody may itself be
            // null when the response has no body, which the caller cannot tell apart from a
            // handled error.
            _result = ((TeacherIndex) restTemplate.exchange((rootUrl +"v3/school/teacher/index?updateTime={updateTime}"), HttpMethod.GET, null, TeacherIndex.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            // With a handler set, the exception is handed over and swallowed, and null is returned
            // so the caller can test the result.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                // With no handler, the original exception is rethrown unchanged, keeping its type
                // and cause for the caller.
                throw e;
            }
        }
        return _result;
    }

    /**
     * Plain GET with no placeholders, so the URL is rootUrl followed by the fixed path.
     */
    @Override
    public ClassesProfileForUpgrade getClassesListForUpgrade() {
        ClassesProfileForUpgrade _result;
        try {
            _result = ((ClassesProfileForUpgrade) restTemplate.exchange((rootUrl +"v3/school/class/list/upgrade"), HttpMethod.GET, null, ClassesProfileForUpgrade.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The id is a path segment: schoolId 12 gives v3/school/12/profile.
     */
    @Override
    public SchoolProfile getSchoolProfile(long schoolId) {
        SchoolProfile _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("schoolId", schoolId);
            _result = ((SchoolProfile) restTemplate.exchange((rootUrl +"v3/school/{schoolId}/profile"), HttpMethod.GET, null, SchoolProfile.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Two placeholders, one in the path and one in the query: classId 5 and minDateTime 1000 give
     * v3/school/class/5/currency/detail?minDateTime=1000.
     */
    @Override
    public List<TeacherCurrency> getTeacherCurrency(long classId, long minDateTime) {
        List<TeacherCurrency> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            urlVariables.put("minDateTime", minDateTime);
            // A raw List class token would lose its element type to erasure, so the named list
            // type is passed and its result is then used as List of TeacherCurrency.
            _result = ((List_TeacherCurrency) restTemplate.exchange((rootUrl +"v3/school/class/{classId}/currency/detail?minDateTime={minDateTime}"), HttpMethod.GET, null, List_TeacherCurrency.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same list-type pattern as above, with no URL variables, so the two-argument overload without
     * a map is used.
     */
    @Override
    public List<ClassProfile> getClassesList() {
        List<ClassProfile> _result;
        try {
            _result = ((List_ClassProfile) restTemplate.exchange((rootUrl +"v3/school/class/list"), HttpMethod.GET, null, List_ClassProfile.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Requests entries by minDataId only; unlike getSchoolArchives, no school id is part of the
     * path.
     */
    @Override
    public List<SchoolArchive> getSchoolArchivesToSet(long minDataId) {
        List<SchoolArchive> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("minDataId", minDataId);
            _result = ((List_SchoolArchive) restTemplate.exchange((rootUrl +"v3/school/moment?minDataId={minDataId}"), HttpMethod.GET, null, List_SchoolArchive.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Uses the v4 path prefix, shared with the other invite methods further down.
     */
    @Override
    public List<TeacherInvitePO> getTeacherInviteList(long classId) {
        List<TeacherInvitePO> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            _result = ((List_TeacherInvitePO) restTemplate.exchange((rootUrl +"v4/teacher/invite/list/{classId}"), HttpMethod.GET, null, List_TeacherInvitePO.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The dataRange string is placed in the query unchanged apart from URL encoding by the
     * template expansion; its format is whatever the caller passes.
     */
    @Override
    public List<ClassChecked> getSchoolAttendance(String dataRange) {
        List<ClassChecked> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("dataRange", dataRange);
            _result = ((List_ClassChecked) restTemplate.exchange((rootUrl +"v3/school/checked?dataRange={dataRange}"), HttpMethod.GET, null, List_ClassChecked.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Fixed-path GET returning users through the List_UserProfile type.
     */
    @Override
    public List<UserProfile> getNoClassTeachers() {
        List<UserProfile> _result;
        try {
            _result = ((List_UserProfile) restTemplate.exchange((rootUrl +"v3/school/teacher/noclass/list"), HttpMethod.GET, null, List_UserProfile.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same query shape as getSchoolAttendance but against the currency path and decoded as
     * ClassCurrency elements.
     */
    @Override
    public List<ClassCurrency> getSchoolLiveness(String dataRange) {
        List<ClassCurrency> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("dataRange", dataRange);
            _result = ((List_ClassCurrency) restTemplate.exchange((rootUrl +"v3/school/currency?dataRange={dataRange}"), HttpMethod.GET, null, List_ClassCurrency.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Mirrors getTeacherIndex against v3/school/index with the same updateTime query value.
     */
    @Override
    public SchoolIndex getSchoolIndex(long updateTime) {
        SchoolIndex _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("updateTime", updateTime);
            _result = ((SchoolIndex) restTemplate.exchange((rootUrl +"v3/school/index?updateTime={updateTime}"), HttpMethod.GET, null, SchoolIndex.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Both values go into one map: schoolId 7 and minDataId 120 expand to
     * v3/school/7/archives?minDataId=120.
     */
    @Override
    public List<SchoolArchive> getSchoolArchives(long schoolId, long minDataId) {
        List<SchoolArchive> _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("minDataId", minDataId);
            urlVariables.put("schoolId", schoolId);
            // Keys are matched by name, so putting minDataId before schoolId has no effect on
            // where each value lands.
            _result = ((List_SchoolArchive) restTemplate.exchange((rootUrl +"v3/school/{schoolId}/archives?minDataId={minDataId}"), HttpMethod.GET, null, List_SchoolArchive.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * GET of the RecruitClass object; editTrialClassConfig below posts the same type back and
     * returns its decoded response.
     */
    @Override
    public RecruitClass getTrialClassConfig() {
        RecruitClass _result;
        try {
            _result = ((RecruitClass) restTemplate.exchange((rootUrl +"v3/school/class/recruit"), HttpMethod.GET, null, RecruitClass.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * POST with no body; the invite id travels only in the path.
     */
    @Override
    public String resendInvite(long inviteId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("inviteId", inviteId);
            // Passing null as the request entity sends no body and no extra headers; the
            // interceptor still runs.
            _result = ((String) restTemplate.exchange((rootUrl +"v4/teacher/invite/resend/{inviteId}"), HttpMethod.POST, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The picture ids are sent as a query value, not in the body; the string is expanded as one
     * value, so any separators in it are encoded rather than splitting it into several values.
     */
    @Override
    public String saveSchoolDesc(String pictureIds) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("pictureIds", pictureIds);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/save/description?pictureIds={pictureIds}"), HttpMethod.POST, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Posts the whole list as a JSON array body and returns the server's reply as a String.
     */
    @Override
    public String submitClassesListForUpgrade(ArrayList<ClassProfile> list) {
        String _result;
        try {
            // Wrapping the list in HttpEntity with no headers lets the Gson converter pick the
            // content type when it writes the body.
            HttpEntity<java.util.ArrayList<ClassProfile>>  _headers  = new HttpEntity<java.util.ArrayList<ClassProfile>> (list);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/class/upgrade"), HttpMethod.POST, _headers, String.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Combines a path variable with a JSON object body built from the map, so both classId and the
     * map contents reach the server in one request.
     */
    @Override
    public String postEditClassName(long classId, Map<String, Object> classNameMap) {
        String _result;
        try {
            // Each key-value pair in the map becomes a property of the JSON object sent as the
            // body.
            HttpEntity<Map<String, Object>>  _headers  = new HttpEntity<Map<String, Object>> (classNameMap);
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/class/{classId}/edit"), HttpMethod.POST, _headers, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Counterpart of setSchoolArchive: same momentId path variable, posting to the cancel path
     * instead of the set path.
     */
    @Override
    public String cancelSchoolArchive(long momentId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("momentId", momentId);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/cancel/{momentId}/archived"), HttpMethod.POST, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Sends the RecruitClass as the body and decodes the response into a new RecruitClass rather
     * than changing the one passed in.
     */
    @Override
    public RecruitClass editTrialClassConfig(RecruitClass recruitClass) {
        RecruitClass _result;
        try {
            HttpEntity<RecruitClass>  _headers  = new HttpEntity<RecruitClass> (recruitClass);
            _result = ((RecruitClass) restTemplate.exchange((rootUrl +"v3/school/class/recruit/save"), HttpMethod.POST, _headers, RecruitClass.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * POST with an empty body; the only input is the momentId in the path.
     */
    @Override
    public String setSchoolArchive(long momentId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("momentId", momentId);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/set/{momentId}/archived"), HttpMethod.POST, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * The action query value is fixed in the URL, so every call uses it; the map is the only
     * caller-supplied content and becomes a JSON object body.
     */
    @Override
    public String sendVefyCode(Map<String, String> phoneMap) {
        String _result;
        try {
            HttpEntity<Map<String, String>>  _headers  = new HttpEntity<Map<String, String>> (phoneMap);
            _result = ((String) restTemplate.exchange((rootUrl +"v1/verificationCode?action=registerTeacher"), HttpMethod.POST, _headers, String.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * PUT of a list whose response is decoded as ArrayList_NewTeacherRequestPO, then returned as
     * the ArrayList type the interface declares.
     */
    @Override
    public ArrayList<NewTeacherRequestPO> putTeacherList(ArrayList<NewTeacherRequestPO> list) {
        ArrayList<NewTeacherRequestPO> _result;
        try {
            HttpEntity<java.util.ArrayList<NewTeacherRequestPO>>  _headers  = new HttpEntity<java.util.ArrayList<NewTeacherRequestPO>> (list);
            _result = ((ArrayList_NewTeacherRequestPO) restTemplate.exchange((rootUrl +"v3/school/teacher/create"), HttpMethod.PUT, _headers, ArrayList_NewTeacherRequestPO.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * PUT of a JSON array of invites to the list path for one class; inviteSingleUser below uses
     * the single path with one object.
     */
    @Override
    public String inviteListUser(List<TeacherInvitePO> inviteList, long classId) {
        String _result;
        try {
            HttpEntity<List<TeacherInvitePO>>  _headers  = new HttpEntity<List<TeacherInvitePO>> (inviteList);
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            _result = ((String) restTemplate.exchange((rootUrl +"v4/teacher/invite/add/{classId}/list"), HttpMethod.PUT, _headers, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same class path variable as inviteListUser, but the body is one TeacherInvitePO serialized
     * as a JSON object.
     */
    @Override
    public String inviteSingleUser(TeacherInvitePO inviteSingle, long classId) {
        String _result;
        try {
            HttpEntity<TeacherInvitePO>  _headers  = new HttpEntity<TeacherInvitePO> (inviteSingle);
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            _result = ((String) restTemplate.exchange((rootUrl +"v4/teacher/invite/add/{classId}/single"), HttpMethod.PUT, _headers, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Creates a school by PUT with the SchoolRegister object as the body and returns the raw
     * String reply.
     */
    @Override
    public String sendRegisterSchool(SchoolRegister schoolRegister) {
        String _result;
        try {
            HttpEntity<SchoolRegister>  _headers  = new HttpEntity<SchoolRegister> (schoolRegister);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/create"), HttpMethod.PUT, _headers, String.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Unlike putClassesList, this decodes the reply into a ClassProfile, so the caller gets the
     * created class as an object.
     */
    @Override
    public ClassProfile createSingleClass(SingleClassParam param) {
        ClassProfile _result;
        try {
            HttpEntity<SingleClassParam>  _headers  = new HttpEntity<SingleClassParam> (param);
            _result = ((ClassProfile) restTemplate.exchange((rootUrl +"v3/school/class/single/create"), HttpMethod.PUT, _headers, ClassProfile.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Two path variables in one template: classId 3 and childId 9 give
     * v3/school/class/3/join/9/recruit.
     */
    @Override
    public String joinRecruit(long classId, long childId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("childId", childId);
            urlVariables.put("classId", classId);
            // PUT with no body; both ids travel only in the path.
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/class/{classId}/join/{childId}/recruit"), HttpMethod.PUT, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Sends the list of ClassNumber entries as a JSON array and returns the reply as a String.
     */
    @Override
    public String putClassesList(List<ClassNumber> classNumber) {
        String _result;
        try {
            HttpEntity<List<ClassNumber>>  _headers  = new HttpEntity<List<ClassNumber>> (classNumber);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/class/create"), HttpMethod.PUT, _headers, String.class).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Returns nothing, so a failure handled by restErrorHandler is invisible to the caller except
     * through the handler itself.
     */
    @Override
    public void deleteClassTeacher(long classId, long teacherId) {
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            urlVariables.put("teacherId", teacherId);
            // No response type is given, so the response is not decoded into a result, and the
            // returned entity is discarded.
            restTemplate.exchange((rootUrl +"v3/school/class/{classId}/remove/{teacherId}"), HttpMethod.DELETE, null, (Class) null, urlVariables);
        } catch (NestedRuntimeException e) {
            // No result variable exists here; after the handler runs the method just returns
            // normally.
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Unlike the void deletes, this asks for a String response and returns it, or null after a
     * handled failure.
     */
    @Override
    public String cancelInvite(long inviteId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("inviteId", inviteId);
            _result = ((String) restTemplate.exchange((rootUrl +"v4/teacher/invite/cancel/{inviteId}"), HttpMethod.DELETE, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

    /**
     * Same void pattern as deleteClassTeacher, but only teacherId is in the path, with no class
     * id.
     */
    @Override
    public void realDeleteClassTeacher(long teacherId) {
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("teacherId", teacherId);
            restTemplate.exchange((rootUrl +"v3/school/teacher/delete/{teacherId}"), HttpMethod.DELETE, null, (Class) null, urlVariables);
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * DELETE whose String reply is returned; classId 4 expands to v3/school/class/4/delete.
     */
    @Override
    public String deleteClass(long classId) {
        String _result;
        try {
            HashMap<String, Object>  urlVariables  = new HashMap<String, Object> ();
            urlVariables.put("classId", classId);
            _result = ((String) restTemplate.exchange((rootUrl +"v3/school/class/{classId}/delete"), HttpMethod.DELETE, null, String.class, urlVariables).getBody());
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                _result = null;
            } else {
                throw e;
            }
        }
        return _result;
    }

}
