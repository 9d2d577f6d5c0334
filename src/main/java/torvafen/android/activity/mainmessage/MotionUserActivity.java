/*
 * Lets the user pick one member of a chat, or everyone, and returns the choice to the caller as
 * extra_user_id and extra_user_name with RESULT_OK. The first load shows any member list cached
 * for the group id, then fetches the first page from the server and caches it again. Further pages
 * are appended when the grid reaches its bottom. fillContacts turns the accumulated ContactUser
 * rows into sorted UserProfileExt rows and feeds both the adapter and the letter side bar, whose
 * touches scroll to the first row under a letter.
 */
package torvafen.android.activity.mainmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.model.ContactUser;
import com.torvafen.hedone.model.GroupMember;
import com.torvafen.hedone.model.MsgRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.mainmessage.adapter.AddressAdapter;
import torvafen.android.db.dao.CachedJsonDataDAO;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.db.table.CachedJsonData;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.SideBar;

public class MotionUserActivity extends BaseActivity implements AddressAdapter.OnItemClickUserListen, HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * Request code 4 lets the caller match the result in onActivityResult; menuId and msgType
     * become the group and message type of the member requests.
     */
    public static void startForResult(Activity activity, long menuId, int msgType) {
        Intent intent = new Intent(activity, MotionUserActivity.class);
        intent.putExtra("mMenuType", msgType);//对应的msgType
        intent.putExtra("mMenuId", menuId);//对应的Id
        activity.startActivityForResult(intent, 4);
    }

    private SideBar sideBar;
    private TextView dialogText;
    HeaderFooterGridView gridView;
    private LinearLayout motionedLayout;
    private PinyinComparator pinyinComparator;
    AddressAdapter adapter;
    private View nomoreStateView;
    private View loadingStateView;
    private TextView nomoreStateText;
    private int menuType;
    private long menuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_address);
        menuType = getIntent().getIntExtra("mMenuType", -1);
        menuId = getIntent().getLongExtra("mMenuId", -1);
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        dialogText = (TextView) findViewById(R.id.mCharDialog);

        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        // The header holds the mention-everyone row, shown only when the response's mentionAll
        // flag is set; the footer holds the paging spinner and no-more text.
        View loadMoreView = getLayoutInflater().inflate(R.layout.layout_header_message_mentioned, null);
        motionedLayout = (LinearLayout) loadMoreView.findViewById(R.id.mMotionedLayout);
        gridView.addHeaderView(loadMoreView);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
        nomoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        loadingStateView.setVisibility(View.INVISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);
        nomoreStateText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        nomoreStateText.setText("没有更多联系人了");
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadMoreView);

        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(dialogText);

        adapter = new AddressAdapter(this, this);
        gridView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no row starts with the letter, in which case the
                // grid stays where it is.
                if (position != -1) {
                    gridView.setSelection(position);
                }
            }
        });
        motionedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Picking the header returns the fixed id -10000 with the name 所有成员 instead of a
                // single member.
                intent.putExtra("extra_user_id", Long.parseLong("-10000"));
                intent.putExtra("extra_user_name", "所有成员");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        loadContacts(false);
    }

    /**
     * Requests one page of members of group menuId starting at offset; a first load shows cached
     * data at once and lets the response refresh it.
     */
    private void loadContacts(final boolean isLoadMore) {
        if (!isLoadMore) {
            // A cache row with non-empty member JSON is shown before the request, and the loading
            // dialog appears only when no row exists for the group.
            CachedJsonData cachedJsonData = CachedJsonDataDAO.getSqlManager().findByGroupId(menuId);
            if (cachedJsonData != null) {
                if (!CheckUtil.isEmpty(cachedJsonData.getJsonData())) {
                    GroupMember contactUser = JsonUtil.toObject(cachedJsonData.getJsonData(), GroupMember.class);
                    if (contactUser != null && !CheckUtil.isEmpty(contactUser.members)) {
                        fillContacts(contactUser.members, false);
                    }
                }
            } else {
                loadingDialog.showDefaultLoading();
            }
        }
        MsgRequest request = new MsgRequest();
        request.msgType = menuType;
        request.msgGroupId = menuId;
        // No dialog is handed to the request; the activity's own loadingDialog is closed in the
        // callback.
        ContactUserResourceImpl.getInstance().getGroupMembers(offset, request, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                GroupMember members = (GroupMember) result;
                loadingDialog.dismissLoading();
                if (isLoadMore) {
                    loadingStateView.setVisibility(View.INVISIBLE);
                }
                // On failure or a null result nothing changes apart from the spinner and dialog,
                // so cached or loaded rows stay.
                if (success && members != null) {
                    if (!isLoadMore) {
                        // Only first pages are cached, under the Motione_Contacts type and the
                        // group id, for the next time this screen opens.
                        CachedJsonDataDAO.getSqlManager().saveJson(members, contactsDataType, menuId);
                    }
                    offset = members.offset;
                    hasMore = members.hasMore;
                    ViewUtil.setVisible(motionedLayout, members.mentionAll);
                    if (isLoadMore) {
                        // A further page with hasMore false shows the no-more footer right away.
                        if (!members.hasMore) {
                            nomoreStateView.setVisibility(View.VISIBLE);
                        }
                    }
                    fillContacts(members.members, isLoadMore);
                }
            }
        }, null);
    }

    /**
     * A null or empty list changes nothing. Otherwise the rows are replaced for a first load or
     * appended for a later page, and the display list is rebuilt from all rows so far.
     */
    private void fillContacts(List<ContactUser> contactUsers, boolean isLoadMore) {
        if (!CheckUtil.isEmpty(contactUsers)) {
            if (!isLoadMore) {
                this.contactUsers.clear();
                this.contactUsers = contactUsers;
            } else {
                this.contactUsers.addAll(contactUsers);
            }
            userProfiles.clear();
            UserProfileExt temp;
            for (ContactUser contactUser : this.contactUsers) {
                temp = new UserProfileExt(contactUser.userId, contactUser.userName, contactUser.userPicture);
                // The contains check keeps a profile equal to one already added from being added
                // again.
                if (!userProfiles.contains(temp))
                    userProfiles.add(temp);
            }
            // Sort letters are filled before sorting because the pinyin comparator orders by them;
            // the side bar then gets one letter per sorted row, so rows sorted as A, A, B give it
            // A, A, B.
            UserProfileExt.filledSoftLetters(userProfiles);
            Collections.sort(userProfiles, pinyinComparator);
            if (!CheckUtil.isEmpty(userProfiles)) {
                String[] strings = new String[userProfiles.size()];
                for (int i = 0; i < userProfiles.size(); i++) {
                    strings[i] = userProfiles.get(i).getSortLetters();
                }
                sideBar.setContent(strings);
            }
            adapter.setItems(userProfiles);
        }
    }

    /**
     * Start of the next page as given by the server; it is 0 before the first response.
     */
    private long offset = 0;
    private boolean hasMore;
    CachedJsonData.CachedJsonDataType contactsDataType = CachedJsonData.CachedJsonDataType.Motione_Contacts;
    private List<UserProfileExt> userProfiles = new ArrayList<>();
    private List<ContactUser> contactUsers = new ArrayList<>();

    /**
     * Returns the tapped member's id and name to the caller and closes the screen.
     */
    @Override
    public final void onUserClick(UserProfileExt userProfile) {
        Intent intent = new Intent();
        intent.putExtra("extra_user_id", userProfile.getUserId());
        intent.putExtra("extra_user_name", userProfile.getUserName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onLoadMore() {
        // Fetches the next page only when the last response said more rows exist; otherwise it
        // shows the no-more footer.
        if (hasMore) {
            loadingStateView.setVisibility(View.VISIBLE);
            nomoreStateView.setVisibility(View.INVISIBLE);
            loadContacts(true);
        } else {
            nomoreStateView.setVisibility(View.VISIBLE);
        }
    }
}
