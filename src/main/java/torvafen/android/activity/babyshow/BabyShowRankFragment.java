/*
 * Shows a weekly child ranking: the first three entries fill a grid header with a picture, the
 * name plus formatted birthday, and the seven-day total, and every entry from the fourth on goes
 * to the grid adapter. The list comes from a GET on the rank action carrying the session key, run
 * through HttpUIExecuter. The callback from createRankListener applies each result and stores it
 * in rankList, which onSaveInstanceState writes out and onViewCreated reads back. A request starts
 * only when the page is visible to the user and holds no ranks, and the parent listener, if set,
 * hears about each finished request.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.ImageDisplayer;
import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.http.api.RankRequestCallback;
import com.torvafen.http.model.ChildShowRank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;

/***
 * 晒宝贝排行
 *
 */
public class BabyShowRankFragment extends BaseFragment {

	// 前三个排名
	private ImageView tagImage1;
	private ImageView tagImage2;
	private ImageView tagImage3;
	private TextView tagDesp1;
	private TextView tagDesp2;
	private TextView tagDesp3;
	private TextView tagWeekCount1;
	private TextView tagWeekCount2;
	private TextView tagWeekCount3;
	/**
	 * Holds only ranks from overall index 3 onward; indexes 0 to 2 go to the header views.
	 */
	private BabyShowRankAdapter adapter;
	/**
	 * Kept from onCreateView because onViewCreated needs it to inflate the grid header; it is null
	 * before onCreateView runs.
	 */
	private LayoutInflater inflater;

	// 其他名次数据
	HeaderFooterGridView gridView;
	/**
	 * The last applied result with at least three entries, or a restored list; null or empty means
	 * a load is still needed.
	 */
	private List<ChildShowRank> rankList = null;
	/**
	 * Not assigned in this class; when non-null it is told after every rank response, whether data
	 * was applied or not.
	 */
	ChildBabyShowFragment.ChildBabyShowListener listener;

	public static BabyShowRankFragment newInstance() {
		return new BabyShowRankFragment();
	}

	/**
	 * Loads only when the fragment is already shown, is becoming visible, holds no ranks and has
	 * its grid; before onViewCreated gridView is null, so the call does nothing and onViewCreated
	 * makes the choice instead.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisible()) {
			if (isVisibleToUser) {
				if (CheckUtil.isEmpty((List) this.rankList)) {
					if (this.gridView != null)
						loadRank();
				}
			}
		}
	}

	/**
	 * Binds grid cells for the ranks below the header; the list it gets starts at overall index 3.
	 */
	private static final class BabyShowRankAdapter extends
			ExtendBaseAdapter<ChildShowRank> {
		public BabyShowRankAdapter(Context context) {
			super(context);
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final ChildShowRank rank = this.items.get(position);

			// Child views are looked up once per fresh cell and cached in a ViewHolder tag;
			// recycled cells reuse that tag.
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.adapter_babyshow_rank, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.bs_tag_image);
				holder.desp = (TextView) convertView.findViewById(R.id.bs_tag_desp);
				holder.index = (TextView) convertView.findViewById(R.id.bs_tag_index);
				holder.weekCount = (TextView) convertView.findViewById(R.id.bs_tag_week_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CaptureImageLoader.displayImage(rank.childPicture, holder.image);
			// The click listener is replaced on every bind, so a recycled cell opens the home page
			// of the child it now shows.
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = BabyShowHomePageActivity.createIntent(BabyShowRankAdapter.this.context, rank.childId, rank.childName);
					BabyShowRankAdapter.this.context.startActivity(intent);
				}
			});
			holder.desp.setText(rank.childName + "  "
					+ DateUtil.formatDate(rank.childBirthday));
			// Adapter position 0 is the fourth overall rank, so position 2 displays 6.
			holder.index.setText(String.valueOf(position + 4));
			holder.weekCount.setText(String.valueOf(rank.sevenDayTotal));
			return convertView;
		}

		static final class ViewHolder {
			ImageView image;
			TextView desp;
			TextView index;
			TextView weekCount;
		}

	}

	/**
	 * Resetting the hint to false takes setUserVisibleHint's no-load path; onViewCreated has
	 * already run by now, so later loads wait for the page to be marked visible.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUserVisibleHint(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved for onViewCreated, which inflates the header with it.
		this.inflater = inflater;
		return inflater.inflate(R.layout.fragment_babyshow_rank, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// An ArrayList copy is made because putParcelableArrayList takes that type; with no held
		// list nothing is saved, and a restore then reads null.
		if (this.rankList != null){
			ArrayList<ChildShowRank> list = new ArrayList<ChildShowRank>();
			list.addAll(this.rankList);
			outState.putParcelableArrayList("mRankList", list);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		// Saved state wins; the fragment arguments are the fallback source for a held rank list.
		if (bundle == null)
			bundle = getArguments();

		// 其他名次列表
		gridView = (HeaderFooterGridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);

		// GrideView的HeaderView
		View header = inflater.inflate(R.layout.header_babyshow_rank, null);

		// 头部排名数据
		tagImage1 = (ImageView) header.findViewById(R.id.bs_tag_image1);
		tagImage2 = (ImageView) header.findViewById(R.id.bs_tag_image2);
		tagImage3 = (ImageView) header.findViewById(R.id.bs_tag_image3);
		tagDesp1 = (TextView) header.findViewById(R.id.bs_tag_desp1);
		tagDesp2 = (TextView) header.findViewById(R.id.bs_tag_desp2);
		tagDesp3 = (TextView) header.findViewById(R.id.bs_tag_desp3);
		tagWeekCount1 = (TextView) header.findViewById(R.id.bs_tag_week_count_1);
		tagWeekCount2 = (TextView) header.findViewById(R.id.bs_tag_week_count_2);
		tagWeekCount3 = (TextView) header.findViewById(R.id.bs_tag_week_count_3);

		// Bottom load-more is switched off, because loadRank sends no paging and fills the whole
		// list in one response.
		gridView.addHeaderView(header);
		gridView.setEnableBottomLoadMore(false);
		this.adapter = new BabyShowRankAdapter(getActivity());
		gridView.setAdapter(adapter);

		// A restored list replaces the field; with no bundle at all, rankList keeps whatever the
		// surviving instance already held.
		if (bundle != null)
			this.rankList = bundle.getParcelableArrayList("mRankList");
		// A held list fills the new header and grid.
		if (!CheckUtil.isEmpty((List) this.rankList))
			createRankListener().onHttpResult(true, this.rankList);
		else if (getUserVisibleHint())
			loadRank();
	}

	/**
	 * Sends a GET to the rank action with only the session key as query; RankRequestCallback hands
	 * the outcome to a fresh listener from createRankListener.
	 */
	final void loadRank() {
		final WaWaShowResource api = WaWaShowResource.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = createRankListener();

		String action = "/wawa/show/v40/rank";
		String httpParams = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURL(action, httpParams)), new RankRequestCallback(api, listener));

	}

	/**
	 * A failed request counts as no data, and a result of fewer than three entries changes nothing
	 * on screen and leaves rankList as it was.
	 */
	private HttpUIExecuter.ExecuteResultListener createRankListener() {
		return new HttpUIExecuter.ExecuteResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean success, Object result) {
				List<ChildShowRank> rankList = (List<ChildShowRank>) result;
				if (!success)
					rankList = null;
				// Three entries are required because indexes 0 to 2 are read unconditionally; a
				// two-item list, for example, is dropped entirely.
				if (!CheckUtil.isEmpty((List) rankList) && rankList.size() > 2) {
					BabyShowRankFragment.this.rankList = rankList;
					// 前三个排名数据
					final ChildShowRank firstRank = rankList.get(0);
					ImageDisplayer.getInstance().display(ImageUtil.toDisplayUrl(firstRank.childPicture), BabyShowRankFragment.this.tagImage1, ImageLoaderOptions.childDefaultOptions);
					BabyShowRankFragment.this.tagDesp1.setText(firstRank.childName + "  " +DateUtil.formatDate(firstRank.childBirthday));
					BabyShowRankFragment.this.tagWeekCount1.setText(String.valueOf(firstRank.sevenDayTotal));
					final ChildShowRank secondRank = rankList.get(1);
					ImageDisplayer.getInstance().display(ImageUtil.toSquareHalfUrl(secondRank.childPicture),BabyShowRankFragment.this.tagImage2, ImageLoaderOptions.childDefaultOptions);
					BabyShowRankFragment.this.tagDesp2.setText(secondRank.childName + "  "+ DateUtil.formatDate(secondRank.childBirthday));
					BabyShowRankFragment.this.tagWeekCount2.setText(String.valueOf(secondRank.sevenDayTotal));
					final ChildShowRank thirdRank = rankList.get(2);
					ImageDisplayer.getInstance().display(ImageUtil.toSquareHalfUrl(thirdRank.childPicture),BabyShowRankFragment.this.tagImage3, ImageLoaderOptions.childDefaultOptions);
					BabyShowRankFragment.this.tagDesp3.setText(thirdRank.childName + "  "+ DateUtil.formatDate(thirdRank.childBirthday));
					BabyShowRankFragment.this.tagWeekCount3.setText(String.valueOf(thirdRank.sevenDayTotal));
					// 跳转到第一个宝宝详情
					BabyShowRankFragment.this.tagImage1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = BabyShowHomePageActivity.createIntent(getActivity(), firstRank.childId, firstRank.childName);
							startActivity(intent);
						}
					});
					// 跳转到第二个宝宝详情
					BabyShowRankFragment.this.tagImage2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = BabyShowHomePageActivity.createIntent(getActivity(), secondRank.childId, secondRank.childName);
							startActivity(intent);
						}
					});
					// 跳转到第三个宝宝详情
					BabyShowRankFragment.this.tagImage3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = BabyShowHomePageActivity.createIntent(getActivity(), thirdRank.childId, thirdRank.childName);
							startActivity(intent);
						}
					});
					// subList is a view backed by rankList, so the adapter shares its entries;
					// with exactly three ranks the grid gets an empty list.
					BabyShowRankFragment.this.adapter.setItems(rankList.subList(3,rankList.size()));
				}
				// Runs after every response, including failures and short lists, so the parent is
				// always told the request ended.
				if (BabyShowRankFragment.this.listener != null)
					BabyShowRankFragment.this.listener.onRefreshFinished();
			}
		};
	}

}
