/*
 * Lists channel topics, each row showing one large and three small pictures with a name and an
 * image count; tapping a row opens BabyShowTagActivity for that topic's channel. Topics come from
 * a GET on the special-topic action carrying the session key, and the listener in loadTopics
 * stores a non-empty result in topicList and gives it to the adapter. topicList is written to
 * saved state and read back in onViewCreated. A request is made only while the page is visible to
 * the user and holds no topics.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.image.ImageDisplayer;
import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.http.api.TopicRequestCallback;
import com.torvafen.http.model.ChildRecordChannelTopicModel;
import com.torvafen.http.model.ChildRecordTopicModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.imagecache.ImageLoaderOptions;
import torvafen.android.libary.utils.http.request.Get;

/***
 * 晒宝贝主题频道
 */
public class BabyShowTopicFragment extends BaseFragment {

	/**
	 * Null or empty means topics still need loading; a failed or empty response never clears a
	 * list that is already held.
	 */
	private List<ChildRecordChannelTopicModel> topicList = null;
	private BabyShowTopicAdapter adapter;
	/**
	 * Null until onViewCreated, and setUserVisibleHint skips loading while it is null.
	 */
	ListView listView;
	private View noDataView;
	/**
	 * Not assigned in this class; when non-null it is told after every topic response.
	 */
	ChildBabyShowFragment.ChildBabyShowListener listener;

	public static BabyShowTopicFragment newInstance() {
		return new BabyShowTopicFragment();
	}

	/**
	 * Loads only when the fragment is already shown, is becoming visible, holds no topics and has
	 * its list view.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisible()) {
			if (isVisibleToUser) {
				if (CheckUtil.isEmpty((List) this.topicList)){
					if (this.listView != null)
						loadTopics();
				}
			}
		}
	}

	/**
	 * Binds each item as a ChildRecordTopicModel for its pictures, name and count, and reads
	 * channelId from the list item when a row is tapped.
	 */
	private static final class BabyShowTopicAdapter extends ExtendBaseAdapter<ChildRecordChannelTopicModel> {

		public BabyShowTopicAdapter(Context context) {
			super(context);
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final ChildRecordTopicModel topic = (ChildRecordTopicModel) this.items.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_babyshow_topic, parent,false);
				holder.layout = convertView.findViewById(R.id.rd_layout_clickable);
				holder.image1 = (ImageView) convertView.findViewById(R.id.bs_topic_image1);
				holder.image2 = (ImageView) convertView.findViewById(R.id.bs_topic_image2);
				holder.image3 = (ImageView) convertView.findViewById(R.id.bs_topic_image3);
				holder.image4 = (ImageView) convertView.findViewById(R.id.bs_topic_image4);
				holder.name = (TextView) convertView.findViewById(R.id.bs_topic_name);
				holder.count = (TextView) convertView.findViewById(R.id.bs_topic_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first picture uses the square-half URL and the other three use the
			// square-quarter URL.
			ImageDisplayer.getInstance().display(ImageUtil.toSquareHalfUrl(topic.topicImage1), holder.image1, ImageLoaderOptions.defaultOptions);
			ImageDisplayer.getInstance().display(ImageUtil.toSquareQuarterUrl(topic.topicImage2), holder.image2, ImageLoaderOptions.defaultOptions);
			ImageDisplayer.getInstance().display(ImageUtil.toSquareQuarterUrl(topic.topicImage3), holder.image3, ImageLoaderOptions.defaultOptions);
			ImageDisplayer.getInstance().display(ImageUtil.toSquareQuarterUrl(topic.topicImage4), holder.image4, ImageLoaderOptions.defaultOptions);
			holder.name.setText(topic.topicName);
			// The count is formatted into the image_count string resource.
			holder.count.setText(this.context.getString(R.string.image_count, topic.topicImagesCount));
			// Re-bound on every getView, so a recycled row opens the channel at its current
			// position; the channel id is read from items at click time.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BabyShowTagActivity.startWithChannel(
							BabyShowTopicAdapter.this.context,
							BabyShowTopicAdapter.this.items.get(position).channelId,
							topic.topicName);
				}
			});
			return convertView;
		}

		static final class ViewHolder {
			View layout;
			ImageView image1;
			ImageView image2;
			ImageView image3;
			ImageView image4;
			TextView name;
			TextView count;
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Resetting the hint to false takes setUserVisibleHint's no-load path; later loads wait
		// for the page to be marked visible.
		super.onActivityCreated(savedInstanceState);
		setUserVisibleHint(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_babyshow_topic, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A list is always saved, empty when nothing is held, so a restore reads an empty list;
		// that still counts as empty and allows a load.
		ArrayList<ChildRecordChannelTopicModel> list = new ArrayList<ChildRecordChannelTopicModel>();
		if (this.topicList != null){
			list.addAll(this.topicList);
		}
		outState.putParcelableArrayList("mTopicList", list);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		// Saved state wins; the fragment arguments are the fallback source for a held topic list.
		if (bundle == null)
			bundle = getArguments();
		if (bundle != null)
			this.topicList = bundle.getParcelableArrayList("mTopicList");
		this.adapter = new BabyShowTopicAdapter(getActivity());
		this.noDataView = view.findViewById(R.id.mNoDataLoaing);
		this.listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
		this.listView.setAdapter(adapter);
		// Held topics are shown without a request; only an empty hold on a visible page loads.
		if (!CheckUtil.isEmpty((List)this.topicList)){
			this.adapter.setItems(this.topicList);
		}
		if (getUserVisibleHint() && CheckUtil.isEmpty((List) this.topicList))
			loadTopics();
	}

	/**
	 * Sends a GET to the special-topic action with only the session key as query;
	 * TopicRequestCallback passes the outcome to the listener built here.
	 */
	public final void loadTopics() {
		final WaWaShowResource api = WaWaShowResource.getInstance();
		HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean success, Object result) {
				List<ChildRecordChannelTopicModel> topicList = (List<ChildRecordChannelTopicModel>) result;
				// The parent is notified and the placeholder hidden before the result is checked,
				// so both also happen on failure.
				if (BabyShowTopicFragment.this.listener != null)
					BabyShowTopicFragment.this.listener.onRefreshFinished();
				BabyShowTopicFragment.this.noDataView.setVisibility(View.GONE);
				if (!success)
					topicList = null;
				if (!CheckUtil.isEmpty((List) topicList)) {
					BabyShowTopicFragment.this.topicList = topicList;
					BabyShowTopicFragment.this.adapter.setItems(topicList);
					// After new topics arrive the list scrolls back to the first row.
					BabyShowTopicFragment.this.listView.smoothScrollToPosition(0);
				}
			}
		};

		String action = "/wawa/show/v40/specialtopic";
		String httpParams = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		HttpUIExecuter.execute(new Get(Uris.buildRestURL(action, httpParams)), new TopicRequestCallback(api, listener));
	}

}
