package torvafen.android.activity.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import torvafen.android.AppHost;
import torvafen.android.activity.MainActivity;
import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;

/** S20: a principal opens a kindergarten with the code sent to the phone, then creates its classes. */
@RunWith(RobolectricTestRunner.class)
public class CreateSchoolTest {
    private AppHost host;

    @After
    public void tearDown() {
        SchoolHost.stop(host);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void createKindergarten() throws Exception {
        host = new AppHost();
        Intents.setVersion(VersionDefine.Version.TEACHER, host.app);
        Activity create = host.start(new Intent(host.app, CreateSchoolStepSchoolActivity.class));
        AppHost.tap(create.findViewById(R.id.mSelectdentityMaster));
        host.idle(300);
        type(create, R.id.mSchoolName, "Rainbow Kindergarten");
        type(create, R.id.mSchoolProv, "Pudong");
        create.findViewById(R.id.mSchoolProv).setTag("310115");
        type(create, R.id.mSchoolMasterName, "Principal Sun");
        type(create, R.id.mSchoolMasterPhone, "13900000088");
        AppHost.tap(create.findViewById(R.id.mSchoolSendVefyCode));
        host.idle(1000);
        type(create, R.id.mSchoolVefyCode, host.server.lastSms("13900000088"));
        create.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(3000);

        assertTrue(LoginResultDAO.getSqlManager().getLoginResult().getUserProfile().isSchoolMaster());
        Activity classes = SchoolHost.next(host, create);
        assertEquals(CreateSchoolStepClassActivity.class, classes.getClass());
        type(classes, R.id.mBigCount, "2");
        classes.onOptionsItemSelected(new RoboMenuItem(2));
        host.idle(1500);
        // the classes made, the screen hands over to the main screen
        assertTrue(classes.isFinishing());
        assertEquals(MainActivity.class, SchoolHost.next(host, classes).getClass());
    }
}
