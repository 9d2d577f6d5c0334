/*
 * Implements BorrowBooksRestClient with Spring's RestTemplate: each method fills a map of named
 * URI variables, sends one request with no body to a path under rootUrl, and returns the response
 * body decoded by the single Gson converter. All methods share one template, whose interceptor
 * list holds the HttpBasicAuthenticatorInterceptor_ instance, and one optional error handler. When
 * a NestedRuntimeException occurs, a set handler receives it and the method returns null; without
 * a handler the exception propagates to the caller. Callers that expect null results instead of
 * exceptions therefore need setRestErrorHandler called before their requests.
 */
package torvafen.android.rest.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import com.torvafen.http.model.BorrowBookHistory;
import torvafen.android.db.po.books.PictureBook;
import torvafen.android.db.po.books.PictureBookService;
import torvafen.android.db.po.books.PictureBookVip;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor_;
import torvafen.android.rest.client.java.util.ArrayList_PictureBook;
import torvafen.android.rest.client.java.util.List_BorrowBookHistory;
import torvafen.android.rest.client.java.util.List_PictureBook;
import torvafen.android.rest.client.java.util.List_PictureBookReply;
import torvafen.android.rest.client.java.util.List_PictureBookVip;

public final class BorrowBooksRestClient_ implements BorrowBooksRestClient {

    /**
     * Built once in the constructor and used by every request method; its converters and
     * interceptors are configured there.
     */
    private RestTemplate restTemplate;
    /**
     * Null until setRestErrorHandler is called; while null, request failures are rethrown.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Prepended verbatim to every path template with no separator added, so a base URL placed here
     * needs its own trailing slash.
     */
    private String rootUrl = "";

    /**
     * The constructor only configures the template; no request is sent until a method is called.
     */
    public BorrowBooksRestClient_(Context context) {
        restTemplate = new RestTemplate();
        // Removing the default converters leaves Gson as the only one, so bodies are read as JSON
        // through Gson.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // A fresh list is set before adding, so the authenticator interceptor is the only one and
        // runs on every request this template sends.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // The Context passed in is used only here, to obtain the interceptor instance.
        restTemplate.getInterceptors().add(HttpBasicAuthenticatorInterceptor_.getInstance_(context));
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        // Can be replaced at any time; each request reads the field only when its exception is
        // caught.
        this.restErrorHandler = restErrorHandler;
    }

    public java.util.List<torvafen.android.db.po.books.PictureBookReply>getBookReplys(long bookId, long minDataId) {
        java.util.List<torvafen.android.db.po.books.PictureBookReply> _result = null;
        // The exchange and the body read both sit in the try, so a failure at either step goes to
        // the same handler.
        try {
            // RestTemplate fills {bookId} and {minDataId} from this map by name, so insertion
            // order does not matter; for example bookId 12 and minDataId 0 yield
            // v4/book/12/reply?minDataId=0.
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("minDataId", minDataId);
            uriVariables.put("bookId", bookId);
            // A null entity sends the GET with no body and no headers beyond what the interceptor
            // adds.
            final HttpEntity _httpEntity = null;
            ResponseEntity<List_PictureBookReply> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{bookId}/reply?minDataId={minDataId}", HttpMethod.GET, _httpEntity, List_PictureBookReply.class, uriVariables);
            // The body is decoded as List_PictureBookReply and returned through its List type.
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                // The failure is handed off and not rethrown, so _result stays null and callers
                // must treat null as failure.
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Without a handler the original exception reaches the caller unchanged.
                throw e;
            }
        }
        return _result;
    }

    public torvafen.android.db.po.books.PictureBookService getBookServiceState(long schoolId, double latitude, double longitude) {
        torvafen.android.db.po.books.PictureBookService _result = null;
        try {
            // The map holds Object values so longs, doubles and Strings can be mixed; each is
            // expanded through its string form.
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // Latitude 31.25 and longitude 121.5 with schoolId 7 produce
            // v4/book/7/service?latitude=31.25&longitude=121.5.
            uriVariables.put("longitude", longitude);
            uriVariables.put("latitude", latitude);
            uriVariables.put("schoolId", schoolId);
            final HttpEntity _httpEntity = null;
            // The body is decoded as PictureBookService; on a handled failure the null _result is
            // returned instead.
            ResponseEntity<PictureBookService> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{schoolId}/service?latitude={latitude}&longitude={longitude}", HttpMethod.GET, _httpEntity, PictureBookService.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<com.torvafen.http.model.BorrowBookHistory>getBorrowHistory(long childId, long minDataId) {
        java.util.List<com.torvafen.http.model.BorrowBookHistory> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            uriVariables.put("minDataId", minDataId);
            final HttpEntity _httpEntity = null;
            // childId fills the path and minDataId the query, so childId 5 and minDataId 100 give
            // v4/book/5/history?minDataId=100.
            ResponseEntity<List_BorrowBookHistory> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{childId}/history?minDataId={minDataId}", HttpMethod.GET, _httpEntity, List_BorrowBookHistory.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<com.torvafen.http.model.BorrowBookHistory>getSchoolChildrenHistory(long schoolId, long minDataId) {
        java.util.List<com.torvafen.http.model.BorrowBookHistory> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("minDataId", minDataId);
            // schoolId 7 and minDataId 0 give v4/book/7/other/history?minDataId=0.
            uriVariables.put("schoolId", schoolId);
            final HttpEntity _httpEntity = null;
            // Same response type as getBorrowHistory, but keyed by school and sent to the
            // other/history path.
            ResponseEntity<List_BorrowBookHistory> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{schoolId}/other/history?minDataId={minDataId}", HttpMethod.GET, _httpEntity, List_BorrowBookHistory.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<torvafen.android.db.po.books.PictureBook>getAllBooks(long schoolId) {
        java.util.List<torvafen.android.db.po.books.PictureBook> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // schoolId is the only variable; 7 yields v4/book/7/list.
            uriVariables.put("schoolId", schoolId);
            final HttpEntity _httpEntity = null;
            // No paging parameter is sent; the whole list for the school comes in one response.
            ResponseEntity<List_PictureBook> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{schoolId}/list", HttpMethod.GET, _httpEntity, List_PictureBook.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.ArrayList<torvafen.android.db.po.books.PictureBook>getBorrowList(String isbn) {
        // Typed as ArrayList to match the declared return type, unlike the List results of the
        // other book queries.
        java.util.ArrayList<torvafen.android.db.po.books.PictureBook> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // isbn is passed as a String, so leading zeros or hyphens survive, unlike the long
            // parameter of getPictureBookToISBN.
            uriVariables.put("isbn", isbn);
            final HttpEntity _httpEntity = null;
            // Decoded as ArrayList_PictureBook so the result can be returned as an ArrayList
            // rather than a List.
            ResponseEntity<ArrayList_PictureBook> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/borrow?isbn={isbn}", HttpMethod.GET, _httpEntity, ArrayList_PictureBook.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<torvafen.android.db.po.books.PictureBook>getPictureBookListToTitle(String title, int offset) {
        java.util.List<torvafen.android.db.po.books.PictureBook> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // title and offset go into the query; for example title abc and offset 20 give
            // v4/book/list?title=abc&offset=20.
            uriVariables.put("title", title);
            uriVariables.put("offset", offset);
            final HttpEntity _httpEntity = null;
            ResponseEntity<List_PictureBook> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/list?title={title}&offset={offset}", HttpMethod.GET, _httpEntity, List_PictureBook.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public torvafen.android.db.po.books.PictureBook getBookDetail(long id) {
        torvafen.android.db.po.books.PictureBook _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // The id becomes the path segment before detailed, so 42 gives v4/book/42/detailed.
            uriVariables.put("id", id);
            final HttpEntity _httpEntity = null;
            // Decoded straight into a single PictureBook, not a list wrapper.
            ResponseEntity<PictureBook> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{id}/detailed", HttpMethod.GET, _httpEntity, PictureBook.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<torvafen.android.db.po.books.PictureBookVip>getClassChildList(long classId) {
        java.util.List<torvafen.android.db.po.books.PictureBookVip> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            // For classId 3 the request goes to v4/book/3/vips.
            uriVariables.put("classId", classId);
            final HttpEntity _httpEntity = null;
            // Same PictureBookVip type as getMyChildVipInfo, here as a list for the class.
            ResponseEntity<List_PictureBookVip> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{classId}/vips", HttpMethod.GET, _httpEntity, List_PictureBookVip.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public torvafen.android.db.po.books.PictureBookVip getMyChildVipInfo(long childId) {
        torvafen.android.db.po.books.PictureBookVip _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            final HttpEntity _httpEntity = null;
            // The vip segment comes before the child id here, giving v4/book/vip/5/myinfo for
            // child 5.
            ResponseEntity<PictureBookVip> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/vip/{childId}/myinfo", HttpMethod.GET, _httpEntity, PictureBookVip.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse getThisWeekHealthScore() {
        torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse _result = null;
        try {
            final HttpEntity _httpEntity = null;
            // This path has no placeholders, so the exchange overload without a variables map is
            // used and no map is built.
            ResponseEntity<SchoolHealthyScoreResponse> _responseEntity = restTemplate.exchange(rootUrl +"v1/school/healthy/thisweek", HttpMethod.GET, _httpEntity, SchoolHealthyScoreResponse.class);
            // Decoded as SchoolHealthyScoreResponse; errors follow the same handler-or-rethrow
            // rule as the book methods.
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public java.util.List<torvafen.android.db.po.books.PictureBook>getPictureBookToISBN(long isbn) {
        java.util.List<torvafen.android.db.po.books.PictureBook> _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("isbn", isbn);
            final HttpEntity _httpEntity = null;
            // Same path as getBorrowList, but the long isbn loses any leading zeros and the body
            // decodes as List_PictureBook instead of ArrayList_PictureBook.
            ResponseEntity<List_PictureBook> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/borrow?isbn={isbn}", HttpMethod.GET, _httpEntity, List_PictureBook.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String postBookLost(long historyId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("historyId", historyId);
            final HttpEntity _httpEntity = null;
            // POST with a null entity sends no body; the history id in the path identifies the
            // record, and the response body is returned as a String.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{historyId}/losed", HttpMethod.POST, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String postReplyLike(long replyId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("replyId", replyId);
            final HttpEntity _httpEntity = null;
            // Like postBookLost, the reply id travels only in the path; the response body is
            // returned as a String.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/reply/{replyId}/like", HttpMethod.POST, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String postReturnBook(long childId, long historyId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            uriVariables.put("historyId", historyId);
            final HttpEntity _httpEntity = null;
            // Both ids fill path segments in template order, so childId 5 and historyId 9 give
            // v4/book/5/9/return.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{childId}/{historyId}/return", HttpMethod.POST, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public com.torvafen.http.model.BorrowBookHistory putBorrowBook(long childId, String isbn) {
        com.torvafen.http.model.BorrowBookHistory _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            // isbn is a String here, matching getBorrowList rather than getPictureBookToISBN.
            uriVariables.put("isbn", isbn);
            final HttpEntity _httpEntity = null;
            // PUT with no body; the child goes in the path and the isbn in the query, and the
            // server's reply decodes into a BorrowBookHistory.
            ResponseEntity<BorrowBookHistory> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{childId}/borrow?isbn={isbn}", HttpMethod.PUT, _httpEntity, BorrowBookHistory.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String teacherRecmBook(long classId, long bookId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("classId", classId);
            uriVariables.put("bookId", bookId);
            final HttpEntity _httpEntity = null;
            // classId and bookId fill two path segments; for 3 and 40 the URL is
            // v4/book/recm/3/40.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/recm/{classId}/{bookId}", HttpMethod.PUT, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String sendInvite(long childId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            final HttpEntity _httpEntity = null;
            // Only the child id is sent, in the path of a bodiless PUT.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/invite/{childId}", HttpMethod.PUT, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String parentWishBorrow(long childId, long bookId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            uriVariables.put("bookId", bookId);
            final HttpEntity _httpEntity = null;
            // Same two-id path shape as teacherRecmBook, under wishborrow, with childId first.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/wishborrow/{childId}/{bookId}", HttpMethod.PUT, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public com.torvafen.http.model.BorrowBookHistory sendMyChooiceBook(long childId, long bookId) {
        com.torvafen.http.model.BorrowBookHistory _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("childId", childId);
            uriVariables.put("bookId", bookId);
            final HttpEntity _httpEntity = null;
            // Unlike putBorrowBook, the book is chosen by id in the path rather than by isbn in
            // the query; the result is again a BorrowBookHistory.
            ResponseEntity<BorrowBookHistory> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/{childId}/borrow/{bookId}", HttpMethod.PUT, _httpEntity, BorrowBookHistory.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

    public String deleteReply(long replyId) {
        String _result = null;
        try {
            HashMap<String, Object> uriVariables = new HashMap<String, Object>();
            uriVariables.put("replyId", replyId);
            final HttpEntity _httpEntity = null;
            // DELETE with a null entity; the reply id in the path names what is removed and the
            // response body comes back as a String.
            ResponseEntity<String> _responseEntity = restTemplate.exchange(rootUrl +"v4/book/reply/{replyId}/delete", HttpMethod.DELETE, _httpEntity, String.class, uriVariables);
            _result = _responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler!= null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return _result;
    }

}
