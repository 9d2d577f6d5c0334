/*
 * Lets the user pick one of their joined topic groups from a grid and hands its id back to the
 * caller. afterViews requests the joined menu list, turns each entry flagged joined into a
 * TopicMenuItem and binds those to the grid. It also sets hasJoinedMenus, which
 * onPrepareOptionsMenu reads to decide whether a done action appears. Grid taps record
 * selectedPosition and mark that single item selected, and the done action returns that item's id.
 * afterViews needs mEditingGridView and mNoDataView bound before it runs, and items and adapter
 * exist only after a successful non-empty response.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvafen.http.api.TopicPostResource;
import com.torvafen.http.model.TopicMenuDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.item.TopicMenuItem;

public class TopicGroupSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GridView mEditingGridView;

    View mNoDataView;

    private List<String> names = new ArrayList<String>();

    /**
     * -1 means nothing has been chosen yet; the done action checks for it before indexing items.
     */
    private int selectedPosition = -1;

    List<TopicMenuItem> items;

    TopicGroupSelectAdapter adapter;

    boolean hasJoinedMenus = false;

    // Loads the topic groups the user has joined once the views are bound
    void afterViews() {
        TopicPostResource httpEngine = TopicPostResource.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean succeed, Object data) {
                List<TopicMenuDTO> result = (List<TopicMenuDTO>) data;
                if (succeed) {
                    if (!CheckUtil.isEmpty(result)) {
                        items = new ArrayList<TopicMenuItem>();
                        for (int i = 0; i < result.size(); i++) {
                            TopicMenuDTO dto = result.get(i);
                            TopicMenuItem menuItem = new TopicMenuItem();
                            // Entries not flagged joined are skipped, so items can be shorter than
                            // result, and grid positions follow items, not result.
                            if (dto.joined) {
                                menuItem.id = dto.id;
                                menuItem.name = dto.name;
                                menuItem.editable = dto.editable;
                                items.add(menuItem);
                            }
                        }
                        adapter = new TopicGroupSelectAdapter(TopicGroupSelectActivity.this, items);
                        mEditingGridView.setAdapter(adapter);
                        mNoDataView.setVisibility(View.GONE);
                        hasJoinedMenus = true;
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                        hasJoinedMenus = false;
                    }
                    // Rebuilds the options menu so onPrepareOptionsMenu sees the new
                    // hasJoinedMenus; on failure none of this runs and the menu stays as it was.
                    invalidateOptionsMenu();
                }
            }
        };
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // The fixed locale keeps the formatted query independent of the device locale; the session
        // key goes into the request URL.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL("/topic/v40/menu/joined", params));
        loadingDialog.showLoading();
        HttpUIExecuter.execute(request, new TopicPostResource.MenuListResult(httpEngine, loadingDialog, listener));
        // The click listener is attached right away, before data arrives; the grid has nothing to
        // tap until the adapter is set.
        mEditingGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Clears every flag first so that only the tapped item shows as selected after the adapter
        // refreshes.
        for (int i = 0; i < items.size(); i++)
            items.get(i).selected = false;
        items.get(position).selected = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared on each call so that repeated invalidation does not add a second done item.
        menu.clear();
        if (hasJoinedMenus) {
            // Item id 2 is the id that onOptionsItemSelected matches.
            MenuItem done = menu.add(Menu.NONE, 2, 0, R.string.done);
            done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            if (selectedPosition == -1) {
                AlertUtil.showToast("请选择您要发布到的圈子");
            } else {
                TopicMenuItem menuItem = items.get(selectedPosition);
                // The launching intent is reused as the result, so its original extras go back
                // along with mDataId.
                Intent intent = getIntent();
                intent.putExtra("mDataId", menuItem.id);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
