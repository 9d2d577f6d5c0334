/*
 * Shows contacts in a pinned-header list grouped by group name, such as teacher and parent, with
 * each header suffixed by its member count. A tap either opens the user's card (state 2) or
 * returns the user to the caller (state 1). mentionType picks the source: -1 loads peer contacts
 * from a REST endpoint and keeps them in a JSON cache, 1 loads the current class's members and 2
 * the school's teachers through ChatResource. Every load goes through a result listener into
 * onContactsLoaded, which groups the contacts and passes them to showGroups. For peer contacts the
 * cached groups are shown at once and the network result then replaces them.
 */
package torvafen.android.activity.classgroup.classmember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.torvafen.http.api.ChatResource;
import com.torvafen.http.model.ChatGroupUserModel;
import torvafen.android.db.po.relation.ChatMemberResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ClassMembersForPeerAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.dao.CachedJsonDataDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.relation.ChatContactsUserModel;
import torvafen.android.db.po.relation.GroupedPeerContact;
import torvafen.android.db.table.CachedJsonData;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 按老师和家长分组显示班级成员。
 *
 */
public class ClassMembersForPeerActivity extends BaseActivity {

    /**
     * Gson type used to read the stored contact list back from JSON, both from the cache and after
     * converting HTTP models.
     */
    private static final TypeToken<List<ChatContactsUserModel>> contactsListType = new TypeToken<List<ChatContactsUserModel>>() {};
    /**
     * Only peer contacts (mentionType -1) use this cache slot. The list shown before the network
     * answers is whatever was saved last.
     */
    private static final CachedJsonData.CachedJsonDataType cacheType = CachedJsonData.CachedJsonDataType.PeerChat_Contacts;
    PinnedHeaderListView mClassMemberPeerChatList;
    ClassMembersForPeerAdapter peerAdapter;
    ActivityHelper activityHelper;
    ActivityPresenter activityPresenter;

    EmptyLayout emptyLayout;
    /**
     * 2 opens the user card on tap and 1 returns the picked user; the launch extras override this
     * default.
     */
    int state = 2;
    private String title = "通讯录";
    /**
     * -1 means peer contacts with cache, 1 class members, 2 school teachers; loadMembers starts no
     * request for any other value.
     */
    int mentionType = -1;
    /**
     * Set only in state 1 from the logged-in profile; convertMembers drops the member with this
     * id.
     */
    long myUserId = -1;

    /** A tap opens the user card (state 2) or returns the picked user (state 1). */
    final ClassMembersForPeerAdapter.ClickCallback contactClick = new ClassMembersForPeerAdapter.ClickCallback() {
        @Override
        public void onContactClick(ChatContactsUserModel user) {
            if (state == 2) {
                UserCardActivity.start(ClassMembersForPeerActivity.this, user.getUserId());
            } else if (state == 1) {
                Intent intent = new Intent();
                intent.putExtra("extra_user_id", user.getUserId());
                intent.putExtra("extra_user_name", user.getUserName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    /**
     * Opens the picker in state 1 with request code 4; the result carries extra_user_id and
     * extra_user_name.
     */
    public static void launchForMention(Activity context, int mentionType) {
        Intent intent = new Intent(context, ClassMembersForPeerActivity.class);
        intent.putExtra("title", "选择要提醒的人");
        intent.putExtra("state", 1);
        intent.putExtra("mentionType", mentionType);
        context.startActivityForResult(intent, 4);
    }
    /**
     * Opens browse mode without a mentionType extra, so peer contacts are shown and no result is
     * returned.
     */
    public static void launchForChat(Context context) {
        Intent intent = new Intent(context, ClassMembersForPeerActivity.class);
        intent.putExtra("title", "通讯录");
        intent.putExtra("state", 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this instance implements HasViews, only the extras and title are handled here and
        // no views are looked up.
        if (!(this instanceof HasViews)) setContentView(R.layout.activity_class_member_for_peerchat);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("state")) {
            state = getIntent().getIntExtra("state", 2);
        }

        // Read without a hasExtra check, so a missing extra keeps peer-contact mode -1.
        mentionType = getIntent().getIntExtra("mentionType", -1);
        
        setTitle(title);
        // the launch class sets the list, the adapter and the load
        if (this instanceof HasViews) return;
        
        mClassMemberPeerChatList = (PinnedHeaderListView)findViewById(R.id.mClassMemberPeerChatList);
        emptyLayout = (EmptyLayout)findViewById(R.id.mEmptyLayout);
        View bindView = findViewById(R.id.mBindView);
        emptyLayout.contentView = bindView;
        
        if (state == 1) {
            int mentionType = this.mentionType;
            UserProfile u = LoginResultDAO.getSqlManager().getUserProfile();
            View headerView = getLayoutInflater().inflate(R.layout.layout_header_message_mentioned, null);
            mClassMemberPeerChatList.addHeaderView(headerView);
            View headerMentionedView = headerView.findViewById(R.id.mMotionedLayout);
            if (u != null) {
                myUserId = u.getId();
            }
            // 老师版本，且提醒类型不为2或当前用户为校长
            if (VersionDefine.isTeacherVersion() && (mentionType != 2 || (u != null && u.isSchoolMaster()))) {
                headerMentionedView.setVisibility(View.VISIBLE);
            }
            // The click listener is set whatever the header's visibility; a tap returns id -10000
            // with the all-members name instead of a single user.
            headerMentionedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_user_id", Long.parseLong("-10000"));
                    intent.putExtra("extra_user_name", "所有成员");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        peerAdapter = new ClassMembersForPeerAdapter(this, contactClick);
        mClassMemberPeerChatList.setAdapter(peerAdapter);
        // The loading view stays until a result arrives, unless cached groups are found just
        // below.
        emptyLayout.showLoading();

        Collection<GroupedPeerContact> contacts = null;
        // Only peer-contact mode reads the cache; the other modes always start from the loading
        // view.
        contacts = mentionType == -1 ? getCachedGroups() : null;
        if (contacts == null) {
            loadMembers();
        } else {
            // Cached groups are shown at once, and the network load still runs to bring them up to
            // date.
            emptyLayout.showContent();
            showGroups(contacts);
            loadMembers();
        }

        // A reload shows the loading view again and repeats the same request for the current
        // mentionType.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                // 重新加载
                emptyLayout.showLoading();
                loadMembers();
            }
        });
    }

    void loadData() {
        loadMembers();
    }

    /**
     * 根据mentionType，载入班级成员数据。
     */
    final void loadMembers() {
        if (mentionType == -1) {
            // The cache's last update time is sent to the server as updateTime.
            long updateTime = CachedJsonDataDAO.getSqlManager().getUpdateTime(cacheType);
            final HttpUIExecuter.ExecuteResultListener<List<com.torvafen.http.model.ChatContactsUserModel>> listener
                    = new HttpUIExecuter.ExecuteResultListener<List<com.torvafen.http.model.ChatContactsUserModel>>() {
                @Override
                public void onHttpResult(boolean succeed, List<com.torvafen.http.model.ChatContactsUserModel> result) {
                    // Read before handling the result, so a failure shows the error view only when
                    // nothing is on screen; otherwise the cached or earlier list stays.
                    boolean hasNothing = peerAdapter.getCount() == 0;
                    if (succeed) {
                        emptyLayout.showContent();
                        onContactsLoaded(result);
                    } else {
                        if (hasNothing) {
                            emptyLayout.showError();
                        }
                    }
                }
            };
            String query = String.format(Locale.CHINA, "updateTime=%s&sessionKey=%s", String.valueOf(updateTime),
                    Uris.getSessionKey());
            // The raw response is parsed here into HTTP contact models and handed to the listener
            // above; on failure the listener gets null.
            HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/relation/chat/peer_contacts", query)),
                    new HttpUIExecuter.HttpExecuteResult() {
                        @Override
                        public void onHttpResult(boolean succeed, String response) {
                            List<com.torvafen.http.model.ChatContactsUserModel> contacts = null;
                            if (succeed) {
                                contacts = (List<com.torvafen.http.model.ChatContactsUserModel>) JsonUtil.toObject(response,
                                        new TypeToken<List<com.torvafen.http.model.ChatContactsUserModel>>() {}.getType());
                            }
                            listener.onHttpResult(succeed, contacts);
                        }
                    });
        } else if (mentionType == 1) {
            // Both member requests answer through membersListener, which converts the members into
            // contacts before grouping.
            ChatResource.getInstance().getClassMembers(Uris.getCurrentClass(), membersListener);
        } else if (mentionType == 2) {
            ChatResource.getInstance().getSchoolTeachers(membersListener);
        }
    }

    HttpUIExecuter.ExecuteResultListener<ChatMemberResponse> membersListener
            = new HttpUIExecuter.ExecuteResultListener<ChatMemberResponse>() {
        @Override
        public void onHttpResult(boolean succeed, ChatMemberResponse response) {
            boolean hasNothing = peerAdapter.getCount() == 0;
            if (succeed) {
                emptyLayout.showContent();
                // A null member list converts to null, which onContactsLoaded ignores.
                onContactsLoaded(convertMembers(response.members));
            } else {
                if (hasNothing) {
                    emptyLayout.showError();
                }
            }
        }
    };

    /**
     * 把成员转换为联系人，并按老师、家长分组，排除自己。
     */
    private List<com.torvafen.http.model.ChatContactsUserModel> convertMembers(List<ChatGroupUserModel> members) {
        if (members == null) {
            return null;
        }
        List<com.torvafen.http.model.ChatContactsUserModel> contacts = new ArrayList<com.torvafen.http.model.ChatContactsUserModel>();
        for (ChatGroupUserModel member : members) {
            // The current user is left out only when myUserId was set from the profile in state 1.
            if (myUserId != member.userId) {
                com.torvafen.http.model.ChatContactsUserModel contact = new com.torvafen.http.model.ChatContactsUserModel();
                // userType 2 goes under 老师 and any other value under 家长; groupContacts keys its
                // groups on this name.
                contact.groupName = member.userType == 2 ? "老师" : "家长";
                contact.userPicture = member.userPicture;
                contact.userId = member.userId;
                contact.userName = member.userName;
                contact.userPhone = member.userPhone;
                contact.userType = member.userType;
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * A null or empty result changes nothing, so the cache and the list stay as they were. The
     * JSON round trip turns the HTTP model into the stored model. For peer contacts the list is
     * then rebuilt from the cache, so it shows what was saved; other modes are grouped directly.
     */
    void onContactsLoaded(List<com.torvafen.http.model.ChatContactsUserModel> result) {
        if (!CheckUtil.isEmpty(result)) {
            List<ChatContactsUserModel> models = (List<ChatContactsUserModel>) JsonUtil.toObject(JsonUtil.toJson(result), contactsListType.getType());
            if (mentionType == -1) {
                // Saved before being read back, so the next launch in this mode starts from this
                // list.
                CachedJsonDataDAO.getSqlManager().save(models, cacheType);
                showGroups(getCachedGroups());
            } else {
                showGroups(groupContacts(models));
            }
        }
    }

    /**
     * 显示分组信息
     *
     * @param groups
     */
    void showGroups(Collection<GroupedPeerContact> groups) {
        ClassMembersForPeerAdapter adapter = this.peerAdapter;
        // Copied into a list because getCachedGroups returns a map's values view.
        adapter.groups = new ArrayList<GroupedPeerContact>(groups);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载分组的联系人。
     *
     * @return 加载成功返回分组的联系人，没有缓存或出错返回null。
     */
    static Collection<GroupedPeerContact> getCachedGroups() {
        // Null when no cache row exists; a database or parse exception is logged and also gives
        // null.
        Collection<GroupedPeerContact> groups = null;
        try {
            CachedJsonData cache = CachedJsonDataDAO.getSqlManager().query(cacheType);
            if (cache != null) {
                List<ChatContactsUserModel> result = (List<ChatContactsUserModel>) JsonUtil.toObject(
                        cache.getJsonData(), contactsListType.getType());
                groups = groupContacts(result);
            }
        } catch (Exception e) {
            Log.e("UI", "sql error", e);
            return null;
        }
        return groups;
    }

    private static Collection<GroupedPeerContact> groupContacts(List<ChatContactsUserModel> result) {
        // LinkedHashMap keeps the groups in the order their first member appears in the
        // list.
        Map<String, GroupedPeerContact> resultGroups = new LinkedHashMap<String, GroupedPeerContact>();
        // Contacts A in 老师, B in 家长 and C in 老师 give two groups: 老师 with A and C, then 家长 with B.
        for (ChatContactsUserModel model : result) {
            if (!resultGroups.containsKey(model.getGroupName())) {
                GroupedPeerContact group = new GroupedPeerContact();
                group.groupName = model.getGroupName();
                resultGroups.put(model.getGroupName(), group);
            }
            resultGroups.get(model.getGroupName()).datas.add(model);
        }
        // A live values view of the map, in first-seen order; showGroups copies it into its own
        // list.
        Collection<GroupedPeerContact> groups = resultGroups.values();
        for (GroupedPeerContact group : groups) {
            if (!CheckUtil.isEmpty(group.datas)) {
                // Each name gains its count after grouping, so two teachers give "老师(2人)".
                group.groupName = group.groupName + "(" + group.datas.size() + "人)";
            }
        }
        return groups;
    }
}
