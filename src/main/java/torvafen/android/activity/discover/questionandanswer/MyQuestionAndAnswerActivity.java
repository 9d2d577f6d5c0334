/*
 * Hosts the user's question-and-answer screen as three fragment pages in a ViewPager, kept in step
 * with a RadioGroup of tabs. Page 0 is asked, 1 listened and 2 answered. onPageSelected checks the
 * tab for the shown page and onCheckedChanged moves the pager to the page for the checked tab, so
 * swiping and tapping end in the same state. start passes the first page through the "position"
 * extra. Results with resultCode 5 are forwarded to the answered page, and tapping the answered
 * tab also hides the count badge and sends a message through serviceAidl.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.Msg;

public class MyQuestionAndAnswerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private int position;
    private LinearLayout errorLayout;
    TextView countText;
    /**
     * Held so onExtraActivityResult can hand results to this page.
     */
    MyAnswerFragment answerFragment;
    private MyPagerAdapter pagerAdapter;
    private RadioButton answerRadio;
    View answerView;
    /**
     * A source-only marker for the tab index taken by start; it declares no members, so it places
     * no limit on the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {
    }

    /**
     * 显示我的问答页面
     *
     * @param context  上下文
     * @param position 选中的tab
     */
    public static void start(Context context, @AnswerType int position) {
        Intent intent = new Intent(context, MyQuestionAndAnswerActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 5 reaches the answered page; any other result is dropped here.
        if (resultCode == 5 && answerFragment != null) {
            answerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question_and_answer);
        setTitle("我的问答");
        // Defaults to 0, the asked page, when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        tabGroup = (RadioGroup) findViewById(R.id.my_tab_container);
        viewPager = (ViewPager) findViewById(R.id.mQestionViewPager);
        answerRadio = (RadioButton) findViewById(R.id.my_question_answer);
        errorLayout = (LinearLayout) findViewById(R.id.urlLoadError);
        countText = (TextView)findViewById(R.id.my_question_count);
        answerView = findViewById(R.id.mIsAnswerView);
        if (getIntent() == null) {
            finish();
        } else {
            // The order in which fragments are added fixes the page indexes 0, 1 and 2 that
            // onPageSelected and onCheckedChanged map to tabs.
            fragments = new ArrayList<Fragment>();

            MyQustionAndAnswerFragment myQes = new MyQustionAndAnswerFragment();
            fragments.add(myQes);

            MyListenFragment myListen = new MyListenFragment();
            fragments.add(myListen);
            answerFragment = new MyAnswerFragment();
            fragments.add(answerFragment);
            pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
            // A limit of 4 is more than the three pages, so every fragment stays alive and keeps
            // its loaded list when tabs change.
            viewPager.setOffscreenPageLimit(4);

            viewPager.setAdapter(pagerAdapter);
        }

        tabGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        errorLayout.setOnClickListener(this);

        answerRadio.setOnClickListener(new AnswerTabClickListener(this));

        // Runs after addOnPageChangeListener, so moving to a non-zero start page goes through
        // onPageSelected and checks the matching tab.
        viewPager.setCurrentItem(position);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Positions outside 0 to 2 leave the checked tab as it is. Checking a tab fires
        // onCheckedChanged, which asks for the page already shown; ViewPager ignores that request,
        // so the two listeners do not loop.
        switch (position) {
            case 0: {
                tabGroup.check(R.id.my_question_ask);
            }
            break;
            case 1: {
                tabGroup.check(R.id.my_question_listen);
            }
            break;
            case 2: {
                tabGroup.check(R.id.my_question_answer);
            }
            break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.my_question_ask) {
            viewPager.setCurrentItem(0);

        } else if (checkedId == R.id.my_question_listen) {
            viewPager.setCurrentItem(1);

        } else if (checkedId == R.id.my_question_answer) {
            viewPager.setCurrentItem(2);
            // Reached by a tap or, through onPageSelected, by a swipe, so the badge hides
            // whichever way the answered page is opened.
            countText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Serves the prebuilt fragments by index; FragmentPagerAdapter calls getItem only for a page
     * whose fragment is not already in the FragmentManager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            // Reports zero pages if no list was given.
            return fragments == null ? 0 : fragments.size();
        }

    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            // On QUESTION_UPDATE_MENU_HOT the whole screen closes; other messages are left to the
            // base class.
            case Msg.UI.QUESTION_UPDATE_MENU_HOT:
                finish();
                break;
        }
    }

    /**
     * Set as the answered radio's click listener. A RadioButton click checks the button before
     * calling this, so it runs alongside onCheckedChanged.
     */
    static class AnswerTabClickListener implements View.OnClickListener {
        final MyQuestionAndAnswerActivity activity;

        AnswerTabClickListener(MyQuestionAndAnswerActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.countText.setVisibility(View.INVISIBLE);

            // Failures of the service call are logged and swallowed, so a failed send does not
            // crash the tap.
            try {
                this.activity.serviceAidl.sendMsgToOtherActivity(Msg.UI.QUESTION_NO_ANSWER_COUNT);
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }

        }
    }
}
