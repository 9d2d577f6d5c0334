/*
 * Holds the state of the teacher-show detail screen: its views, the list of data ids and the
 * current id, an input helper and an emoji keyboard helper. DataPagerAdapter pages over the id
 * list, and initEmojicon opens the emoji panel together with the soft keyboard.
 */
package torvafen.android.activity.babyshow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.CachedFragmentPagerAdapter;
import torvafen.android.libary.utils.helper.ActivityHelper;

public class TeacherShowInfoActivity extends BaseActivity
{
    /**
     * Pager adapter backed by the list passed to its constructor. The reference is stored as
     * given, so later changes to that list show up in getCount.
     */
    final class DataPagerAdapter extends CachedFragmentPagerAdapter
    {

        private List<Long> dataIdList;

        @Override
        public final Fragment getItem(int i)
        {
            // Reads the id at position i. An index outside the list throws
            // IndexOutOfBoundsException.
            dataIdList.get(i).longValue();
            return null;
        }

        @Override
        public final int getCount()
        {
            int i;
            // A null list counts as zero pages.
            if(dataIdList == null)
                i = 0;
            else
                i = dataIdList.size();
            return i;
        }

        public DataPagerAdapter(FragmentManager fragmentManager, List<Long> list)
        {
            super(fragmentManager);
            dataIdList = list;
        }
    }


    Button sendButton;
    ImageView faceButton;
    ViewPager pager;
    long currentDataId;
    ActivityHelper inputHelper;
    DataPagerAdapter pagerAdapter;
    List<Long> dataIdList;
    Serializable dataIds;
    EditText commentText;
    com.rockerhieu.emojicon.emoji.EmojiconHelper emojiKeyboard;
    LinearLayout commentLayout;

    public TeacherShowInfoActivity()
    {
    }

    /**
     * emojiKeyboard must already be set. The subclass builds it in onViewChanged before calling
     * this method.
     */
    final void initEmojicon()
    {
        emojiKeyboard.setEmojiconVisible(true);
        emojiKeyboard.toggleSoftKeyboard(true);
    }

}
