/*
 * Sends the app's HTTP requests for teacher news, training courses, searches, orders, replies and
 * account changes. Each method maps one endpoint path, joined after rootUrl, to one RestTemplate
 * exchange. The constructor builds a single template with one converter and one interceptor, and
 * every method shares that template, the root URL and an optional error handler. Path and query
 * placeholders are filled from a per-call map, request bodies travel in an HttpEntity, and the
 * converted response body is returned. When a NestedRuntimeException escapes, a method rethrows it
 * if no handler was set through setRestErrorHandler; otherwise it passes the exception to the
 * handler and returns null.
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

import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.db.po.childteacher.MyTrainResBackBean;
import torvafen.android.db.po.childteacher.PayOrderInforBean;
import torvafen.android.db.po.childteacher.PayOrderSuccessBackBean;
import torvafen.android.db.po.childteacher.TeacherCollectNews;
import torvafen.android.db.po.childteacher.TeacherNewsIndex;
import torvafen.android.db.po.childteacher.TeacherNewsMenu;
import torvafen.android.db.po.childteacher.TeacherNewsSearch;
import torvafen.android.db.po.childteacher.TeacherSearchResponse;
import torvafen.android.db.po.childteacher.TeacherTrainDetailBean;
import torvafen.android.db.po.childteacher.TeacherTrainIndex;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.db.po.childteacher.TeacherTrainReplyResponse;
import torvafen.android.db.po.childteacher.TeacherTrainSearch;
import torvafen.android.db.po.childteacher.TeacherTrainSimpleDTO;
import com.torvafen.http.model.TopicPostReplyCreateRequest;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import torvafen.android.db.po.childteacher.TrainCompanyCourse;
import torvafen.android.db.po.childteacher.UserTrainOrderDetailBean;
import com.torvafen.hedone.model.ChangeAccountRequest;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.List_MyTrainResBackBean;
import torvafen.android.rest.client.java.util.List_TeacherCollectNews;
import torvafen.android.rest.client.java.util.List_TeacherNewsMenu;
import torvafen.android.rest.client.java.util.List_TeacherNewsSearch;
import torvafen.android.rest.client.java.util.List_TeacherTrainMenu;
import torvafen.android.rest.client.java.util.List_TeacherTrainReplyResponse;
import torvafen.android.rest.client.java.util.List_TeacherTrainSearch;
import torvafen.android.rest.client.java.util.List_TeacherTrainSimpleDTO;
import torvafen.android.rest.client.java.util.List_TopicPostReplyResponse;
import torvafen.android.rest.client.java.util.List_TrainCompanyCourse;

/**
 * Each method reads restErrorHandler only at the moment it catches an exception, so a handler must
 * be set before requests are made if callers expect null results instead of exceptions.
 */
public final class ChildTeacherSummaryRestClient_
        implements ChildTeacherSummaryRestClient {
    /**
     * Built once in the constructor and shared by every request method; its converter and
     * interceptor lists are set up there before any call.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix joined with concat in front of every endpoint path string before the template expands
     * its placeholders.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called; while it is null, request failures propagate to
     * the caller instead of producing a null result.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * The Context is used only to obtain the interceptor instance; the template is ready for
     * requests as soon as the constructor returns.
     */
    public ChildTeacherSummaryRestClient_(Context context) {
        this.rootUrl = "";
        this.restTemplate = new RestTemplate();
        // Clearing the default converters leaves Gson as the only one, so every request body and
        // every response body, String results included, is written or read by Gson.
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Installs an empty list so that the next line can append to it.
        this.restTemplate.setInterceptors(new ArrayList<>());
        // This single interceptor, obtained through the context, sees every request this template
        // sends.
        this.restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    @Override
    public void setRestErrorHandler(RestErrorHandler arg0) {
        // Stored for all later calls; passing null restores the rethrow behaviour.
        this.restErrorHandler = arg0;
    }

    /**
     * Fetches one page of a company's courses. Both values fill placeholders by name, so the order
     * in which they go into the map does not matter: companyId 12 and minDataId 0 expand to
     * v1/teacher/train/company/12/course?minDataId=0 after the root URL.
     */
    @Override
    public List<TrainCompanyCourse> getCompanyDetailData(long companyId, long minDataId) {
        List<TrainCompanyCourse> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("minDataId", Long.valueOf(minDataId));
            vars.put("companyId", Long.valueOf(companyId));
            // The response type is given as a concrete class token because a generic List type
            // cannot be passed as a Class. The body is cast to List, so that class must be a List
            // for the cast to succeed.
            result = (List) this.restTemplate
                    .exchange(
                            this.rootUrl.concat("v1/teacher/train/company/{companyId}/course?minDataId={minDataId}"),
                            HttpMethod.GET, null, List_TrainCompanyCourse.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            // Without a handler the original exception is rethrown unchanged, so the caller keeps
            // its message and cause.
            if (this.restErrorHandler == null) {
                throw e;
            }
            // Once the handler has been notified, control falls through to the final return, where
            // result is still null because the assignment never completed.
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Builds the list URL from four named values: menuCode abc, offset 20, latitude 31.2 and
     * longitude 121.5 expand to v1/teacher/train/abc/list?offset=20&latitude=31.2&longitude=121.5.
     */
    @Override
    public List<TeacherTrainSimpleDTO> getTrainListData(String menuCode, long offset, double latitude,
                                                        double longitude) {
        List<TeacherTrainSimpleDTO> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("menuCode", menuCode);
            // The doubles are boxed and expanded in their toString form. For 31.2 that is 31.2,
            // but very small or very large values switch to exponent notation, such as 1.0E-5.
            vars.put("longitude", Double.valueOf(longitude));
            vars.put("latitude", Double.valueOf(latitude));
            vars.put("offset", Long.valueOf(offset));
            result = (List) this.restTemplate
                    .exchange(
                            this.rootUrl
                                    .concat("v1/teacher/train/{menuCode}/list?offset={offset}&latitude={latitude}&longitude={longitude}"),
                            HttpMethod.GET, null, List_TeacherTrainSimpleDTO.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * No variables are needed, so the exchange overload without a variable map is used and the
     * path is sent as written.
     */
    @Override
    public List<TeacherNewsMenu> getClassify() {
        List<TeacherNewsMenu> result = null;
        try {
            result = (List) this.restTemplate.exchange(
                    this.rootUrl.concat("v1/teacher/news/menu"),
                    HttpMethod.GET, null, List_TeacherNewsMenu.class).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Only the phone placeholder is filled; the action value is a fixed literal in the query, and
     * the response body is returned as a String.
     */
    @Override
    public String sendActivationCode(String newCellphone) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("newCellphone", newCellphone);
            result = (String) this.restTemplate.exchange(this.rootUrl.concat("v1/verificationCode?action=changeParentAccount/changeTeacherAccount&phone={newCellphone}"),
                    HttpMethod.GET, null, String.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Fills only the trainId path segment; trainId 7 gives v1/teacher/train/7/detail.
     */
    @Override
    public TeacherTrainDetailBean getTrainDetailData(long trainId) {
        TeacherTrainDetailBean result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("trainId", Long.valueOf(trainId));
            result = (TeacherTrainDetailBean) this.restTemplate.exchange(
                    this.rootUrl
                            .concat("v1/teacher/train/{trainId}/detail"),
                    HttpMethod.GET, null, TeacherTrainDetailBean.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Reads the order data for one training from its order path. After a handled failure the
     * caller receives null and must check for it before using the bean.
     */
    @Override
    public PayOrderInforBean getOrderInfo(long trainId) {
        PayOrderInforBean result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("trainId", Long.valueOf(trainId));
            result = (PayOrderInforBean) this.restTemplate.exchange(
                    this.rootUrl
                            .concat("v1/teacher/train/{trainId}/order"),
                    HttpMethod.GET, null, PayOrderInforBean.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Unlike getTrainListData, this call sends no offset: only the menu code in the path and the
     * coordinates as query values.
     */
    @Override
    public TeacherTrainIndex getDiscoverLoopPicture(String menuCode, double latitude, double longitude) {
        TeacherTrainIndex result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("menuCode", menuCode);
            vars.put("longitude", Double.valueOf(longitude));
            vars.put("latitude", Double.valueOf(latitude));
            result = (TeacherTrainIndex) this.restTemplate
                    .exchange(
                            this.rootUrl
                                    .concat("v1/teacher/train/{menuCode}/index?latitude={latitude}&longitude={longitude}"),
                            HttpMethod.GET, null, TeacherTrainIndex.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * No user identifier appears in the URL; minDataId is the only value sent with this request.
     */
    @Override
    public List<MyTrainResBackBean> getMyTainOrder(long minDataId) {
        List<MyTrainResBackBean> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("minDataId", Long.valueOf(minDataId));
            result = (List) this.restTemplate
                    .exchange(
                            this.rootUrl.concat("v1/teacher/train/myorder?minDataId={minDataId}"),
                            HttpMethod.GET, null, List_MyTrainResBackBean.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Reads the index for one news menu; menuId 3 expands to v1/teacher/news/3/index.
     */
    @Override
    public TeacherNewsIndex getHomeClassify(long menuId) {
        TeacherNewsIndex result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("menuId", Long.valueOf(menuId));
            result = (TeacherNewsIndex) this.restTemplate
                    .exchange(this.rootUrl.concat("v1/teacher/news/{menuId}/index"),
                            HttpMethod.GET, null, TeacherNewsIndex.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Uses the exchange overload without variables, like getClassify, but for the training menu
     * path.
     */
    @Override
    public List<TeacherTrainMenu> getTranMenuList() {
        List<TeacherTrainMenu> reuslt = null;
        try {
            reuslt = (List) this.restTemplate.exchange(
                    this.rootUrl.concat("v1/teacher/train/menu"),
                    HttpMethod.GET, null, List_TeacherTrainMenu.class).getBody();
            return reuslt;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return reuslt;
    }

    /**
     * newsId selects the article in the path and minDataId pages the replies in the query; newsId
     * 5 and minDataId 0 give v1/teacher/news/5/reply/list?minDataId=0.
     */
    @Override
    public List<TopicPostReplyResponse> getCommentList(long newsId, long minDataId) {
        List<TopicPostReplyResponse> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("newsId", Long.valueOf(newsId));
            vars.put("minDataId", Long.valueOf(minDataId));
            result = (List) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/news/{newsId}/reply/list?minDataId={minDataId}"),
                    HttpMethod.GET, null, List_TopicPostReplyResponse.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Lists the articles under one news menu, paged by minDataId in the same way as the reply
     * lists.
     */
    @Override
    public List<TeacherCollectNews> getClassifyList(long menuId, long minDataId) {
        List<TeacherCollectNews> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("minDataId", Long.valueOf(minDataId));
            vars.put("menuId", Long.valueOf(menuId));
            result = (List) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/news/{menuId}/list?minDataId={minDataId}"),
                    HttpMethod.GET, null, List_TeacherCollectNews.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * offset is an int, so it is autoboxed to Integer in the map instead of being wrapped with
     * Long.valueOf like the long ids; the expanded text is the same, for example 40.
     */
    @Override
    public List<TeacherNewsSearch> getNewsSearchData(String keyword, int offset) {

        List<TeacherNewsSearch> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("keyword", keyword);
            vars.put("offset", offset);
            result = (List) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/search/news?keyword={keyword}&offset={offset}"),
                    HttpMethod.GET, null, List_TeacherNewsSearch.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Returns a single response object for the keyword and, unlike the news and training searches,
     * sends no offset.
     */
    @Override
    public TeacherSearchResponse getSearchData(String keyword) {
        TeacherSearchResponse result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("keyword", keyword);
            result = (TeacherSearchResponse) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/search?keyword={keyword}"), HttpMethod.GET, null,
                    TeacherSearchResponse.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Mirrors getCommentList for training replies; the list class token decides the element type
     * that Gson produces.
     */
    @Override
    public List<TeacherTrainReplyResponse> getTrainCommentList(long trainId, long minDataId) {
        List<TeacherTrainReplyResponse> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("minDataId", Long.valueOf(minDataId));
            vars.put("trainId", Long.valueOf(trainId));
            result = (List) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/train/{trainId}/reply/list?minDataId={minDataId}"),
                    HttpMethod.GET, null, List_TeacherTrainReplyResponse.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * orderNumber travels as a query value, not a path segment; 1001 gives
     * v1/teacher/train/myorder/paysucceed?orderNumber=1001.
     */
    @Override
    public PayOrderSuccessBackBean getSuccessOrderCode(long orderNumber) {
        PayOrderSuccessBackBean result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("orderNumber", Long.valueOf(orderNumber));
            result = (PayOrderSuccessBackBean) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/train/myorder/paysucceed?orderNumber={orderNumber}"),
                    HttpMethod.GET, null, PayOrderSuccessBackBean.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Looks up one order by the id placed in the path.
     */
    @Override
    public UserTrainOrderDetailBean getMyTrainOrderDetail(long orderId) {
        UserTrainOrderDetailBean result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("orderId", Long.valueOf(orderId));
            result = (UserTrainOrderDetailBean) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/train/myorder/{orderId}/detail"),
                    HttpMethod.GET, null, UserTrainOrderDetailBean.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Training counterpart of getNewsSearchData, with the same keyword handling and int offset.
     */
    @Override
    public List<TeacherTrainSearch> getTrainSearchData(String keyword, int offset) {
        List<TeacherTrainSearch> result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("keyword", keyword);
            vars.put("offset", offset);
            result = (List) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/search/train?keyword={keyword}&offset={offset}"),
                    HttpMethod.GET, null, List_TeacherTrainSearch.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Sends the change request as a POST body. Because Gson is the only converter registered, the
     * object is serialized to JSON. No URL variables are expanded.
     */
    @Override
    public String updatePhoneNum(ChangeAccountRequest mChangeAccountRequest) {
        String result = null;
        try {
            // The entity carries the body with no extra headers, which leaves the content type to
            // the converter.
            HttpEntity requestEntity = new HttpEntity(mChangeAccountRequest);
            result = (String) this.restTemplate
                    .exchange(this.rootUrl
                                    .concat("v1/user/account"),
                            HttpMethod.POST, requestEntity, String.class).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Sends the invoice object as the PUT body while orderId fills the path segment; the body and
     * the variable map go to a single exchange call.
     */
    @Override
    public String SupplementInvoice(long orderId, InvoiceInfo invoice) {
        String result = null;
        try {
            HttpEntity requestEntity = new HttpEntity(invoice);
            HashMap vars = new HashMap();
            vars.put("orderId", Long.valueOf(orderId));
            // The outer parentheses only group the cast; the result is the response body converted
            // to String.
            result = ((String) this.restTemplate.exchange(this.rootUrl
                            .concat("v1/teacher/train/myorder/{orderId}/invoice"),
                    HttpMethod.PUT, requestEntity, String.class, vars)
                    .getBody());
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * A PUT with a null entity sends no body, so the news id in the path is the only thing that
     * identifies the shared item.
     */
    @Override
    public String shareNewsToId(long newsId) {

        String result = null;
        try {

            HashMap vars = new HashMap();
            vars.put("newsId", Long.valueOf(newsId));
            result = (String) this.restTemplate
                    .exchange(this.rootUrl.concat("v1/share/news/{newsId}"),
                            HttpMethod.PUT, null, String.class, vars).getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * The same bodiless PUT as shareNewsToId, keyed by trainId.
     */
    @Override
    public String shareTrainToId(long trainId) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("trainId", Long.valueOf(trainId));
            result = (String) this.restTemplate.exchange(this.rootUrl
                            .concat("/v1/share/train/{trainId}"), HttpMethod.PUT, null, String.class, vars)
                    .getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Bodiless PUT on a reply's like path; the String body of the response is returned.
     */
    @Override
    public String sendLikeTrain(long replyId) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("replyId", Long.valueOf(replyId));
            result = (String) this.restTemplate
                    .exchange(this.rootUrl
                            .concat("v1/teacher/news/reply/{replyId}/like"), HttpMethod.PUT, null, String.class, vars)
                    .getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Bodiless PUT on an order's refund path. A handled failure yields null, so from the return
     * value alone a caller cannot tell it apart from a null body.
     */
    @Override
    public String applyRefund(long orderId) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("orderId", Long.valueOf(orderId));
            result = (String) this.restTemplate
                    .exchange(this.rootUrl
                                    .concat("v1/teacher/train/myorder/{orderId}/refund"),
                            HttpMethod.PUT, null, String.class, vars)
                    .getBody();
            return result;

        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Sends a training reply as the JSON body of a PUT and returns the String body of the
     * response.
     */
    @Override
    public String sendCommentTrain(long trainId, TopicPostReplyCreateRequest mTopicPostReplyCreateRequest) {
        String result = null;
        try {
            HttpEntity requestEntity = new HttpEntity(mTopicPostReplyCreateRequest);
            HashMap vars = new HashMap();
            vars.put("trainId", Long.valueOf(trainId));
            result = ((String) this.restTemplate
                    .exchange(this.rootUrl.concat("v1/teacher/train/{trainId}/reply/create"),
                            HttpMethod.PUT, requestEntity, String.class, vars).getBody());
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Same request shape as sendCommentTrain, but for a news article, and Gson decodes the answer
     * into a TopicPostReplyResponse instead of a String.
     */
    @Override
    public TopicPostReplyResponse commentInformation(long newsId, TopicPostReplyCreateRequest mTopicPostReplyCreateRequest) {
        TopicPostReplyResponse result = null;
        try {
            HttpEntity requestEntity = new HttpEntity(mTopicPostReplyCreateRequest);
            HashMap vars = new HashMap();
            vars.put("newsId", Long.valueOf(newsId));
            result = ((TopicPostReplyResponse) this.restTemplate
                    .exchange(this.rootUrl.concat("v1/teacher/news/{newsId}/reply/create"),
                            HttpMethod.PUT, requestEntity, TopicPostReplyResponse.class, vars).getBody());
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Deletes a news reply with a DELETE and no body; replyId 9 expands the path to
     * v1/teacher/news/reply/9/delete/.
     */
    @Override
    public String deleteCommentInformation(long replyId) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("replyId", Long.valueOf(replyId));
            result = (String) this.restTemplate
                    .exchange(this.rootUrl
                                    .concat("v1/teacher/news/reply/{replyId}/delete/"),
                            HttpMethod.DELETE, null, String.class, vars)
                    .getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }

    /**
     * Counterpart of deleteCommentInformation for training replies, with the same error handling.
     */
    @Override
    public String deleteCommentTrain(long replyId) {
        String result = null;
        try {
            HashMap vars = new HashMap();
            vars.put("replyId", Long.valueOf(replyId));
            result = (String) this.restTemplate
                    .exchange(this.rootUrl
                                    .concat("v1/teacher/train/reply/{replyId}/delete"),
                            HttpMethod.DELETE, null, String.class, vars)
                    .getBody();
            return result;
        } catch (NestedRuntimeException e) {
            if (this.restErrorHandler == null) {
                throw e;
            }
            this.restErrorHandler.onRestClientExceptionThrown(e);
        }
        return result;
    }
}
