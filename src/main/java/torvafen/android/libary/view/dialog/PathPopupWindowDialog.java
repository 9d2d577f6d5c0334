/*
 * Picks a province, city and district on three linked wheels filled from AreaData. Changing an
 * upper wheel rebuilds each list below it from the chosen Area's children and resets those wheels
 * to their first item. When a level has no children, a blank Area fills it so each wheel always
 * has an item 0. Confirm joins the chosen values into resultView, sets its tag from the district
 * or city key, calls the listener and dismisses.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kankan.wheel.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.types.AreaData;
import torvafen.android.libary.types.AreaData.Area;
import torvafen.android.libary.utils.CheckUtil;

public class PathPopupWindowDialog extends BaseActionsDialog implements OnWheelChangedListener {

    private View contentView;
    private Context context;
    private WheelView provinceWheel;
    /**
     * The city and district adapters are replaced on every rebuild, so onClick always reads the
     * adapter that matches the wheels as shown.
     */
    private ArrayWheelAdapter<Area> provinceAdapter;
    private WheelView cityWheel;
    private ArrayWheelAdapter<Area> cityAdapter;
    private WheelView districtWheel;
    private ArrayWheelAdapter<Area> districtAdapter;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView resultView;
    private PathPopupWindowListen listen;

    protected PathPopupWindowDialog() {
        super(null);
    }

    /** The chosen names go into resultView's text and the chosen code into its tag; listen hears each confirm. */
    public PathPopupWindowDialog(Context context, TextView resultView, PathPopupWindowListen listen) {
        super(context);
        this.context = context;
        this.resultView = resultView;
        this.listen = listen;
        AreaData.load();
    }

    /** Shows the wheels once the area table holds the provinces. */
    public void showView() {
        // If AreaData.PROV is empty the call does nothing, so the dialog never opens with an empty
        // province wheel.
        if (!AreaData.PROV.isEmpty()) {
            showDialog();
        }
    }

    /**
     * 更新城市
     */
    private void updateCities() {
        int prov = provinceWheel.getCurrentItem();

        Area province = provinceAdapter.b(prov);
        List<Area> cities = province.getChildren();
        // The blank Area keeps the city wheel non-empty, so index 0 is valid in updateDistricts
        // and onClick.
        if (cities == null || cities.size() == 0) {
            cities = new ArrayList<Area>();
            /** 没有二级地区时添加一个空项 */
            cities.add(Area.create("", ""));
        }

        cityAdapter = new ArrayWheelAdapter<Area>(context, cities);
        cityWheel.setViewAdapter(cityAdapter);
        // Returning to item 0 is needed because the old index may be past the end of the new,
        // shorter list. The districts are then rebuilt for that first city.
        cityWheel.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        // 获取当前城市下的三级地区
        int city = cityWheel.getCurrentItem();

        Area second = cityAdapter.b(city);
        List<Area> thirds = second.getChildren();
        // Same placeholder rule one level down. The blank district has an empty key, which makes
        // onClick fall back to the city key for the tag.
        if (thirds == null || thirds.size() == 0) {
            // 没有三级地区时添加一个空项
            thirds = new ArrayList<Area>();
            thirds.add(Area.create("", ""));
        }

        districtAdapter = new ArrayWheelAdapter<Area>(context, thirds);
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setCurrentItem(0);
    }

    /**
     * Rebuilds only the levels that depend on the given wheel. Province rebuilds cities and
     * districts, city rebuilds districts, and the district wheel has nothing below it.
     */
    @Override
    public final void a(WheelView wheel) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        }
    }

    @Override
    protected final void initContentView() {
        // With attachToRoot true, inflate returns contentLayout itself, so the touch and key
        // listeners below sit on contentLayout.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_select_prov_popup, contentLayout, true);
        final View container = contentView.findViewById(R.id.container_layout);
        provinceWheel = (WheelView) contentView.findViewById(R.id.mProvince);
        cityWheel = (WheelView) contentView.findViewById(R.id.mCity);
        districtWheel = (WheelView) contentView.findViewById(R.id.mDistrict);
        confirmButton = (TextView) contentView.findViewById(R.id.mConfirmButton);
        cancelButton = (TextView) contentView.findViewById(R.id.mCancelButton);

        provinceWheel.a(this);
        cityWheel.a(this);
        districtWheel.a(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        provinceAdapter = new ArrayWheelAdapter<Area>(context, AreaData.PROV);
        provinceWheel.setViewAdapter(provinceAdapter);
        // This fills the city wheel and, through updateDistricts, the district wheel for the first
        // province.
        updateCities();
        updateDistricts();

        // 在内容区域上方抬起手指时关闭弹框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, a touch whose y is above container's top dismisses the dialog.
                // With top 600, y=400 closes it and y=700 does not. Returning true consumes every
                // touch.
                int height = container.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        contentView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses on key down only. Returning false lets the event go on to other
                // handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }

        });

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click before the button ids are checked.
        super.onClick(v);
        if (v.getId() == R.id.mConfirmButton) {
            // The values are joined with no separator: "A", "B" and "C" give "ABC". A blank
            // placeholder adds nothing.
            StringBuffer sb = new StringBuffer();
            sb.append(provinceAdapter.b(provinceWheel.getCurrentItem()).getValue()).append(
                    cityAdapter.b(cityWheel.getCurrentItem()).getValue()).append(
                    districtAdapter.b(districtWheel.getCurrentItem()).getValue());
            resultView.setText(sb.toString());
            String district = districtAdapter.b(districtWheel.getCurrentItem()).getKey();
            // The tag takes the district key unless CheckUtil.isEmpty finds it empty, then the
            // city key. If both levels are placeholders, the tag is the city's empty key.
            resultView.setTag(CheckUtil.isEmpty((CharSequence) district) ?
                    cityAdapter.b(cityWheel.getCurrentItem()).getKey() :
                    district);
            // listen is called without a null check before dismiss, so a dialog that can be
            // confirmed needs a non-null listener.
            listen.onCommitListen();
            dismiss();
        } else if (v.getId() == R.id.mCancelButton) {
            dismiss();
        }
    }

    @Override
    protected final void initExtraViews() {

    }

    /**
     * The callback carries no data; the choice can be read from resultView's text and tag.
     */
    public static interface PathPopupWindowListen {
        void onCommitListen();
    }
}
