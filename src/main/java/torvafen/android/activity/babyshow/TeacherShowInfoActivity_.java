/*
 * Builds the teacher-show detail screen with a comment box. onCreate reads dataIds and
 * currentDataId, runs the superclass creation with this activity's notifier installed, then sets
 * the layout, which fires onViewChanged. That callback binds the views and creates the emoji and
 * input helpers. When nobody is logged in, taps are routed to the login check. It then opens the
 * emoji panel, turns the extras into an id list for DataPagerAdapter, and wires the send button.
 */
package torvafen.android.activity.babyshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.torvafen.hedone.model.WaWaShowReplyCreateRequest;

import torvafen.android.activity.R;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;

public final class TeacherShowInfoActivity_ extends TeacherShowInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    public TeacherShowInfoActivity_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so dataIds and currentDataId are set before any
        // view binding.
        loadIntentExtras();
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which does all the binding below.
        setContentView(R.layout.activity_teacher_show_info);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Old platform versions don't route the back key to onBackPressed
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View findViewById(int id)
    {
        return super.findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        sendButton = (Button)hasViews.findViewById(R.id.button_send_comment);
        commentLayout = (LinearLayout)hasViews.findViewById(R.id.comment_layout);
        commentText = (EditText)hasViews.findViewById(R.id.text_comment);
        faceButton = (ImageView)hasViews.findViewById(R.id.face_btn);
        pager = (ViewPager)hasViews.findViewById(R.id.mBabyShowDetailPager);
        // The emoji helper is built after commentText is bound, because it receives that field.
        // The emojicon view and the face button are looked up again through this activity's
        // findViewById.
        emojiKeyboard = new com.rockerhieu.emojicon.emoji.EmojiconHelper(getSupportFragmentManager(), findViewById(R.id.emojicons), findViewById(R.id.face_btn), commentText, this);
        inputHelper = new ActivityHelper(this);
        // Without a login the comment box cannot take focus, so a tap produces a click that runs
        // checkLogin. The face and send buttons forward to that same click.
        if(!UserLoginUtil.isLoggedIn())
        {
            commentText.setFocusable(false);
            commentText.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    UserLoginUtil.checkLogin(TeacherShowInfoActivity_.this);
                }

            }
);
            faceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    commentText.performClick();
                }

            }
);
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    commentText.performClick();
                }

            }
);
        }
        // Runs after emojiKeyboard is assigned above, which initEmojicon needs.
        super.initEmojicon();
        // The dataIds extra is cast to a List with no type check, so a Serializable that is not a
        // List throws ClassCastException here.
        if(dataIds != null)
            dataIdList = (List)dataIds;
        // Falls back to a one-element list when only a positive current id is given: with dataIds
        // absent and currentDataId 42, the list becomes [42]. A current id of 0 or less leaves the
        // list as it was, possibly null, which the adapter treats as zero pages.
        if(currentDataId > 0L && CheckUtil.isEmpty(dataIdList))
        {
            dataIdList = new ArrayList<>();
            dataIdList.add(Long.valueOf(currentDataId));
        }
        pagerAdapter = new TeacherShowInfoActivity.DataPagerAdapter(getSupportFragmentManager(), dataIdList);
        // Replaces any send listener set above, so in both login states a tap on send goes through
        // checkLogin here.
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view)
            {
                // Nothing further runs unless checkLogin returns true.
                if(UserLoginUtil.checkLogin(TeacherShowInfoActivity_.this))
                {
                    initEmojicon();
                    new WaWaShowReplyCreateRequest();
                    // The text is trimmed first, so a comment made only of spaces counts as empty.
                    if(CheckUtil.isEmpty((CharSequence)commentText.getText().toString().trim()))
                        AlertUtil.showToast("");
                }
            }

        }
);
    }

    /**
     * A missing key leaves the matching field at its previous value.
     */
    private void loadIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            if(bundle.containsKey("dataIds"))
                dataIds = bundle.getSerializable("dataIds");
            if(bundle.containsKey("currentDataId"))
                currentDataId = bundle.getLong("currentDataId");
        }
    }

    /**
     * Re-reads the extras only. The id list and the adapter built in onViewChanged are not rebuilt
     * here.
     */
    @Override
    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        loadIntentExtras();
    }

}
