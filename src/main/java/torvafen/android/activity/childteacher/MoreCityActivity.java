/*
 * Holds the state of a city picker screen: the menu entries, the grid that shows them through
 * MoreCityAdapter, and the index of the selected entry.
 */
package torvafen.android.activity.childteacher;

import java.util.ArrayList;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.MoreCityAdapter;
import torvafen.android.db.po.childteacher.TeacherTrainMenu;
import torvafen.android.libary.view.ExpandGridView;

public class MoreCityActivity extends BaseActivity {

    ArrayList<TeacherTrainMenu> menuItems;

    ExpandGridView cityGrid;
    int selectedIndex;

    MoreCityAdapter cityAdapter;
}
