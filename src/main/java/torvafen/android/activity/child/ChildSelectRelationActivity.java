/*
 * Lets the user choose how they are related to a child and returns the choice to the caller as a
 * NameValueDTO under "child_relation". The static starters put the extras that onCreate reads. The
 * relation list comes either from the ChildAttentionResp passed in, or from a GET to
 * /classsquare/family/relations for the child and user. applyRelations appends a "自定义" row and
 * hands the list and a row-checked map to the adapter. Tapping an ordinary row only stores it
 * until the menu button confirms it. Tapping "自定义" opens DiyRelationActivity, and a non-empty
 * relation typed there is returned at once.
 */
package torvafen.android.activity.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.api.FamilyRelationResult;
import com.torvafen.hedone.model.ChildAttentionResp;
import com.torvafen.hedone.model.FamilyRelationResp;
import com.torvafen.hedone.model.NameValueDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.adapter.SelectRelationAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.CaptureImageLoader;

/**
 * 选择关注宝宝与用户的关系
 */
public class ChildSelectRelationActivity extends BaseActivity implements SelectRelationAdapter.SelectRelationCallback {
    /**
     * The caller's request code. It is reused as the request code for DiyRelationActivity so that
     * onExtraActivityResult can recognise that reply; it is not the code passed to setResult.
     */
    private int resultCode;
    private long childId;
    private long userId;
    private List<String> customList;
    private LinearLayout attentionChildLayout;
    private View headerView;
    private ListView relationListView;
    private NameValueDTO selectedRelation;
    private SelectRelationAdapter relationAdapter;
    private TextView relationTitle;
    private TextView topName;
    private RoundedImageView topIcon;
    private ChildAttentionResp childData;
    private String pickedRelation;
    private String currentRelation;
    private String titleText;
    /**
     * Maps a list position to its checked flag. The adapter receives this map by reference as
     * checkedMap.
     */
    HashMap<Integer, Boolean> checkedRelations = new HashMap<Integer, Boolean>();

    /**
     * 请求用户对指定宝宝的关系
     */
    public static void startForRelation(Activity activity, int requestId, long childId, long userId, String currentRelation) {
        Intent intent = new Intent(activity, ChildSelectRelationActivity.class);
        // The request id is also stored as an extra so the screen knows which code to use for its
        // own sub-request.
        intent.putExtra("mResultCode", requestId);
        intent.putExtra("mChildId", childId);
        intent.putExtra("mUserId", userId);
        intent.putExtra("mCurrentRelation", currentRelation);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * 请求指定宝宝
     */
    public static void startForChild(Activity activity, int requestId, long childId) {
        Intent intent = new Intent(activity, ChildSelectRelationActivity.class);
        intent.putExtra("mResultCode", requestId);
        intent.putExtra("mChildId", childId);
        // A user id of 0 makes onCreate fall back to the logged-in user.
        intent.putExtra("mUserId", 0L);
        activity.startActivityForResult(intent, requestId);
    }

    /**
     * 请求指定用户/宝宝关系
     */
    public static void startWithChildData(Activity activity, ChildAttentionResp childData) {
        Intent intent = new Intent(activity, ChildSelectRelationActivity.class);
        // Uses the fixed request code 0x90 (144 decimal) for both the extra and
        // startActivityForResult, so the caller must match on that value.
        intent.putExtra("mResultCode", 0x90);
        intent.putExtra("mUserId", 0L);
        // The cast requires ChildAttentionResp to be Parcelable. No mChildId is put here; onCreate
        // takes the id from this object instead.
        intent.putExtra("mChildData", (Parcelable) childData);
        activity.startActivityForResult(intent, 0x90);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_selectrelation);
        this.resultCode = getIntent().getIntExtra("mResultCode", 0);
        this.childId = getIntent().getLongExtra("mChildId", -1);
        this.childData = getIntent().getParcelableExtra("mChildData");
        this.currentRelation = getIntent().getStringExtra("mCurrentRelation");
        this.userId = getIntent().getLongExtra("mUserId", 0);
        if (userId == 0) {
            userId = LoginResultDAO.getSqlManager().getUserId();
        }
        setTitle("设置关系");
        relationListView = (ListView) findViewById(R.id.mRelationListView);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_select_relation_view, null);
        relationTitle = (TextView) headerView.findViewById(R.id.mRelationTitle);
        attentionChildLayout = (LinearLayout) headerView.findViewById(R.id.mAttentionChildLay);
        topIcon = (RoundedImageView) headerView.findViewById(R.id.mRelationTopIcon);
        topName = (TextView) headerView.findViewById(R.id.mRelationTopName);
        // The header is added before setAdapter, as ListView requires on older platform versions.
        relationListView.addHeaderView(headerView);
        relationAdapter = new SelectRelationAdapter(this, this);
        relationListView.setAdapter(relationAdapter);
        if (childData != null) {
            attentionChildLayout.setVisibility(View.VISIBLE);
            CaptureImageLoader.displayImageAlt(childData.icon, topIcon);
            topName.setText(childData.name);
            childId = childData.childId;
            // Uses the relations already carried by the passed object, so no request is made in
            // this branch.
            applyRelations(childData.relations);
        } else {
            attentionChildLayout.setVisibility(View.GONE);
            FamilySquareResourceImpl resource = FamilySquareResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean succeed, Object result) {
                    // The cast runs before the success check. On failure the result is ignored and
                    // the list stays empty.
                    FamilyRelationResp familyRelationResp = (FamilyRelationResp) result;
                    if (succeed) {
                        applyRelations(familyRelationResp);
                    }
                }

            };
            LoadingDialog dialog = loadingDialog;
            // Builds the query string, for example childId=12&userId=34&sessionKey=….
            String params = String.format(Locale.CHINA, "childId=%s&userId=%s&sessionKey=%s", String.valueOf(childId),
                    String.valueOf(userId), Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURLForNewAPI("/classsquare/family/relations", params));
            // loadingDialog may be null; it is still passed on as is to
            // FamilyRelationResult.
            if (dialog != null) {
                dialog.showDefaultLoading();
            }
            HttpUIExecuter.execute(get, new FamilyRelationResult(resource, dialog, listener));
        }
        ChildProfile childProfile = LoginResultDAO.getSqlManager().getChildProfile(this.childId);
        // True both when no user id was passed (it was replaced by the logged-in id) and when the
        // logged-in user's own id was passed.
        boolean self = (userId == LoginResultDAO.getSqlManager().getUserId() ? true : false);
        // With no local profile for this child, the title falls back to the generic "宝宝".
        if (childProfile != null) {
            if (self) {
                titleText = "我是" + childProfile.getDisplayName() + "的";
            } else {
                titleText = "Ta是" + childProfile.getDisplayName() + "的";
            }
        } else {
            if (self) {
                titleText = "我是宝宝的";
            } else {
                titleText = "Ta是宝宝的";
            }
        }
        relationTitle.setText(titleText);
    }

    /**
     * Adds the "自定义" row to the end of the response's own list, then marks rows checked. Only
     * position 0 can start checked, and only when its value equals currentRelation. For example,
     * with [爸爸, 妈妈] and currentRelation "爸爸" the map becomes {0:true, 1:false, 2:false}; with "妈妈"
     * all three are false. Null entries, or entries with a null value, get no map entry.
     */
    private void applyRelations(FamilyRelationResp result) {
        if (result != null) {
            NameValueDTO nameValueDTO = new NameValueDTO();
            nameValueDTO.name = "自定义";
            nameValueDTO.value = "自定义";
            // A reply without a relations list still offers the "自定义" row.
            if (result.relations == null) {
                result.relations = new ArrayList<NameValueDTO>();
            }
            result.relations.add(nameValueDTO);
            if (result.relations != null) {
                for (int i = 0; i < result.relations.size(); i++) {
                    if (result.relations.get(i) != null && result.relations.get(i).value != null) {
                        if (i == 0 && result.relations.get(i).value.equals(currentRelation)) {
                            checkedRelations.put(i, true);
                        } else {
                            checkedRelations.put(i, false);
                        }
                    }
                }
            }
            customList = result.custom;
            // The map is set before setItems so the rows are drawn with their checked state.
            relationAdapter.checkedMap = checkedRelations;
            relationAdapter.setItems(result.relations);
        }
    }

    @Override
    public final void onRelationSelected(NameValueDTO relation) {
        // The custom row is recognised by its name, which applyRelations set to "自定义". Its tap
        // starts the sub-screen instead of becoming the selection.
        if ("自定义".equals(relation.name)) {
            startActivityForResult(new Intent(this, DiyRelationActivity.class).putStringArrayListExtra("mCustomList", (ArrayList<String>) customList)
                    .putExtra("mTitle", titleText), resultCode);
        } else {
            selectedRelation = relation;
        }
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the DiyRelationActivity reply matches, because it was started with this.resultCode
        // as its request code.
        if (resultCode == RESULT_OK && requestCode == this.resultCode) {
            pickedRelation = data.getStringExtra("child_relation");
            NameValueDTO nameValueDTO = new NameValueDTO();
            nameValueDTO.name = pickedRelation;
            nameValueDTO.value = pickedRelation;
            // An empty custom relation leaves this screen open. A non-empty one becomes a DTO
            // whose name and value are both the typed text, and it is returned right away without
            // using the menu.
            if (!CheckUtil.isEmpty(pickedRelation)) {
                Intent intent = new Intent();
                intent.putExtra("child_relation", (Parcelable) nameValueDTO);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (childData != null) {
            // The label differs by entry path, but both calls use menu.add(CharSequence), which
            // gives the item the id Menu.NONE (0).
            menu.add("确认关注").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        } else {
            menu.add(R.string.finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the single item added in onCreateOptionsMenu, whose id is 0.
        if (item.getItemId() == 0) {
            // selectedRelation is set only by tapping a non-custom row. Until then the confirm
            // button just shows a toast.
            if (selectedRelation != null) {
                Intent intent = new Intent();
                intent.putExtra("child_relation", (Parcelable) selectedRelation);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                AlertUtil.showToast("请选择关系");
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
