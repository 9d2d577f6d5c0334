/*
 * Wraps the server's question endpoints for ask lists, creating and paying for questions, details,
 * streams, answering, listening, liking and playback. Each public method builds a path,
 * substituting an id where the path has a placeholder. It adds the session key, plus an offset for
 * paged lists, as the query, and hands a Get, Post or multipart Post to HttpUIExecuter together
 * with a callback. Each callback, either an anonymous class or one of the nested result classes,
 * reports (false, null) on failure and otherwise passes on the body as raw text or as parsed by
 * JsonUtil. Methods that take a LoadingDialog show it before sending, and the callback dismisses
 * it before the listener is told.
 */
package com.torvafen.hedone.api;

import java.util.Map;
import java.util.HashMap;
import com.torvafen.hedone.model.AttachFormRequest;
import java.net.URI;

import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.OrderRequest;
import com.torvafen.hedone.model.PayResponse;
import com.torvafen.hedone.model.QuestionDetailResponse;
import com.torvafen.hedone.model.QuestionEntityContentResult;
import com.torvafen.hedone.model.QuestionListDTO;
import com.torvafen.hedone.model.QuestionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.http.model.KeyValueDTO;
import com.torvafen.hedone.model.AnswerPlayResponse;
import com.torvafen.hedone.model.AnswerHomeResponse;

/**
 * Keeps no per-request state; the only field is the static reference to the shared instance, so
 * every call reads the session key again when it runs.
 */
public class QuestionResourceImpl {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static QuestionResourceImpl mInstance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * check and assignment are not synchronized.
     */
    public final static QuestionResourceImpl getInstance() {
        if (mInstance == null) {
            mInstance = new QuestionResourceImpl();
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private QuestionResourceImpl() {

    }

    /**
     * Fetches one page of the user's asked questions; for offset 20 the query reads
     * "offset=20&sessionKey=" followed by the current key.
     */
    public final void getAskList(int offset, final ExecuteResultListener<List<QuestionListDTO>> listener) {
        String path = "/question/ask/list/v43";
        // Both values are inserted as their plain string form; the offset is turned into text
        // first with String.valueOf.
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s",
                String.valueOf(offset), Uris.getSessionKey());
        // The query is passed separately from the path, and Uris joins the two into the full
        // address.
        URI url = Uris.buildRestURLForNewAPI(path, query);
        HttpUIExecuter.execute(new Get(url), new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                // With no listener the body is never parsed, so a null listener makes the call
                // fire-and-forget.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The JSON body is parsed as an array of QuestionListDTO; the listener
                        // then receives true together with whatever list JsonUtil returns.
                        ArrayList<QuestionListDTO> data = JsonUtil.toList(result, QuestionListDTO.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /**
     * Posts a new question and returns the payment data needed to complete it; the optional dialog
     * covers the wait.
     */
    public final void createQuestion(QuestionRequest request, final ExecuteResultListener<PayResponse> listener, final LoadingDialog dialog) {
        String path = "/question/create/v43";
        String query = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Post post = new Post(url);
        // The whole QuestionRequest is serialised to JSON as the request body; the session key
        // still travels in the query, not in the body.
        post.setBody(JsonUtil.toJson(request));

        // The dialog is shown before execute so that it is already visible if the result arrives
        // quickly.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }

        HttpUIExecuter.execute(post, new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                // Dismissal comes before the listener runs, so a listener that opens a new screen
                // or dialog does not find the loading dialog still shown.
                if (dialog != null) {
                    dialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The success body is parsed as a single PayResponse object, not a list.
                        PayResponse data = JsonUtil.toObject(result, PayResponse.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /**
     * Loads one question by id; for questionId 42 the path becomes "/question/detail/v43/42".
     */
    public final void getQuestionDetail(long questionId, final ExecuteResultListener<QuestionDetailResponse> listener) {
        String path = "/question/detail/v43/{questionId}";
        // The placeholder is replaced by plain text substitution, and the id is written in decimal
        // with no padding.
        path = path.replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(path, query);

        // No dialog is involved here, so the caller handles any progress display itself.
        HttpUIExecuter.execute(new Get(url), new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean success, String result) {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // A successful body is read as one QuestionDetailResponse object.
                        QuestionDetailResponse response = JsonUtil.toObject(result, QuestionDetailResponse.class);
                        listener.onHttpResult(true, response);
                    }
                }
            }
        });
    }

    /**
     * Unlike getAskList, the paging data travels as a JSON body built from ArgOffset instead of an
     * offset query parameter, and the path version is v50.
     */
    public final void getStreamList(ArgOffset offsetRequest, final ExecuteResultListener<QuestionEntityContentResult> listener) {

        String path = "/question/stream/list/v50";
        String query = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(path, query);

        Post post = new Post(url);
        // The ArgOffset object is serialised whole, so every field it carries reaches the server.
        post.setBody(JsonUtil.toJson(offsetRequest));

        HttpUIExecuter.execute(post, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String result) {
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The body is parsed into a single QuestionEntityContentResult wrapper
                        // rather than a bare list.
                        QuestionEntityContentResult data = JsonUtil.toObject(result, QuestionEntityContentResult.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }

        });
    }


    /**
     * Buys the right to listen to a question's answer; the id goes in the path and the order
     * details go in the JSON body.
     */
    public final void payQuestionListen(long questionId, OrderRequest orderRequest, final ExecuteResultListener<PayResponse> listener, final LoadingDialog dialog) {
        String path = "/question/pay/listen/android/v43/{questionId}";
        // For questionId 7 the path becomes "/question/pay/listen/android/v43/7".
        path = path.replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s",
                Uris.getSessionKey());
        URI url = Uris.buildRestURLForNewAPI(path, query);
        Post post = new Post(url);
        // The OrderRequest is serialised to JSON before the loading dialog is shown.
        post.setBody(JsonUtil.toJson(orderRequest));
        // The dialog is optional; when it is null the request runs with no visible progress.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean success, String result) {
                // The dialog is closed on both success and failure, before the listener sees the
                // outcome.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        PayResponse data = JsonUtil.toObject(result, PayResponse.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /** Home of one's own answers: profile and first questions (AnswerHomeResponse). */
    public final void getAnswerHome(long userId, final ExecuteResultListener listener) {
        // Placeholder substitution and path building are chained into one expression; for userId 5
        // the path ends in "/home/v43/5".
        String path = "/question/answer/home/v43/{userId}".replace("{userId}", String.valueOf(userId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // AnswerHomeResult is created without a dialog, so it parses the body into an
        // AnswerHomeResponse and passes it straight to the listener.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new AnswerHomeResult(this, listener));
    }

    /** One's own answered questions from the given offset (list of QuestionListDTO). */
    public final void getAnswerList(long userId, int offset, final ExecuteResultListener listener) {
        // The user id is placed in the path while the page offset goes in the query, for example
        // "offset=10&sessionKey=" followed by the key.
        String path = "/question/answer/list/v43/{userId}".replace("{userId}", String.valueOf(userId));
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        // QuestionListResult parses the body into a list of QuestionListDTO, as getAskList does.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new QuestionListResult(this, listener));
    }

    /** The questions whose answers the user has listened to (list of QuestionListDTO). */
    public final void getListenList(final ExecuteResultListener listener) {
        // Sends no offset parameter, unlike the overload below, so the server picks the starting
        // point itself.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/question/listen/list/v43", query)), new QuestionListResult(this, listener));
    }

    /** The listened questions from the given offset, for the next page. */
    public final void getListenList(int offset, final ExecuteResultListener listener) {
        // The same endpoint as the overload above, with offset added to the query ahead of the
        // session key.
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/question/listen/list/v43", query)), new QuestionListResult(this, listener));
    }

    /** Withdraws the user's answer to a question; the listener gets the response text. */
    public final void canceAnswer(long questionId, final ExecuteResultListener listener, final LoadingDialog dialog) {
        // The cancel request is a Post with no body; the question id in the path is the only data
        // sent besides the session key.
        String path = "/question/answer/cancel/v43/{questionId}".replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Shown here and dismissed by CancelAnswerResult, which is the nested result class that
        // receives this same dialog.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The dialog is handed to the callback so it can be closed whether the request succeeds or
        // fails.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new CancelAnswerResult(this, dialog, listener));
    }

    /** Likes a question's answer; the listener gets the response text ("OK"). */
    public final void likeQuestion(long questionId, final ExecuteResultListener listener) {
        // A bodiless Post that carries the question id in the path.
        String path = "/question/like/v43/{questionId}".replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // ResponseTextResult passes the body through unparsed, so the listener gets a String.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new ResponseTextResult(this, listener));
    }

    /** Asks whether the user may play the answer (AnswerPlayResponse: canPlay and the audio). */
    public final void requestAnswerPlay(long questionId, final ExecuteResultListener listener) {
        // A Get request; the listener receives the parsed AnswerPlayResponse.
        String path = "/question/answer/play/v43/{questionId}".replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // AnswerPlayResult turns a successful body into one AnswerPlayResponse object.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new AnswerPlayResult(this, listener));
    }

    /** Uploads a recorded voice answer (attachBytes, attachMD5, desp = seconds, index, type). */
    public final void answerQuestion(AttachFormRequest request, long questionId, final ExecuteResultListener listener) {
        // For questionId 9 the path becomes "/question/answer/v43/9".
        String path = "/question/answer/v43/{questionId}".replace("{questionId}", String.valueOf(questionId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Each form field becomes a named byte array; the text fields are encoded with the
        // platform's default charset by getBytes().
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        parts.put("attachBytes", request.attachBytes);
        // attachMD5 and desp are sent only when they are non-null, so the form may carry three,
        // four or five parts.
        if (request.attachMD5 != null) {
            parts.put("attachMD5", request.attachMD5.getBytes());
        }
        if (request.desp != null) {
            parts.put("desp", request.desp.getBytes());
        }
        // index and type are always sent as decimal text; for example index 3 becomes the bytes of
        // "3".
        parts.put("index", String.valueOf(request.index).getBytes());
        parts.put("type", String.valueOf(request.type).getBytes());
        // multipartExecute sends the map as a multipart form instead of a JSON body, and the reply
        // is handed over as raw text.
        HttpUIExecuter.multipartExecute(new Post(Uris.buildRestURLForNewAPI(path, query)), parts, new ResponseTextResult(this, listener));
    }

    /**
     * Hands the listener the body parsed as a list of KeyValueDTO; on failure it gets false and null.
     */
    public static class AnswerTypeListResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Holds the instance that created it; this class never reads that field.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The dialog is set to null here, so this callback never dismisses a loading dialog; a
         * caller that showed one must close it.
         */
        public AnswerTypeListResult(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            // This branch is skipped whenever the object was built by this class's constructor,
            // which always leaves dialog null.
            if (dialog != null)
                dialog.dismissLoading();
            // Without braces, the else binds to the inner if (!success); a null listener means
            // nothing is called and the body is not parsed. Add braces before adding statements.
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toList(response, KeyValueDTO.class));
        }
    }

    /**
     * Hands the listener the response text as it is; on failure it gets false and null.
     */
    public static class ResponseTextResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Its fields mirror those of the other result classes, so each of them has the same shape.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * No dialog parameter, so dialog is always null for this class.
         */
        public ResponseTextResult(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, response);
        }
    }

    /**
     * Hands the listener the response text as it is; on failure it gets false and null.
     * The dialog, when given, is dismissed first.
     */
    public static class CancelAnswerResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Its body matches ResponseTextResult, but this constructor accepts a real dialog.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The dialog passed here is the one canceAnswer showed, so it is closed on either outcome.
         */
        public CancelAnswerResult(QuestionResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            // Runs before the listener, so the listener sees the screen with the loading dialog
            // already gone.
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, response);
        }
    }

    /**
     * Hands the listener the body parsed as one AnswerPlayResponse; on failure it gets false and null.
     */
    public static class AnswerPlayResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Holds the same three fields as the other callbacks, with dialog always null.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public AnswerPlayResult(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            // Never true for this class, since its only constructor sets dialog to null.
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(response, AnswerPlayResponse.class));
        }
    }

    /**
     * Hands the listener the body parsed as a list of KeyValueDTO; on failure it gets false and null.
     * The dialog, when given, is dismissed first.
     */
    public static class QuestionTypeListResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Parses the same way as AnswerTypeListResult but also owns a dialog to close.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * Takes the dialog as the second argument, ahead of the listener, matching
         * CancelAnswerResult.
         */
        public QuestionTypeListResult(QuestionResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toList(response, KeyValueDTO.class));
        }
    }

    /**
     * Hands the listener the body parsed as one AnswerHomeResponse; on failure it gets false and null.
     */
    public static class AnswerHomeResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Its constructor leaves dialog null, so only the listener is notified.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public AnswerHomeResult(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            if (dialog != null)
                dialog.dismissLoading();
            // A success body becomes one AnswerHomeResponse object; failure yields false and null.
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toObject(response, AnswerHomeResponse.class));
        }
    }

    /**
     * Hands the listener the body parsed as a list of QuestionListDTO; on failure it gets false and null.
     */
    public static class QuestionListResult implements HttpUIExecuter.HttpExecuteResult {
        /**
         * Shared by getAnswerList and both getListenList overloads, so a change to it affects all
         * three.
         */
        final QuestionResourceImpl impl;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public QuestionListResult(QuestionResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
            this.impl = impl;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response) {
            // Its constructor sets dialog to null, so this check never dismisses anything here.
            if (dialog != null)
                dialog.dismissLoading();
            if (listener != null)
                if (!success)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, JsonUtil.toList(response, QuestionListDTO.class));
        }
    }
}
