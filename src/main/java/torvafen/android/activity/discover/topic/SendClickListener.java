/*
 * Sends a topic reply when the send button is tapped. It requires text or a picture, builds a
 * reply record from the helper's current target and uploads it in a background task as a multipart
 * PUT holding the JSON record and the optional picture bytes. On success it shows the returned
 * body in bold inside a success toast, clears all input and notifies the helper's sent listener.
 * Any failure shows a failure toast instead.
 */
package torvafen.android.activity.discover.topic;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.http.response.HttpResponse;

class SendClickListener implements View.OnClickListener {

    TopicReplyHelper helper;

    @Override
    public void onClick(View v) {

        final String content = helper.editText.getText().toString();
        // Either a picture or non-empty text is enough; with both missing it returns before any
        // loading dialog appears.
        if (helper.pictureBytes == null && CheckUtil.isEmpty(content)) {

            AlertUtil.showToast(R.string.prompt_topic_reply_empty);
            return;
        }
        helper.activity.showLoadingResId(R.string.loading_send_topic_reply);
        final TopicPostReply reply = new TopicPostReply();
        // Without a target the four reply-to fields stay unset, which makes the reply go to the
        // post itself.
        if (helper.replyTarget != null) {

            reply.replyToId = helper.replyTarget.id;
            reply.replyToIndex = helper.replyTarget.index;
            reply.replyToUserId = helper.replyTarget.senderId;
            reply.replyToUserName = helper.replyTarget.senderName;
        }
        reply.content = content;
        // Read on the UI thread, so reassigning helper.pictureBytes while the upload runs does not
        // change what is sent.
        final byte[] pictures = helper.pictureBytes;
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                try {

                    Map<String, byte[]> parameters = new HashMap<String, byte[]>();
                    // The record is sent as UTF-8 bytes under "topicPostReply"; the picture part
                    // is added only when bytes exist.
                    parameters.put("topicPostReply", JsonUtil.toJson(reply).getBytes("UTF-8"));
                    if (pictures != null) {

                        parameters.put("picture", pictures);
                    }
                    HttpResponse response = HttpConnector.executeMultipart(new Put(Uris.putTopicPostReply(helper.topicId)), parameters);
                    // A non-success status gives null, and so does any exception below.
                    // onPostExecute treats null as failure.
                    return CheckUtil.isHttpSuccess(response.statusCode) ? response.body : null;
                } catch (Exception ignored) {

                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {

                // The dialog is hidden before either branch, so it closes on success and on
                // failure.
                helper.activity.loadingDialog.hideDialog();
                if (s != null) {

                    String finalText = helper.activity.getString(R.string.topic_reply_send_succeed_prefix)
                            + "<b>" + s + "</b>" + helper.activity.getString(R.string.topic_reply_send_succeed_suffix);
                    AlertUtil.showToast(Html.fromHtml(finalText));
                    // Clears target, prefix, picture and text, and asks for the keyboard and emoji
                    // panel, ready for the next reply.
                    helper.resetInput(true, true);
                    helper.sentListener.onReplySent();
                } else {

                    AlertUtil.showToast(R.string.topic_reply_send_failed);
                }
            }
        }.execute();
    }
}
