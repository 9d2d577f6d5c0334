package torvafen.android.activity.classgroup.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;

/** G18: pick local photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGroupActivityTest {
    private AppHost host;
    static final ArrayList<String> PHOTOS = new ArrayList<>();

    /** The device's media store, holding the pictures the test put on the device. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PHOTOS) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        PHOTOS.clear();
        PHOTOS.add(ClassJobs.photo(host, "beach.png"));
        PHOTOS.add(ClassJobs.photo(host, "park.png"));
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The folders come with a camera tile first; a folder's pictures are browsed, one is marked and handed back. */
    @Test
    public void pickFromFolder() throws Exception {
        Activity groups = host.start(new Intent(host.app, PhotoGroupActivity.class)
                .putStringArrayListExtra("extra_selected_images", new ArrayList<String>()).putExtra("extra_max_images", 3));
        GridView folders = (GridView) groups.findViewById(R.id.images_gv);
        assertEquals(2, folders.getAdapter().getCount());
        assertTrue(ClassJobs.rows(folders).contains("(2)"));
        folders.getAdapter().getView(1, null, folders).performClick();
        ShadowActivity shadow = Shadows.shadowOf(groups);
        Intent browse = shadow.peekNextStartedActivityForResult().intent;
        Activity images = host.follow(groups, 1);
        GridView grid = (GridView) images.findViewById(R.id.images_gv);
        ClassJobs.tap(grid.getChildAt(0).findViewById(R.id.check_area));
        ClassJobs.tap(images.findViewById(R.id.button_complete));
        ShadowActivity browsed = Shadows.shadowOf(images);
        shadow.receiveResult(browse, browsed.getResultCode(), browsed.getResultIntent());
        assertTrue(groups.isFinishing());
        ArrayList<String> picked = shadow.getResultIntent().getStringArrayListExtra("common.def.unique.key");
        assertEquals(1, picked.size());
        assertTrue(PHOTOS.contains(picked.get(0)));
    }
}
