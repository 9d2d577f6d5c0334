/*
 * Click listener that opens a book's route: onClick passes dto.route to NativeUrlParser.handleUrl
 * with the tapped view's context, the same action ReadingPlanTag.bindData sets on its card.
 */
package torvafen.android.reading.view;

import android.view.View;

import com.torvafen.hedone.model.BookProcessDTO;

import torvafen.android.util.NativeUrlParser;

/**
 * 点击卡片时打开书籍的路由
 */
public class ReadingPlanTagClickListener implements View.OnClickListener {
    final ReadingPlanTag tag;
    final BookProcessDTO dto;

    public ReadingPlanTagClickListener(ReadingPlanTag tag, BookProcessDTO dto) {
        this.tag = tag;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        NativeUrlParser.handleUrl(v.getContext(), dto.route, null);
    }
}
