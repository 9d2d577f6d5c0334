package torvafen.android.activity.discover.questionandanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.R;

/** D29 expert profile: edit own titles and introduction, then the public expert page shows them. */
@RunWith(RobolectricTestRunner.class)
public class ExpertEditActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13965550000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void editThenViewExpert() throws Exception {
        Activity edit = host.start(new Intent(host.app, ExpertEditActivity.class).putExtras(new Bundle()));
        GridView grid = (GridView) edit.findViewById(R.id.mExpertGridView);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cbExpert).performClick();
        ((TextView) edit.findViewById(R.id.expert_edit_input)).setText("Paediatric nurse");
        edit.findViewById(R.id.sexpert_edit_save).performClick();
        host.idle(2000);
        long me = host.service.getCurrentUser().getId();

        ExpertDetailActivity.start(edit, me, "me");
        Activity detail = host.follow(edit, 1);
        assertTrue(AppHost.texts(detail), AppHost.texts(detail).contains("Paediatric nurse"));

        // editing again from my answers page: the titles chosen are ticked
        MyQuestionAndAnswerActivity.start(edit, 2);
        MyQuestionAndAnswerActivity mine = (MyQuestionAndAnswerActivity) host.follow(edit, 1);
        host.idle(1000);
        AppHost.tap(mine.answerFragment.getView().findViewById(R.id.expert_edit)); // the page's header
        Activity again = host.follow(mine, 1);
        grid = (GridView) again.findViewById(R.id.mExpertGridView);
        assertFalse(((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.cbExpert)).isChecked());
        assertTrue(((CheckBox) grid.getAdapter().getView(1, null, grid).findViewById(R.id.cbExpert)).isChecked());
    }
}
