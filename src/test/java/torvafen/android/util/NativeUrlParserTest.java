package torvafen.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersActivity;
import torvafen.android.activity.classgroup.classmember.ClassMembersForTeacherActivity;
import torvafen.android.activity.classgroup.notice.ClassNoticeDetailActivity;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.reading.AudioPlayActivity;

/** Routing of wawa:// links and web addresses to screens. */
@RunWith(RobolectricTestRunner.class)
public class NativeUrlParserTest {

    private Activity from;

    @Before
    public void setUp() {
        from = Robolectric.setupActivity(Activity.class);
    }

    private Intent open(String url) {
        assertTrue(NativeUrlParser.handleUrl(from, url, null));
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void wawaLinksOpenTheirScreenWithTheId() {
        Intent notice = open("wawa://classnotice/7");
        assertEquals(ClassNoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(7, notice.getLongExtra("mClassMomentId", 0));

        Intent book = open("wawa://pictureBook/0x1f/x/3");
        assertEquals(AudioPlayActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(31, book.getLongExtra("mDataID", 0));
        assertEquals(3, book.getLongExtra("mPlaylistId", 0));
    }

    @Test
    public void classMembersDependOnTheBuild() {
        assertEquals(ClassMembersActivity.class.getName(), open("wawa://classmember/20").getComponent().getClassName());
        Intents.setVersion(VersionDefine.Version.TEACHER, from);
        try {
            Intent teacher = open("wawa://classmember/20");
            assertEquals(ClassMembersForTeacherActivity.class.getName(), teacher.getComponent().getClassName());
            assertEquals(20, teacher.getLongExtra("mClassId", 0));
        } finally {
            Intents.setVersion(VersionDefine.Version.PARENT, from);
        }
    }

    @Test
    public void familySquareGoesToTheMainScreen() {
        Intent main = open("wawa://family_square/5");
        assertEquals(Intents.Activity.getMain(), main.getAction());
        assertEquals(5, main.getLongExtra("extra_family_square", 0));
    }

    @Test
    public void unknownActionIsConsumedWithoutAScreen() {
        final Object[] seen = new Object[1];
        assertTrue(NativeUrlParser.handleUrl(from, "wawa://nothing/1", new NativeUrlParser.CallbackHandler<Object>() {
            public void onResult(Object result) {
                seen[0] = result;
            }

            public void onSuccess(boolean success) {
            }
        }));
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
        assertNull(seen[0]);
    }

    @Test
    public void webAddressesOpenTheWebView() {
        Intent web = open("http://www.appserver.example/app/help/index.shtml");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.appserver.example/app/help/index.shtml", web.getStringExtra("EXTRA_KEY_URL"));
        assertFalse(NativeUrlParser.handleUrlNoWeb(from, "https://www.appserver.example/x", null));
        assertFalse(NativeUrlParser.handleUrl(from, "ftp://x", null));
    }
}
