/*
 * Declares an activity whose recycler view lists child entries through a nested adapter. The
 * generated subclass ChildFindSchoolActivity_ fills the view field and attaches a new adapter. The
 * adapter inflates one row layout per holder, and each holder looks up its portrait, name, class
 * status and operation views once.
 */
package torvafen.android.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;

// /学校 选择宝宝
public class ChildFindSchoolActivity extends BaseActivity {

    /**
     * Null until ChildFindSchoolActivity_.onViewChanged assigns it after the layout is set.
     */
    RecyclerView recyclerView;

    public final class ChildListAdapter extends RecyclerView.Adapter {
        /**
         * getItemCount treats a null list as empty.
         */
        private List<com.tencent.bugly.proguard.T> items = null;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
            // only so the row's layout params resolve against it.
            View contentView = LayoutInflater.from(ChildFindSchoolActivity.this).inflate(R.layout.item_choose_join_class, parent, false);
            ChildViewHolder holder = new ChildViewHolder(contentView);
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero rows, so nothing is shown and nothing throws.
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the four child views so binding does not need another findViewById per row.
         */
        final class ChildViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView portraitView;
            TextView nameView;
            TextView classStatusView;
            TextView operationView;

            public ChildViewHolder(View itemView) {
                super(itemView);
                portraitView = (RoundedImageView) itemView.findViewById(R.id.riv_child_portrait);
                nameView = (TextView) itemView.findViewById(R.id.child_name);
                classStatusView = (TextView) itemView.findViewById(R.id.child_class_status);
                operationView = (TextView) itemView.findViewById(R.id.tv_operation);
            }
        }
    }

}
