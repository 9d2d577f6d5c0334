/*
 * Shows a weekly health score on a SesameCreditPanel gauge, either for the whole school when the
 * logged-in user is a school master or for the user's classes otherwise. onCreate binds the views,
 * reads the login profile, builds the five level descriptors and calls loadScores, whose HTTP
 * callbacks both feed updateScores to fill the panel. When more than one class comes back,
 * showClassButtons adds a radio row, and picking a class sets classId and className and redraws
 * the panel from the cached list. classId and className are then read by the share menu and by the
 * promotion and compare screens. Score changes reported by the panel go through handler, which
 * fades the background image for the matching band.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolHealthyResourceImpl;
import com.torvafen.hedone.api.ClassHealthyScoreListHandler;
import com.torvafen.hedone.api.SchoolHealthyScoreDtoHandler;
import com.torvafen.hedone.model.ClassHealthyScoreDTO;
import com.torvafen.hedone.model.SchoolHealthyScoreDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.request.HealthValueLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.healthvalue.SchoolHealthyScoreResponse;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HoloCircularProgressBar;
import torvafen.android.ui.helper.PageHelper;
import torvafen.android.util.DensityUtils;
import torvafen.android.util.SwichStringPopupUpSelect;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.SesameCreditPanel;
import torvafen.android.view.layout.SesameModel;

public class HealthScoreMainActivity extends BaseActivity implements SesameCreditPanel.OnViewClickListener {
    ImageView mBgBad;
    ImageView mBgQualified;
    ImageView mBgGood;
    ImageView mBgPerfect;
    ImageView mBgExcellent;

    View mCompareView;
    View mPrometionView;
    RadioGroup mHealtyhRadioGroup;
    SesameCreditPanel panel;

    long schoolId;
    boolean isSchoolMaster;
    long classId;
    float score;
    String className;
    ShareRecordUtil shareUtil;

    /**
     * Formats both ends of the week range on the panel as two-digit month and day; it uses the
     * device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
    /**
     * Filled in onCreate and handed to the level popup in onPermissionChanged.
     */
    private List<HealthyScoreDesc> levels = new ArrayList<HealthyScoreDesc>();
    /**
     * Level names from poorest to best, matched by index with states.
     */
    private String[] levelNames = {"较差", "合格", "良好", "优秀", "完美"};
    /**
     * Score ranges shown as the title of each level, in the same order as levelNames.
     */
    private String[] states = {"0-39", "40-59", "60-79", "80-99", "100"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_value_main);

        shareUtil = new ShareRecordUtil(this);
        this.setTitle("健康");

        mBgBad = (ImageView) findViewById(R.id.mBgBad);
        mBgQualified = (ImageView) findViewById(R.id.mBgQualified);
        mBgGood = (ImageView) findViewById(R.id.mBgGood);
        mBgPerfect = (ImageView) findViewById(R.id.mBgPerfect);
        mBgExcellent = (ImageView) findViewById(R.id.mBgExcellent);

        mCompareView = findViewById(R.id.mCompareView);
        mPrometionView = findViewById(R.id.mPrometionView);
        mHealtyhRadioGroup = (RadioGroup) findViewById(R.id.mHealtyhRadioGroup);
        panel = (SesameCreditPanel) findViewById(R.id.panel);

        mBgBad.setVisibility(View.VISIBLE);
        mBgQualified.setVisibility(View.VISIBLE);
        mBgGood.setVisibility(View.VISIBLE);
        mBgPerfect.setVisibility(View.VISIBLE);
        mBgExcellent.setVisibility(View.VISIBLE);

        // Every band image starts fully opaque; handler later lowers the alpha of one band as the
        // panel reports scores.
        mBgBad.getDrawable().setAlpha(255);
        mBgQualified.getDrawable().setAlpha(255);
        mBgGood.getDrawable().setAlpha(255);
        mBgPerfect.getDrawable().setAlpha(255);
        mBgExcellent.getDrawable().setAlpha(255);

        UserProfile userProfile = LoginResultDAO.getInstance().getUserProfile();
        // The role taken from the profile decides which endpoint loadScores calls; with no
        // profile, isSchoolMaster stays false and the class endpoint is used.
        schoolId = LoginResultDAO.getInstance().getCurrentSchoolId();
        if (null != userProfile) {
            isSchoolMaster = userProfile.isSchoolMaster();
        }

        levels.clear();
        // The loop runs over levelNames, so states must have at least as many entries; with five
        // of each, this makes five descriptors, such as "0-39" paired with "较差".
        for (int i = 0; i < levelNames.length; ++i) {
            HealthyScoreDesc healthyScoreDesc = new HealthyScoreDesc();
            healthyScoreDesc.title = states[i];
            healthyScoreDesc.description = levelNames[i];
            levels.add(healthyScoreDesc);
        }

        // Runs before the click listeners are set, so the panel already shows a placeholder if the
        // response is slow.
        loadScores();
        panel.setOnViewClickListener(this);

        mPrometionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthScoreMainActivity.this, HealthyPromotionActivity.class);
                intent.putExtra("mClassId", classId);
                intent.putExtra("mSchoolMaster", isSchoolMaster);
                // The title is blank for a school master, because that view covers the whole
                // school rather than one class.
                intent.putExtra("mTitleName", isSchoolMaster ? "" : className);
                // Started for a result so that onExtraActivityResult can reload the scores when
                // this screen returns RESULT_OK; the compare screen below is started without one.
                startActivityForResult(intent, 0);

            }
        });

        mCompareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HealthScoreMainActivity.this, HealthyCompareActivity.class);
                intent.putExtra("mClassId", classId);
                intent.putExtra("mSchoolMaster", isSchoolMaster);
                intent.putExtra("mTitleName", isSchoolMaster ? "" : className);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载当周健康分
     */
    private void loadScores() {
        // Shows a zero "健康较差" placeholder dated today until the request returns; updateScores
        // overwrites it.
        panel.updatePanelData(buildPanelModel(0, "健康较差", new Date(), new Date()));
        if (this.isSchoolMaster) {

            SchoolHealthyResourceImpl resource = SchoolHealthyResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object value) {

                    // The school handler delivers a single DTO, which updateScores sends down its
                    // non-list branch.
                    SchoolHealthyScoreDTO healthyScore = (SchoolHealthyScoreDTO) value;
                    updateScores(success, healthyScore);
                }
            };
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/healthy/v43", query)),
                    new SchoolHealthyScoreDtoHandler(resource, listener));
        } else {
            SchoolHealthyResourceImpl resource = SchoolHealthyResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

                @Override
                public void onHttpResult(boolean success, Object value) {
                    // The class handler delivers a list, which updateScores caches and may turn
                    // into class buttons.
                    List<ClassHealthyScoreDTO> healthyScores = (List<ClassHealthyScoreDTO>) value;

                    updateScores(success, healthyScores);
                }
            };
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/healthy/myclass/v43", query)),
                    new ClassHealthyScoreListHandler(resource, listener));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        // Item id 1 is the id that onOptionsItemSelected checks for.
        menu.add(0, 1, 0, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            // Shares the record for whichever class is currently selected, so the result depends
            // on classId having been set by updateScores or by a class button.
            shareUtil.shareSharedRecord(HealthScoreMainActivity.this, classId);
        }
        return super.onOptionsItemSelected(item);
    }

    private void showClassButtons(List<ClassHealthyScoreDTO> classHealthyList) {

        mHealtyhRadioGroup.removeAllViews();
        // The usable width is the screen width less 50 px, split evenly between the buttons; for
        // example 1080 px and 3 classes gives (1080 − 50) / 3 = 343 px per button.
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        screenWidth = screenWidth - 50;
        int classNum = classHealthyList.size();
        for (int j = 0; j < classNum; j++) {
            final RadioButton radioButton = new RadioButton(this);
            final ClassHealthyScoreDTO classDto = classHealthyList.get(j);
            // Ids start at 100 and follow list order, so the first class gets 100.
            radioButton.setId(j + 100);
            radioButton.setText(classDto.className);
            radioButton.setMaxWidth(screenWidth / (classNum));
            radioButton.setMinWidth(screenWidth / (classNum));
            radioButton.setPadding(5, 5, 5, 5);
            radioButton.setSingleLine();
            // An empty BitmapDrawable hides the radio circle, so each button shows only its text
            // and, when selected, the flag.
            radioButton.setButtonDrawable(new BitmapDrawable());
            radioButton.setTextColor(getResources().getColor(R.color.white));
            radioButton.setGravity(Gravity.CENTER);
            // Only the first class starts checked, and its id and name become the current
            // selection without firing the listener below.
            radioButton.setChecked(0 == j);

            if (radioButton.isChecked()) {
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.ic_flag));
                radioButton.setTextSize(DensityUtils.dip2px(this, 40));

                className = classDto.className;
                classId = classDto.classId;

            } else {
                radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                radioButton.setTextSize(DensityUtils.dip2px(this, 30));
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {

                    if (isCheck) {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.ic_flag));
                        radioButton.setTextSize(DensityUtils.dip2px(HealthScoreMainActivity.this, 40));
                        className = classDto.className;
                        classId = classDto.classId;

                        // Reads the classHealthyScores field, which updateScores assigns before
                        // calling this method, and redraws the panel for the first entry whose
                        // classId matches.
                        for (ClassHealthyScoreDTO entry : classHealthyScores) {
                            if (entry.classId == classId){
                                //调用面板更新函数
                                Log.i("SesameCreditPanel", "updatePanelData: ");
                                panel.updatePanelData(buildPanelModel(entry.score,
                                        entry.scoreDesp,
                                        DateUtil.getWeekStart(new Date(entry.weekTime)),
                                        DateUtil.getWeekEnd(new Date(entry.weekTime))));
                                break;
                            }
                        }
                    } else {
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        radioButton.setTextSize(DensityUtils.dip2px(HealthScoreMainActivity.this, 30));
                    }
                }

            });
            mHealtyhRadioGroup.addView(radioButton);
        }
    }

    /**
     * Builds the panel model from a score, its description and a date range; dateText is "日期:"
     * followed by the two formatted dates joined by " - ".
     */
    final SesameModel buildPanelModel(int score, String str, Date begin, Date end) {
        SesameModel m = new SesameModel();
        m.score = score;
        m.scoreDesc = str;
        m.slogan = "关爱园区健康 从点滴开始";
        m.dateText = "日期:" + sdf.format(begin) + " - " + sdf.format(end);
        return m;
    }

    @Override
    public final void onPermissionChanged() {
        // Passes the level list to the popup each time the panel reports this event.
        new SwichStringPopupUpSelect(this, levels);
    }

    @Override
    public final void onScoreChanged(float score) {
        this.score = score;
        // Stores the score and posts message 0, so the alpha change runs in handleMessage on the
        // handler's looper thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each 60-point band fades its own image from 255 down toward 0; for example a score
            // of 30 gives 255 − 4.25 × 30 = 127.5, cast to 127, on mBgBad. Scores below 0 or at
            // 240 and above set mBgExcellent to full opacity.
            if (score >= 0 && score < 60) {
                mBgBad.getDrawable().setAlpha((int) (255 - (255 / 60.0) * score));
            } else if (score >= 60 && score < 120) {
                mBgQualified.getDrawable().setAlpha((int) (255 - (255 / 60.0) * (score - 60)));
            } else if (score >= 120 && score < 180) {
                mBgGood.getDrawable().setAlpha((int) (255 - (255 / 60.0) * (score - 120)));
            } else if (score >= 180 && score < 240) {
                mBgPerfect.getDrawable().setAlpha((int) (255 - (255 / 60.0) * (score - 180)));
            } else {
                mBgExcellent.getDrawable().setAlpha(255);
            }
        }
    };

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Fetches again so that changes made on the screen that returned are reflected in the
            // panel.
            loadScores();
        }

    }

    /**
     * The last class list received; showClassButtons' listeners look up scores here when a
     * different class is picked.
     */
    List<ClassHealthyScoreDTO> classHealthyScores;

    private void updateScores(boolean success, Object result) {
        // A null result only raises a toast, so the placeholder set by loadScores stays on the
        // panel.
        if (result == null) {
            AlertUtil.showToast("暂无数据");
        } else {
            if (success) {
                // A list means the class endpoint answered; anything else is treated as the school
                // DTO.
                if (result instanceof List) {
                    classHealthyScores = (List<ClassHealthyScoreDTO>) result;
                    // An empty list changes nothing, leaving the placeholder and the previous
                    // classId.
                    if (classHealthyScores.size() > 0) {
                        ClassHealthyScoreDTO dto = classHealthyScores.get(0);
                        // The panel first shows the first class's score, which matches the button
                        // that showClassButtons pre-checks.
                        panel.updatePanelData(buildPanelModel(dto.score, dto.scoreDesp,
                                DateUtil.getWeekStart(new Date(dto.weekTime)),
                                DateUtil.getWeekEnd(new Date(dto.weekTime))));

                        if (classHealthyScores.size() > 1) {

                            showClassButtons(classHealthyScores);
                        } else {
                            // With one class there are no buttons, so the selection is set here
                            // directly.
                            classId = dto.classId;
                            className = dto.className;
                        }
                    }
                } else {
                    SchoolHealthyScoreDTO healthyScore = (SchoolHealthyScoreDTO) result;
                    if (healthyScore == null){
                        panel.updatePanelData(buildPanelModel(0, "健康较差",
                                DateUtil.getWeekStart(new Date(System.currentTimeMillis())),
                                DateUtil.getWeekEnd(new Date(System.currentTimeMillis()))));
                    } else {
                        panel.updatePanelData(buildPanelModel(healthyScore.score, healthyScore.scoreDesp,
                                DateUtil.getWeekStart(new Date(healthyScore.weekTime)),
                                DateUtil.getWeekEnd(new Date(healthyScore.weekTime))));
                    }
                }
            } else {
                // A failed request resets the panel to the zero placeholder dated today.
                panel.updatePanelData(buildPanelModel(0, "健康较差", new Date(), new Date()));
            }
        }
    }

    // The older gauge views, loader and score the launch class binds and loads
    ImageView mBgYellow;
    ImageView mBgGreen;
    ImageView mBgOrange;
    LinearLayout mHealthValueStateBg;
    LinearLayout mLastMonthHealth;
    TextView mWatchInfo;
    TextView mLastDate;
    TextView mHealthValueScore;
    TextView mHealthValueDesp;
    HoloCircularProgressBar mHoloCircularProgress;
    ActivityHelper mActivityHelper;
    HealthValueLoader mLoader;
    PageHelper mPageHelper;
    SchoolHealthyScoreResponse mSchoolHealScoreResponse;

    /** Waits for the school's score, so it runs off the main thread. */
    public void loadScore() {
        onScoreLoaded(mLoader.loadSchoolScore());
    }

    /**
     * Keeps the response, then lets HealthScoreThisMonthActivity fill the four given views from
     * it.
     */
    public void onScoreLoaded(SchoolHealthyScoreResponse r) {
        mSchoolHealScoreResponse = r;
        HealthScoreThisMonthActivity.showScore(this, r, mHealthValueScore, mHealthValueDesp, mLastDate, mHoloCircularProgress);
    }
}
