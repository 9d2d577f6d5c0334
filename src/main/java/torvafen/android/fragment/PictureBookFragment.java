/*
 * Hosts two child fragments, a read list and a my-book list, behind a two-segment switcher,
 * together with a pull-to-refresh header, a search entry and a play button that tracks audio
 * playback. switchFragment keeps both children in the child fragment manager and only hides and
 * shows them, while currentFragment records which one is visible; the refresh handler and the
 * segment listeners both depend on that field. The play button resumes the last stored audio item
 * or asks the read list to start playing. Its icon animates from the service's state on connect
 * and from audio messages afterwards.
 */
package torvafen.android.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.books.BookDetailActivity_;
import torvafen.android.activity.picturebook.ChildSongPlayActivity_;
import torvafen.android.activity.picturebook.MyPictureBookFragment;
import torvafen.android.activity.picturebook.MyPictureBookFragment_;
import torvafen.android.activity.picturebook.ReadPictureBookFragment;
import torvafen.android.activity.picturebook.ReadPictureBookFragment_;
import torvafen.android.activity.picturebook.SearchReadActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.audio.AudioPlayStore;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.switcher.SegmentedGroup;
import torvafen.android.util.UserLoginUtil;

public class PictureBookFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private SegmentedGroup segmentedGroup;
    private FragmentManager fragmentManager;
    private MyPictureBookFragment myBookFragment;
    ReadPictureBookFragment readBookFragment;
    /**
     * The child shown now; switchFragment compares against it to skip needless transactions, and
     * onHeaderRefresh uses it to pick which list to reload.
     */
    private Fragment currentFragment;
    private RelativeLayout searchLayout;
    PullToRefreshView refreshView;
    private AnimationDrawable playAnimation;
    private RelativeLayout playPictureLayout;
    private ImageView playStatusView;
    /**
     * Created in onViewCreated; its preferences hold the last played audio id, and getPlayType
     * returns its play type.
     */
    AudioPlayStore playState;
    /**
     * Read again from preferences on every play-button click, not kept current between clicks.
     */
    long playingId;
    int playType;

    public static PictureBookFragment newInstance() {
        return new PictureBookFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picturebook, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        playState = new AudioPlayStore(getHostActivity());
        fragmentManager = getChildFragmentManager();
        // Children that the child manager kept across recreation are found by tag and reused, so
        // no second copy is added; a new instance is made only when the lookup finds nothing of
        // that type.
        Fragment found = fragmentManager.findFragmentByTag(MyPictureBookFragment_.class.getName());
        myBookFragment = found instanceof MyPictureBookFragment ? (MyPictureBookFragment) found : MyPictureBookFragment.newInstance();
        found = fragmentManager.findFragmentByTag(ReadPictureBookFragment_.class.getName());
        readBookFragment = found instanceof ReadPictureBookFragment ? (ReadPictureBookFragment) found : ReadPictureBookFragment.newInstance();
        // Starts on the read list; my-book is passed as the fragment to hide only when it is
        // already added, otherwise from is null and only the read list is shown.
        switchFragment(myBookFragment.isAdded() ? myBookFragment : null, readBookFragment);
        segmentedGroup = (SegmentedGroup) v.findViewById(R.id.segment_group);
        searchLayout = (RelativeLayout) v.findViewById(R.id.mSearchLayout);
        refreshView = (PullToRefreshView) v.findViewById(R.id.mPullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the header pull is used; loading more from the bottom is turned off.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        playPictureLayout = (RelativeLayout) v.findViewById(R.id.mPlayPictureRly);
        playStatusView = (ImageView) v.findViewById(R.id.mPlayStaus);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostActivity(), SearchReadActivity.class));
            }
        });
        playPictureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with no id stored the default is 0, which is below 1, so the read
                // list's playBook starts playback. A stored id of 42 with type 1 opens book
                // details in free-play mode, type 2 opens the child-song player, and any other
                // type does nothing.
                playingId = playState.preferences.getLong("audio_play_id", 0L);
                if(playingId<1){
                    if (readBookFragment != null)
                        readBookFragment.playBook();
                }else {
                    playType = playState.getPlayType();
                    if (playingId > 0) {
                        if (playType == 1) {
                            // A negative request code starts the activity without expecting a
                            // result back.
                            BookDetailActivity_.createIntentBuilder(getHostActivity()).extra("mRelationId", playingId).extra("mIntentType", 2).extra(
                                    "mFreePlay", true).startForResult(-1);
                        } else if (playType == 2) {
                            ChildSongPlayActivity_.intent(getHostActivity()).extra("mSongId", playingId).extra("mIntentType", 1).startForResult(-1);
                        }
                    }
                }
            }
        });
        // Code 0 is the picture-book tab, which shows the read list, and code 1 is the my-book
        // tab; setupTabs uses these codes as radio-button ids.
        List<SegmentedGroup.SegmentItem> list = new ArrayList<SegmentedGroup.SegmentItem>();
        list.add(new SegmentedGroup.SegmentItem(0, getString(R.string.tab_name_picturebook)));
        list.add(new SegmentedGroup.SegmentItem(1, getString(R.string.tab_name_mybook)));
        setupTabs(list);


    }

    @Override
    protected final void onServiceConnected(IServiceAIDL serviceAIDL) {
        // When the bound service reports audio already playing, the icon starts animating at once
        // rather than waiting for an AUDIO_START message; a RemoteException from the query is only
        // printed.
        super.onServiceConnected(serviceAIDL);
        if (serviceAIDL != null) {
            try {
                if (serviceAIDL.isServicePlayingAudio()) {
                    playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.play_state_animation);
                    playStatusView.setBackgroundDrawable(playAnimation);
                    playAnimation.start();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // AUDIO_START loads a fresh animation drawable each time and starts it. Complete, error
        // and pause stop the last animation, if there is one, and restore the still frame
        // play_anmial_1; the null check covers a stop message that arrives before any start.
        super.handleMessage(msg);
        switch (msg.what) {
            case Msg.AUDIO.AUDIO_START:
                playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.play_state_animation);
                playStatusView.setBackgroundDrawable(playAnimation);
                playAnimation.start();
                break;
            case Msg.AUDIO.AUDIO_COMPLETE:
            case Msg.AUDIO.AUDIO_ERROR:
            case Msg.AUDIO.AUDIO_PAUSE:
                if (playAnimation != null) {
                    playAnimation.stop();
                }
                playStatusView.setBackgroundResource(R.drawable.play_anmial_1);
                break;
        }
    }

    private void setupTabs(List<SegmentedGroup.SegmentItem> items) {
        // A list that CheckUtil.isEmpty treats as empty adds no buttons and skips refreshChildren.
        if (CheckUtil.isEmpty(items)) {
            return;
        }
        boolean first = true;
        for (final SegmentedGroup.SegmentItem item : items) {
            final RadioButton radioButton = (RadioButton) LayoutInflater.from(getHostActivity()).inflate(R.layout.radio_button_item, null);
            // The item code becomes the view id that the listener switches on, so only codes 0 and
            // 1 trigger a fragment switch.
            radioButton.setId(item.code);
            radioButton.setText(item.label);
            // The listener is set before setChecked, so checking the first button runs it. With
            // code 0 it calls switchFragment(myBookFragment, readBookFragment), which does nothing
            // because the read list is already current from onViewCreated.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean checked) {
                    if (checked) {
                        switch (radioButton.getId()) {
                            case 0:
                                switchFragment(myBookFragment, readBookFragment);
                                break;
                            case 1:
                                // The my-book list is shown only when UserLoginUtil.checkLogin
                                // returns true; otherwise no switch happens.
                                if(UserLoginUtil.checkLogin(getHostActivity()))
                                switchFragment(readBookFragment, myBookFragment);
                                break;
                        }
                    }
                }
            });
            if (first) {
                radioButton.setChecked(true);
                first = false;
            }
            segmentedGroup.addView(radioButton);
        }
        segmentedGroup.refreshChildren();
    }

    private void switchFragment(Fragment from, Fragment to) {
        // A null target, or the target that is already current, ends the call with no transaction.
        // currentFragment is updated before the commit, so it names the target even while the
        // commit is still pending.
        if (to != null && currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // from is hidden only when non-null, so the first call shows just the target.
            if (from != null) {
                transaction.hide(from);
            }
            // to is added to fragment_container only once; after that it is only shown.
            if (!to.isAdded()) {
                // The tag is the target's class name, the same kind of key that onViewCreated
                // looks up after recreation.
                transaction.add(R.id.fragment_container, to, to.getClass().getName()).show(to).commit();
            } else {
                transaction.show(to).commit();
            }
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // The shown read fragment reloads the read list, otherwise the my-book list. The pull view is
        // passed on to either call.
        if (currentFragment == readBookFragment)
            readBookFragment.loadData(view);
        else
            myBookFragment.refreshHomeData(view);
    }


}
