/*
 * Offers a copy action for a piece of text. A PopupUpSelect with a single entry is shown, and
 * choosing that entry puts the text on the system clipboard as plain text and shows a confirmation
 * toast.
 */
package torvafen.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * 
 * 可复制文本
 */
public class ClipUtils
{

    public static void copyToClipboard(final Context context, final String text)
    {
        // The entry is tagged with index 1, which is the value onSelect checks before copying.
        String[] actions =
        { PopupUpSelect.joinWithIndex("复制内容", 1L) };
        new PopupUpSelect(context, actions, new PopupUpSelect.PopupSelectListener()
        {

            @Override
            public void onSelect(int index)
            {
                // 获取系统剪贴板
                if (index == 1)
                {
                    ClipboardManager cmb = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // "copy" is only the clip's label; the copied content is the text argument.
                    ClipData clip = ClipData.newPlainText("copy", text);
                    cmb.setPrimaryClip(clip);
                    AlertUtil.showToast(context.getResources().getString(R.string.alert_toast_copyed));
                }
            }
        }, null);
    }
}
