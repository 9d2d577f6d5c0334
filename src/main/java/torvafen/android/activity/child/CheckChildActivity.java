/*
 * Shows the signed-in parent's children in a grid, under a header with buttons to add a child or
 * follow another family's child, and lets the user pick the active child. onPermissionChanged
 * first fills the adapter from locally stored profiles with a placeholder description. It then
 * posts requests built from those profiles to the family-children endpoint and replaces the items
 * with the server's list, sorted by child id. It runs on creation, on an empty-layout reload and
 * on a child-profile-update message. Picking a child asks the background service to switch the
 * active child and then closes the screen.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.AttentionChildRespResult;
import com.torvafen.hedone.model.AttentionChild;
import com.torvafen.hedone.model.AttentionChildReq;
import com.torvafen.hedone.model.AttentionChildResp;
import com.torvafen.hedone.model.ChildInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.adapter.CheckChildAdapter;
import torvafen.android.db.dao.ChildDynamicDataDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 查看所有的小孩
 */
public class CheckChildActivity extends BaseActivity implements CheckChildAdapter.ChildInfoClickCallback{

    /**
     * The adapter is also given this activity as its ChildInfoClickCallback, so grid taps arrive
     * in onChildClick.
     */
    CheckChildAdapter adapter;
    
    private HeaderFooterGridView gridView;
    
    PullToRefreshView pullToRefreshView;
    
    private EmptyLayout emptyLayout;
    
    private LinearLayout inviteButton;
    
    private LinearLayout addChildButton;
    
    private View headerView;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        // Pull-to-load-more and pull-to-refresh are both turned off, so the list reloads only
        // through onPermissionChanged.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        pullToRefreshView.setEnablePullTorefresh(false);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_check_child_view, null);
        addChildButton = (LinearLayout) headerView.findViewById(R.id.mChechChildAdd);
        inviteButton = (LinearLayout) headerView.findViewById(R.id.mCheckChildInvite);
        gridView.addHeaderView(headerView);
        // The empty layout gets the grid as its content view, and its reload callback below reruns
        // the whole load.
        emptyLayout.contentView = gridView;
        
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            
            @Override
            public void onReload() {
                onPermissionChanged();
            }
        });
        
        addChildButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckChildActivity.this, CreateChildActivity.class));
            }
        });
        
        inviteButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckChildActivity.this, AttentionOtherChildActivity.class));
            }
        });
        
        // The adapter must exist before onPermissionChanged runs, because that method checks
        // adapter.isEmpty() first.
        adapter = new CheckChildAdapter(this, this);
        gridView.setAdapter(adapter);
        
        onPermissionChanged();
    }
    
    /**
     * Loads the children in two stages: a local placeholder list at once, then the server list in
     * the async callback. The local list is captured as final so the callback can compare its ids
     * with the server's.
     */
    final void onPermissionChanged() {
        LoginResultDAO dao = LoginResultDAO.getSqlManager();
        final List<ChildProfile> list = dao.getChildren();
        
        // Placeholders are only built while the adapter is empty, so a later reload keeps the
        // current items on screen until the server answers; with no local children nothing is
        // shown yet.
        if(adapter.isEmpty() && !CheckUtil.isEmpty(list)) {
            List<AttentionChild> attentionChildren = new ArrayList<AttentionChild>(list.size());
            for(ChildProfile profile : list) {
                AttentionChild attentionChild = new AttentionChild();
                attentionChild.childInfo = new ChildInfo();
                attentionChild.childInfo.recordCover = profile.getRecordCover();
                attentionChild.childInfo.icon = profile.getPicture();
                attentionChild.childInfo.id = profile.getId();
                attentionChild.childInfo.name = profile.getDisplayName();
                // The placeholder description reads "fetching..." and stays until the server's
                // list replaces these items.
                attentionChild.childInfo.desp = "获取中...";
                attentionChildren.add(attentionChild);
            }
            adapter.setItems(attentionChildren);
        }
        
        
        // The request body is built from the same local profile list used for the placeholders.
        List<AttentionChildReq> requ = 
                ChildDynamicDataDAO.getSqlManager().buildAttentionRequests(list);
        
        FamilySquareResourceImpl impl = FamilySquareResourceImpl.getInstance();
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/family/children", query));
        post.setBody(JsonUtil.toJson(requ));
        HttpUIExecuter.execute(post, new AttentionChildRespResult(impl, new HttpUIExecuter.ExecuteResultListener() {
            
            @Override
            public void onHttpResult(boolean isSucc, Object result) {
                // The cast happens before the success check, so resp may be null and each later
                // use checks it.
                AttentionChildResp resp = (AttentionChildResp) result;
                if(isSucc) {
                    // 服务端返回了本地没有的宝贝时，同步基础数据
                    syncCheck: {
                        // The labelled block lets the inner loop leave both loops at once. With
                        // local ids {1, 2} and server ids {1, 3, 4}, id 3 triggers one basic-data
                        // sync and the break skips id 4. If the sync call throws, the loop goes on
                        // and tries again for the next unknown id.
                        if(resp != null && resp.children != null && list != null) {
                            Set<Long> ids = new HashSet<Long>();
                            for(ChildProfile profile : list) {
                                ids.add(profile.getId());
                            }
                            for(AttentionChild attentionChild : resp.children) {
                                if(!ids.contains(attentionChild.childInfo.id)) {
                                    try {
                                        serviceAidl.syncBasicData();
                                        break syncCheck;
                                    } catch (Exception e) {
                                        Log.e("UI", "", e);
                                    }
                                }
                            }
                        }
                    }
                    if(resp != null) {
                        
                        if(!CheckUtil.isEmpty(resp.children)){
                            // Sorts ascending by child id. It uses comparisons instead of
                            // subtracting the long ids, which could overflow an int result. For
                            // example, ids 7, 3, 5 become 3, 5, 7.
                            Collections.sort(resp.children,new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    AttentionChild left = (AttentionChild) lhs;
                                    AttentionChild right = (AttentionChild) rhs;
                                    return (left.childInfo.id > right.childInfo.id) ? 1 : (left.childInfo.id == right.childInfo.id ? 0 : -1);
                                }
                            });
                        }
                        // The server's list is passed even when it is empty, so a successful
                        // response always replaces the placeholder items.
                        adapter.setItems(resp.children);
                    }
                }
            }
        }));
        
    }
    
    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // Only the child-profile-update message triggers a reload; other messages get just the
        // base class handling.
        switch (message.what) {
        case Msg.BL.BL_CHILD_PROFILE_UPDATE:
            onPermissionChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public final void onChildClick(AttentionChild child) {
        
        // Without a bound service the switch is skipped, but the screen still closes.
        if(serviceAidl != null){
            try {
                serviceAidl.parentSwitchActiveChild(child.childInfo.id);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
        
        finish();
    }
}
