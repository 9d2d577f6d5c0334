package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;
import torvafen.android.activity.classgroup.ClassJobs;

/** M16: the child's cloud album. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        MeLogin.teacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** M16: the album counts the child's posted photos; "all photos" opens them; the print item opens the print page. */
    @Test
    public void albumAndDetail() throws Exception {
        long child = MeSeed.child(host.server, 2, "Mia");
        String pic = "http://127.0.0.1:" + host.server.port() + "/files/1";
        host.server.stored("show").add(new JSONObject().put("id", 1).put("childId", child).put("status", 0)
                .put("createTime", System.currentTimeMillis()).put("childRecordPictures", new JSONArray().put(new JSONObject().put("picture", pic))));

        Activity album = host.start(new Intent(host.app, CloudAlbumActivity.class).putExtra("mChildId", child));
        Menu menu = new RoboMenu(album);
        album.onPrepareOptionsMenu(menu);
        assertEquals("打印照片", menu.getItem(0).getTitle().toString());
        album.onOptionsItemSelected(menu.getItem(0));
        Intent print = Shadows.shadowOf(album).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), print.getComponent().getClassName());
        String page = print.getStringExtra("EXTRA_KEY_URL");
        assertTrue(page, page.contains("/app/print/photos.shtml?childId=" + child));
        assertTrue(ClassJobs.api(host, "GET", page.substring(page.indexOf("/app/")), null, null).contains("Print photos"));
        GridView grid = (GridView) album.findViewById(R.id.mGridView);
        AppHost.tap(album.findViewById(R.id.mCloudAllPicLay));
        Activity detail = host.follow(album, 1);
        assertEquals(CloudAblumDetailActivity.class, detail.getClass());
        GridView pics = (GridView) detail.findViewById(R.id.mGridView);
        assertTrue(pics != null && pics.getAdapter().getCount() >= 1);
    }
}
