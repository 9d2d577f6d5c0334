package torvafen.android.activity.classgroup.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.ClassJobs;
import torvafen.android.activity.school.SchoolHost;
import torvafen.android.libary.types.Intents;
import torvafen.android.libary.types.Uris;
import torvafen.android.aidl.LoginType;

/** G16: school food menu. */
@RunWith(RobolectricTestRunner.class)
public class SchoolFoodListActivityTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        ClassJobs.loginTeacher(host);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The teacher publishes a picture menu from the list; the list and the menu's detail show it. */
    @Test
    public void publishPictureMenu() throws Exception {
        Activity list = host.start(new Intent(host.app, SchoolFoodListActivity.class));
        Shadows.shadowOf(list).clickMenuItem(2);
        ClassJobs.confirm(host);
        ClassJobs.pickInDialog(2);
        Activity publish = host.follow(list, 1);
        GridView grid = (GridView) publish.findViewById(R.id.select_photo_gridview);
        grid.getAdapter().getView(0, null, grid).performClick();
        ShadowActivity shadow = Shadows.shadowOf(publish);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(ClassJobs.photo(host, "lunch.png"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("common.def.unique.key", picked));
        ((EditText) publish.findViewById(R.id.text_album_desp)).setText("Noodles and greens");
        shadow.clickMenuItem(2);
        host.idle(3000);
        assertTrue(publish.isFinishing());
        JSONObject menu = host.server.stored("food").get(0);

        list = host.start(new Intent(host.app, SchoolFoodListActivity.class));
        assertTrue(ClassJobs.rows((GridView) list.findViewById(R.id.mGridView)).contains("Noodles and greens"));
        Activity detail = host.start(new Intent(host.app, SchoolFoodPicDetailActivity.class).putExtra("mFoodMenuID", menu.getLong("id")));
        assertTrue(ClassJobs.texts(detail).contains("Noodles and greens"));
    }

    /** The teacher publishes a picture menu with text alone, no photo: it is published and the list shows it. */
    @Test
    public void publishPictureMenuWithoutPhotos() throws Exception {
        Activity list = host.start(new Intent(host.app, SchoolFoodListActivity.class));
        Shadows.shadowOf(list).clickMenuItem(2);
        ClassJobs.confirm(host);
        ClassJobs.pickInDialog(2);
        Activity publish = host.follow(list, 1);
        ((EditText) publish.findViewById(R.id.text_album_desp)).setText("Soup and bread");
        Shadows.shadowOf(publish).clickMenuItem(2);
        host.idle(3000);
        assertTrue(publish.isFinishing());
        assertEquals("Soup and bread", host.server.stored("food").get(0).getString("content"));

        list = host.start(new Intent(host.app, SchoolFoodListActivity.class));
        assertTrue(ClassJobs.rows((GridView) list.findViewById(R.id.mGridView)).contains("Soup and bread"));
    }

    /**
     * The teacher adds Monday's lunch to a text menu through the day's add button on the week's seven pages; the list
     * opens the menu, whose working week shows it, and its editor holds it; a menu with Saturday's dishes shows seven days.
     */
    @Test
    public void publishTextMenu() throws Exception {
        Activity list = host.start(new Intent(host.app, SchoolFoodListActivity.class));
        Shadows.shadowOf(list).clickMenuItem(2);
        ClassJobs.confirm(host);
        ClassJobs.pickInDialog(1);
        Intent editIntent = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        SchoolFoodEditActivity edit = (SchoolFoodEditActivity) host.follow(list, 1);
        assertEquals(7, edit.adapter.getCount());
        ListView monday = (ListView) edit.adapter.fragments.get(0).getView().findViewById(R.id.mDataListView);
        // Monday's page shows its add row; the add button's tap asks for the dish's type
        TextView add = (TextView) monday.getChildAt(0).findViewById(R.id.text_add);
        assertTrue(add.isShown() && add.getHeight() > 0 && add.getText().length() > 0);
        assertTrue(add.performClick());
        ClassJobs.pickInDialog(1);
        ShadowActivity editShadow = Shadows.shadowOf(edit);
        Intent itemIntent = editShadow.peekNextStartedActivityForResult().intent;
        Activity item = host.follow(edit, 1);
        ((EditText) item.findViewById(R.id.mContentField)).setText("Rice and fish");
        Shadows.shadowOf(item).clickMenuItem(2);
        editShadow.receiveResult(itemIntent, Activity.RESULT_OK, Shadows.shadowOf(item).getResultIntent());
        edit.onOptionsItemSelected(new RoboMenuItem(0).setTitle(edit.getString(R.string.submit)));
        ClassJobs.confirm(host);
        host.idle(1500);
        assertTrue(edit.isFinishing());

        // the list reloads and shows the menu; its row opens the menu's week
        Shadows.shadowOf(list).receiveResult(editIntent, Shadows.shadowOf(edit).getResultCode(), null);
        host.idle(1500);
        assertTrue(AppHost.texts(list), SchoolHost.tap(list, "Teacher Li"));
        SchoolFoodViewActivity view = (SchoolFoodViewActivity) host.follow(list, 1);
        assertEquals(5, view.adapter.getCount());
        assertTrue(monday(view).contains("Rice and fish"));
        Shadows.shadowOf(view).clickMenuItem(1);
        assertTrue(monday((SchoolFoodActivityBase) host.follow(view, 1)).contains("Rice and fish"));

        // a menu with Saturday's dishes shows the whole week
        org.json.JSONArray days = host.server.stored("food").get(0).getJSONArray("schoolFoodWeekItems");
        assertEquals("周六", days.getJSONObject(5).getString("week"));
        days.getJSONObject(5).put("recipes", new org.json.JSONArray().put(new JSONObject().put("type", "午餐").put("content", "Noodles")));
        view = (SchoolFoodViewActivity) host.start(view.getIntent());
        assertEquals(7, view.adapter.getCount());
        assertTrue(ClassJobs.rows((ListView) view.adapter.fragments.get(5).getView().findViewById(R.id.mDataListView)).contains("Noodles"));
    }

    /**
     * A text menu published for the school reaches the menus of its classes: the class tab's food row of another
     * teacher of the class shows its content, and a parent's food menu icon on the family tab its tip.
     */
    @Test
    public void menuOnClassMenus() throws Exception {
        String teacher = Uris.getSessionKey();
        ClassJobs.parentWithChild(host, "13955550000", "Lele", true, teacher);
        ClassJobs.api(host, "POST", "/rest/classsquare/foodmenu/add/v51/10?sessionKey=" + teacher, "application/json",
                "{\"type\":0,\"content\":\"Week menu\"}");
        ClassJobs.login(host, "13955550000", LoginType.Parent);
        Activity main = host.start(Intents.getMainIntent());
        host.idle(2000);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("POSITION_FAMILY_GROUP");
        host.idle(2500);
        TextView tip = (TextView) ((ViewGroup) main.findViewById(R.id.mHeaderClassGroupList)).getChildAt(3).findViewById(R.id.mFunctionImgTip);
        assertTrue(AppHost.seen(tip) && tip.getText().toString().equals("1"));

        ClassJobs.login(host, "13900000001", LoginType.Teacher);
        main = host.start(Intents.getMainIntent());
        host.idle(2000);
        AppHost.tap(((ViewGroup) main.findViewById(R.id.segment_group)).getChildAt(1));
        assertTrue(ClassJobs.texts(main), ClassJobs.texts(main).contains("Week menu"));
    }

    /** The rows of the Monday page of a menu screen's week. */
    private static String monday(SchoolFoodActivityBase screen) {
        return ClassJobs.rows((ListView) screen.adapter.fragments.get(0).getView().findViewById(R.id.mDataListView));
    }
}
