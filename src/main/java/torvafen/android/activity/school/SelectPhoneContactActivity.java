/*
 * Lets the user pick people from either the phone's contacts or the current school's teacher list,
 * shows them sorted by pinyin letter with a side letter bar and a search box, and returns the
 * picks to the caller as a result. onCreate reads the intent extras and builds the views, then
 * either fetches teachers over HTTP or, once READ_CONTACTS is granted, runs GetContactsTask. Both
 * paths mark phones the caller already chose as checked and disabled, sort the list, fill the side
 * bar and hand the list to ContactAdapter. Row taps flip the checked flag on the shared
 * UserProfileExt objects, and the done menu item packs the enabled checked ones into the "checked"
 * result extra. A second set of fields is filled by another setup path, and onPostCreate copies it
 * into the first set.
 */
package torvafen.android.activity.school;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.http.api.RelationResource;
import com.torvafen.http.api.SchoolTeacherListHttpResult;
import torvafen.android.db.po.relation.SchoolTeacherModel;
import torvafen.android.db.table.SimpleUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.PinYinUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.WordWrapView;
import torvafen.android.libary.view.text.ClearEditText;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.PhoneContactUtil;

/**
 * Screen that shows a selectable, letter-indexed list of people and finishes with RESULT_OK and
 * the chosen people once the user confirms.
 */
public class SelectPhoneContactActivity extends BaseActivity {
    /**
     * 当前班级班级id
     */
    long classId;
    /**
     * 是或否通过老师界面选择的联系人
     */
    boolean fromExistTeacher;
    /**
     * 根据listType筛选老师列表
     */
    int listType;

    /**
     * Backs the ListView; its items are the loaded list or a search-filtered subset of it, and the
     * done action reads the checked contacts from it.
     */
    ContactAdapter adapter;

    ListView listView;
    TextView emptyView;
    View container;
    SideBar sideBar;
    TextView sideDialog;
    ClearEditText searchEdit;

    PinyinComparator pinyinComparator;
    /**
     * Full loaded list, sorted in place; after loading, displayedContacts points to this same list
     * and is the base that searches filter.
     */
    List<UserProfileExt> contacts;
    List<UserProfileExt> displayedContacts;
    /**
     * From the "isShowAdd" extra: reveals the add-member row and title, and stops loading from
     * toggling the container and empty view.
     */
    boolean showAdd;
    /**
     * Single-select mode: rows show no checkbox and a tap finishes the screen at once.
     */
    private boolean selectOne;
    /**
     * Contacts tapped into the selection in multi-select mode; kept in step with the name chips in
     * selectedParentView and used only for the "已选中N人" count.
     */
    private List<UserProfileExt> checkedContacts = new ArrayList<UserProfileExt>();
    private TextView selectTitle;
    private LinearLayout addParentLayout;
    private View headerView;
    private WordWrapView selectedParentView;
    /**
     * People the caller had already chosen ("mSelectedContacts" extra); rows with one of their
     * phones are shown checked but disabled, and getCheckedContacts leaves them out because enable
     * is false.
     */
    ArrayList<SimpleUserModel> selectedContacts;
    // The launch class's names for the same views, adapter and flag, and its loader parts.
    ListView dataList;
    SideBar charSideBar;
    TextView charDialog;
    ClearEditText clearEditText;
    ContactAdapter contactAdapter;
    PinyinComparator comparator;
    boolean selectFromExistTeacher;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;
    /**
     * Built with the activity instance, so loadContacts and showContacts can use it before
     * onCreate's body has run.
     */
    final ContactsCallback loaderCallback = new ContactsCallback();

    /** The contacts the screen's loader hands back are shown; init shows the loading dialog meanwhile. */
    final class ContactsCallback implements ActivityDataLoader.DataLoadedListener {
        void init() {
            loadingDialog.show();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            // A failed load is ignored; data is cast to a contact list only when success is true.
            if (success) {
                showContacts((List<UserProfileExt>) data);
            }
        }
    }

    /** The side letters scroll the list to the first contact under the letter. */
    static final class LetterListener implements SideBar.OnTouchingLetterChangedListener {
        private final SelectPhoneContactActivity activity;

        LetterListener(SelectPhoneContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLetterChanged(String s) {
            // The letter's char is widened to an int and compared with each contact's upper-cased
            // first sort letter; -1 means no contact sits under that letter.
            int position = activity.contactAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                activity.dataList.setSelection(position);
            }
        }
    }

    /** The search text keeps the contacts whose name or phone (or its pinyin) holds it. */
    static final class SearchWatcher implements TextWatcher {
        private final SelectPhoneContactActivity activity;

        SearchWatcher(SelectPhoneContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Upper-casing both the query and the fields makes the match case-insensitive, e.g.
            // typing "zh" keeps a name whose pinyin begins "ZH".
            String match = s.toString().toUpperCase(Locale.US);
            List<UserProfileExt> shown = activity.displayedContacts;
            // With an empty query, or nothing loaded yet, shown stays displayedContacts itself,
            // which restores the full list (or passes null).
            if (!TextUtils.isEmpty(match) && shown != null) {
                shown = new ArrayList<UserProfileExt>();
                for (UserProfileExt contact : activity.displayedContacts) {
                    String name = contact.getUserName().toUpperCase(Locale.US);
                    String phone = contact.getUserPhone().toUpperCase(Locale.US);
                    // Name and phone match anywhere in the text, while the name's pinyin must
                    // start with the query.
                    if (name.contains(match) || PinYinUtils.toPinYin(name).toUpperCase(Locale.US).startsWith(match) || phone.contains(match)) {
                        shown.add(contact);
                    }
                }
            }
            // The filtered list holds the same contact objects, so checked flags set earlier
            // survive filtering and clearing the search.
            activity.contactAdapter.setItems(shown);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** Reads the phone's contacts; blocks, so the launch class runs it in the background. */
    void loadContacts() {
        // Runs on the calling thread and always reports success with request code 0, handing the
        // freshly read contacts to showContacts.
        loaderCallback.onDataLoaded(0, true, PhoneContactUtil.loadPhoneContacts(getApplicationContext()));
    }

    /** Shows the given contacts as the contact task shows what it loaded. */
    void showContacts(List<UserProfileExt> data) {
        contacts = data;
        // The task is never executed; calling onPostExecute directly runs the mark, sort and
        // display steps on the current thread against the contacts just stored, and doInBackground
        // does not run.
        new GetContactsTask().onPostExecute(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null listView means onCreate returned early at its HasViews check, so the other set of
        // fields is copied over. selectTitle and selectedParentView are looked up here because the
        // adapter's click handler uses them.
        if (listView == null) { // its launch class set the screen up under its names
            listView = dataList;
            sideBar = charSideBar;
            sideDialog = charDialog;
            searchEdit = clearEditText;
            adapter = contactAdapter;
            pinyinComparator = comparator;
            fromExistTeacher = selectFromExistTeacher;
            selectTitle = (TextView) findViewById(R.id.mSelectTitle);
            selectedParentView = (WordWrapView) findViewById(R.id.mSelectParentView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the instance implements HasViews, none of the extras, views, listeners or loading
        // below are set up here; onPostCreate fills the fields afterwards.
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_createschool_stepselectcontact);
        // Absent extras fall back to null, 0 or false, which means no pre-selected people,
        // phone-contact mode and single-selection off.
        selectedContacts = getIntent().getParcelableArrayListExtra("mSelectedContacts");
        classId = getIntent().getLongExtra("classId", 0);
        fromExistTeacher = getIntent().getBooleanExtra("selectFromExistTeacher", false);
        listType = getIntent().getIntExtra("listType", 0);
        showAdd = getIntent().getBooleanExtra("isShowAdd", false);
        selectOne = getIntent().getBooleanExtra("isSelectOne", false);
        // The header is inflated without a parent, and it is added before setAdapter because older
        // Android versions require that order.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_phone_contact_view, null);
        listView = (ListView) findViewById(R.id.mDataList);
        emptyView = (TextView) findViewById(R.id.mEmptyView);
        container = findViewById(R.id.mContainer);
        sideBar = (SideBar) findViewById(R.id.mCharSidebar);
        sideDialog = (TextView) findViewById(R.id.mCharDialog);
        searchEdit = (ClearEditText) findViewById(R.id.mClearEditText);
        selectedParentView = ((WordWrapView) findViewById(R.id.mSelectParentView));
        addParentLayout = ((LinearLayout) headerView.findViewById(R.id.mAddParentLay));
        selectTitle = ((TextView) findViewById(R.id.mSelectTitle));
        listView.addHeaderView(headerView);
        if (showAdd) {
            addParentLayout.setVisibility(View.VISIBLE);
            selectTitle.setVisibility(View.VISIBLE);
        }
        searchEdit.setVisibility(View.VISIBLE);
        adapter = new ContactAdapter(this);
        // Title and empty-list text both follow fromExistTeacher: teacher wording for the school
        // list, contact wording otherwise.
        setTitle(fromExistTeacher ? R.string.title_teachers : R.string.title_class_members_peer_chat);
        emptyView.setText(fromExistTeacher ? R.string.empty_teachers : R.string.empty_contacts);
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(sideDialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        this.listView.setAdapter(adapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 过滤器过滤数据
                String filterStr = s.toString();
                List<UserProfileExt> filterDateList = new ArrayList<UserProfileExt>();
                if (TextUtils.isEmpty(filterStr)) {
                    filterDateList = displayedContacts;
                } else if (displayedContacts != null) {
                    filterDateList.clear();
                    for (UserProfileExt contact : displayedContacts) {
                        String userName = contact.getUserName().toUpperCase(Locale.US);
                        String sourceContactNamePinyin = PinYinUtils.toPinYin(userName).toUpperCase(Locale.US);

                        String matchStr = filterStr.toString().toUpperCase(Locale.US);
                        if (-1 != userName.indexOf(matchStr) || sourceContactNamePinyin.startsWith(matchStr)) {
                            filterDateList.add(contact);
                        } else {
                            String phoneNum = contact.getUserPhone().toUpperCase(Locale.US);
                            String sourcePhoneNumPinyin = PinYinUtils.toPinYin(phoneNum).toUpperCase(Locale.US);
                            if (-1 != phoneNum.indexOf(matchStr) || sourcePhoneNumPinyin.startsWith(matchStr)) {
                                filterDateList.add(contact);
                            }
                        }

                    }
                }

                // On the first matching test a contact is added once and the phone tests are
                // skipped, so no contact appears twice.
                adapter.setItems(filterDateList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.addParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens InputMemberActivity with this classId and type 144 under request code 137;
                // onExtraActivityResult handles the reply.
                startActivityForResult(new Intent(SelectPhoneContactActivity.this, InputMemberActivity.class).putExtra("classId", classId).putExtra("type", 144), 137);
            }
        });
        // Shown before either branch; the teacher response, the contact task or a denied
        // permission dismisses it.
        loadingDialog.show();
        if (fromExistTeacher) {
            // A fresh list is filled by the HTTP listener below, so contacts is not null while the
            // request is pending.
            contacts = new ArrayList<UserProfileExt>();
            long schoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
            RelationResource resource = RelationResource.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, final Object data) {
                    @SuppressWarnings("unchecked") List<SchoolTeacherModel> models = (List<SchoolTeacherModel>) data;
                    loadingDialog.dismiss();
                    // Only a successful, non-empty teacher response fills the list; otherwise the
                    // dialog is dismissed and the views stay as they were.
                    if (success && !CheckUtil.isEmpty(models)) {
                        for (SchoolTeacherModel model : models) {
                            // listType 137 skips school masters, 136 keeps every teacher, and any
                            // other value adds nobody. For example, three teachers including one
                            // master under 137 give two rows.
                            if (listType == 137) {
                                if (!model.schoolMaster) {
                                    contacts.add(new UserProfileExt(model.userName, model.userPhone));
                                }
                            } else if (listType == 136) {
                                contacts.add(new UserProfileExt(model.userName, model.userPhone));
                            }
                        }
                        if (CheckUtil.isEmpty(contacts)) {
                            contacts = new ArrayList<UserProfileExt>();
                        }
                        // A phone in selectedContacts gives enable false and checked true; every
                        // other contact is reset to enabled and unchecked. For example, with
                        // {"13800001111"} only that contact ends up checked and greyed out.
                        if (!CheckUtil.isEmpty(selectedContacts)) {
                            Set<String> selected = new HashSet<String>();
                            for (SimpleUserModel scu : selectedContacts) {
                                selected.add(scu.userPhone);
                            }
                            for (UserProfileExt userProfile : contacts) {
                                userProfile.enable = !selected.contains(userProfile.getUserPhone());
                                userProfile.checked = !userProfile.enable;
                            }
                        }
                        // Runs before the sort, the side bar and the adapter's section lookups,
                        // which all read getSortLetters.
                        UserProfileExt.filledSoftLetters(contacts);
                        Collections.sort(contacts, pinyinComparator);
                        if (!CheckUtil.isEmpty(contacts)) {
                            // The side bar receives one entry per contact, duplicates included, in
                            // sorted order.
                            String[] list = new String[contacts.size()];
                            for (int i = 0; i < contacts.size(); i++) {
                                list[i] = contacts.get(i).getSortLetters();
                            }
                            sideBar.setContent(list);
                        }
                        final List<UserProfileExt> list = contacts;
                        loadingDialog.dismiss();
                        SelectPhoneContactActivity.this.displayedContacts = list;
                        boolean empty = CheckUtil.isEmpty(list);
                        // With showAdd on, container and empty view keep whatever visibility they
                        // already had, even for an empty list.
                        if (!showAdd) {
                            ViewUtil.setVisible(container, !empty);
                            ViewUtil.setVisible(emptyView, empty);
                        }
                        adapter.setItems(list);
                    }
                }
            };
            // The school id replaces the {schoolId} placeholder and the session key is sent as a
            // query parameter.
            String path = "/v1/relation/school/{schoolId}/teachers".replace("{schoolId}", String.valueOf(schoolId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            // SchoolTeacherListHttpResult parses the response and passes the teacher models to the
            // listener above.
            HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, query)), new SchoolTeacherListHttpResult(resource, listener));
        } else {
            // Phone contacts are read only after READ_CONTACTS is granted; a denial hides the
            // list, shows the empty text and closes the dialog.
            PermissionUtil.requestPermissions(this, new PermissionUtil.RequestListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        new GetContactsTask().execute();
                    } else {
                        ViewUtil.setVisible(container, false);
                        ViewUtil.setVisible(emptyView, true);
                        loadingDialog.dismiss();
                    }
                }
            }, Manifest.permission.READ_CONTACTS);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // adapter is still null if the menu is prepared before any setup, and that counts as
        // nothing checked.
        int size = this.adapter == null ? 0 : adapter.getCheckedContacts().size();
        menu.clear();
        boolean handled = false;
        // The menu is cleared and rebuilt on each invalidateOptionsMenu call from a row tap, so
        // the done item (id 2) appears only while at least one enabled contact is checked.
        if (size > 0) {
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            handled = true;
        } else {
            handled = super.onPrepareOptionsMenu(menu);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // onPermissionChanged runs only for id 2 and returns true only when it shows its toast.
        // After it finishes the screen it returns false, so super.onOptionsItemSelected is still
        // called.
        return id == 2 && onPermissionChanged() || super.onOptionsItemSelected(item);

    }

    private boolean onPermissionChanged() {
        Map<String, UserProfileExt> checkedMap = adapter.getCheckedContacts();
        boolean handled = false;
        // An empty selection is refused only in teacher mode; in contact mode it finishes with an
        // empty "checked" list.
        if (checkedMap.size() <= 0 && fromExistTeacher) {
            AlertUtil.showToast("选择相应老师后才可以进行完成操作");
            handled = true;
        } else {
            // The map is keyed by phone, so contacts that share a phone yield a single entry, and
            // the result order follows HashMap iteration rather than the list order.
            ArrayList<SimpleUserModel> checked = new ArrayList<SimpleUserModel>();
            for (UserProfileExt pUserProfileExt : checkedMap.values()) {
                SimpleUserModel model = new SimpleUserModel();
                model.userId = (pUserProfileExt.getUserId());
                model.userPicture = (pUserProfileExt.getUserPicture());
                model.userPhone = (pUserProfileExt.getUserPhone());
                model.userName = (pUserProfileExt.getUserName());
                model.updateTime = (pUserProfileExt.getUpdateTime());
                checked.add(model);
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra("checked", checked);
            data.putExtra("classId", classId);
            // The caller receives the picked people under "checked" and this screen's classId
            // under "classId".
            setResult(RESULT_OK, data);
            finish();
        }
        return handled;
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 137 with RESULT_OK and data is handled. A non-empty "checked" list
        // from InputMemberActivity is passed straight on as this screen's result, and an empty one
        // leaves the screen open.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 137:
                    final ArrayList<SimpleUserModel> list = data.getParcelableArrayListExtra("checked");
                    if (!CheckUtil.isEmpty(list)) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("checked", list);
                        intent.putExtra("classId", classId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Binds contacts to rows, shows a letter heading at the start of each letter group, and
     * handles tap selection; section numbers are the char codes of the sort letters.
     */
    public class ContactAdapter extends ExtendBaseAdapter<UserProfileExt> implements SectionIndexer {
        public ContactAdapter(final Context context) {
            super(context);
        }

        /**
         * Scans only the adapter's current items, which after a search are the filtered subset,
         * and skips checked but disabled (pre-selected) contacts. Entries are keyed by phone.
         */
        public final Map<String, UserProfileExt> getCheckedContacts() {
            Map<String, UserProfileExt> checked = new HashMap<String, UserProfileExt>();
            if (!CheckUtil.isEmpty(items)) {
                for (UserProfileExt i : items) {
                    if (i.checked && i.enable) {
                        checked.put(i.getUserPhone(), i);
                    }
                }
            }
            return checked;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.adapter_createschool_stepselectcontact, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.mPersonName);
                holder.phoneText = (TextView) convertView.findViewById(R.id.mPersonPhone);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
                holder.letterText = ((TextView) convertView.findViewById(R.id.mSortLetter));
                holder.avatarImage = (RoundedImageView) convertView.findViewById(R.id.mPersonCapture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserProfileExt profile = this.items.get(position);
            holder.nameText.setText(profile.getUserName());
            holder.phoneText.setText(profile.getUserPhone());
            if (!selectOne) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Checked, enabled and heading state are set on every bind because a recycled row
            // still carries the previous contact's state.
            holder.checkBox.setChecked(profile.checked);
            convertView.setEnabled(profile.enable);
            holder.checkBox.setEnabled(profile.enable);
            CaptureImageLoader.displayImageAlt(profile.getUserPicture(), holder.avatarImage);
            // A heading appears only on the first row of a letter group. For example, with sort
            // letters A, A, B, positions 0 and 2 show "A" and "B" and position 1 hides its
            // heading.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.letterText.setText(profile.getSortLetters());
            } else {
                holder.letterText.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so that it captures this row's profile and not
            // the recycled row's old one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A phone that fails CheckUtil.isPhoneNumber only shows a toast; the selection
                    // is unchanged, but the rows are still refreshed below.
                    if (!CheckUtil.isPhoneNumber(profile.getUserPhone())) {
                        AlertUtil.showToast("您选的手机号码不正确，请查证");
                    } else {
                        if (!selectOne) {//如果是多选的情况
                            profile.checked = !profile.checked;
                            if (selectTitle.getVisibility() == View.GONE) {
                                selectTitle.setVisibility(View.VISIBLE);
                            }
                            selectedParentView.setVisibility(View.VISIBLE);
                            // Removes the contact from checkedContacts and its chip (matched by
                            // the phone stored in the tag), then updates the count and rebuilds
                            // the menu.
                            if (!profile.checked) {//如果未选中了
                                for (int i = 0; i < checkedContacts.size(); i++) {//把已经选择列表中的数据给删除
                                    if (checkedContacts.get(i).getUserPhone().equals(profile.getUserPhone())) {
                                        checkedContacts.remove(i);
                                        selectTitle.setText("已选中" + checkedContacts.size() + "人：");
                                    }
                                }
                                for (int i = 0; i < selectedParentView.getChildCount(); i++) {
                                    if (selectedParentView.getChildAt(i).getTag().toString().equals(profile.getUserPhone())) {
                                        selectedParentView.removeViewAt(i);
                                    }
                                }
                                invalidateOptionsMenu();
                            } else {//如果选中了，就把选中的数据添加到列表中去
                                // The chip is added at index 0, so the newest pick shows first,
                                // and it is tagged with the phone so a later untick can find it.
                                checkedContacts.add(profile);
                                TextView selectName = new TextView(SelectPhoneContactActivity.this);
                                selectName.setText(profile.getUserName());
                                selectName.setTag(profile.getUserPhone());
                                selectedParentView.addView(selectName, 0);
                                selectTitle.setText("已选中" + checkedContacts.size() + "人：");
                                invalidateOptionsMenu();
                            }

                        } else {
                            // Single-select finishes immediately through onPermissionChanged,
                            // which gathers every enabled checked item, here the tapped one.
                            profile.checked = true;
                            onPermissionChanged();
                        }
                    }
                    // Redraws the rows so the checkbox reflects the flipped checked flag.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section is the char code of the first sort letter, e.g. "B" gives 66; the letter
            // is not upper-cased here.
            return this.items.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {

            // Linear scan that returns the first match, so each call costs up to one pass over the
            // items and runs for every bound row.
            for (int i = 0; i < getCount(); i++) {
                UserProfileExt profile = this.items.get(i);
                String sortStr = profile.getSortLetters();
                if (sortStr.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        class ViewHolder {
            TextView nameText;
            TextView phoneText;
            CheckBox checkBox;
            TextView letterText;
            RoundedImageView avatarImage;
        }

    }

    /**
     * doInBackground reads the phone contacts on a worker thread into the contacts field;
     * onPostExecute then marks, sorts and shows them on the main thread.
     */
    class GetContactsTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            contacts = PhoneContactUtil.loadPhoneContacts(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null or empty result becomes a fresh empty list, so the steps below and the
            // adapter never receive null.
            if (CheckUtil.isEmpty(contacts)) {
                contacts = new ArrayList<UserProfileExt>();
            }
            if (!CheckUtil.isEmpty(selectedContacts)) {
                Set<String> selected = new HashSet<String>();
                for (SimpleUserModel scu : selectedContacts) {
                    selected.add(scu.userPhone);
                }
                for (UserProfileExt userProfile : contacts) {
                    userProfile.enable = !selected.contains(userProfile.getUserPhone());
                    userProfile.checked = !userProfile.enable;
                }
            }
            UserProfileExt.filledSoftLetters(contacts);

            // Sorts in place; displayedContacts and the adapter then share this same list object.
            Collections.sort(contacts, pinyinComparator);
            if (!CheckUtil.isEmpty(contacts)) {
                String[] list = new String[contacts.size()];
                for (int i = 0; i < contacts.size(); i++) {
                    list[i] = contacts.get(i).getSortLetters();
                }
                sideBar.setContent(list);
            }
            final List<UserProfileExt> list = contacts;
            loadingDialog.dismiss();
            SelectPhoneContactActivity.this.displayedContacts = list;
            boolean empty = CheckUtil.isEmpty(list);
            if (!showAdd) {
                ViewUtil.setVisible(container, !empty);
                ViewUtil.setVisible(emptyView, empty);
            }
            adapter.setItems(list);
            super.onPostExecute(result);
        }
    }
}
