package torvafen.android.activity.books;

import android.view.View;
import android.widget.TextView;

// 绘本搜索Activity (with the bottom bar): the search screen of BookSearchNoBottomActivity
public class BookSearchActivity extends BookSearchNoBottomActivity {
    View loadMoreFooter;
    TextView noMoreText;
    boolean loadingEnabled;
    final LoadingListener loadingListener = new LoadingListener();

    void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    /** Shows the loading dialog for the first page when loading is enabled; showResults dismisses it. */
    final class LoadingListener {
        void init() {
            if (loadingEnabled) {
                loader.loadingDialog.showDefaultLoading();
            }
        }
    }
}
