package torvafen.android.activity.discover.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.text.PrefixEditText;

/**
 * Launch class of TopicPostIndexActivity: reads the post extras, sets the layout, binds its views
 * and runs init; the post loads once the service is ready.
 */
public final class TopicPostIndexActivity_ extends TopicPostIndexActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicPostId = extras.getLong(KEY_POST_ID);
            mFromParent = extras.getBoolean(KEY_FROM_PARENT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_post_index);
        mGridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        mCommentContainer = findViewById(R.id.mCommentContainer);
        btnSendComment = (Button) findViewById(R.id.btnSendComment);
        textCommentContent = (PrefixEditText) findViewById(R.id.textCommentContent);
        mSelectImageReply = (ImageView) findViewById(R.id.mSelectImageReply);
        init();
    }

    public static final class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        IntentBuilder_(Context context) {
            super(context, TopicPostIndexActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
