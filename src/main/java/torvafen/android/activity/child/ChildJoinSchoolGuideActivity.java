package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.util.CaptureImageLoader;

/**
 * Guide that asks whether the child from the "childId" extra should join a school. Step one offers
 * join or not now, and step two is revealed after not now.
 */
public class ChildJoinSchoolGuideActivity extends BaseActivity {
    View stepOneView;
    View stepTwoView;
    private ImageView portraitView;
    private TextView nameView;
    private View joinButton;
    private View notNowButton;
    private View closeButton;
    ChildProfile childProfile;
    private long childId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_school_guide);
        portraitView = (ImageView) findViewById(R.id.mChildPortrait);
        nameView = (TextView) findViewById(R.id.mChildName);
        joinButton = findViewById(R.id.mBtnJoin);
        notNowButton = findViewById(R.id.mNotNow);
        stepOneView = findViewById(R.id.mStepOne);
        stepTwoView = findViewById(R.id.mStepTwo);
        closeButton = findViewById(R.id.mBtnClose);

        childId = getIntent().getLongExtra("childId", 0);
        childProfile = LoginResultDAO.getSqlManager().getChildProfile(childId);
        // An id with no local profile closes the guide.
        if (childProfile == null) {
            finish();
        } else {
            CaptureImageLoader.displayImage(childProfile.getPicture(), portraitView);
            nameView.setText(childProfile.getDisplayName());
        }

        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent5 = new Intent(ChildJoinSchoolGuideActivity.this, SearchSchoolActivity.class);
                // The school search needs both the child's id and name.
                intent5.putExtra("mChildId", childProfile.getId());
                intent5.putExtra("mChildName", childProfile.getDisplayName());
                startActivity(intent5);
                finish();
            }
        });

        notNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(ChildJoinSchoolGuideActivity.this, R.anim.slide_in_from_bottom);
                // Keeps the slide-in's final position after it ends.
                animation.setFillAfter(true);
                stepTwoView.startAnimation(animation);
                stepOneView.setVisibility(View.GONE);
                stepTwoView.setVisibility(View.VISIBLE);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close and back both open the main screen instead of returning to the previous
                // one.
                openMainScreen();
            }
        });

    }

    @Override
    public final void onBackPressed() {
        openMainScreen();
    }
}
