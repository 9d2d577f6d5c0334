/*
 * Lets the user pick a child's interests from a grid of all available interests. On creation it
 * fetches the full interest list and pre-marks entries whose text matches the comma-separated
 * names passed in "mSelected". The done menu item either posts the selection to the update
 * endpoint for the child id given in "mUpdatedChildId", or, when that id is not positive, hands
 * the selected string back to the caller as the activity result. After a successful update it
 * shows a toast, broadcasts a child-profile-update message through the service and closes.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.torvafen.hedone.api.ChildInterestResourceImpl;
import com.torvafen.hedone.model.ChildInterestRequest;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ChildInterestingAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;

/***
 * 宝贝兴趣设置
 */
public class ChildInterestingActivity extends BaseActivity {
    GridView gridView;
    ChildInterestingAdapter interestingAdapter;

    /**
     * Comma-separated interest texts to pre-select; null when the extra is absent.
     */
    String selectedIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_interesting);
        gridView = (GridView) findViewById(R.id.mInterestingGrid);
        interestingAdapter = new ChildInterestingAdapter(this, true);
        gridView.setAdapter(interestingAdapter);
        Intent intent = getIntent();
        selectedIds = intent.getStringExtra("mSelected");
        // A missing extra gives 0, which puts the screen in return-result mode.
        updatedChildId = intent.getLongExtra("mUpdatedChildId", 0);
        loadingDialog.showLoading();
        //获取所有宝贝兴趣接口
        ChildInterestResourceImpl impl = ChildInterestResourceImpl.getInstance();
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/user/child/interest/listall", query)),
                new ChildInterestResourceImpl.InterestListResult(impl, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSucc, Object result) {
                String res = (String) result;
                // The loading dialog is dismissed on both success and failure; on failure the grid
                // stays empty.
                loadingDialog.dismissLoading();
                if (isSucc) {
                    if (!CheckUtil.isEmpty(res)) {
                        interestingAdapter.setDataFromString(res);
                        //填充默认选中项
                        if (!CheckUtil.isEmpty(interestingAdapter.items) && !CheckUtil.isEmpty(selectedIds)) {
                            // "a,b" becomes ["a", "b"]. Each name marks only the first item whose
                            // text equals it (the inner break), and names with no matching item
                            // are ignored.
                            String[] selectedItems = selectedIds.split(",");
                            if (!CheckUtil.isEmpty(selectedItems)) {
                                for (String selected : selectedItems) {
                                    for (ChildInterestingAdapter.SelectableData data : interestingAdapter.items) {
                                        if (CheckUtil.isEqual(data.text, selected)) {
                                            data.selected = true;
                                            break;
                                        }
                                    }
                                }
                                // The adapter is refreshed once, after all matches are marked.
                                interestingAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }));
    }

    /***
     * 宝贝Id，如果为0，则不调用更新接口，仅通过result返回宝贝兴趣爱好字符串
     */
    long updatedChildId;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks for.
        menu.add(0, 1, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            // Only a positive id is sent to the server; 0 or a negative id falls through to
            // returning the string to the caller.
            if (updatedChildId > 0) {
                ChildInterestRequest request = new ChildInterestRequest();
                request.childId = updatedChildId;
                // The same getSelectedString() value is also what the result branch below returns.
                request.interestStrArr = interestingAdapter.getSelectedString();
                loadingDialog.showLoading();
                ChildInterestResourceImpl impl = ChildInterestResourceImpl.getInstance();
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                Post post = new Post(Uris.buildRestURLForNewAPI("/user/child/interest/update", query));
                post.setBody(JsonUtil.toJson(request));
                HttpUIExecuter.execute(post, new ChildInterestResourceImpl.InterestUpdateResult(impl, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean isSucc, Object result) {
                        // On failure the dialog closes but the screen stays open with the
                        // selection intact, so the user can press done again.
                        loadingDialog.dismissLoading();
                        if (isSucc) {
                            AlertUtil.showToast(R.string.update_child_interes_succeed);
                            try {
                                // BL_CHILD_PROFILE_UPDATE is the message on which
                                // CheckChildActivity reloads its child list.
                                serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_CHILD_PROFILE_UPDATE);
                            } catch (Exception e) {
                                Log.e("UI", "exception occur", e);
                            }
                            finish();
                        }
                    }
                }));
            } else {
                //返回结果到调用方
                Intent returnIntent = new Intent();
                returnIntent.putExtra("common.def.unique.key", interestingAdapter.getSelectedString());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
        // The superclass is called for every item, including the handled done item.
        return super.onOptionsItemSelected(item);
    }
}
