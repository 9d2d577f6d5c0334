/*
 * Keeps a set of views acting as exclusive tabs: a click activates the clicked view, deactivates
 * the previous one and reports the new index to the listener.
 */
package com.aliyun.quview.control;

import android.view.View;

import java.util.ArrayList;

public class TabGroup implements View.OnClickListener {
  
  public interface OnCheckedChangeListener {
    void onCheckedChanged(int selectedIndex);
  }
  
  private final ArrayList<View> items = new ArrayList<View>();
  private int selectedIndex = -1;
  private OnCheckedChangeListener listener;
  
  @Override
  public void onClick(View v) {
    // A view not in items gives -1, which clears the selection and reports -1; clicking the tab
    // already selected changes nothing.
    int nextSelectedIndex = items.indexOf(v);
    if (nextSelectedIndex != selectedIndex) {
      if (selectedIndex >= 0) items.get(selectedIndex).setActivated(false);
      selectedIndex = nextSelectedIndex;
      if (selectedIndex >= 0) items.get(selectedIndex).setActivated(true);
      if (listener != null) listener.onCheckedChanged(selectedIndex);
    }
  }
  
}
