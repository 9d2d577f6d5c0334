package torvafen.android.rest.client;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

import torvafen.android.db.po.topic.TopicImageText;
import torvafen.android.db.po.topic.TopicPostCreateRequest;
import torvafen.android.libary.utils.http.HttpBasicAuthenticatorInterceptor;

/**
 * Topic posts of the v3 API: a post's text and its pictures, one request each, then the notice that
 * the upload is complete.
 */
@Rest(
    converters = GsonHttpMessageConverter.class,
    interceptors = { HttpBasicAuthenticatorInterceptor.class }
)
public interface TopicRestClient extends RestClientErrorHandling {

    @Post("v3/topic/post/create/{topicPostId}/picture")
    String createTopicAndText(long topicPostId, TopicImageText topicImageText);

    @Post("v3/topic/post/edit/topic_post")
    String editTopic(TopicPostCreateRequest topicPostCreateRequest);

    @Post("v3/topic/post/edit/{topicPostPictureId}/picture")
    String editTopicAndText(long topicPostPictureId, TopicImageText topicImageText);

    @Post("v3/topic/post/notify_transfer_completed/{topicPostId}")
    String notifyData(long topicPostId);
}
