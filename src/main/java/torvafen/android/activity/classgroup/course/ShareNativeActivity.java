/*
 * Shows the user's chat list so content described by the launch extras can be shared to one chat,
 * or to a new one through a header button. The extras go straight into ShareNativeAdapter and into
 * the MessageAddressActivity call, so this screen never reads them again. The list loads only
 * after the service connects: onServiceReady calls refresh, which stores the result in menuItems
 * and shows it. The search box filters menuItems by name without reloading. When the instance
 * implements HasViews, onCreate stops right after super and none of this setup runs here.
 */
package torvafen.android.activity.classgroup.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.mainmessage.MessageAddressActivity;
import torvafen.android.adapter.ShareNativeAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.utils.SharedState;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.libary.view.text.ClearEditText;
import torvafen.android.model.ShareDataType;

/**
 * <p>分享到微聊</p>
 * 
 */
public class ShareNativeActivity extends BaseActivity {
    ShareNativeAdapter adapter;
    ClearEditText mClearEditText;
    PinnedHeaderListView mMomberListView;
    private PinyinComparator pinyinComparator;
    boolean isWebView;
    long shareDataId;
    String shareTitle, shareContent, shareBitmapUrl, sharePictureUrl, shareUrl;
    int sharePlatform;
    ShareDataType shareDataType;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;
    SharedState sharedState;
    private ListView listView;
    private View headerView;
    private TextView createButton;
    /**
     * The full, unfiltered list from the service; the search watcher filters from it and restores
     * it when the box is cleared.
     */
    List<MsgMenuItem> menuItems = new ArrayList<MsgMenuItem>();

    /** Filters the chat list by the search box. */
    final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
            if ("".equals(s.toString())) {
                // Clearing the box before anything has loaded leaves the adapter as it is.
                if (menuItems != null && menuItems.size() > 0) {
                    adapter.setItems(menuItems);
                }

            } else {
                List<MsgMenuItem> userList = new ArrayList<MsgMenuItem>();
                if (TextUtils.isEmpty(s.toString())) {
                    userList = menuItems;
                } else {
                    userList.clear();
                    for (MsgMenuItem user : menuItems) {
                        String name = user.getName();
                        // Case-sensitive substring match: "Ann" matches "Anna" but not "anna".
                        if (name.contains(s.toString()))
                            userList.add(user);
                    }
                }
                // The adapter gets a new filtered list, so menuItems itself is never narrowed.
                adapter.setItems(userList);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class reads the extras, sets the layout and binds the list itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_share_to_native);
        Intent intent = getIntent();
        isWebView = intent.getBooleanExtra("isWebView", false);
        shareDataId = intent.getLongExtra("shareDataId", 0L);
        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");
        sharePictureUrl = intent.getStringExtra("sharePictureUrl");
        sharePlatform = intent.getIntExtra("sharePlatform", 0);
        shareUrl = intent.getStringExtra("shareUrl");
        shareDataType = (ShareDataType) intent.getSerializableExtra("shareDataType");

        mClearEditText = (ClearEditText) this.findViewById(R.id.mClearEditText);
        mMomberListView = (PinnedHeaderListView) this.findViewById(R.id.mMomberListView);
        listView = findViewById(R.id.mUserListView);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_native_share_view, null);
        createButton = headerView.findViewById(R.id.mShareNativeCreate);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        adapter = new ShareNativeAdapter(this, getFragmentManager(), shareDataId, shareTitle, shareContent, shareBitmapUrl, isWebView, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
        listView.setAdapter(adapter);
        pinyinComparator = new PinyinComparator();
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageAddressActivity.startForShare(ShareNativeActivity.this, shareDataId, shareTitle, shareContent, shareBitmapUrl, shareDataType, sharePictureUrl, shareUrl, sharePlatform);
                // Finishing here means backing out of the new-chat screen skips this list.
                finish();
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(searchWatcher);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAIDL) {
        super.onServiceReady(serviceAIDL);
        // Loads contacts only once a live service is handed in.
        if (serviceAIDL != null) {
            refresh();
        }
    }

    void refresh() {
        // Does nothing while the service is unbound, so the list stays empty until onServiceReady.
        if (serviceAidl != null) {
            try {
                menuItems = serviceAidl.queryChatMenuList(true);
                showContacts(menuItems);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    void showContacts(List<MsgMenuItem> items) {
        adapter.setItems(items);
    }

    /** The chat list this screen loaded before, or null before the first load. */
    Collection<MsgMenuItem> getCachedContacts() {
        // Gives null both before the first load and when the service returned an empty list.
        return menuItems.isEmpty() ? null : menuItems;
    }

    void showContactEntries(Collection<MsgMenuItem> entries) {
        // Copies any collection into a new list, because showContacts and the adapter take a List.
        showContacts(new ArrayList<MsgMenuItem>(entries));
    }
}
