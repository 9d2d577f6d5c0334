/*
 * Photo pager for class album images built on BasePhotoSwapActivity. It adds a visible save button
 * that calls the base class's saveCurrentImage, and it returns itself from onPermissionChanged.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import torvafen.android.activity.R;
import torvafen.android.activity.common.BasePhotoSwapActivity;

public class SeeAlbumPhotoSwapActivity extends BasePhotoSwapActivity {
    private String[] menuItems = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each menu label ends in a "::" suffix with an item number, 1 for save to local and 2 for
        // save to child record.
        menuItems = new String[]{(getString(R.string.save_to_local) + "::1"),
                (getString(R.string.save_to_childrecord) + "::2")};
    }

    @Override
    public final void setActionButton(ImageView actionMore) {
        actionMore.setImageResource(R.drawable.save_local);
        actionMore.setVisibility(View.VISIBLE);
        actionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCurrentImage();
            }
        });
    }

    @Override
    public final Activity onPermissionChanged() {
        return this;
    }
}
