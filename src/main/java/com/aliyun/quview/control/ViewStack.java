/*
 * Holds switchable views and the selected index, -1 for none; unselected views become GONE, so
 * they take no layout space.
 */
package com.aliyun.quview.control;

import android.view.View;

import java.util.ArrayList;

public class ViewStack {
  
  final ArrayList<View> views = new ArrayList<View>();
  int selectedIndex = -1;
  final int unselectedVisibility;
  
  private ViewStack() {
    this.unselectedVisibility = View.GONE;
  }
  
}
