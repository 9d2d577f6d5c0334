package torvafen.android.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvafen.android.AppHost;
import torvafen.android.activity.PromptCreateChildActivityTest;
import torvafen.android.activity.child.ChildVipWebviewActivityTest;
import torvafen.android.libary.types.Intents;

/** D41 family tab: the child's header and the family feed. */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupFragmentTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PromptCreateChildActivityTest.registerParent(host, "13967770000");
        ChildVipWebviewActivityTest.createChild(host, "Lele");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    static FamilyGroupFragment find(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FamilyGroupFragment) {
                return (FamilyGroupFragment) f;
            }
        }
        return null;
    }

    @Test
    public void familyTabShowsChild() throws Exception {
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        FamilyGroupFragment family = find(main);
        assertNotNull(family);
        family.setUserVisibleHint(true);
        host.idle(2500);
        String shown = AppHost.texts(main);
        assertTrue(shown, shown.contains("Lele"));
    }
}
