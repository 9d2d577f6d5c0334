/*
 * Lets a user reserve a school-wide or class live broadcast and lists the reservations already
 * made. onCreate reads the IsSchoolLive extra and builds the form inside a view appended below the
 * list. It then loads the reservation list through onPermissionChanged, which also stores the two
 * web page URLs opened by the link texts. The commit button checks the title and time, then posts
 * the request to the school or class reservation endpoint; on success the form text is cleared and
 * the list reloaded. The time dialog writes liveTime, and a cancel message or the menu item
 * triggers a reload or opens the history screen.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.api.LiveCastResourceImpl$17;
import com.torvafen.hedone.api.LiveCastResourceImpl$2;
import com.torvafen.hedone.api.LiveCastResourceImpl$21;
import com.torvafen.hedone.model.LiveCastCreateReq;
import com.torvafen.hedone.model.LiveCastResp;

import java.util.Date;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.livevideo.adapter.AppointmentLiveAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.dialog.TimeSelectDialog;
import torvafen.android.libary.view.dialog.TimeSelectDialog.PathPopupWindowListen;

/**
 * The URL fields and liveTime are filled later by callbacks, so they hold nothing useful until the
 * list response or the time dialog arrives.
 */
public class AppointmentLiveVideoActivity extends BaseActivity {
    private ExpandListView listView;
    private View headerView;
    private AppointmentLiveAdapter adapter;
    EditText titleEdit;
    TextView timeText;
    private LinearLayout timeLayout;
    private Button commitButton;
    private TextView knowText;
    private TextView agreementText;
    /**
     * True only when the intent carries IsSchoolLive=true; a missing extra defaults to false,
     * which selects the class title, button text and endpoint.
     */
    boolean isSchoolLive;
    /**
     * knowUrl and protocolUrl are copied from the list response in onPermissionChanged and read
     * when the two link texts are tapped.
     */
    String knowUrl;
    String protocolUrl;
    /**
     * Chosen start time in epoch milliseconds as reported by the time dialog; it stays 0 until a
     * time is picked, which the commit handler catches with its less-than-1 check.
     */
    long liveTime;
    private LinearLayout topTipLayout;
    private View bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_live);
        this.isSchoolLive = getIntent().getBooleanExtra("IsSchoolLive", false);
        setTitle(this.isSchoolLive ? "园区直播" : "班级直播");
        this.listView = (ExpandListView) findViewById(R.id.mDataListView);
        // Inflated with a null parent; it holds the form widgets looked up below, not the list
        // rows.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.header_appointment_live_view, null);
        this.topTipLayout = (LinearLayout) findViewById(R.id.appointment_topTip);
        this.commitButton = (Button) this.headerView.findViewById(R.id.commit_appointment);
        this.titleEdit = (EditText) this.headerView.findViewById(R.id.appointment_title_et);
        this.timeLayout = (LinearLayout) this.headerView.findViewById(R.id.appointment_selectTime);
        this.timeText = (TextView) this.headerView.findViewById(R.id.appointment_Time);
        this.agreementText = (TextView) this.headerView.findViewById(R.id.mAppoint_bottom_agreement);
        this.knowText = (TextView) this.headerView.findViewById(R.id.mAppoint_bottom_know);
        this.bottomLayout = this.headerView.findViewById(R.id.appointment_bottomTop);
        // The form view is added as a list footer before setAdapter, so it scrolls below the rows
        // the adapter supplies.
        this.listView.addFooterView(this.headerView);
        this.adapter = new AppointmentLiveAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(AppointmentLiveVideoActivity.this, AppointmentLiveVideoActivity.this.protocolUrl, "娃娃直播协议");
            }
        });
        this.knowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(AppointmentLiveVideoActivity.this, AppointmentLiveVideoActivity.this.knowUrl, "了解直播");
            }
        });
        // The list request starts before the class check, so it is already running if the activity
        // finishes just below.
        onPermissionChanged();
        SimpleClassModel classModel = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
        String buttonText;
        if (this.isSchoolLive) {
            buttonText = "预约园区直播";
        } else {
            // Class mode needs the current class record for the button label; without it the
            // activity closes and returns before the commit and time listeners are attached.
            if (classModel == null) {
                finish();
                return;
            }
            buttonText = "预约[" + classModel.getClassName() + "]直播";
        }
        this.commitButton.setText(buttonText);
        this.commitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = AppointmentLiveVideoActivity.this.titleEdit.getText().toString();
                // Checks run in order: an empty title gives a toast, then an unset time (0) gives
                // a dialog, then a past time (for example 1000 ms behind new Date().getTime())
                // gives a toast. A request is built only when all three pass.
                if (CheckUtil.isEmpty((CharSequence) title)) {
                    AlertUtil.showToast((int) R.string.apponitment_tip);
                } else if (AppointmentLiveVideoActivity.this.liveTime < 1) {
                    PromptDialog.showMessage(AppointmentLiveVideoActivity.this.getFragmentManager(), AppointmentLiveVideoActivity.this.getResources().getString(R.string.notice), "设置直播时间才可以预约哦", R.string.ok);
                } else if (AppointmentLiveVideoActivity.this.liveTime < new Date().getTime()) {
                    AlertUtil.showToast("直播时间不能早于当前时间");
                } else {
                    // fromTime carries the same millisecond value the time dialog stored.
                    LiveCastCreateReq createReq = new LiveCastCreateReq();
                    createReq.title = title;
                    createReq.fromTime = AppointmentLiveVideoActivity.this.liveTime;
                    // School reservations post to a fixed path and return early; the class branch
                    // below puts the class id into the path instead.
                    if (AppointmentLiveVideoActivity.this.isSchoolLive) {
                        LiveCastResourceImpl liveCastResourceImpl = LiveCastResourceImpl.getInstance();
                        ExecuteResultListener executeResultListener = new ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean isSuccess, Object result) {
                                // Failure does nothing here; on success the title and time text
                                // are blanked and the list reloaded so the new reservation shows
                                // up.
                                if (isSuccess) {
                                    PromptDialog.showMessage(AppointmentLiveVideoActivity.this.getFragmentManager(), AppointmentLiveVideoActivity.this.getResources().getString(R.string.appointment_success), "已通知各位家长了，记得准时开直播哟~", R.string.ok);
                                    AppointmentLiveVideoActivity.this.titleEdit.setText("");
                                    AppointmentLiveVideoActivity.this.timeText.setText("");
                                    AppointmentLiveVideoActivity.this.onPermissionChanged();
                                }
                            }
                        };
                        LoadingDialog dialog = AppointmentLiveVideoActivity.this.loadingDialog;
                        // The session key goes into the query string, e.g. key abc yields
                        // sessionKey=abc, which buildRestURLForNewAPI joins with the path.
                        String format = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
                        Post post = new Post(Uris.buildRestURLForNewAPI("/live/cast/reserve/school/v51", format));
                        post.setBody(JsonUtil.toJson(createReq));
                        // The shared loading dialog may be null, in which case the request runs
                        // without a spinner; either way the dialog goes to the callback wrapper
                        // along with the listener.
                        if (dialog != null) {
                            dialog.showDefaultLoading();
                        }
                        HttpUIExecuter.execute(post, new LiveCastResourceImpl$21(liveCastResourceImpl, dialog, executeResultListener));
                        return;
                    }
                    LiveCastResourceImpl liveCastResourceImpl2 = LiveCastResourceImpl.getInstance();
                    // Read at tap time, so the class current at that moment is used, not the one
                    // checked in onCreate.
                    final long currentClass = Uris.getCurrentClass();
                    ExecuteResultListener classListener = new ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isSuccess, Object result) {
                            if (isSuccess) {
                                PromptDialog.showMessage(AppointmentLiveVideoActivity.this.getFragmentManager(), AppointmentLiveVideoActivity.this.getResources().getString(R.string.appointment_success), "已通知各位家长了，记得准时开直播哟~", R.string.ok);
                                AppointmentLiveVideoActivity.this.titleEdit.setText("");
                                AppointmentLiveVideoActivity.this.timeText.setText("");
                                AppointmentLiveVideoActivity.this.onPermissionChanged();
                            }
                        }
                    };
                    LoadingDialog dialog = AppointmentLiveVideoActivity.this.loadingDialog;
                    // Fills the path placeholder, e.g. class id 42 gives
                    // /live/cast/reserve/class/v51/42.
                    String replace = "/live/cast/reserve/class/v51/{classId}".replace("{classId}", String.valueOf(currentClass));
                    String format = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
                    Post post = new Post(Uris.buildRestURLForNewAPI(replace, format));
                    post.setBody(JsonUtil.toJson(createReq));
                    if (dialog != null) {
                        dialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(post, new LiveCastResourceImpl$2(liveCastResourceImpl2, dialog, classListener));
                }
            }
        });
        this.timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given timeText and reports the pick through onTimeSelected; that
                // callback is what updates liveTime for the commit checks.
                new TimeSelectDialog(AppointmentLiveVideoActivity.this, AppointmentLiveVideoActivity.this.timeText, new PathPopupWindowListen() {
                    @Override
                    public final void onTimeSelected(long time) {
                        AppointmentLiveVideoActivity.this.liveTime = time;
                    }
                }).show();
            }
        });
    }

    /**
     * Fetches the reservation list with a GET and refreshes the screen from it; it is called from
     * onCreate, after each successful reservation and on the cancel message.
     */
    final void onPermissionChanged() {
        LiveCastResourceImpl liveCastResourceImpl = LiveCastResourceImpl.getInstance();
        ExecuteResultListener executeResultListener = new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                LiveCastResp listResp = (LiveCastResp) result;
                // On failure nothing changes, so earlier visibility, items and URLs stay as they
                // were.
                if (isSuccess) {
                    if (listResp != null) {
                        AppointmentLiveVideoActivity.this.knowUrl = listResp.knowUrl;
                        AppointmentLiveVideoActivity.this.protocolUrl = listResp.protocolUrl;
                        // An empty or missing list hides both tip areas (8 is View.GONE, 0 is
                        // View.VISIBLE); the adapter still receives the list, so old rows are
                        // replaced.
                        if (CheckUtil.isEmpty(listResp.liveCasts)) {
                            AppointmentLiveVideoActivity.this.topTipLayout.setVisibility(8);
                            AppointmentLiveVideoActivity.this.bottomLayout.setVisibility(8);
                        } else {
                            AppointmentLiveVideoActivity.this.topTipLayout.setVisibility(0);
                            AppointmentLiveVideoActivity.this.bottomLayout.setVisibility(0);
                        }
                        AppointmentLiveVideoActivity.this.adapter.setItems(listResp.liveCasts);
                    } else {
                        AppointmentLiveVideoActivity.this.topTipLayout.setVisibility(8);
                        AppointmentLiveVideoActivity.this.bottomLayout.setVisibility(8);
                    }
                }
            }
        };
        LoadingDialog dialog = this.loadingDialog;
        String format = String.format(Locale.CHINA, "sessionKey=%s", new Object[]{Uris.getSessionKey()});
        String str = "/live/cast/reserve/list/v50";
        Get get = new Get(Uris.buildRestURLForNewAPI(str, format));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, new LiveCastResourceImpl$17(liveCastResourceImpl, dialog, executeResultListener));
    }

    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // Reload the reservation list when this message arrives
        if (message.what == Msg.BL.BL_TEACHER_LIVE_CANCEL) {
            onPermissionChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the value onOptionsItemSelected matches; showAsAction 2 is
        // SHOW_AS_ACTION_ALWAYS, which keeps the item in the action bar.
        MenuItem item = menu.add(0, 2, 0, R.string.live_history);
        item.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            startActivity(new Intent(this, LiveVideoHistoryActivity.class));
        }
        // The superclass still receives every item, including this one after the history screen
        // has been started.
        return super.onOptionsItemSelected(item);
    }
}
