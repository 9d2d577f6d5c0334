/*
 * Shows the stack view at the index the tab group reports and hides the previous one with the
 * stack's unselectedVisibility.
 */
package com.aliyun.quview.control;

import android.view.View;

public class TabbedViewStackBinding implements TabGroup.OnCheckedChangeListener {
  
  private ViewStack stack;
  
  @Override
  public final void onCheckedChanged(int selectedIndex) {
    // An index of -1 only hides; stack must be set, and indexes must fit stack.views.
    if (stack.selectedIndex >= 0) stack.views.get(stack.selectedIndex).setVisibility(stack.unselectedVisibility);
    stack.selectedIndex = selectedIndex;
    if (stack.selectedIndex >= 0) stack.views.get(stack.selectedIndex).setVisibility(View.VISIBLE);
  }
  
}
