/*
 * Runs a multi-level area picker. Each screen loads one level from AreaResourceImpl: provinces,
 * then the cities under a chosen code, then the districts under a chosen code. It wraps each
 * AreaDTO so it can carry sort letters, sorts the list with PinyinComparator, and shows a letter
 * header on the first row of each group. Tapping an area that has children opens another instance
 * for the next level, passing on the accumulated name and the area's code. Tapping a leaf reports
 * the choice to the static listener and finishes every screen in the shared static list. A chain
 * should begin with start, which resets that shared state.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torvafen.hedone.api.AreaResourceImpl;
import com.torvafen.http.model.AreaDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.UserProfileExt;
import torvafen.android.db.po.schoolmgmt.PinyinComparator;
import torvafen.android.db.po.schoolmgmt.Sortable;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;

public class SelectAreaActivity extends BaseActivity {
    /**
     * Set by start and cleared after its first report, so a later leaf tap reports nothing until
     * start is called again.
     */
    static AreaSelectedListener selectedListener;
    // Screens opened during one selection; all are closed once a final area is picked.
    static List<SelectAreaActivity> activities = new ArrayList<SelectAreaActivity>();
    /**
     * Filled from the intent extras "mSelectType", "mCode" and "mParentName"; code and parentName
     * are null on the first level.
     */
    SelectType selectType;
    String code;
    String parentName;
    ListView listView;
    View emptyView;
    View container;
    View selectedAreaContainer;
    TextView selectedArea;
    AreaAdapter adapter;
    PinyinComparator comparator;
    // The launch class's names for the same screen.
    SelectType mSelectType;
    String mCode;
    String mParentName;
    ListView mDataList;
    View mEmptyView;
    View mContainer;
    View mSelectedAreaContainer;
    TextView mSelectedArea;
    AreaAdapter mAdapter;
    PinyinComparator mPinyinComparator;

    /** The launch class's list: a loaded level joins the chain and is shown sorted; an empty one closes. */
    static final class AreaListListener implements ExecuteResultListener<List<AreaDTO>> {
        private final SelectAreaActivity activity;

        AreaListListener(SelectAreaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean s, List<AreaDTO> result) {
            // An empty level finishes before being added to activities, so the chain never holds a
            // screen that showed nothing.
            if (CheckUtil.isEmpty(result)) {
                activity.finish();
                return;
            }
            activities.add(activity);
            ViewUtil.setVisible(activity.mContainer, true);
            ViewUtil.setVisible(activity.mEmptyView, false);
            List<AreaDTOExt> areaDTOs = new ArrayList<AreaDTOExt>();
            for (AreaDTO areaDTO : result) {
                areaDTOs.add(new AreaDTOExt(areaDTO));
            }
            UserProfileExt.filledSoftLetters(areaDTOs);
            Collections.sort(areaDTOs, activity.mPinyinComparator);
            activity.mAdapter.setItems(areaDTOs);
        }
    }

    /** The launch class's rows: a parent area opens its next level, a last one reports the choice and closes the chain. */
    static final class AreaClickListener implements AreaAdapter.AreaItemClickedListener {
        private final SelectAreaActivity activity;

        AreaClickListener(SelectAreaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClicked(AreaDTOExt area) {
            // Names are joined with no separator: mParentName "AB" and area name "C" give "ABC";
            // on the first level, mParentName is null and the result is just "C".
            String name = activity.mParentName == null ? area.name : activity.mParentName + area.name;
            if (area.parent) {
                // PROVINCE leads to CITY, and both CITY and COUNTRY lead to COUNTRY, so a parent
                // found on the district level opens another district screen.
                activity.startActivity(new Intent(activity, SelectAreaActivity.class).putExtra("mParentName", name).putExtra("mCode", area.code)
                        .putExtra("mSelectType", activity.mSelectType == SelectType.PROVINCE ? SelectType.CITY : SelectType.COUNTRY));
                return;
            }
            // Nulling the listener after the call makes the report happen once per start, even if
            // a tap arrives again before the screens close.
            if (selectedListener != null) {
                selectedListener.onAreaSelected(name, area.name, area.code);
                selectedListener = null;
            }
            // Finishes every screen that loaded in this chain, then clears the list so the next
            // chain starts empty.
            for (Activity ac : activities) {
                ac.finish();
            }
            activities.clear();
        }
    }

    /**
     * Clearing the list first stops screens left from an abandoned chain from being finished by
     * the next pick.
     */
    public static void start(final Context context, AreaSelectedListener selectedListener) {
        SelectAreaActivity.selectedListener = selectedListener;
        SelectAreaActivity.activities.clear();
        context.startActivity(new Intent(context, SelectAreaActivity.class).putExtra("mSelectType", SelectType.PROVINCE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.activity_select_area);
        // These keys match the extras put by start and by the click handlers below.
        selectType = (SelectType) getIntent().getSerializableExtra("mSelectType");
        code = getIntent().getStringExtra("mCode");
        parentName = getIntent().getStringExtra("mParentName");
        listView = (ListView) findViewById(R.id.mDataList);
        emptyView = findViewById(R.id.mEmptyView);
        container = findViewById(R.id.mContainer);
        selectedAreaContainer = findViewById(R.id.mSelectedAreaContainer);
        selectedArea = (TextView) findViewById(R.id.mSelectedArea);
        // The province level gets one title; the city and district levels share the other.
        setTitle(selectType == SelectType.PROVINCE ? "选择省市" : "选择市区");
        // The banner with the path chosen so far is hidden only on the first level, where
        // parentName is null.
        ViewUtil.setVisible(selectedAreaContainer, selectType != SelectType.PROVINCE);
        selectedArea.setText(parentName);
        adapter = new AreaAdapter(this, new AreaAdapter.AreaItemClickedListener() {
            @Override
            public void onItemClicked(AreaDTOExt area) {
                if (area.parent) {
                    // Same level step as the launch class's click listener: PROVINCE to CITY,
                    // otherwise COUNTRY.
                    SelectType type = selectType == SelectType.PROVINCE ? SelectType.CITY : SelectType.COUNTRY;
                    Intent intent = new Intent(SelectAreaActivity.this, SelectAreaActivity.class);
                    intent.putExtra("mParentName", parentName == null ? area.name : parentName + area.name);
                    intent.putExtra("mCode", area.code);
                    intent.putExtra("mSelectType", type);
                    startActivity(intent);
                } else {
                    // For a leaf, the listener receives the full joined name, the leaf's own name
                    // and its code, in that order.
                    if (selectedListener != null) {
                        String pName = parentName == null ? area.name : parentName + area.name;
                        selectedListener.onAreaSelected(pName, area.name, area.code);
                        selectedListener = null;
                    }
                    // Only screens whose data arrived are in activities; a screen still waiting
                    // for its result is not finished here.
                    if (!CheckUtil.isEmpty(activities)) {
                        for (Activity ac : activities) {
                            ac.finish();
                        }
                        activities.clear();
                    }
                }
            }
        });
        // Must exist before any result arrives, since every lookup callback sorts with it.
        comparator = new PinyinComparator();
        listView.setAdapter(adapter);
        // Picks the lookup by level; a missing or unknown type starts no request and leaves the
        // screen as inflated.
        if (selectType == SelectType.PROVINCE) {
            AreaResourceImpl.getInstance().findProvince(new ExecuteResultListener<List<AreaDTO>>() {
                @Override
                public void onHttpResult(boolean s, List<AreaDTO> result) {
                    if (CheckUtil.isEmpty(result)) {
                        finish();
                    } else {
                        // A screen joins the chain only after a non-empty result, so activities
                        // keeps screens in the order their data arrived.
                        activities.add(SelectAreaActivity.this);
                        ViewUtil.setVisible(container, true);
                        ViewUtil.setVisible(emptyView, false);
                        List<AreaDTOExt> areaDTOs = new ArrayList<AreaDTOExt>();
                        for (AreaDTO areaDTO : result) {
                            areaDTOs.add(new AreaDTOExt(areaDTO));
                        }
                        // Sort letters must be filled before the list reaches the adapter, whose
                        // section lookup reads their first character.
                        UserProfileExt.filledSoftLetters(areaDTOs);
                        Collections.sort(areaDTOs, comparator);
                        adapter.setItems(areaDTOs);
                    }
                }
            });
        } else if (selectType == SelectType.CITY) {
            // Loads the cities under the code passed by the previous screen.
            AreaResourceImpl.getInstance().findAllCityByCode(code, new ExecuteResultListener<List<AreaDTO>>() {

                @Override
                public void onHttpResult(boolean s, List<AreaDTO> result) {
                    if (CheckUtil.isEmpty(result)) {
                        finish();
                    } else {
                        activities.add(SelectAreaActivity.this);
                        ViewUtil.setVisible(container, true);
                        ViewUtil.setVisible(emptyView, false);
                        List<AreaDTOExt> areaDTOs = new ArrayList<AreaDTOExt>();
                        for (AreaDTO areaDTO : result) {
                            areaDTOs.add(new AreaDTOExt(areaDTO));
                        }
                        UserProfileExt.filledSoftLetters(areaDTOs);
                        Collections.sort(areaDTOs, comparator);
                        adapter.setItems(areaDTOs);
                    }
                }

            });
        } else if (selectType == SelectType.COUNTRY) {
            // Loads the districts under the code passed by the previous screen.
            AreaResourceImpl.getInstance().findDistrictByCode(code, new ExecuteResultListener<List<AreaDTO>>() {

                @Override
                public void onHttpResult(boolean s, List<AreaDTO> result) {
                    if (CheckUtil.isEmpty(result)) {
                        finish();
                    } else {
                        activities.add(SelectAreaActivity.this);
                        ViewUtil.setVisible(container, true);
                        ViewUtil.setVisible(emptyView, false);
                        List<AreaDTOExt> areaDTOs = new ArrayList<AreaDTOExt>();
                        for (AreaDTO areaDTO : result) {
                            areaDTOs.add(new AreaDTOExt(areaDTO));
                        }
                        UserProfileExt.filledSoftLetters(areaDTOs);
                        Collections.sort(areaDTOs, comparator);
                        adapter.setItems(areaDTOs);
                    }
                }
            });
        }
    }

    /**
     * The three levels in picking order; COUNTRY is the last one.
     */
    public enum SelectType {
        PROVINCE, CITY, COUNTRY
    }

    /**
     * fullAreaName is the ancestors' names joined with the chosen area's name, for example "ABC"
     * for the area "C".
     */
    public interface AreaSelectedListener {
        public void onAreaSelected(String fullAreaName, String areaName, String areaCode);
    }

    /**
     * Groups rows by the first character of each item's sort letters and relies on the items being
     * sorted so that each group is contiguous.
     */
    public static class AreaAdapter extends ExtendBaseAdapter<AreaDTOExt> implements SectionIndexer {
        private AreaItemClickedListener listener;

        public AreaAdapter(Context context, AreaItemClickedListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_select_area, parent, false);
            }
            // Rows are recycled, so every field of the row, including the click target, is set
            // again on each bind.
            final AreaDTOExt area = items.get(position);
            TextView mAreaName = (TextView) GlobalHolder.get(convertView, R.id.mAreaName);
            TextView mSortLetter = (TextView) GlobalHolder.get(convertView, R.id.mSortLetter);
            mAreaName.setText(area.name);

            // Example with sort letters "A", "A", "B": position 1 has section 65 ('A'), whose
            // first position is 0, so its header is hidden; position 2 has section 66 ('B'), first
            // found at 2, so its header shows "B".
            int section = getSectionForPosition(position);
            int firstPosition = getPositionForSection(section);

            if (position == firstPosition) {
                mSortLetter.setVisibility(View.VISIBLE);
                mSortLetter.setText(area.getSortLetters());
            } else {
                mSortLetter.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so a recycled row reports its current item,
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(area);
                }
            });
            return convertView;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the character's numeric code as the section number, for example 65 for 'A'.
            return items.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan from the top, returning the first index whose uppercased first sort
            // character equals the section, or -1 when none does.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = items.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        public interface AreaItemClickedListener {
            public void onItemClicked(AreaDTOExt area);
        }
    }

    /**
     * Copies name, parent flag and code from the fetched DTO; sortLetters stays null until
     * filledSoftLetters sets it.
     */
    static class AreaDTOExt extends AreaDTO implements Sortable {
        private String sortLetters;

        public AreaDTOExt(AreaDTO dto) {
            name = dto.name;
            parent = dto.parent;
            code = dto.code;
        }

        @Override
        public String getSortLetters() {
            return sortLetters;
        }

        @Override
        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        /**
         * Exposes the area name as the text to sort by.
         */
        @Override
        public String getSortField() {
            return name;
        }

        @Override
        public String toString() {
            // Joins name and code with "_+_", for example "C_+_123".
            return name + "_+_" + code;
        }

        /**
         * Rebuilds an item by reading it back as a Serializable and casting it to this type.
         */
        public static final Parcelable.Creator<AreaDTOExt> CREATOR = new Parcelable.Creator<SelectAreaActivity.AreaDTOExt>() {

            @Override
            public AreaDTOExt createFromParcel(Parcel source) {
                return (AreaDTOExt) source.readSerializable();
            }

            @Override
            public AreaDTOExt[] newArray(int size) {
                return new AreaDTOExt[size];
            }
        };
    }
}
