package torvafen.android.activity.discover.questionandanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;

/** D25 ask a paid question, D26 open a question, D27 my Q&A. */
@RunWith(RobolectricTestRunner.class)
public class FastAskActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13962220000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Asks a question on FastAskActivity and picks Alipay; returns the screen. */
    private FastAskActivity ask(String text) throws Exception {
        FastAskActivity ask = (FastAskActivity) host.start(new Intent(host.app, FastAskActivity.class));
        GridView grid = (GridView) ask.findViewById(R.id.mFastAskGridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.cbExpert).performClick();
        ((TextView) ask.findViewById(R.id.input_describe)).setText(text);
        ask.findViewById(R.id.submit).performClick();
        host.idle(100);
        AppHost.tap(ask.payDialog.findViewById(R.id.pay_alipay));
        host.idle(3000);
        return ask;
    }

    @Test
    public void paidQuestionStaysUnpaidWhenPaymentFails() throws Exception {
        // D25: the question and its order are stored, the payment answers unpaid, the page stays
        FastAskActivity ask = ask("Why does she wake at night?");
        JSONObject q = host.server.stored("question").get(0);
        assertEquals("Why does she wake at night?", q.getString("content"));
        assertEquals(1, q.getLong("questionType"));
        JSONObject order = host.server.stored("order").get(0);
        assertEquals("ALIPAY_REFUNDABLE", order.getString("paymentPlatform"));
        assertFalse(order.getBoolean("paid"));
        assertFalse(ask.isFinishing());
        assertTrue(ask.payDialog.isShowing());
    }

    @Test
    public void questionDetailShowsQuestion() throws Exception {
        // D26
        ask("How much should he sleep?");
        long id = host.server.stored("question").get(0).getLong("id");
        Activity detail = host.start(new Intent(host.app, QuestionDetailActivity.class).putExtra("data", id));
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("How much should he sleep?"));
    }

    @Test
    public void myQuestionsListAsked() throws Exception {
        // D27
        ask("When do teeth come?");
        Activity from = host.start(new Intent(host.app, FastAskActivity.class));
        MyQuestionAndAnswerActivity.start(from, 0);
        Activity mine = host.follow(from, 1);
        android.widget.GridView list = (android.widget.GridView) mine.findViewById(R.id.mListView);
        com.torvafen.hedone.model.QuestionListDTO q = (com.torvafen.hedone.model.QuestionListDTO) list.getAdapter().getItem(0);
        assertEquals("When do teeth come?", q.content);
        assertEquals(0, q.status);
        assertTrue(AppHost.texts(mine), AppHost.texts(mine).contains("When do teeth come?"));

        // the answered tab is one of the tab group's: a tap checks it and turns the pager to it
        AppHost.tap(mine.findViewById(R.id.my_question_answer));
        assertEquals(R.id.my_question_answer, ((android.widget.RadioGroup) mine.findViewById(R.id.my_tab_container)).getCheckedRadioButtonId());
        assertEquals(2, ((android.support.v4.view.ViewPager) mine.findViewById(R.id.mQestionViewPager)).getCurrentItem());
    }

    @Test
    public void myQuestionsListAskedAfterRotation() throws Exception {
        // D27: the page made again on turning the phone lists the asked question again
        ask("When do teeth come?");
        org.robolectric.android.controller.ActivityController<MyQuestionAndAnswerActivity> mine = org.robolectric.Robolectric.buildActivity(
                MyQuestionAndAnswerActivity.class, new Intent(host.app, MyQuestionAndAnswerActivity.class).putExtra("position", 0)).setup();
        host.idle(1500);
        mine.recreate();
        host.idle(1500);
        assertTrue(AppHost.texts(mine.get()), AppHost.texts(mine.get()).contains("When do teeth come?"));
    }
}
