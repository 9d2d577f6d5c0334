/*
 * Shows a swipeable pager of images passed in by URL, each with an optional caption and an
 * action-bar title taken from four fixed section names. Captions start collapsed to four lines,
 * with "show more" and "show less" buttons to expand and collapse them. The caption view and the
 * "show more" button are static so that the static ImagePagerAdapter can hide the button when the
 * first page's caption is short. The starting page comes from EXTRA_POSITION, and each page change
 * calls updateDescription.
 */
package torvafen.android.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.imagepreview.ImageContainer;

/**
 * 轮播大图
 */
public class SchoolDetailActivity extends BaseMobileActivity {
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private ActionBar actionBar;
    private ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> urls = null;
    ArrayList<String> texts = null;
    public static final String EXTRA_URLS = "urls";
    public static final String EXTRA_TEXTS = "texts";
    public static final String EXTRA_POSITION = "cuttent_position";
    private LinearLayout textScope;
    /**
     * Static, so these views are shared by every instance and by ImagePagerAdapter. onDestroy
     * clears them only if they still belong to the activity being destroyed.
     */
    static ImageView showMoreText;
    ImageView showLessText;
    static TextView loadingText;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // A missing position gives -1, and the title check below then skips setting a title.
        int positon = getIntent().getIntExtra(EXTRA_POSITION, -1);
        texts = getIntent().getStringArrayListExtra(EXTRA_TEXTS);

        if (urls == null) {
            finish();
        }
        // The title list is indexed by page: 0 is the description, 1 the team, 2 the classes and 3
        // the requirements.
        titles.add(getString(R.string.school_desp));
        titles.add(getString(R.string.school_team));
        titles.add(getString(R.string.school_class));
        titles.add(getString(R.string.school_req));
        setContentView(R.layout.activity_school_detail);
        activity = this;
        actionBar = activity.getActionBar();
        if (positon >= 0 && positon < titles.size())
            actionBar.setTitle(titles.get(positon));
        viewPager = (ViewPager) findViewById(R.id.view_pager_school_detail);
        textScope = (LinearLayout) findViewById(R.id.school_detail_text_scope);
        showMoreText = (ImageView) findViewById(R.id.show_more_text);
        showLessText = (ImageView) findViewById(R.id.show_less_text);
        loadingText = (TextView) findViewById(R.id.text_loading_school_detail);
        // Expanding removes the line limit and swaps which toggle button is visible.
        showMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLessText.setVisibility(View.VISIBLE);
                showMoreText.setVisibility(View.GONE);
                loadingText.setMaxLines(Integer.MAX_VALUE);
                loadingText.setEllipsize(TextUtils.TruncateAt.END);
            }
        });
        showLessText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing reuses the same reset that every page change applies.
                applyContentOverlay();
            }
        });
        pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.setUrls(urls);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(positon);
        updateDescription(positon);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDescription(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 根据当前的页面,更新标题
     *
     * @param position
     */
    private void updateDescription(final int position) {
        applyContentOverlay();
        textScope.setVisibility(View.VISIBLE);
        if (CheckUtil.isEmpty(texts) || texts.size() <= position
                || CheckUtil.isEmpty((CharSequence) texts.get(position))) {
            textScope.setVisibility(View.GONE);
        } else {
            String displayText = texts.get(position);
            loadingText.setText(displayText);
            // getLineCount is only reliable after layout, so the check is posted to run once the
            // new text is measured. It hides "show more" only on page 0 and only when the caption
            // fits in fewer than four lines.
            loadingText.post(new Runnable() {
                @Override
                public void run() {
                    if (position == 0 && loadingText.getLineCount() < 4) {
                        showMoreText.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Pages from index 4 onward keep the previous title because there are only four title
        // strings.
        if (position < 4)
            actionBar.setTitle(titles.get(position));
    }

    @Override
    protected void onDestroy() {
        // Drop the static views only if they still belong to this instance.
        if (loadingText == findViewById(R.id.text_loading_school_detail)) {
            showMoreText = null;
            loadingText = null;
        }
        super.onDestroy();
    }

    /**
     * Restores the collapsed state: at most four lines with an ellipsis at the end, "show more"
     * visible and "show less" hidden.
     */
    public void applyContentOverlay() {
        showMoreText.setVisibility(View.VISIBLE);
        showLessText.setVisibility(View.GONE);
        loadingText.setMaxLines(4);
        loadingText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 大图轮播
     */
    static class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<String> urls;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createImageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setUrls(ArrayList<String> urls) {
            this.urls = urls;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the pager matches pages by
            // identity.
            return view == object;
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        /**
         * Also hides "show more" when page 0 is created and its caption is under four lines,
         * covering the case where the page is built after the text is laid out. The URL goes
         * through ImageUtil.toDisplayUrl before loading.
         */
        public View createImageView(ViewGroup container, int position) {
            if (position == 0) {
                if (loadingText.getLineCount() < 4) {
                    showMoreText.setVisibility(View.GONE);
                }
            }
            ImageContainer imageContainer = new ImageContainer(container.getContext(), ImageUtil.toDisplayUrl(urls
                    .get(position)), null);
            // -1 for both sizes is LayoutParams.MATCH_PARENT, so each image fills the pager.
            container.addView(imageContainer, -1, -1);
            return imageContainer;
        }
    }
}
