/*
 * Builds and immediately shows a title-less dialog listing the given classes in a grid through
 * SelectClassAdapter, sized to 90 percent of the screen width. Cancel only dismisses it, while OK
 * dismisses it and hands the adapter's item list to the listener. The whole dialog is set up in
 * the constructor, so creating an instance is what displays it.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.adapter.SelectClassAdapter;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.model.ClassInfoModle;

public class SelectClassDialog {
  private Activity activity;
  private Context context;

  private SelectClassListen listener;
  List<ClassInfoModle> classes;
  Dialog dialog;
  SelectClassAdapter adapter;

  public SelectClassDialog(
      Activity context, List<ClassInfoModle> classes, SelectClassListen listener) {
    this.context = context;
    activity = context;
    this.classes = classes;
    this.listener = listener;
    dialog = new Dialog(this.context);
    View view = LayoutInflater.from(this.context).inflate(R.layout.view_select_class_foralbum, null);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(view);
    TextView mClose = (TextView) view.findViewById(R.id.mClassCancel);
    TextView okView = (TextView) view.findViewById(R.id.mClassOK);
    HeaderFooterGridView mClassList = (HeaderFooterGridView) view.findViewById(R.id.mClassList);
    adapter = new SelectClassAdapter(this.context);
    mClassList.setAdapter(adapter);
    // Items are set after the adapter is attached, so the grid is filled by this call.
    adapter.setItems(this.classes);

    mClose.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

    okView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            // The cast needs adapter.items to be an ArrayList at run time, or a ClassCastException
            // follows; the list is passed as it stands.
            SelectClassDialog.this.listener.onClassesSelected((ArrayList<ClassInfoModle>) adapter.items);
          }
        });
    Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
    // E.g. a display 1080 pixels wide gives a dialog 972 pixels wide; the size is applied before
    // show.
    p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
    dialog.getWindow().setAttributes(p); // 设置生效
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  public interface SelectClassListen {
    public void onClassesSelected(List<ClassInfoModle> selectedClasses);
  }
}
