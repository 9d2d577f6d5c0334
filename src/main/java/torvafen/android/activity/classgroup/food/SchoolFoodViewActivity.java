/*
 * Shows one school food menu, fetched by the id in the launching intent, as day tabs. onCreate
 * reads the id and calls loadMenu. The HTTP callback hands the response to showMenu, which builds
 * the tabs and fills the adapter. On teacher builds an options menu offers edit and delete. A
 * successful edit result triggers loadMenu again. Leaving the screen resets the school-food
 * notification state.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.torvafen.hedone.api.SchoolFoodMenuResourceImpl;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import java.util.Iterator;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.common.DataDeleteActivity;
import torvafen.android.db.po.SchoolFoodItem;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;

public class SchoolFoodViewActivity extends SchoolFoodActivityBase {
    /**
     * Last response passed to showMenu. It stays null until the first load completes, and the
     * delete action is ignored while it is null.
     */
    SchoolFoodMenuResponse menu;
    private long menuId;

    public static void start(Context context, long menuId) {
        Intent starter = new Intent(context, SchoolFoodViewActivity.class);
        starter.putExtra("mFoodMenuID", menuId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_food);
        // -1 when the extra is absent; the value is still sent to the request unchanged.
        this.menuId = getIntent().getLongExtra("mFoodMenuID", -1L);
        loadMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ids matched in onOptionsItemSelected, so they must stay in
        // step.
        if (VersionDefine.isTeacherVersion()) {
            SubMenu subMenu = menu.addSubMenu(R.string.more);
            subMenu.add(0, 1, 0, getString(R.string.edit));
            subMenu.add(0, 2, 0, getString(R.string.delete));
            MenuItem item = subMenu.getItem();
            item.setIcon(R.drawable.action_item_more);
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the overflow icon on the action
            // bar.
            item.setShowAsAction(2);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent editIntent = new Intent(this, SchoolFoodEditActivity.class);
            editIntent.putExtra("mIntentType", 1);
            editIntent.putExtra("mFoodMenuID", this.menuId);
            startActivityForResult(editIntent, 132);
        } else if (item.getItemId() == 2 && this.menu != null) {
            DataDeleteActivity.start(this, "营养食谱",
                    "DELETE_SCHOOL_FOOD", DateUtil.formatDate(this.menu.updateTime) + "的食谱", this.menu.senderName,
                    CheckUtil.isEmpty(this.menu.attaches) ? 0 : this.menu.attaches.size(), this.menu.id, 3);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // 132 is the request code used for the edit screen, and -1 is RESULT_OK, so only a
        // completed edit reloads the menu.
        if (requestCode == 132 && resultCode == -1) {
            loadMenu();
        }
        // Checked for any request code: the activity passes RESULT_OK back to its caller and
        // closes.
        if (resultCode == 1002) {
            setResult(-1);
            finish();
        }
    }

    private void loadMenu() {
        try {
            SchoolFoodMenuResourceImpl.getInstance().getFoodMenu(this.menuId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean successful, Object data) {
                    SchoolFoodMenuResponse menu = (SchoolFoodMenuResponse) data;
                    // A failed request leaves the current tabs unchanged; exceptions thrown while
                    // starting the request are only logged.
                    if (!successful) {
                        return;
                    }
                    if (menu == null) {
                        // A null response still goes through showMenu, which swaps in an empty
                        // response so tabs are built.
                        SchoolFoodViewActivity.this.showMenu((SchoolFoodMenuResponse) null);
                    } else {
                        SchoolFoodViewActivity.this.showMenu(menu);
                    }
                }
            }, this.loadingDialog);
        } catch (Exception e) {
            Log.e("UI", "", e);
        }
    }

    final void showMenu(SchoolFoodMenuResponse menu) {
        if (menu == null) {
            menu = new SchoolFoodMenuResponse();
        }
        this.menu = menu;
        // The week items are converted to a List of SchoolFoodItem by a round trip through JSON; a
        // null result skips the weekend scan and is passed to the adapter as is.
        List contents = JsonUtil.toList(JsonUtil.toJson(menu.schoolFoodWeekItems), SchoolFoodItem.class);
        String[] weeks = getResources().getStringArray(R.array.weeks_five);
        if (contents != null) {
            Iterator i$ = contents.iterator();
            while (true) {
                if (!i$.hasNext()) {
                    break;
                }
                SchoolFoodItem item = (SchoolFoodItem) i$.next();
                // Only a weekend day that has recipes widens the tabs. A 周日 entry with empty
                // recipes keeps five tabs, while a 周六 entry with one recipe switches to the full
                // weeks array and stops the scan.
                if ((item.week.equals("周六") || item.week.equals("周日")) && !CheckUtil.isEmpty(item.recipes)) {
                    weeks = getResources().getStringArray(R.array.weeks);
                    break;
                }
            }
        }
        // Tabs are set up before the adapter gets its items.
        super.setupTabs(weeks);
        this.adapter.setFoodItems(contents);
    }

    @Override
    public final boolean onPermissionChanged() {
        return false;
    }

    @Override
    protected void onStop() {
        // Runs only when the service binding exists; a failing remote call is logged and the stop
        // continues.
        if (this.serviceAidl != null) {
            try {
                this.serviceAidl.resetMenuNotifCountAndContent(ClassGroupMenu.SCHOOL_FOOD);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
        super.onStop();
    }
}
