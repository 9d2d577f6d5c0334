/*
 * Fetches every topic menu from the server and splits them by their joined flag into two lists.
 * These lists are handed to a TopicMenuAdapter in a four-column grid with an ItemTouchHelper
 * attached. saveMenus reads both lists back from the adapter and posts them in one request, then
 * finishes whether or not the save worked. currentMenuId starts from the intent, can be replaced
 * by a tapped joined menu, and is passed on after a successful save.
 */
package torvafen.android.activity.discover;

import android.view.View;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.torvafen.http.api.TopicPostResource;
import com.torvafen.http.model.TopicMenuDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.topicmenu.MenuDragCallback;
import torvafen.android.libary.view.topicmenu.TopicMenuAdapter;
import torvafen.android.libary.view.item.TopicMenuItem;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Lets the user reorder and pick topic menus, then saves the whole list. Once the menus have
 * loaded, leaving by back or by tapping a menu saves before finishing.
 */
public class TopicSelectActivity extends BaseActivity {

    RecyclerView recy;

    View mLoadingView;
    /**
     * Starts as the id from the intent and is handed to the adapter. A tap replaces it before
     * saving, and it is sent with message 3306 after a successful save.
     */
    long currentMenuId;
    //加入的菜单
    List<TopicMenuItem> joinedMenus = new ArrayList<TopicMenuItem>();
    //未加入的菜单
    List<TopicMenuItem> unjoinedMenus = new ArrayList<TopicMenuItem>();
    TopicMenuAdapter adapter;


    void initViews() {
        TopicPostResource requestHelper = TopicPostResource.getInstance();
        ExecuteResultListener loadListener = new ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object response) {
                // The loading view is hidden on both outcomes. On failure the activity closes
                // without building the grid.
                List<TopicMenuDTO> allList = (List<TopicMenuDTO>) response;
                mLoadingView.setVisibility(View.GONE);
                if(success){
                    TopicMenuDTO dto;
                    TopicMenuItem item;
                    // Server order is kept within each list, and each DTO goes to exactly one list
                    // according to its joined flag.
                    for(int i=0;i<allList.size();i++){
                        dto = allList.get(i);
                        item = new TopicMenuItem();
                        item.id = dto.id;
                        item.name = dto.name;
                        item.editable = dto.editable;
                        item.showType = dto.showType;
                        item.website = dto.website;
                        if(dto.joined){
                            joinedMenus.add(item);
                        }else{
                            unjoinedMenus.add(item);
                        }
                    }

                    GridLayoutManager layoutManager = new GridLayoutManager(TopicSelectActivity.this, 4);
                    //设置layoutManager
                    recy.setLayoutManager(layoutManager);
                    MenuDragCallback callback = new MenuDragCallback();
                    ItemTouchHelper helper = new ItemTouchHelper(callback);
                    helper.attachToRecyclerView(recy);
                    adapter = new TopicMenuAdapter(TopicSelectActivity.this,helper, joinedMenus, unjoinedMenus);
                    // View types 1 and 3 fill one of the four columns; every other type spans the
                    // full row of 4.
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int type = adapter.getItemViewType(position);
                            return ( type == 1 || type == 3) ? 1 : 4;
                        }
                    });
                    recy.setAdapter(adapter);
                    adapter.setOnItemClickListener(new TopicMenuAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The click position is used as an index into joinedMenus. The tapped
                            // id becomes the current menu, and the save that follows also closes
                            // the screen.
                            currentMenuId = joinedMenus.get(position).id;
                            saveMenus();
                        }
                    });

                    // Passes the id from the intent, which is 0 when none was given.
                    adapter.setCurrentMenu(currentMenuId);
                    adapter.notifyDataSetChanged();
                }else{
                    finish();
                }
            }
        };
        String url = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL("/topic/v40/menus/all",url));
        HttpUIExecuter.execute(request, new TopicPostResource.MenuListResult(requestHelper, null, loadListener));
    }

    @Override
    public void goBack() {
        // Before the menus have loaded there is nothing to save, so back just closes.
        if(adapter == null){
            finish();
            return;
        }
        saveMenus();
    }

    private void saveMenus(){
        // Joined menus are written first, then unjoined ones. For example, joined [A, B] and
        // unjoined [C] give [A, B, C] with joined set to true, true, false, so the server gets
        // both order and membership.
        List<TopicMenuDTO> save = new ArrayList<TopicMenuDTO>();
        fillMenus(save,true);
        fillMenus(save,false);
        TopicPostResource requestHelper = TopicPostResource.getInstance();
        ExecuteResultListener listener = new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                if(success){
                    // Any exception from the service call is ignored, so the activity still
                    // finishes after a successful save.
                    try {
                        serviceAidl.sendMessagOther(3306, currentMenuId);
                    } catch (Exception e) {

                    }
                    finish();
                }else{
                    // A failed save shows a toast and still closes the screen.
                    AlertUtil.showToast("保存频道失败!");
                    finish();
                }
            }
        };
        LoadingDialog dlg = new LoadingDialog(this);
        String url = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post request = new Post(Uris.buildRestURL("/topic/v40/menu/save", url));
        request.setBody(JsonUtil.toJson(save));
        TopicPostResource.SaveMenusResult task = new TopicPostResource.SaveMenusResult(requestHelper,dlg,listener);
        // The dialog is shown before the request starts and is handed to SaveMenusResult along
        // with the listener.
        dlg.show();
        HttpUIExecuter.execute(request, task);
    }

    private void fillMenus(List<TopicMenuDTO> target,boolean joined){
        // Reads the adapter's lists rather than the fields, so the saved order is whatever the
        // adapter holds at save time. The adapter must already exist; goBack checks for this, and
        // the item click can only happen once it is set.
        List<TopicMenuItem> source = joined ? adapter.getJoinedMenus() : adapter.getUnjoinedMenus();
        TopicMenuItem item;
        TopicMenuDTO dto;
        for(int i=0;i<source.size();i++){
            item = source.get(i);
            dto = new TopicMenuDTO();
            dto.id = item.id;
            dto.editable = item.editable;
            dto.name = item.name;
            dto.showType = item.showType;
            dto.website = item.website;
            dto.joined = joined;
            target.add(dto);
        }
    }
}
