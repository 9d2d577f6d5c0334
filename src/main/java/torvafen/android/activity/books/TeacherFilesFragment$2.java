package torvafen.android.activity.books;

import android.view.MotionEvent;
import android.view.View;

final class TeacherFilesFragment$2 implements View.OnTouchListener {

    // instance fields
    final TeacherFilesFragment fragment;

    TeacherFilesFragment$2(TeacherFilesFragment teacherfilesfragment) {
        super();
        fragment = teacherfilesfragment;
    }

    /**
     * Reports top when there is no web view or scrollY is at most 0. Returning false lets the
     * touch still reach the web view for scrolling.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ((BookDetailActivity)fragment.getHostActivity()).setContentAtTop((fragment.webView == null || fragment.webView.getScrollY() <= 0) ? true : false);
        return false;
    }
}
