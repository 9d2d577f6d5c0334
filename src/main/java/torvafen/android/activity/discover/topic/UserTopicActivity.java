/*
 * Shows the topics started by one user, who is named by the extras mUserId and mUserName.
 * onServiceReady builds a pager holding one UserTopicFragment for that user and hides the tab
 * strip. It then titles the screen "我" for the logged-in user, or with the passed name otherwise.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.view.tab.TabPageIndicator;

/**
 *
 * 用户发起的话题
 *
 */
@EActivity
public class UserTopicActivity extends BaseActivity {

    @ViewById
    TabPageIndicator tabIndicator;

    /**
     * The key must match the one start puts in, "mUserId"; the same holds for "mUserName" below.
     */
    @Extra("mUserId")
    long userId;

    @Extra
    boolean startWithFavs;

    @Extra("mUserName")
    String userName;

    private List<Fragment> fragments;
    private PagerAdapter pagerAdapter;

    /**
     * 打开
     *
     * @param context
     *            Context
     * @param userId
     *            用户id
     * @param userName
     *            用户名称
     */
    public static void start(Context context, long userId, String userName) {
        // Uses request code -1, and Android treats a negative request code like a plain start, so
        // no result comes back.
        UserTopicActivity_.intent(context).extra("mUserId", userId)
                .extra("startWithFavs", false)
                .extra("mUserName", userName).startForResult(-1);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        fragments = new ArrayList<Fragment>();
        fragments.add(UserTopicFragment.newInstance(userId));
        pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), fragments);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // The tab strip is hidden and never given the pager.
        tabIndicator.setVisibility(View.GONE);

        UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
        // If the ids differ and no name was passed, the title is left as it was.
        if (currentUser != null && currentUser.getId() == userId) {
            setTitle(getString(R.string.user_topic_label, "我"));
        } else if (userName != null) {
            setTitle(getString(R.string.user_topic_label, userName));
        }
        if (startWithFavs) {
            pager.setCurrentItem(1);
        }

    }

    /**
     * 话题分页适配器
     *
     */
    private static final class TopicPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public TopicPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public final int getCount() {
            // The page count follows the fragment list, which onServiceReady fills with one entry.
            return fragments.size();
        }
    }
}
