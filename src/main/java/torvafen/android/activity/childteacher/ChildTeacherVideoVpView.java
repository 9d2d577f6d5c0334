/*
 * A RelativeLayout that inflates its own layout into itself from both constructors; the static
 * helper adds a new video list fragment into the mVideoFragmentContent container.
 */
package torvafen.android.activity.childteacher;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import torvafen.android.activity.R;

public class ChildTeacherVideoVpView extends RelativeLayout {

    /**
     * The manager's hierarchy must already hold a view with the mVideoFragmentContent id; each
     * call adds another fragment instance rather than replacing one.
     */
    public static void showVideoList(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.mVideoFragmentContent, ChildTeacherVideoListFragment.newInstance());
        fragmentTransaction.commit();
    }

    public ChildTeacherVideoVpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChildTeacherVideoVpView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_teacher_train, this, true);
    }
}
