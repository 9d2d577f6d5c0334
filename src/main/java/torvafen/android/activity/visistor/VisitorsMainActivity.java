/*
 * Sets up the visitor's tabbed main screen and shows or clears the new-item badges on two tabs,
 * depending on whether a visit was already recorded today. It then posts a visitor login request
 * built from device and location data. Opening either of those tabs records the visit time and
 * stores a false flag for that tab, so later isVisitedToday checks on the same day return true.
 * The screen closes itself when a login result message arrives with HTTP 200.
 */
package torvafen.android.activity.visistor;

import android.os.Bundle;
import android.os.Message;
import android.widget.TabHost;

import com.torvafen.http.api.VisitorLoginHandler;
import com.torvafen.http.api.VisitorLoginResource;
import com.torvafen.http.model.VisitorLoginRequest;

import org.apache.http.HttpStatus;

import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.MainFragmentAdapter;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.InfoType;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.view.tab.TabViewPager;

public class VisitorsMainActivity extends BaseActivity {
    private MainFragmentAdapter tabHelper;
    /**
     * Holds the last visit time that isVisitedToday reads and the tab listener writes; it also
     * receives the auto-upgrade flag.
     */
    AppVersionPreference visitTimeStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before the tab listener or isVisitedToday can run, since both read it.
        visitTimeStore = new AppVersionPreference(this);
        final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        final TabViewPager mViewPager = (TabViewPager) findViewById(R.id.tabpager);
        // For both badged tabs the handler saves the time only when no visit is on record for
        // today, so opening a tab again the same day leaves the stored time unchanged.
        tabHelper = new MainFragmentAdapter(getSupportFragmentManager(), this, mViewPager, tabHost, new TabHost.OnTabChangeListener() {
            @Override
            public final void onTabChanged(String tabId) {
                if ("POSITION_DISCOVER".equals(tabId)) {
                    if (!isVisitedToday()) {
                        visitTimeStore.saveLoginTime();
                    }
                    InformationDAO.getSqlManager().setValue(InfoType.DISCOVER_MENU_NEW, "false");
                    setDiscoverPosition(false);
                } else if ("POSITION_PICTURE".equals(tabId)) {
                    if (!isVisitedToday()) {
                        visitTimeStore.saveLoginTime();
                    }
                    InformationDAO.getSqlManager().setValue(InfoType.PICBOOK, "false");
                    setPicturePosition(false);
                }
            }
        });
        // Fills the adapter from the login result stored in the database, before the badges are
        // set below.
        tabHelper.updateData(LoginResultDAO.getSqlManager().getLoginResult());

        // Example: with the last visit stored yesterday, isVisitedToday is false and both tabs get
        // Integer.MAX_VALUE; with a visit earlier today, both get -1.
        if (isVisitedToday()) {
            setDiscoverPosition(false);
            setPicturePosition(false);
        } else {
            setDiscoverPosition(true);
            setPicturePosition(true);
        }


        // The request carries device identity, the platform and the current location from
        // LocationUtil, and it is sent as the JSON body of the POST.
        VisitorLoginRequest request = new VisitorLoginRequest();
        request.uniqueKey = DeviceUtil.getUniqueKey(getApplicationContext());
        request.moreinfo = DeviceUtil.getMoreInfo();
        request.deviceSn = DeviceUtil.getDeviceSn(this);
        request.platform = "android";
        request.latitude = LocationUtil.getLatitude();
        request.longitude = LocationUtil.getLongitude();
        request.address = LocationUtil.getAddress();
        VisitorLoginResource manager = VisitorLoginResource.getInstance();
        // Locale.CHINA only sets the formatting rules for String.format; the session key goes into
        // the query string of the /visitor/ad_login URL.
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post restRequest = new Post(Uris.buildRestURL("/visitor/ad_login", params));
        restRequest.setBody(JsonUtil.toJson(request));
        // onCreate does not wait for the response; setup continues right after this call.
        HttpUIExecuter.execute(restRequest, new VisitorLoginHandler(manager));
        setOfflineDownloadEnabled(true);
        finishSetup();
    }

    // Lets the upgrade module fetch a new version in the background, as MainActivity does after the visitor login.
    private void setOfflineDownloadEnabled(boolean enabled) {
        visitTimeStore.setAutoUpgrade(enabled);
    }

    // Ends the shell setup as MainActivity does: full-screen tabs without action bar or swipe-back.
    private void finishSetup() {
        hideActionBar();
        disableSwipeBack();
    }

    /**
     * The null check matters because the tab listener can fire while the MainFragmentAdapter
     * constructor is still running, before tabHelper is assigned.
     */
    private void setDiscoverPosition(boolean isNew) {
        if (tabHelper != null) {
            // isNew maps to Integer.MAX_VALUE, otherwise -1; setBadgeCount gets the raw number.
            tabHelper.setBadgeCount("POSITION_DISCOVER", isNew ? Integer.MAX_VALUE : -1);
        }
    }

    /**
     * Same badge rule as setDiscoverPosition, applied to the picture tab.
     */
    final void setPicturePosition(boolean isNew) {
        if (tabHelper != null) {
            tabHelper.setBadgeCount("POSITION_PICTURE", isNew ? Integer.MAX_VALUE : -1);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Only BL_LOGIN_RESULT with arg1 equal to HttpStatus.SC_OK (200) closes the screen, and
        // any other status leaves it open; super.handleMessage runs for every message, after
        // finish() when finish() is called.
        switch (msg.what) {
            case Msg.BL.BL_LOGIN_RESULT:
                if (msg.arg1 == HttpStatus.SC_OK) {
                    finish();
                }
        }
        super.handleMessage(msg);
    }

    /**
     * True when the stored last visit time and now fall on the same day as judged by
     * DateUtil.isSameDay.
     */
    public final boolean isVisitedToday() {
        return DateUtil.isSameDay(visitTimeStore.getLoginTime(), System.currentTimeMillis());
    }
}
