package torvafen.android.activity.books;

import torvafen.android.activity.base.BaseActivity;

/**
 * 绘本库
 */
public class BooksDirectoryActivity extends BaseActivity {
}
