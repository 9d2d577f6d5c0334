/*
 * Builds one settings screen whose rows and behaviour depend on the subclass's getSettingType. In
 * user mode, setup waits until FileCache.requestInstance hands back a cache, because the
 * clear-cache handler and the size display both read fileCache. Function mode sets up at once and
 * binds three switches to stored flags. Clearing the cache wipes the read-content table and two
 * preference files on the main thread, then clears the cache directory and the HTTP DNS cache in
 * the background. After that it recounts the size through onPermissionChanged, the same method
 * that fills in the size when the screen first opens.
 */
package torvafen.android.activity.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantemex.FileCache;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import torvafen.android.activity.AboutUsActivity;
import torvafen.android.activity.HelpAndFeedBackActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.GlobalSettings;
import torvafen.android.db.dao.ReadedContentDAO;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.HttpDNSCache;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.view.SlipButton;
import torvafen.android.util.SwichStringPopupUpSelect;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 基类SettingActivity
 * 用户设置
 */
public abstract class BaseSettingActivity extends BaseActivity {
    /** 用户版本管理 */
    protected AppVersionPreference versionPreference;
    /** 新版本标识 */
    protected TextView newSettingCounter;
    /** 缓存大小 */
    protected TextView cacheSizeView;
    /** 图片缓存 */
    private FileCache fileCache;

    /** 设置类别 */
    public enum SettingType {
        /** 用户设置 */
        USER_SETTING,
        /** 功能设置 */
        FUNCTION_SETTING
    }

    /**
     * 获取设置类别
     * 
     * @return 设置类别
     */
    public abstract SettingType getSettingType();

    /**
     * setContentView must come before the findViewById calls. versionPreference and the two text
     * views are assigned before either setupViews path runs, because both paths read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);

        versionPreference = new AppVersionPreference(this);
        newSettingCounter = (TextView) findViewById(R.id.mNewSettingCounter);
        cacheSizeView = (TextView) findViewById(R.id.setting_current_caches_size);
        // In user mode setupViews runs only inside the cache callback, so fileCache has already
        // been assigned when the handlers and the first size refresh use it.
        if (getSettingType() == SettingType.USER_SETTING) {
            FileCache.requestInstance(this, new FileCache.OnGetFileCache() {
                @Override
                public final void onFileCacheReady(FileCache _fileCache) {
                    fileCache = _fileCache;
                    setupViews();
                }
            });
        } else {
            setupViews();
        }
    }

    /**
     * The layout is shared by both modes. Each branch makes only its own rows visible and wires
     * only those rows.
     */
    private void setupViews() {
        if (getSettingType() == SettingType.USER_SETTING) {
            View mChgPwdLayout = findViewById(R.id.layout_change_password);
            View mFunctionSettingLayout = findViewById(R.id.layout_function_setting);
            View mPrivateSettingLayout = findViewById(R.id.layout_private_setting);
            View mClearCacheLayout = findViewById(R.id.layout_clear_cache);
            View mFeedBackLayout = findViewById(R.id.me_feedback_layout);
            View mAboutUsLayout = findViewById(R.id.layout_about_us);
            View mShareRecLayout = findViewById(R.id.me_rec_layout);

            // 设置可见
            ViewUtil.setVisibleAll(mPrivateSettingLayout, mChgPwdLayout, mFunctionSettingLayout, mClearCacheLayout, mFeedBackLayout,
                    mAboutUsLayout, mShareRecLayout, findViewById(R.id.view_logout_layout));

            // 修改密码
            mChgPwdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list order of the modify_password array decides the route. Index 0 opens
                    // old-password entry, and any other index opens the phone verification screen.
                    String[] modifyTypeArray = getResources().getStringArray(R.array.modify_password);
                    ArrayList<String> modifyTypeList = new ArrayList<String>();
                    Collections.addAll(modifyTypeList, modifyTypeArray);

                    new SwichStringPopupUpSelect(R.string.please_choose_method, BaseSettingActivity.this, modifyTypeList,
                            new SwichStringPopupUpSelect.PopupSelectListener() {
                                @Override
                                public void onItemSelected(int index) {
                                    if (index == 0) {
                                        // 输入原密码
                                        Intent intent = new Intent(BaseSettingActivity.this,
                                                InputChangedPwdActivity.class);
                                        startActivity(intent);
                                    } else {
                                        // 通过手机号来修改
                                        Intent intent = new Intent(BaseSettingActivity.this,
                                                PhoneModifyPasswordActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });

                }
            });

            // 功能设置
            mFunctionSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseSettingActivity.this, FunctionSettingActivity.class);
                    startActivity(intent);
                }
            });

            // 隐私设置
            mPrivateSettingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseSettingActivity.this, PrivateSettingActivity.class);
                    startActivity(intent);
                }
            });

            // 清除缓存
            mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // The database rows and both preference files are cleared before the fileCache
                    // check. They are cleared even when no cache exists, and in that case no
                    // loading dialog, toast or size refresh follows.
                    ReadedContentDAO.getSqlManager().deleteAll();
                    SharedPreferencesUtil.clearPreferences(
                                            SharedPreferencesUtil.getPreferences(BaseSettingActivity.this, "wawafaceObject"));

                    SharedPreferencesUtil.clearPreferences(
                                            SharedPreferencesUtil.getPreferences(BaseSettingActivity.this, "imageUrls"));

                    if (fileCache != null) {
                        showLoadingResId(R.string.loading_clear_cache);

                        // doInBackground runs off the main thread and does the disk work.
                        // onPostExecute runs back on the main thread, so it may touch the dialog
                        // and views.
                        new AsyncTask() {

                            @Override
                            protected Object doInBackground(Object[] params) {
                                FileCache cache = fileCache;
                                // A null directory skips only the file deletion. The HTTP DNS
                                // cache is still cleared.
                                if (cache.directory != null) {
                                    cache.clearDirectory(cache.directory);
                                }
                                // 同时清理httpdns文件缓存
                                HttpDNSCache.clearCache();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object result) {
                                // This hides the dialog shown before the task started, reports
                                // success, and then recounts so the displayed size reflects the
                                // now-empty directory.
                                loadingDialog.hideLoading();
                                AlertUtil.showToast(R.string.clear_cache_succeed);
                                // 更新缓存大小
                                onPermissionChanged();
                            }
                        }.execute(new Void[0]);
                    }
                }
            });

            // 更新缓存大小
            onPermissionChanged();

            // 意见反馈
            mFeedBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feedback row records its event with no extra values and opens help and
                    // feedback, passing false as the second argument.
                    EventReport.trackKeyValueEvent(v.getContext(), "mine_grouplist_helpandfeedback", null);
                    HelpAndFeedBackActivity.startHelpAndFeedBack(BaseSettingActivity.this, false);
                }
            });

            // 关于我们
            mAboutUsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.trackSimpleEvent(v.getContext(), "mine_grouplist_setting_aboutmine");
                    startActivity(new Intent(BaseSettingActivity.this, AboutUsActivity.class));
                }
            });

            // 分享
            mShareRecLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.trackSimpleEvent(v.getContext(), "mine_grouplist_setting_shareapp");
                    ShareRecordUtil.showShareDialog(BaseSettingActivity.this);
                }
            });

            // 退出登录
            findViewById(R.id.layout_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReport.trackSimpleEvent(v.getContext(), "mine_grouplist_setting_loginout");
                    try {
                        // While serviceAidl is not yet bound, the click does nothing. If the logout
                        // call throws, the loading dialog is hidden and the exception is logged.
                        if (serviceAidl != null) {
                            // The dialog is shown only after the null check passes. An unbound
                            // service therefore leaves no spinner on screen.
                            loadingDialog.showLoading();
                            serviceAidl.logout();
                        }
                    } catch (Exception e) {
                        loadingDialog.hideLoading();
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Function mode makes visible only the three switch rows. Each switch is set from the
            // stored flag first, and its listener is attached afterwards.
            ViewUtil.setVisibleAll(findViewById(R.id.mFavoriteArticleView), findViewById(R.id.m34gShowPicLayout),
                    findViewById(R.id.mSettingWifiLayout));
            SlipButton slipBnook = (SlipButton) findViewById(R.id.favorite_and_popup_window);
            // The switch shows the inverse of the stored flag. Checked means the favourite popup
            // is shown, and the listener stores !checked as the no-popup flag.
            slipBnook.setChecked(!GlobalSettings.isNoPopWindow());
            slipBnook.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public final void onChanged(boolean checked) {
                    if (checked) {
                        // 开启收藏提示框
                        GlobalSettings.setNoPopWindow(false);
                    } else {
                        // 关闭收藏提示框
                        GlobalSettings.setNoPopWindow(true);
                    }
                }
            });

            slipBnook = (SlipButton) findViewById(R.id.not_wifi_display_picture);
            // Inverse mapping here as well: checked means smart picture display is off. Turning
            // the switch on stores false.
            slipBnook.setChecked(!GlobalSettings.isIntelligentDisplayPicture());
            slipBnook.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public final void onChanged(boolean checked) {
                    if (checked) {
                        // 关闭智能网络选择图片
                        GlobalSettings.setIntelligentDisplayPicture(false);
                    } else {
                        // 开启智能网络选择图片
                        GlobalSettings.setIntelligentDisplayPicture(true);
                    }
                }
            });

            slipBnook = (SlipButton) findViewById(R.id.wifi_download_status);
            // Checked means Wi-Fi auto download is off, because the stored value is the negation
            // of the switch.
            slipBnook.setChecked(!versionPreference.isWifiAutoDownload());
            slipBnook.setOnChangedListener(new SlipButton.OnChangedListener() {
                @Override
                public final void onChanged(boolean checked) {
                    AppVersionPreference preference = versionPreference;
                    // This writes the preference key directly through the preference object's
                    // prefs. apply() saves asynchronously, so it returns before the write reaches
                    // disk.
                    preference.prefs.edit().putBoolean(preference.wifiAutoDownloadKey, !checked).apply();
                    if (!checked) {
                        // This line is only reached when checked is false, so sKey is always
                        // "true".
                        String sKey = String.valueOf(checked ? false : true);
                        EventReport.trackEvent(EventReport.EventType.wifi_setting_disable_download, sKey);
                    }
                }
            });
        }
    }

    /**
     * 刷新缓存大小显示
     */
    protected final void onPermissionChanged() {
        // The loading text stays up until the background count finishes, or it is replaced at once
        // by the no-access message below.
        cacheSizeView.setText(R.string.loading);
        // A null cache means there is nothing to measure. A fixed message replaces the size, and
        // no task is started.
        if (fileCache == null) {
            cacheSizeView.setText("未授权访问存储");
            return;
        }
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // 已使用空间
                FileCache cache = fileCache;
                // A null directory counts as 0 bytes. 3,670,016 bytes divided by 1024 is 3584, and
                // divided by 1024 again is 3.5.
                long totleSize = cache.directory == null ? 0L : cache.getSize(cache.directory);
                float fSize = totleSize / 1024f;
                fSize /= 1024f;
                // The "#.#" pattern keeps at most one decimal place and drops a trailing zero.
                // That makes 3.5 "3.5 Mb", 0 "0 Mb", and 2.04 "2 Mb".
                String str = new DecimalFormat("#.#").format(fSize) + " Mb";
                return str;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The result is always the String built in doInBackground, so the cast holds.
                String str = (String) result;
                cacheSizeView.setText(str);
            }
        }.execute(new Void[0]);
    }

}
