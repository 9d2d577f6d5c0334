package torvafen.android.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Message;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyCircleActivityTest;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.view.PromptDialog;

/** D28 answer by voice. */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    private AppHost host;
    private long question;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        question = askAndBecomeExpert(host);
    }

    /** A parent asks a paid question; then an expert for its type signs in. Returns the question. */
    public static long askAndBecomeExpert(AppHost host) throws Exception {
        PromptCreateChildActivityTest.registerParent(host, "13968880001");
        BabyCircleActivityTest.post(host, "/rest/question/create/v43",
                "{\"content\":\"Is milk at night fine?\",\"questionType\":1,\"paymentPlatform\":\"ALIPAY_REFUNDABLE\"}");
        long question = host.server.stored("question").get(0).getLong("id");
        // the payment platform's notice of a paid order, which the app's payment stand-ins never send
        host.server.stored("order").get(0).put("paid", true);
        List<Message> received = host.messages();
        host.service.logout();
        host.await(received, Msg.BL.BL_LOGOUT_RESULT, 10000);
        PromptCreateChildActivityTest.registerParent(host, "13968880002");
        BabyCircleActivityTest.post(host, "/rest/question/answerman/save/v43", "{\"answerTypeIds\":[1],\"desp\":\"Nurse\"}");
        return question;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Records an answer on AnswerActivity (the test writes what the microphone would) and sends it. */
    public static void answer(AppHost host, long question) throws Exception {
        Shadows.shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity answer = host.start(new Intent(host.app, AnswerActivity.class).putExtra("data", question));
        assertTrue(answer.findViewById(R.id.answer_makesuresend).isShown()); // the question has not expired
        AppHost.tap(answer.findViewById(R.id.answer_record));
        Field path = AnswerActivity.class.getDeclaredField("recordPath");
        path.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) path.get(answer))) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        host.idle(100);
        AppHost.tap(answer.findViewById(R.id.answer_recording));
        AppHost.tap(answer.findViewById(R.id.answer_makesuresend));
        host.idle(500);
        for (Fragment f : answer.getFragmentManager().getFragments()) {
            if (f instanceof PromptDialog) {
                ((PromptDialog) f).getDialog().findViewById(R.id.input_dialog_prompt_ok).performClick();
            }
        }
        host.idle(2000);
        assertTrue(answer.isFinishing());
    }

    @Test
    public void answerByVoice() throws Exception {
        answer(host, question);
        JSONObject q = host.server.stored("question").get(0);
        assertEquals(2, q.getInt("status"));
        assertTrue(q.getString("audioUrl").length() > 0);
    }
}
