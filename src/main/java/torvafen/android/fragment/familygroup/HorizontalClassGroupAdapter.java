/*
 * Fills a horizontal LinearLayout with one icon cell per ClassMenu in menus, each cell 69dp wide
 * and 60dp tall. Callers fill the package-visible menus list and then call populateMenus, which
 * clears the container and rebuilds every cell. Each icon is looked up by drawable name at run
 * time, and tapping it clears that menu's tip before notifying the listener.
 */
package torvafen.android.fragment.familygroup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.ClassMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

public class HorizontalClassGroupAdapter {

    /**
     * Filled directly by callers; populateMenus has to be called again after a change, because
     * cells are only built there.
     */
    List<ClassMenu> menus = new ArrayList<ClassMenu>();
    private LinearLayout.LayoutParams itemParams;
    private LinearLayout container;
    OnMenuClickListener menuClickListener;
    protected LayoutInflater inflater;
    private Resources resources;
    private String packageName;

    public HorizontalClassGroupAdapter(Context context, LinearLayout container, OnMenuClickListener menuClickListener) {
        this.container = container;
        // The package name and Resources are kept for the name-based drawable lookup in
        // populateMenus.
        packageName = context.getApplicationInfo().packageName;
        resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
        this.menuClickListener = menuClickListener;
        int clazzMenuItemWidthDp = 69;
        int clazzMenuItemWidth = DeviceUtil.dpToPx(context, clazzMenuItemWidthDp);
        int clazzMenuItemHeightDp = 60;
        int clazzMenuItemHeight = DeviceUtil.dpToPx(context, clazzMenuItemHeightDp);
        // One LayoutParams instance is shared by every cell, so all cells get the same fixed size.
        itemParams = new LinearLayout.LayoutParams(clazzMenuItemWidth, clazzMenuItemHeight);
    }


    public final void populateMenus() {

        // Views are removed before the empty check, so an empty list leaves the container blank
        // instead of keeping old cells.
        this.container.removeAllViews();
        if (CheckUtil.isEmpty(menus)) {
            return;
        }
        for (final ClassMenu menu : menus) {
            LinearLayout container = this.container;
            View itemView = inflater.inflate(R.layout.adapter_family_group_childheader_classgroup, null, false);
            ImageView menuIcon = (ImageView) GlobalHolder.get(itemView, R.id.mFunctionImg);
            final TextView tipView = (TextView) GlobalHolder.get(itemView, R.id.mFunctionImgTip);
            // For example a typeName of "Homework" becomes "fg_menu_homework"; Locale.US keeps the
            // lower-casing independent of the device locale, and getIdentifier returns 0 when no
            // drawable has that name.
            String iconName = "fg_menu_" + menu.typeName.toLowerCase(Locale.US);
            int icon = resources.getIdentifier(iconName, "drawable", packageName);
            menuIcon.setImageResource(icon);
            ViewUtil.setTextOrHide(tipView, menu.tip);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tip is cleared on the model itself, so it stays hidden when
                    // populateMenus rebuilds cells from the same list.
                    menu.tip = null;
                    ViewUtil.setTextOrHide(tipView, menu.tip);
                    menuClickListener.onMenuClick(menu);
                }
            });
            container.addView(itemView, itemParams);
        }

    }

    public interface OnMenuClickListener {
        void onMenuClick(ClassMenu clazz);
    }
}
