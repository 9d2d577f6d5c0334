/*
 * Applies an ad response to the owning dashboard's banner: it stores the response time under the
 * shared ad key, then either refills and restarts the pager with the returned routes or hides the
 * banner container.
 */
package torvafen.android.fragment;

import com.torvafen.hedone.model.AdRoute;
import com.torvafen.hedone.model.AppAdResponse;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.ViewUtil;

class TeacherDashboardAdListener implements ExecuteResultListener{
    final TeacherDashboardFragment owner;
    TeacherDashboardAdListener(TeacherDashboardFragment owner){
        this.owner = owner;
    }
    @Override
    public void onHttpResult(boolean success, Object obj) {
        AppAdResponse response = (AppAdResponse)obj;
        // A failed or empty result leaves the banner, its scrolling and the stored ad time
        // untouched.
        if (!success || response == null) {
            return;
        }

        // Only a positive time is stored, so a zero keeps the previous value, which
        // onHeaderRefresh sends as the next ad sync time.
        if (response.when > 0) {
            SharedPreferencesUtil.saveLong(owner.getHostActivity(), TeacherDashboardFragment.adPositionKey, response.when);
        }

        List<AdRoute> ads = response.ads;

        // Scrolling stops on both branches; with no ads it stays stopped while the container is
        // hidden.
        owner.dashBoardPager.stopAutoScroll();
        if (!CheckUtil.isEmpty(ads)) {
            ViewUtil.setVisible(owner.pagerContainer, true);
            owner.dashBoardPager.removeAllViews();
            owner.shufflePager.setRoutes(ads);
            owner.dashBoardPager.setAdapter(owner.shufflePager);
            owner.dashBoardIndicator.setViewPager(owner.dashBoardPager);
            owner.dashBoardPager.startAutoScroll();
        } else {
            ViewUtil.setVisible(owner.pagerContainer,false);
        }
    }
}
