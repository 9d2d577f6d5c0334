/*
 * Row model for the selection list: a header row carries its title, an item row carries one block,
 * and `isHeadSelectAll` holds the header toggle's state.
 */
package com.zensario.wysdk.activity.adapter;

import com.zensario.wysdk.baseadapter.entity.SectionEntity;
import com.zensario.wysdk.model.request.RequestStructDataBean;

public class SelectDataSection extends SectionEntity {
    public static final String DEFAULT_CHAPTER_NAME = "我的章节";
    public RequestStructDataBean.Block block;
    public boolean isHeadSelectAll;
}
