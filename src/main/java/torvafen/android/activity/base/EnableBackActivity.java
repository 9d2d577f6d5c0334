/*
 * Base activity that swaps the action bar for a custom header holding a title, back and close
 * buttons, a title icon, a segmented radio group and a spinner menu. Subclasses fill the header
 * through setMenuItems, setSegments and the title setters. They react by overriding the empty
 * hooks onMenuItemSelected, onSegmentChanged and onFinishRequested. The header views are bound
 * only in onCreate, and only when an action bar is showing. The size of the current options menu
 * sets the right margin of the header's menu area. The swipe-back helper is called from onCreate,
 * onPostCreate and onDestroy.
 */
package torvafen.android.activity.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.SelectableSpinnerAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.switcher.SegmentedGroup;

public class EnableBackActivity extends FragmentActivity {
    private TextView titleView;
    protected ImageView backButton;
    public ImageView closeButton;
    private ImageView titleIcon;
    private SegmentedGroup segmentGroup;
    private Spinner menuSpinner;
    /**
     * Null until setMenuItems receives a non-empty list; the spinner's selection listener reads it
     * without a check.
     */
    SelectableSpinnerAdapter spinnerAdapter;
    private View menuLayout;
    /**
     * The menu last passed to onCreateOptionsMenu or onPrepareOptionsMenu; adjustMenuLayout counts
     * its items.
     */
    protected Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getActionBar();
        // Every header view field stays null unless this branch runs; the public setters that use
        // those views without a null check need it to have run.
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
            // own parameters be resolved without adding the view to that parent.
            View view = getLayoutInflater().inflate(R.layout.layout_custom_actionbar, new LinearLayout(this), false);
            actionBar.setCustomView(view);

            titleView = (TextView) view.findViewById(R.id.mTitleTextView);
            backButton = (ImageView) view.findViewById(R.id.mBackButton);
            closeButton = (ImageView) view.findViewById(R.id.mCloseButton);
            titleIcon = (ImageView) view.findViewById(R.id.mTitleIcon);
            segmentGroup = (SegmentedGroup) view.findViewById(R.id.segment_group);
            menuSpinner = (Spinner) view.findViewById(R.id.title_menus);
            menuLayout = view.findViewById(R.id.title_menus_layout);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
            // Shows the activity's current title in the custom header, since the setTitle
            // overrides only reach titleView once it is bound.
            setTitleText(getTitle());
            menuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the spinner position to the adapter's item; a null item is ignored.
                    final SelectableSpinnerAdapter.SelectableMenuItem item = spinnerAdapter.getMenuItem(position);

                    if (item != null) {
                        onMenuItemSelected(item);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }

        SwipeBackHelper.b(this);
    }

    /**
     * Sets the menu area's right margin from the options menu size as 115 - 50 * count dp: 0 items
     * gives 115, 1 gives 65, 2 gives 15, and 3 or more throws. It does nothing while the area is
     * hidden.
     */
    private void adjustMenuLayout() {
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            int menuCount = 0;
            if (menu != null) {
                menuCount = menu.size();
            }

            if (menuCount > 2) {
                throw new RuntimeException("Too much menu define.");
            }

            int padding = 115 - menuCount * 50;
            int right = DeviceUtil.dpToPx(this, padding);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) menuLayout.getLayoutParams();

            lp.setMargins(0, 0, right, 0);
            menuLayout.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        this.menu = menu;
        adjustMenuLayout();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        // Runs again each time the menu is prepared, so the margin follows changes in the item
        // count.
        this.menu = menu;
        adjustMenuLayout();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A null or empty list hides the spinner. Otherwise each call builds a new adapter and fills
     * it. adjustMenuLayout runs before menuLayout is made visible, so here it only changes the
     * margin if the area was already shown; otherwise the next options-menu callback sets it.
     */
    public final void setMenuItems(List<SelectableSpinnerAdapter.SelectableMenuItem> menuItems) {
        if (!CheckUtil.isEmpty(menuItems)) {
            adjustMenuLayout();
            spinnerAdapter = new SelectableSpinnerAdapter(this);
            menuSpinner.setAdapter(spinnerAdapter);
            spinnerAdapter.items.clear();
            spinnerAdapter.items.addAll(menuItems);
            spinnerAdapter.notifyDataSetChanged();
            menuSpinner.setVisibility(View.VISIBLE);
        } else {
            menuSpinner.setVisibility(View.GONE);
        }
        // The menu area's visibility always follows the spinner's.
        menuLayout.setVisibility(menuSpinner.getVisibility());
    }

    protected void onMenuItemSelected(SelectableSpinnerAdapter.SelectableMenuItem item) {
    }

    protected void onSegmentChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Applies to every button currently in the group, so call it after setSegments.
     */
    public final void setSegmentButtonsEnable(boolean enabled) {
        for (int i = 0; i < segmentGroup.getChildCount(); i++) {
            segmentGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Rebuilds the group from the list. The check listener is attached before the first button is
     * checked, so onSegmentChanged fires for the first item's code while the group is still being
     * built. A null or empty list leaves the group and the menu area hidden.
     */
    public final void setSegments(List<SegmentedGroup.SegmentItem> segments) {
        ViewUtil.setVisible(segmentGroup, false);
        if (!CheckUtil.isEmpty(segments)) {
            adjustMenuLayout();
            segmentGroup.removeAllViews();
            boolean checked = false;
            for (final SegmentedGroup.SegmentItem item : segments)
            {
                RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
                // The item's code becomes the button id; onSegmentChanged receives that same code.
                radioButton.setId(item.code);
                radioButton.setText(item.label);
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            onSegmentChanged(segmentGroup, item.code);
                        }
                    }
                });
                if (!checked) {
                    radioButton.setChecked(true);
                    checked = true;
                }

                segmentGroup.addView(radioButton);
            }

            segmentGroup.refreshChildren();
            ViewUtil.setVisible(segmentGroup, true);
        }

        menuLayout.setVisibility(segmentGroup.getVisibility());
    }

    @Override
    public void onBackPressed() {
        // The back key and the header's back button both go through goBack and onFinishRequested,
        // so one override changes both.
        goBack();
    }

    public void goBack() {
        onFinishRequested();
    }

    public void onFinishRequested() {
        finish();
    }

    /**
     * The close button finishes directly and skips onFinishRequested.
     */
    public void closeActivity() {
        finish();
    }

    public final void setBackButtonVisible(boolean isVisible) {
        if (backButton != null) {
            ViewUtil.setVisible(backButton, isVisible);
        }
        updateTitlePadding();
    }

    /**
     * Shows or hides the title alone; the bar, its buttons and menu items stay.
     */
    public final void setTitleVisible(boolean isVisible) {
        ViewUtil.setVisible(titleView, isVisible);
        updateTitlePadding();
    }

    /**
     * The title gets 20 dp of left padding only when neither the back nor the close button is
     * visible, and 0 otherwise. Whenever the title is not visible, disableSwipeBack runs; nothing
     * in this class turns the gesture back on.
     */
    public final void updateTitlePadding() {
        if (titleView != null) {
            int leftPadding = DeviceUtil.dpToPx(this, 20.0F);
            if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
                leftPadding = 0;
            } else if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
                leftPadding = 0;
            }
            titleView.setPadding(leftPadding, 0, 0, 0);
            if (titleView.getVisibility() != View.VISIBLE) {
                disableSwipeBack();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Clears the framework title so the text appears only in the custom header; a null title
        // leaves the current header text unchanged.
        super.setTitle("");
        if (titleView != null) {
            if (title != null)
                setTitleText(title);
        }
    }

    public final String getTitleText() {
        return titleView.getText().toString();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle("");
        if (titleView != null) {
            setTitleText(getResources().getString(titleId));
        }
    }

    /**
     * Null becomes an empty string; any other title goes through CheckUtil.truncate with a limit
     * of 13.
     */
    private void setTitleText(CharSequence title) {
        if (title == null) {
            titleView.setText("");
        } else {
            titleView.setText(CheckUtil.truncate(13, title.toString()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SwipeBackHelper.d(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SwipeBackHelper.c(this);
    }

    /**
     * Turns the swipe gesture off for this activity's page through setEnableGesture(false).
     */
    public final void disableSwipeBack() {
        SwipeBackPage swipeBackPage = SwipeBackHelper.a(this);
        swipeBackPage.a = false;
        swipeBackPage.c.setEnableGesture(false);
        swipeBackPage.a();
    }

    public final void setTitleIcon(@DrawableRes int iconId) {
        titleIcon.setImageResource(iconId);
    }

    public final void setTitleIconVisible(boolean visible) {
        ViewUtil.setVisible(titleIcon, visible);
    }

    public enum SegmentSwitch {
        TRAIN, INFORMATION, LAST_WEEK, THIS_WEEK, PROGRESSING, GRADUATED, BABYSHOW_SHOW, TEACHER_SHOW
    }
}
