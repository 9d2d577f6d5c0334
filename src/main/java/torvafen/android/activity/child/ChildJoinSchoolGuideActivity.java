/*
 * Two-step prompt inviting the user to enroll a child in a school. The child id comes from the
 * "childId" extra, and showChild loads that profile, finishing the screen if none is found,
 * otherwise showing the portrait and name. Join opens school search with the child's id and name
 * and closes this screen. "Not now" slides in step two in place of step one. Close and back both
 * go to the main screen through openMainScreen.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.me.SearchSchoolActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.util.CaptureImageLoader;

public class ChildJoinSchoolGuideActivity extends BaseActivity {
    public View stepOneView;
    public View stepTwoView;
    protected ImageView childPortraitView;
    protected TextView childNameView;
    protected View joinButton;
    protected View notNowView;
    protected View closeView;
    public ChildProfile child;
    /**
     * Defaults to 0 when the "childId" extra is missing.
     */
    protected long childId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        childId = getIntent().getLongExtra("childId", 0);
        // The launch class binds the views itself and then calls showChild().
        if (this instanceof HasViews) {
            return;
        }
        setContentView(R.layout.activity_join_school_guide);
        childPortraitView = (ImageView) findViewById(R.id.mChildPortrait);
        childNameView = (TextView) findViewById(R.id.mChildName);
        joinButton = findViewById(R.id.mBtnJoin);
        notNowView = findViewById(R.id.mNotNow);
        stepOneView = findViewById(R.id.mStepOne);
        stepTwoView = findViewById(R.id.mStepTwo);
        closeView = findViewById(R.id.mBtnClose);
        // showChild runs only after the views are bound, since it writes into the portrait and
        // name views.
        showChild();

        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChildJoinSchoolGuideActivity.this, SearchSchoolActivity.class);
                // Uses the profile stored by showChild, passing its id and display name as extras
                // to the search screen.
                intent.putExtra("mChildId", child.getId());
                intent.putExtra("mChildName", child.getDisplayName());
                startActivity(intent);
                finish();
            }
        });

        notNowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(ChildJoinSchoolGuideActivity.this, R.anim.slide_in_from_bottom);
                // Fill-after keeps step two at the animation's end position instead of snapping
                // back.
                animation.setFillAfter(true);
                stepTwoView.startAnimation(animation);
                stepOneView.setVisibility(View.GONE);
                stepTwoView.setVisibility(View.VISIBLE);
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseClicked();
            }
        });

    }

    /**
     * Reads the profile from the local database by childId and keeps it in the child field for the
     * join button; a missing profile ends the screen.
     */
    protected final void showChild() {
        child = LoginResultDAO.getSqlManager().getChildProfile(childId);
        if (child == null) {
            finish();
        } else {
            CaptureImageLoader.displayImage(child.getPicture(), childPortraitView);
            childNameView.setText(child.getDisplayName());
        }
    }

    /**
     * Overridable hook for the close button; by default it goes to the main screen.
     */
    protected void onCloseClicked() {
        openMainScreen();
    }

    @Override
    public final void onBackPressed() {
        openMainScreen();
    }
}
