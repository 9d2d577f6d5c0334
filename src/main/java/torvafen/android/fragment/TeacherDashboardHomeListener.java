/*
 * Receives the home page fetched by onHeaderRefresh, merges a non-null result with the cached item
 * statuses and hands it to the owning fragment.
 */
package torvafen.android.fragment;

import com.torvafen.hedone.model.HomePageResponse;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;

class TeacherDashboardHomeListener implements ExecuteResultListener{
    final TeacherDashboardFragment owner;
    TeacherDashboardHomeListener(TeacherDashboardFragment owner){
        this.owner = owner;
    }
    @Override
    public void onHttpResult(boolean success, Object obj) {
        HomePageResponse homePageResponse = (HomePageResponse)obj;
        if (homePageResponse != null) {
            homePageResponse = TeacherDashboardFragment.mergeCachedResponse(homePageResponse);
        }
        // The success flag is ignored; null is bound as it is, so the refresh still ends.
        owner.bindResponse(homePageResponse);
    }
}
