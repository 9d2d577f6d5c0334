package torvafen.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MeSeed;
import torvafen.android.AppHost;
import torvafen.android.MeLogin;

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

    /** M16: the album counts the child's posted photos; "all photos" opens them. */
    @Test
    public void albumAndDetail() throws Exception {
        long child = MeSeed.child(host.server, 2, "Mia");
        String pic = "http://127.0.0.1:" + host.server.port() + "/files/1";
        host.server.stored("show").add(new JSONObject().put("id", 1).put("childId", child).put("status", 0)
                .put("createTime", System.currentTimeMillis()).put("childRecordPictures", new JSONArray().put(new JSONObject().put("picture", pic))));

        Activity album = host.start(new Intent(host.app, CloudAlbumActivity.class).putExtra("mChildId", child));
        GridView grid = (GridView) album.findViewById(R.id.mGridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.mCloudAllPicLay).performClick();
        Activity detail = host.follow(album, 1);
        assertEquals(CloudAblumDetailActivity.class, detail.getClass());
        GridView pics = (GridView) detail.findViewById(R.id.mGridView);
        assertTrue(pics != null && pics.getAdapter().getCount() >= 1);
    }
}
