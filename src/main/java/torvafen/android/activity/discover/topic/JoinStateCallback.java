/*
 * Handles the server reply to a join or quit request for the activity's topic group. It first
 * dismisses the loading dialog that changeJoinState opened. On success it stores the new joined
 * flag, refreshes the two buttons and forwards the new state through the service interface; a
 * failed request changes nothing.
 */
package torvafen.android.activity.discover.topic;

import android.os.RemoteException;

import torvafen.android.activity.R;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;

final class JoinStateCallback implements HttpUIExecuter.HttpExecuteResult {
    final TopicGroupDetailActivity activity;
    /** true加圈 false退圈 */
    final boolean joining;

    public JoinStateCallback(TopicGroupDetailActivity activity, boolean joining) {
        this.activity = activity;
        this.joining = joining;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String body) {
        activity.loadingDialog.dismiss();
        if (isSuccess) {
            if (joining) {
                AlertUtil.showToast(activity.getString(R.string.topic_group_joined_succeed,
                        activity.group.title));
            } else {
                // Only a join passes the response body on to the service; a quit sends null in its
                // place.
                body = null;
            }
            activity.group.joined = joining;
            activity.updateJoinState();
            // A RemoteException from the service call is caught here, so the local state set above
            // stands either way.
            try {
                if (activity.serviceAidl != null) {
                    activity.serviceAidl.sendTopicGroupJoinStateUpdate(activity.group.id,
                            activity.group.joined, body);
                }
            } catch (RemoteException e) {
            }
        }
    }

}
