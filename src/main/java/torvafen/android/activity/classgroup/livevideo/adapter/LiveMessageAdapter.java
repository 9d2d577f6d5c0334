/*
 * Holds the message list for a live room (host messages, questions and answers) and draws each
 * message as coloured text. addMessages merges incoming batches: it trims old entries, skips ids
 * already present, sorts by liveCastChatId ascending and then notifies the list. getView picks the
 * text size from the useLargeText flag, which is fixed at construction. It then builds a
 * SpannableStringBuilder whose colours depend on senderType.
 */
package torvafen.android.activity.classgroup.livevideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.torvafen.hedone.model.LiveCastChatDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 直播间的信息列表适配器
 * 问与答和提醒消息
 **/
public class LiveMessageAdapter extends ExtendBaseAdapter<LiveCastChatDTO> {
    /**
     * One shared comparator instance; it keeps no state.
     */
    private static final IdSortComparator idSortComparator = new IdSortComparator();
    private boolean useLargeText;

    public LiveMessageAdapter(Context context, boolean useLargeMessage) {
        super(context);
        useLargeText = useLargeMessage;
    }

    /**
     * synchronized so concurrent batches cannot interleave the trim, dedupe and sort steps.
     * Returns true only when the merge path added at least one new id. The first batch into an
     * empty list is copied in unsorted and unfiltered, and the method returns false even though
     * the list changed.
     */
    public final synchronized boolean addMessages(List<LiveCastChatDTO> moreMessages) {
        boolean changed = false;
        if (!CheckUtil.isEmpty(moreMessages)) {
            if (CheckUtil.isEmpty(items)) {
                items = new ArrayList<LiveCastChatDTO>();
                items.addAll(moreMessages);
                notifyDataSetChanged();
            } else {
                //只保留最近的50条
                if (items.size() > 50) {
                    // Trimming happens before the merge and only when more than 50 items exist. It
                    // removes from the front, the lowest ids after the last sort, so the list can
                    // exceed 50 afterwards. Example: 60 kept items drop to 50, and 20 new ids then
                    // make 70.
                    int needRemoved = items.size() - 50;
                    for (int i = 0; i < needRemoved; i++) {
                        items.remove(0);
                    }
                }
                notifyDataSetChanged();
                // Duplicates are checked only against the items already kept. The set is not
                // updated inside the loop, so an id repeated within moreMessages itself is added
                // each time it appears.
                Set<Long> existingMessageIds = new HashSet<Long>();
                for (LiveCastChatDTO obj : items) {
                    existingMessageIds.add(obj.liveCastChatId);
                }
                for (LiveCastChatDTO obj : moreMessages) {
                    LiveCastChatDTO dto = obj;
                    if (!existingMessageIds.contains(dto.liveCastChatId)) {
                        items.add(dto);
                        changed = true;
                    }
                }
                if (changed) { //如果信息有变动
                    // Sorting after the appends puts late-arriving lower ids back in order.
                    Collections.sort(items, idSortComparator);
                    notifyDataSetChanged();
                }
            }
        }
        return changed;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_live_message_item, null);//列表item根布局
        }
        EmojiconTextView titleView = GlobalHolder.get(convertView, R.id.mLive_message_item_content);
        LinearLayout root = GlobalHolder.get(convertView, R.id.mLiveMessageMainView);//列表item根布局

        LiveCastChatDTO dto = items.get(position);

        // useLargeText is fixed per adapter, so every row takes the same branch. The large mode
        // uses 18sp text and replaces the root's layout params with an 8px bottom margin.
        if (useLargeText) {
            titleView.setTextSize(18);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 8);
            root.setLayoutParams(layoutParams);
        } else {
            titleView.setTextSize(15);
        }
        // Types 1 and 4 are both rendered without a sender name and coloured like type 1. Any
        // other senderType sets no text on the view.
        switch (dto.senderType){
            case 1: {
                //主播消息
                titleView.setText(buildMessageText("", dto.content, 1));
                break;
            }
            case 2: {
                // 提问
                titleView.setText(buildMessageText(dto.senderName, dto.content, 2));
                break;
            }
            case 3: {
                //回答
                titleView.setText(buildMessageText(dto.senderName, dto.content, 3));
                break;
            }
            case 4 : {
                // 回顾或者取消问题
                titleView.setText(buildMessageText("", dto.content, 1));
                break;
            }
            default:
        }
        return convertView;
    }

    /**
     * 根据sendType设置相应的消息
     * */
    private SpannableStringBuilder buildMessageText(String senderName, String content, int sendType) {
        // A non-empty name gets a full-width colon and becomes the message prefix. That prefix
        // length is the split point for the spans below. Example: name "ab" and content "ok" give
        // "ab：ok", with the name span covering [0,3) and the body span covering [3,5).
        if (!CheckUtil.isEmpty((CharSequence) senderName)){
            senderName = senderName + "：";
            content = senderName + content;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(content);
        ForegroundColorSpan userName = new ForegroundColorSpan(Color.parseColor("#ffad01"));

        switch (sendType){
            // Cases 1 and 4 colour the whole string with one span. Cases 2 and 3 colour the name
            // prefix orange and the rest in their own colour.
            case 1: {
                //系统消息 | 主播消息
                ForegroundColorSpan others = new ForegroundColorSpan(Color.parseColor("#ff5e6f"));
                style.setSpan(others, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 2: {
                // 提问
                ForegroundColorSpan others = new ForegroundColorSpan(Color.parseColor("#b392ff"));
                style.setSpan(userName, 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(others, senderName.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 3: {
                //回答
                ForegroundColorSpan others = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
                style.setSpan(userName, 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(others, senderName.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            case 4 : {
                // 回顾或者取消问题
                ForegroundColorSpan others = new ForegroundColorSpan(Color.parseColor("#ff5e6f"));
                style.setSpan(others, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            default:
        }
        return style;
    }

    /**
     * Orders by liveCastChatId ascending. It uses explicit comparisons rather than subtraction, so
     * large long ids cannot overflow into a wrong sign.
     */
    private static class IdSortComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            LiveCastChatDTO dtoA = (LiveCastChatDTO) o1;
            LiveCastChatDTO dtoB = (LiveCastChatDTO) o2;
            return dtoA.liveCastChatId == dtoB.liveCastChatId ? 0 : dtoA.liveCastChatId > dtoB.liveCastChatId ? 1 : -1 ;
        }
    }

}
