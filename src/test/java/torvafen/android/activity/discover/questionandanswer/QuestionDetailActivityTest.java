package torvafen.android.activity.discover.questionandanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.torvafen.hedone.model.QuestionEntity;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.activity.babyshow.DiscoverJobs;
import torvafen.android.activity.discover.AnswerActivity;
import torvafen.android.activity.discover.AnswerActivityTest;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.model.MediaPlayModel;

/** D24 Q&A feed, D26 listen to an answer (paid listening stays locked). */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {

    private AppHost host;
    private long question;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        question = AnswerActivityTest.askAndBecomeExpert(host);
        AnswerActivityTest.answer(host, question);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void answeredQuestionInFeedAndPlayable() throws Exception {
        // D24, D26: the answerer sees the answered question in the feed and may play it
        FragmentActivity holder = (FragmentActivity) host.start(new Intent(host.app, AnswerActivity.class));
        RecommendFragmentent feed = RecommendFragmentent.newInstance();
        holder.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.setUserVisibleHint(true);
        host.idle(2000);
        assertEquals("Is milk at night fine?", ((QuestionEntity) feed.adapter.getItem(0)).content);
        View row = feed.adapter.getView(0, null, null);
        assertEquals("Is milk at night fine?", text(row, R.id.list_item_question_title));
        assertEquals("点击播放", text(row, R.id.list_item_charge));
        assertEquals("Health", text(row, R.id.list_item_expert_title));
        // a pull-down brings a newer answered question (the stand-in sends every one again): it goes above the rows loaded first
        host.server.stored("question").add(new JSONObject(host.server.stored("question").get(0).toString()).put("id", 9001).put("content", "When do teeth come?"));
        feed.onHeaderRefresh(feed.refreshView);
        host.idle(1500);
        assertEquals("When do teeth come?", ((QuestionEntity) feed.adapter.getItem(1)).content);
        assertEquals("Is milk at night fine?", feed.adapter.getLastItem().content);

        QuestionDetailActivity detail = (QuestionDetailActivity) host.start(new Intent(host.app, QuestionDetailActivity.class).putExtra("data", question));
        View shown = detail.getWindow().getDecorView();
        assertEquals("点击播放", text(shown, R.id.click_play));
        assertEquals("￥5.0", text(shown, R.id.question_price));
        assertEquals("1\"", text(shown, R.id.voice_duration));
        assertEquals("Health", text(shown, R.id.expert_title));
        AppHost.tap(detail.findViewById(R.id.click_play));
        host.idle(1500);
        assertNull(detail.fastPayDialog);
    }

    @Test
    public void answerThatCannotLoadResumesServiceAudioAndSaysSo() throws Exception {
        // D26: the service plays a story; the answer's audio cannot be fetched, so the story plays on and a toast says so
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/little-star.mp3"), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        String audio = VersionUtil.buildFileUrl(host.server.stored("question").get(0).getString("audioUrl"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new IOException("unreachable"));
        List<Message> received = host.messages();
        MediaPlayModel story = new MediaPlayModel();
        story.dataId = 1;
        story.contentType = "book";
        story.name = "item 1";
        host.service.startServicePlayAudio(story, true);
        assertNotNull(host.await(received, Msg.AUDIO.AUDIO_START, 5000));

        QuestionDetailActivity detail = (QuestionDetailActivity) host.start(new Intent(host.app, QuestionDetailActivity.class).putExtra("data", question));
        AppHost.tap(detail.findViewById(R.id.click_play));
        host.idle(1500);
        assertTrue(host.service.isServicePlayingAudio());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("此语音暂无法播放", text(toast, torvafen.android.libary.R.id.title_text));
    }

    @Test
    public void listeningToOthersAnswerStaysLockedWhenPaymentFails() throws Exception {
        // D26: a third parent is asked to pay; the payment answers unpaid and the answer stays locked
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13968880003");
        QuestionDetailActivity detail = (QuestionDetailActivity) host.start(new Intent(host.app, QuestionDetailActivity.class).putExtra("data", question));
        assertEquals("1元旁听", text(detail.getWindow().getDecorView(), R.id.click_play));
        AppHost.tap(detail.findViewById(R.id.click_play));
        host.idle(1500);
        AppHost.tap(detail.fastPayDialog.findViewById(R.id.pay_alipay));
        host.idle(3000);
        JSONObject order = host.server.stored("order").get(1);
        assertEquals(question, order.getLong("listenQuestionId"));
        assertFalse(order.getBoolean("paid"));
        assertFalse(BabyCircleActivityTest.get(host, "/rest/question/answer/play/v43/" + question).contains("audioUrl"));
    }

    @Test
    public void listenedTabLoadsMoreListenedOnly() throws Exception {
        // D27: the answerer also asked two questions; a drag to the end of the listened tab adds none of them
        for (String asked : new String[]{"When do teeth come?", "How much should he sleep?"}) {
            BabyCircleActivityTest.post(host, "/rest/question/create/v43",
                    "{\"content\":\"" + asked + "\",\"questionType\":1,\"paymentPlatform\":\"ALIPAY_REFUNDABLE\"}");
        }
        Activity from = DiscoverJobs.from(host);
        MyQuestionAndAnswerActivity.start(from, 1);
        Activity mine = host.follow(from, 1);
        host.idle(1500);
        View list = DiscoverJobs.list(mine.getWindow().getDecorView(), MyListenListAdapter.class);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        host.idle(1500);
        MyListenListAdapter listened = (MyListenListAdapter) ((WrapperListAdapter) ((android.widget.AdapterView<?>) list).getAdapter()).getWrappedAdapter();
        assertEquals(1, listened.getCount());
        assertEquals("Is milk at night fine?", listened.items.get(0).content);
    }
}
