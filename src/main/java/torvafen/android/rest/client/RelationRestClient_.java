/*
 * Implements the relation REST interface with a Spring RestTemplate: every method expands a path
 * template against rootUrl, sends a bodiless GET, and lets Gson turn the JSON reply into the
 * declared result type. All methods share one RestTemplate and one optional error handler. A
 * caught NestedRuntimeException goes to the handler when one has been set, and the method then
 * returns null. Without a handler the exception is rethrown. To route failures to the handler,
 * setRestErrorHandler has to be called before the first request.
 */
package torvafen.android.rest.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import torvafen.android.db.po.relation.ChatContactsUserModel;
import torvafen.android.db.po.relation.ChatMemberResponse;
import com.torvafen.http.model.ChildDetailModel;
import com.torvafen.http.model.ClassChildMember;
import torvafen.android.db.po.relation.ClassMembersResponse;
import torvafen.android.db.po.relation.SchoolMemberResponse;
import torvafen.android.db.po.relation.SchoolTeacherModel;
import torvafen.android.db.po.relation.ShareContactsResponse;
import com.torvafen.http.model.SimpleChildModel;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.po.schoolmgmt.SchoolSearchData;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_ChatContactsUserModel;
import torvafen.android.rest.client.java.util.List_ClassChildMember;
import torvafen.android.rest.client.java.util.List_SchoolSearchData;
import torvafen.android.rest.client.java.util.List_SchoolTeacherModel;
import torvafen.android.rest.client.java.util.List_SimpleChildModel;
import torvafen.android.rest.client.java.util.List_SimpleClassModel;
import torvafen.android.rest.client.java.util.List_SimpleUserModel;

/**
 * Final class; each instance owns one RestTemplate configured once in the constructor and reused
 * by every call.
 */
public final class RelationRestClient_ implements RelationRestClient {
  /**
   * Prefixed to every path template; it is empty, so each template string is used exactly as
   * written.
   */
  private String rootUrl;
  private RestTemplate restTemplate;
  /**
   * Null until setRestErrorHandler is called; while null, request failures propagate to the
   * caller.
   */
  private RestErrorHandler restErrorHandler;

  public RelationRestClient_(Context context) {
    rootUrl = "";
    restTemplate = new RestTemplate();
    // Removing the default converters leaves Gson as the only converter, so replies can only be
    // read as JSON.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    // A fresh interceptor list makes the basic-auth interceptor, obtained from the context, the
    // only one applied to each request.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
  }

  @Override
  public void setRestErrorHandler(RestErrorHandler arg0) {
    // Replaces any earlier handler; passing null switches the methods back to rethrowing.
    restErrorHandler = arg0;
  }

  @Override
  public ChildDetailModel getChildDetail(long childId) {
    // Stays null when a failure is handed to the error handler, so that is what the caller
    // receives.
    ChildDetailModel result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // The map key must equal the {childId} placeholder, because RestTemplate expands variables
      // by name, e.g. childId 42 gives "v1/relation/child/42".
      urlVariables.put("childId", childId);
      // A null request entity sends the GET with no body; getBody returns the Gson-decoded object,
      // which may itself be null when the reply has no content.
      result = restTemplate.exchange(rootUrl + "v1/relation/child/{childId}", HttpMethod.GET, null, ChildDetailModel.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      // With a handler present, the error is reported rather than thrown, so a null result must be
      // checked by callers.
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public SchoolMemberResponse getSchoolMembers() {
    SchoolMemberResponse result = null;
    try {
      // The path has no placeholders, so the overload without a variables map is used.
      result = restTemplate.exchange(rootUrl + "v1/relation/school/members", HttpMethod.GET, null, SchoolMemberResponse.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public ChatMemberResponse getClassGroupMembers(long classId) {
    ChatMemberResponse result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("classId", classId);
      result = restTemplate.exchange(rootUrl + "v1/relation/chat/members/{classId}", HttpMethod.GET, null, ChatMemberResponse.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SchoolSearchData> schoolSearchToKeyWord(String city, String keyword, String offset) {
    List<SchoolSearchData> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // Insertion order is irrelevant because values are matched to placeholders by name; offset
      // travels as a string, copied verbatim into the query.
      urlVariables.put("keyword", keyword);
      urlVariables.put("offset", offset);
      urlVariables.put("city", city);
      // A named class stands in as the response type because a parameterized List cannot be
      // written as a class literal.
      result = restTemplate.exchange(rootUrl + "school/351/search/keyword?city={city}&keyword={keyword}&offset={offset}", HttpMethod.GET, null, List_SchoolSearchData.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SchoolSearchData> schoolSearchToPoint(double latitude, double longitude, String city) {
    List<SchoolSearchData> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // The doubles are expanded into the query through their string form, e.g. latitude 31.2
      // becomes "latitude=31.2".
      urlVariables.put("longitude", longitude);
      urlVariables.put("latitude", latitude);
      urlVariables.put("city", city);
      // The query string keeps its own parameter order regardless of how the map was filled.
      result = restTemplate.exchange(rootUrl + "school/351/search/position?latitude={latitude}&longitude={longitude}&city={city}", HttpMethod.GET, null, List_SchoolSearchData.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SchoolTeacherModel> getSchoolTeachers(long schoolId) {
    List<SchoolTeacherModel> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // schoolId fills the {schoolId} segment, e.g. 7 gives "v1/relation/school/7/teachers".
      urlVariables.put("schoolId", schoolId);
      result = restTemplate.exchange(rootUrl + "v1/relation/school/{schoolId}/teachers", HttpMethod.GET, null, List_SchoolTeacherModel.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<ChatContactsUserModel> getPeerChatContacts(long updateTime) {
    List<ChatContactsUserModel> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      // updateTime is sent as a plain number, e.g. 0 gives "updateTime=0".
      urlVariables.put("updateTime", updateTime);
      result = restTemplate.exchange(rootUrl + "v1/relation/chat/peer_contacts?updateTime={updateTime}", HttpMethod.GET, null, List_ChatContactsUserModel.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SimpleChildModel> getClassChildren(long classId) {
    List<SimpleChildModel> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("classId", classId);
      // Same classId expansion as the other class paths, but decoded into a list of children.
      result = restTemplate.exchange(rootUrl + "v1/relation/class/{classId}/children", HttpMethod.GET, null, List_SimpleChildModel.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SimpleClassModel> getSchoolClasses() {
    List<SimpleClassModel> result = null;
    try {
      // No variables: the request goes to the fixed path, decoded into a list of classes.
      result = restTemplate.exchange(rootUrl + "v1/relation/school/classes", HttpMethod.GET, null, List_SimpleClassModel.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<ClassChildMember> getClassMembersForParent(long classId) {
    List<ClassChildMember> result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("classId", classId);
      // The parent variant decodes a bare list, while the teacher variant below decodes a single
      // response object from a sibling path.
      result = restTemplate.exchange(rootUrl + "v1/relation/class/{classId}/members/parent", HttpMethod.GET, null, List_ClassChildMember.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public ClassMembersResponse getClassMembersForTeacher(long classId) {
    ClassMembersResponse result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("classId", classId);
      // Same classId, different path suffix and result type than the parent variant; swapping the
      // two would break decoding.
      result = restTemplate.exchange(rootUrl + "v1/relation/class/{classId}/members/teacher", HttpMethod.GET, null, ClassMembersResponse.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public List<SimpleUserModel> getNoClassTeachers() {
    List<SimpleUserModel> result = null;
    try {
      // Fixed path with no variables; the list type parameter tells Gson the element class.
      result = restTemplate.exchange(rootUrl + "v1/relation/school/noclass_teachers", HttpMethod.GET, null, List_SimpleUserModel.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public ChatMemberResponse getTeacherMembers() {
    ChatMemberResponse result = null;
    try {
      // Fixed path; reuses ChatMemberResponse, the same result type as getClassGroupMembers.
      result = restTemplate.exchange(rootUrl + "v1/relation/chat/teachers", HttpMethod.GET, null, ChatMemberResponse.class).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return result;
  }

  @Override
  public ShareContactsResponse getShareableContacts(long updateTime) {
    ShareContactsResponse result = null;
    try {
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("updateTime", updateTime);
      // The updateTime query value is expanded exactly as in getPeerChatContacts.
      result = restTemplate.exchange(rootUrl + "v1/relation/share/contacts?updateTime={updateTime}", HttpMethod.GET, null, ShareContactsResponse.class, urlVariables).getBody();
    } catch (NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    // Null here means either an empty reply body or a failure consumed by the error handler.
    return result;
  }

}
