/*
 * Lists contacts, either the existing teachers from TeacherDao or the phone's contacts, grouped by
 * pinyin initial, and lets the user search, tick entries and return them. Once the views are
 * bound, applyContentOverlay wires up the side bar, the list and the search box, shows a loading
 * dialog and calls dispatchServiceReady, which is annotated to run in the background. That method
 * builds the list, marks users who were already selected as checked and disabled, assigns sort
 * letters, sorts, and hands the result to updateList on the UI thread. updateList stores
 * allContacts, and filterContacts searches it on each text change. The done item returns the
 * adapter's checked, enabled contacts under "checked", together with classId.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;



import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.R;
import torvafen.android.adapter.base.BaseListAdapter;
import torvafen.android.db.dao.TeacherDao;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.PinYinUtils;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.SideBar;
import torvafen.android.libary.view.text.ClearEditText;
import torvafen.android.util.PhoneContactUtil;

@org.androidannotations.annotations.EActivity(resName = "activity_createschool_stepselectcontact")
public class CreateSchoolStepSelectContactActivity extends BaseMobileActivity {
    /** rootview */
    @org.androidannotations.annotations.ViewById
    View                         container;
    @org.androidannotations.annotations.ViewById
    TextView                     emptyView;
    @org.androidannotations.annotations.ViewById
    SideBar                      sideBar;
    @org.androidannotations.annotations.ViewById
    TextView                     letterDialog;
    @org.androidannotations.annotations.ViewById
    ListView                     contactList;
    @org.androidannotations.annotations.ViewById
    ClearEditText                searchInput;
    /**
     * Supplies the rows, the check state and the section lookups that the side bar uses.
     */
    @org.androidannotations.annotations.Bean
    ContactAdapter               adapter;
    /**
     * Users chosen earlier; contacts that match them are shown checked but disabled, so they
     * cannot be toggled or returned again.
     */
    @org.androidannotations.annotations.Extra
    ArrayList<UserProfile>       selectedUsers;
    @org.androidannotations.annotations.Extra
    long                         classId;
    /**
     * whether to select from the existing teachers instead of the phone contacts
     */
    @org.androidannotations.annotations.Extra
    boolean                      selectTeachers;
    /**
     * Orders the loaded contacts before they are displayed.
     */
    private PinyinComparator     pinyinComparator;
    /** all your contact */
    private List<UserProfileExt> allContacts;

    @org.androidannotations.annotations.AfterViews
    public void applyContentOverlay() {
        setTitle(selectTeachers ? R.string.title_teachers
                : R.string.title_class_members_peer_chat);
        emptyView.setText(selectTeachers ? R.string.empty_teachers
                : R.string.empty_contacts);
        pinyinComparator = new PinyinComparator();
        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no contact carries that letter, so the list keeps its current position.
                if (position != -1) {
                    contactList.setSelection(position);
                }
            }
        });
        contactList.setAdapter(adapter);
        // Filtering runs on every keystroke through onTextChanged; the other two callbacks are not
        // needed.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                filterContacts(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // updateList hides this dialog once background loading has finished.
        showLoadingDialog();
        dispatchServiceReady();
    }

    /**
     * Empty text restores the full list. Otherwise a contact matches when the text occurs anywhere
     * in its display name or its name's pinyin starts with it, and failing that, the same two
     * tests are applied to the phone number. Matching uses case-sensitive indexOf and startsWith;
     * for example "138" matches the phone number 13800001111 through indexOf.
     */
    private void filterContacts(String text) {
        String patternStr;
        List<UserProfileExt> match = new ArrayList<UserProfileExt>();
        if (TextUtils.isEmpty(text)) {
            match = allContacts;
        } else {
            match.clear();
            for (UserProfileExt contact : allContacts) {
                String name = contact.getDisplayName();
                String phone = contact.getCellphone();
                patternStr = text.toString();
                // The name is tested first, and the continue skips the phone test, so a contact
                // that matches on both name and phone is added only once.
                boolean nameMatch = (name.indexOf(patternStr) != -1)
                        || PinYinUtils.toPinYin(name).startsWith(patternStr);
                if (nameMatch) {
                    match.add(contact);
                    continue;
                }
                boolean phoneMatch = (phone.indexOf(patternStr) != -1)
                        || PinYinUtils.toPinYin(phone).startsWith(patternStr);
                if (phoneMatch) {
                    match.add(contact);
                    continue;
                }
            }
        }
        adapter.setData(match);
    }

    @org.androidannotations.annotations.Background
    public void dispatchServiceReady() {
        /**loading contact*/
        List<UserProfileExt> contacts;
        if (selectTeachers) {
            TeacherDao teacherService = TeacherDao.getInstance();
            // Only the display name and cellphone of each teacher are carried over into
            // UserProfileExt.
            List<UserProfile> exists = teacherService.getTeachers(false);
            contacts = new ArrayList<UserProfileExt>();
            if (!CheckUtil.isEmpty(exists)) {
                for (UserProfile item : exists) {
                    contacts.add(new UserProfileExt(item.getDisplayName(),
                            item.getCellphone()));
                }
            }
        } else {
            contacts = PhoneContactUtil
                    .loadPhoneContacts(getApplicationContext());
        }
        // Contacts are compared by toString() against UserProfileExt.stringValue of each selected
        // user. In this branch a hit becomes disabled and checked, and every other contact becomes
        // enabled and unchecked; outside it the flags are left untouched.
        if (!CheckUtil.isEmpty(selectedUsers) && contacts != null) {
            Set<String> collect = new HashSet<String>();
            for (UserProfile item : selectedUsers) {
                collect.add(UserProfileExt.stringValue(item));
            }
            for (UserProfileExt contact : contacts) {
                boolean enable = !collect.contains(contact.toString());
                contact.setEnable(enable);
                contact.setChecked(!enable);
            }
        }
        // A null or empty result is replaced by an empty list, so the sort and the adapter always
        // receive a list.
        if (CheckUtil.isEmpty(contacts)) {
            contacts = new ArrayList<UserProfileExt>();
        }
        // Sort letters are set before sorting, and the adapter's section lookups read them later.
        assignSortLetters(contacts);
        Collections.sort(contacts, pinyinComparator);
        updateList(contacts);
    }

    /**
     * Mutates the given list in place and returns the same list. Each letter is the upper-cased
     * first character of the name's pinyin: A to Z is kept as it is, and any other character or a
     * blank pinyin becomes "#". For example, pinyin "zhang" gives "Z" and "3m" gives "#".
     */
    private List<UserProfileExt> assignSortLetters(
            List<UserProfileExt> contacts) {
        for (UserProfileExt item : contacts) {
            String to = PinYinUtils.toPinYin(item.getDisplayName());
            if (!CheckUtil.isBlank((CharSequence) to)) {
                String sort = to.substring(0, 1).toUpperCase();
                if (sort.matches("[A-Z]")) { // 正则表达式，判断首字母是否是英文字母
                    item.setSortLetters(sort.toUpperCase());
                } else {
                    item.setSortLetters("#");
                }
            } else {
                item.setSortLetters("#");
            }
        }
        return contacts;
    }

    /**
     * Runs on the UI thread. An empty list hides the container and shows the empty view; otherwise
     * the reverse.
     */
    @org.androidannotations.annotations.UiThread
    void updateList(List<UserProfileExt> contacts) {
        hideLoadingDialog();
        allContacts = contacts;
        boolean empty = CheckUtil.isEmpty(contacts);
        ViewUtil.setVisible(container, !empty);
        ViewUtil.setVisible(emptyView, empty);
        adapter.setData(contacts);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected looks for id 0x2 to recognise this item.
        menu.add(0, 0x2, 0, R.string.done).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0x2) {
            // Only contacts that are checked and enabled come back, so preselected ones are left
            // out; the order follows the HashMap, not the list.
            ArrayList<UserProfileExt> contacts = new ArrayList<UserProfileExt>();
            for (UserProfileExt contact : adapter.getCheckedContacts()
                    .values()) {
                contacts.add(contact);
            }
            Intent intent = new Intent();
            intent.putExtra("checked", contacts);
            intent.putExtra("classId", classId);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /*****************************************************
     * the contact adapter
     *****************************************************/
    @org.androidannotations.annotations.EBean
    public static class ContactAdapter extends BaseListAdapter<UserProfileExt>
            implements SectionIndexer {

        public ContactAdapter(Context context) {
            super(context);
        }

        @org.androidannotations.annotations.AfterInject
        void init() {
        }

        /**
         * Keys entries by toString(), so two contacts with the same string value collapse into one
         * entry, and the later one in list order wins.
         */
        public Map<String, UserProfileExt> getCheckedContacts() {
            Map<String, UserProfileExt> result = new HashMap<String, UserProfileExt>();
            if (!CheckUtil.isEmpty(dataList)) {
                for (UserProfileExt contact : dataList) {
                    if (contact.isChecked() && contact.isEnable()) {
                        result.put(contact.toString(), contact);
                    }
                }
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its children only when there is no recycled view; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.adapter_createschool_stepselectcontact, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.mPersonName);
                holder.phoneView = (TextView) convertView
                        .findViewById(R.id.mPersonPhone);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.mCheckBox);
                holder.sortLetterView = (TextView) convertView
                        .findViewById(R.id.mSortLetter);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserProfileExt item = dataList.get(position);
            holder.nameView.setText(item.getDisplayName());
            holder.phoneView.setText(item.getCellphone());
            holder.checkBox.setChecked(item.isChecked());
            // Disabling both the row and the checkbox greys out preselected contacts; the click
            // listener below also ignores them.
            convertView.setEnabled(item.isEnable());
            holder.checkBox.setEnabled(item.isEnable());
            // The letter header is shown only on the first row of each section; for example, rows
            // with letters A, A, B show headers on rows 0 and 2.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.sortLetterView.setVisibility(View.VISIBLE);
                holder.sortLetterView.setText(item.getSortLetters());
            } else {
                holder.sortLetterView.setVisibility(View.GONE);
            }
            // A new listener on each bind captures this row's item; toggling it and calling
            // notifyDataSetChanged redraws the checkbox state.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isEnable()) {
                        item.setChecked(!item.isChecked());
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * The section number is the character code of the first sort letter, for example 65 for
         * "A", which is the same kind of value the side bar passes in.
         */
        @Override
        public int getSectionForPosition(int position) {
            return dataList.get(position).getSortLetters()
                    .charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = dataList.get(i).getSortLetters()
                        .toUpperCase();
                if (sortStr.charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Holds a row's child views in the row's tag, so findViewById runs only when the row is
         * first inflated.
         */
        class ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView sortLetterView;
            CheckBox checkBox;
        }

    }
}
