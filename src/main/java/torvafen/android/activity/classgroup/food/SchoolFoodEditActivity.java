/*
 * Edits a school week's food menu, either loading an existing menu from the server (intent type 1)
 * or starting from an empty one (type 2). Both paths end in populateMenu, which converts the week
 * items into SchoolFoodItem pages, builds the weekday tabs and hands the data to the shared
 * adapter. Each day page keeps its edits in its own list adapter. The submit action runs publish,
 * which gathers every page, stamps the weekday, counts the days that have recipes and may ask for
 * confirmation before saveMenu posts a create or an update. Results from the per-line edit screen
 * reach the pages through onExtraActivityResult.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.torvafen.hedone.api.SchoolFoodMenuResourceImpl;
import com.torvafen.hedone.model.SchoolFoodMenuRequest;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;
import com.torvafen.hedone.model.SchoolFoodWeekItem;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.SchoolFoodItem;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.PromptDialog;

/**
 * 食谱编辑
 *
 */
public class SchoolFoodEditActivity extends SchoolFoodActivityBase {

    /**
     * Intent传入的基本model
     */
    SchoolFoodMenuResponse baseModel;
    /**
     * 启动Intent的类型
     */
    private int intentType;
    /**
     * 具体食谱id
     */
    private long foodMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_food);
        baseModel = (SchoolFoodMenuResponse) getIntent().getSerializableExtra("mBaseModel");
        // Type 1 edits the menu named by mFoodMenuID and type 2 creates one. Any other value sets
        // no title, loads nothing, and makes the submit item do nothing.
        intentType = getIntent().getIntExtra("mIntentType", 0);
        if (intentType == 1) {// 原有食谱
            // If the extra is missing, -1 is stored, and that is the id updateFoodMenu later
            // receives.
            foodMenuId = getIntent().getLongExtra("mFoodMenuID", -1L);
            setTitle("编辑食谱");
            SchoolFoodMenuResourceImpl.getInstance().getFoodMenu(foodMenuId, new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean isSucceed, Object data) {
                    SchoolFoodMenuResponse model = (SchoolFoodMenuResponse) data;
                    // On failure or a null body, populateMenu is skipped, so no tabs or page data
                    // are set up here.
                    if (isSucceed && model != null) {// 解析成功
                        populateMenu(model);
                    }
                }

            }, loadingDialog);
        } else if (intentType == 2) {// 创建新的
            setTitle("创建食谱");

            // A fresh response object gives a new menu the same tab setup as a loaded one, holding
            // whatever week items the default object has.
            populateMenu(new SchoolFoodMenuResponse());
        }
    }

    final void populateMenu(final SchoolFoodMenuResponse model) {
        // A JSON round trip converts the server's week items into the local SchoolFoodItem type.
        // The tabs are then built from the weeks string array, and the adapter receives the items,
        // one per page.
        ArrayList<SchoolFoodItem> schoolFoodItems = JsonUtil.toList(
                JsonUtil.toJson(model.schoolFoodWeekItems), SchoolFoodItem.class);
        super.setupTabs(getResources().getStringArray(R.array.weeks));
        adapter.setFoodItems(schoolFoodItems);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // The submit item is added without an id, so it is recognised by comparing its title with
       // the submit string.
       if (getResources().getString(R.string.submit).equals(item.getTitle())) {
           if (intentType == 1) {
               publish(true);
           } else if (intentType == 2) {
               publish(false);
           }
       }
       return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    /* (non-Javadoc)
     * @see torvafen.android.activity.classgroup.food.SchoolFoodActivityBase#onExtraActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // The line-edit screen is started through the host activity with request code 131, so its
        // result arrives here rather than in a fragment. Each existing page receives it, and only
        // the page whose week matches applies it. Results other than RESULT_OK are dropped.
        if (resultCode == RESULT_OK) {
            SchoolFoodAdapter adapter = this.adapter;
            int i = 0;
            while (i < adapter.fragments.size()) {
                SchoolFoodFragment itemFragment = (SchoolFoodFragment) adapter.fragments.get(i);
                if (itemFragment != null) {
                    itemFragment.onActivityResult(requestCode, resultCode, data);
                }
                ++i;
            }
        }
    }
    
    @Override
    public final boolean onPermissionChanged()
    {
    	return true;
    }

    /**
     * 发布食谱
     * 
     * @param isEdit true编辑
     */
    private void publish(final boolean isEdit) {
        // Holds the last day found with recipes. It is used to name that day in the single-day
        // prompt.
        SchoolFoodItem editedItem = null;
        final SchoolFoodMenuRequest request = new SchoolFoodMenuRequest();
        SchoolFoodAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        final List<SchoolFoodItem> items = new ArrayList<SchoolFoodItem>();
        int count = 0;
        // 已创建的页面取其编辑后的内容，否则取适配器中的数据
        while (count < adapter.fragments.size()) {
            SchoolFoodFragment itemFragment = (SchoolFoodFragment) adapter.fragments.get(count);

            final SchoolFoodItem current;
            // A page whose list adapter exists may hold unsaved row edits. Its rows are unwrapped
            // back into item.recipes before the item is used.
            if (itemFragment.adapter != null) {
                if (itemFragment.item != null) {
                    itemFragment.item.recipes = SchoolFoodFragmentAdapter.unwrapModels(itemFragment.adapter.items);
                }
                current = itemFragment.item;
            } else {
                current = null;
            }

            // Pages without a list adapter or without an item fall back to the data the tab
            // adapter holds for that index.
            SchoolFoodItem value = current == null ? adapter.getFoodItem(count) : current;
            if (value != null) {
                // The weekday name comes from the page index, so page 0 gets the first entry of
                // weekdayNamesMonday. Days that end up with no item are skipped and not sent.
                value.week = DateUtil.weekdayNamesMonday[count];
                items.add(value);
            }
            count++;
        }
        // 统计有内容的天数，并记下最后一个有内容的天
        int editedDays = 0;
        for (SchoolFoodItem value : items) {
            if (!CheckUtil.isEmpty(value.recipes)) {
                editedDays++;
                editedItem = value;
            }
        }
        // Example: recipes on Monday only give editedDays 1 and a prompt naming Monday. Recipes on
        // Monday and Tuesday are saved straight away. No recipes at all shows a toast and sends
        // nothing.
        if (editedDays == 0) {
            AlertUtil.showToast("请编辑内容后再发布");
        } else if (editedDays == 1) {
            if (editedItem != null) {
                // 只编辑了一天时先提示确认
                PromptDialog.showDialog(getFragmentManager(),
                        new PromptDialog.DialogCallback() {

                            @Override
                            public void onConfirm() {
                                saveMenu(isEdit, request, items);
                            }

                        }, new PromptDialog.DialogCallback() {

                            // This second button only closes the prompt, leaving the user in the
                            // editor.
                            @Override
                            public void onConfirm() {
                                // 继续编辑
                            }

                        }, getResources().getString(R.string.notice), "您只编辑了【" + editedItem.week
                                + "】的食谱,文字食谱中您可以一次将一周的食谱全部编辑好之后在发布", R.string.still_commit,
                        R.string.continue_edit);
            }
        } else {
            saveMenu(isEdit, request, items);
        }
    }

    /**
     * 将请求添加信息保存到服务器上
     * 
     * @param isEdit 是否是修改食谱
     * @param request 请求体
     * @param items 食谱1-7
     */
    private void saveMenu(boolean isEdit, final SchoolFoodMenuRequest request, final List<SchoolFoodItem> items) {
        // Another JSON round trip turns the local items into the request's SchoolFoodWeekItem
        // list.
        ArrayList<SchoolFoodWeekItem> weekItems = JsonUtil.toList(JsonUtil.toJson(items), SchoolFoodWeekItem.class);
        request.type = 0;
        request.schoolFoodWeekItems = weekItems;
        if (!isEdit) {// 创建食谱
            // Creation is tied to the current school id from the login database. On success the
            // caller gets RESULT_OK and this screen closes; otherwise it stays open.
            SchoolFoodMenuResourceImpl.getInstance().addFoodMenu(request, LoginResultDAO.getSqlManager().getCurrentSchoolId(),
                    new HttpUIExecuter.ExecuteResultListener() {

                        @Override
                        public void onHttpResult(boolean isSucceed, Object data) {
                            if (isSucceed) {
                                AlertUtil.showToast("食谱创建成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }

                    }, loadingDialog);
        } else {// 编辑食谱
            SchoolFoodMenuResourceImpl.getInstance().updateFoodMenu(request, foodMenuId, new HttpUIExecuter.ExecuteResultListener() {

                @Override
				public void onHttpResult(boolean isSucceed, Object data) {
                    // The update reply is judged by its body string rather than by the isSucceed
                    // flag.
                    if (StringDefs.isHttpSucceed((String) data)) {
						AlertUtil.showToast("食谱编辑成功");
						setResult(RESULT_OK);
						finish();
					}
				}
			}, loadingDialog);
        }
    }
}
