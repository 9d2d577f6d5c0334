/*
 * Builds a vertical list of reading-plan cards inside the given LinearLayout, one card per
 * PlanProcess, and rebuilds every child each time setData or renderPlans runs. Each card shows a
 * title, an honor badge, a "more" link and an update marker. The marker's state merges the server
 * plan with a SharedPreferences string keyed by childId, which savePlanState writes in the form
 * "hasUpdate###icon". When the plan has books, renderBookTags fills a horizontal strip and scrolls
 * it toward the current book. Clicks go through NativeUrlParser, and the start button can confirm
 * through PromptDialog and send a GET start request before notifying OnRefreshListener.
 */
package torvafen.android.reading.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.ReadPlanResourceImpl;
import com.torvafen.hedone.api.RawResultHandler;
import com.torvafen.hedone.model.BookProcessDTO;
import com.torvafen.hedone.model.CurrentPlan;
import com.torvafen.hedone.model.PlanProcess;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.reading.view.ReadingPlanTag;
import torvafen.android.reading.view.ReadingPlanTagClickListener;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.DensityUtils;
import torvafen.android.util.NativeUrlParser;

public class ReadingPlanLayoutAdapter {
	Context context;
	protected LayoutInflater inflater;
	private LinearLayout container;
	public List<PlanProcess> planProcesses;
	/**
	 * Stays 0 if the screen-size lookup throws. In that case renderBookTags adds no book tags at
	 * all.
	 */
	private int screenWidth = 0;
	OnRefreshListener refreshListener;
	FragmentManager fragmentManager;
	/**
	 * onRefresh fires after the start button follows optRoute or after the start request succeeds.
	 * onPlanRead fires after the plan book view is tapped.
	 */
	public interface OnRefreshListener {
		void onRefresh();
		void onPlanRead();
	}
	
	/**
	 * refreshListener may be null, because every call site checks it. fragmentManager is used only
	 * to host the PromptDialog.
	 */
	public ReadingPlanLayoutAdapter(LinearLayout container, Context context, OnRefreshListener refreshListener, FragmentManager fragmentManager) {
		this.context = context;
		this.container = container;
		this.refreshListener = refreshListener;
		this.fragmentManager = fragmentManager;
		inflater = LayoutInflater.from(context);
		try {
			screenWidth = DeviceUtil.getScreenSize(context).x;
		} catch (Exception e) {
		}
	}
	/**
	 * Keeps the list reference and redraws at once, so a null or empty list leaves the container
	 * empty.
	 */
	public final void setData(List<PlanProcess> planProcesses) {
		this.planProcesses = planProcesses;
		renderPlans();
	}

	public final void renderPlans() {
		// Clearing first means repeated calls replace the cards instead of appending duplicates.
		container.removeAllViews();
		if(CheckUtil.isEmpty(planProcesses)) {
			return;
		}
		// One params instance is shared by every card: full width with wrapped height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for(int index = 0;index < planProcesses.size();index++) {
			LinearLayout view = container;
			// Inflated without a parent, so the card's size comes from the params passed to
			// addView.
			View itemView = inflater.inflate(R.layout.adapter_reading_plan_, null);

			final TextView mProcessTitle = (TextView)GlobalHolder.get(itemView, R.id.mProcessTitle);
			final LinearLayout mReadingPlanContainer = (LinearLayout)GlobalHolder.get(itemView, R.id.mReadingPlanContainer);
			final TextView mProcessDesc = (TextView)GlobalHolder.get(itemView, R.id.mProcessDesc);
			final Button mBtnStartReading = (Button) GlobalHolder.get(itemView, R.id.mBtnStartReading);
			final TextView mBottomDesc = (TextView) GlobalHolder.get(itemView, R.id.mBottomDesc);
			final View attentionMsgTip = GlobalHolder.get(itemView, R.id.attentionMsgTip);
			final View mPlanBooksView = GlobalHolder.get(itemView, R.id.mPlanBooksView);
			final View mHeaderGapView = GlobalHolder.get(itemView, R.id.mHeaderGapView);
			final RoundedImageView mPlanPortrait = (RoundedImageView)GlobalHolder.get(itemView, R.id.mPlanPortrait);
			final ImageView mPlanHonorImageView = (ImageView)GlobalHolder.get(itemView, R.id.mPlanHonorImageView);
			final TextView mNoProcessTitle = (TextView)GlobalHolder.get(itemView, R.id.mNoProcessTitle);
			final TextView mPlanMoreTextView = (TextView)GlobalHolder.get(itemView, R.id.mPlanMoreTextView);
			final HorizontalScrollView mScrollView = (HorizontalScrollView)GlobalHolder.get(itemView, R.id.mScrollView);
			final RoundedImageView mPlanBooksPortrait = (RoundedImageView)GlobalHolder.get(itemView, R.id.mPlanBooksPor);
			final TextView mPlanTitle= (TextView)GlobalHolder.get(itemView, R.id.mPlanTitle);
			final View mPlanBookView = GlobalHolder.get(itemView, R.id.mPlanBookView);
			final View mHasPlan = GlobalHolder.get(itemView, R.id.mHasPlan);
			final View mHasNoPlan = GlobalHolder.get(itemView, R.id.mHasNoPlan);
			final PlanProcess process = planProcesses == null ? null : planProcesses.get(index);
			CaptureImageLoader.displayImage(process.icon, mPlanPortrait);
			if (process.statistics != null && !CheckUtil.isEmpty(process.statistics.honorIcon)) {
				mPlanHonorImageView.setVisibility(View.VISIBLE);
				ImageHope.getInstance().display(
						ImageUtil.toWidthMatchHeightUrl(process.statistics.honorIcon),
						mPlanHonorImageView);
			} else {
				mPlanHonorImageView.setVisibility(View.GONE);
			}

			if (CheckUtil.isEmpty(process.moreStr)) {
				mPlanMoreTextView.setVisibility(View.GONE);
			} else {
				mPlanMoreTextView.setVisibility(View.VISIBLE);
				mPlanMoreTextView.setText(process.moreStr);
				mPlanMoreTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NativeUrlParser.handleUrl(context, process.moreRoute, null);

					}
				});
			}
			//显示阅读提示对勾
			String value = (String) SharedPreferencesUtil.getValue(context, String.valueOf(process.childId), "");
			String[] values = null;
			boolean isHasUpdate = false;//包含缓存中的是否有更新提示
			String senderIcon = "";//包含缓存中的发起人icon
			// The cached value must split into exactly two parts. For example, "true###a.png"
			// gives isHasUpdate=true and senderIcon="a.png". "false###", written after a tap,
			// splits to just ["false"] because trailing empty strings are dropped, so the defaults
			// false and "" remain.
			if(!CheckUtil.isEmpty(value) && (values = value.split("###")).length == 2) {
				isHasUpdate = Boolean.valueOf(values[0]);
				senderIcon = values[1];
			}
			boolean serverHasUpdate = process.plan != null && process.plan.hasUpdate;
			String serverIcon = process.plan == null ? null : process.plan.lastSenderIcon;
			// The marker shows if either the server or the cache reports an update. A non-empty
			// server icon wins over the cached one. The state is then saved back as true, so the
			// marker keeps showing on later renders even after the server flag clears, until the
			// plan book view is tapped.
			if(!serverHasUpdate && !isHasUpdate) {
				attentionMsgTip.setVisibility(View.GONE);
				mPlanBooksPortrait.setVisibility(View.GONE);
			} else {
				attentionMsgTip.setVisibility(View.VISIBLE);
				mPlanBooksPortrait.setVisibility(View.VISIBLE);
				String shownIcon = CheckUtil.isEmpty(serverIcon) ? senderIcon : serverIcon;
				CaptureImageLoader.displayImage(shownIcon, mPlanBooksPortrait);
				savePlanState(process.childId, true, shownIcon);
			}

			if (process.plan == null || CheckUtil.isEmpty(process.plan.books)) {
				// A process with childId 0 and no books hides both the gap and the no-plan view.
				// Any other childId shows them.
				if(process.childId==0){
					mHeaderGapView.setVisibility(View.GONE);
					mHasNoPlan.setVisibility(View.GONE);
				}else{
					mHeaderGapView.setVisibility(View.VISIBLE);
					mHasNoPlan.setVisibility(View.VISIBLE);
				}
				mPlanBooksView.setVisibility(View.GONE);
				mHasPlan.setVisibility(View.GONE);
			} else {
				mPlanBooksView.setVisibility(View.VISIBLE);
				mHasNoPlan.setVisibility(View.GONE);
				mHasPlan.setVisibility(View.VISIBLE);
				mHeaderGapView.setVisibility(View.VISIBLE);
			}
			mPlanHonorImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The route is read from statistics at click time, not when the listener is
					// attached.
					NativeUrlParser.handleUrl(context,
							process.statistics.honorRoute, null);
				}
			});
			// A process without a plan gets only its titles and is added here. All plan-specific
			// views and listeners below are skipped for it.
			if (process.plan == null) {
				mProcessTitle.setText(process.title);
				mNoProcessTitle.setText(process.title);
				view.addView(itemView, params);
				continue;
			}
			mPlanTitle.setText(process.plan.title);
			TextUtilTools.setUnderlineText(mBottomDesc, process.plan.linkName);

			if (CheckUtil.isEmpty(process.plan.books)) {
				mReadingPlanContainer.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
			} else {
				mReadingPlanContainer.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.VISIBLE);
				renderBookTags(mReadingPlanContainer,mScrollView, process.plan);
			}

			mBottomDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NativeUrlParser.handleUrl(context, process.plan.linkRoute,
							null);
				}
			});
			
			// Clears the update flag in memory and stores "false###" in the cache, so the marker
			// is hidden on the next render. Only after that is onPlanRead called.
			mPlanBookView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NativeUrlParser.handleUrl(context, process.plan.route, null);
					process.plan.hasUpdate = false;
					savePlanState(process.childId, false, "");
					if(refreshListener != null) {
						refreshListener.onPlanRead();
					}
				}
			});

			ViewUtil.setTextOrHide(mProcessDesc, process.plan.optDesp);
			mBtnStartReading.setText(process.plan.optName);
			mProcessTitle.setText(process.title);
			mNoProcessTitle.setText(process.title);
			// A non-empty optRoute navigates and refreshes. Otherwise only status 13 or 14 opens
			// the confirm dialog; any other status makes the click do nothing.
			mBtnStartReading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CheckUtil.isEmpty(process.plan.optRoute)) {
						NativeUrlParser.handleUrl(context, process.plan.optRoute, null);
						if(refreshListener != null) {
							refreshListener.onRefresh();
						}
					} else {
						if (process.plan.status == 13 || process.plan.status == 14) {
							// The dialog title is the notice string and its body is the plan's
							// optName.
							PromptDialog.showWithCallback(fragmentManager, new PromptDialog.DialogCallback() {
								@Override
								public void onConfirm() {
									ReadPlanResourceImpl resource = ReadPlanResourceImpl.getInstance();
									HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
										@Override
										public void onHttpResult(boolean success, Object result) {
											// After a successful start, the list refresh is
											// requested first. Then, if currentBook is
											// non-negative and books exist, that book's route is
											// opened.
											if(success) {
												if(refreshListener != null) {
													refreshListener.onRefresh();
												}
												if(process.plan.currentBook >= 0) {
													BookProcessDTO dto = null;
													if(process.plan.books != null) {
														dto = process.plan.books.get(process.plan.currentBook);
													}
													if(dto != null) {
														NativeUrlParser.handleUrl(context, dto.route, null);
													}
												}
											}
										}
									};
									// For example, userPlanId 42 yields "/read/plan/start/42". The
									// session key is sent as the query string.
									String path = "/read/plan/start/{userPlanId}".replace("{userPlanId}", String.valueOf(process.plan.userPlanId));
									String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
									HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new RawResultHandler(resource, listener));
								}
							}, context.getString(R.string.notice),
									process.plan.optName,R.string.ok,R.string.cancel);
						}
					}
				}
			});
			view.addView(itemView, params);
		}
	}

	private void renderBookTags(final LinearLayout planContainer,
			final HorizontalScrollView scrollView, final CurrentPlan plan) {
		// The container's tag holds the route of the last strip built into it. A matching route
		// returns early and keeps the existing children.
		if (String.valueOf(planContainer.getTag()).equals(
				plan.route)) {
			return;
		}
		planContainer.removeAllViews();

		if(screenWidth > 0) {
			// For example, a 1080 px screen gives 385 px cards, each followed by a 10 dp right
			// margin that acts as the gap.
			final int cardWidth = (int) (screenWidth / 2.8);
			final int gap = DeviceUtil.dpToPx(context, 10.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = cardWidth;
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.setMargins(0, 0, gap, 0);
			for (int index = 0, len = plan.books.size(); index < len; index++) {
				BookProcessDTO dto = plan.books.get(index);

				ReadingPlanTag rpt = new ReadingPlanTag(context);
				int tagWidth = params.width;
				rpt.starView.setStars(tagWidth, dto.star);
				// cover height is 40% of its width
				LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) rpt.bookPic.getLayoutParams();
				// At density 3, a 385 px tag gives a cover 355 px wide and 142 px high.
				coverParams.width = tagWidth - DensityUtils.dip2px(rpt.getContext(), 10);
				coverParams.height = (int) (0.4 * coverParams.width);
				coverParams.setMargins(5, 5, 5, 2);
				rpt.bookPic.setLayoutParams(coverParams);
				rpt.bookDesc.setText(dto.title);
				ImageHope.getInstance().display(ImageUtil.toDisplayUrl(dto.picture), rpt.bookPic);
				rpt.cardView.setOnClickListener(new ReadingPlanTagClickListener(rpt, dto));
				// Receives this tag's index and the plan's currentBook to set the tag's stroke.
				rpt.updateStroke(index, plan.currentBook);
				rpt.setLayoutParams(params);

				planContainer.addView(rpt);
			}
			// Runs 500 ms later on the current thread's looper, and only if a child exists at
			// currentBook.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(planContainer.getChildAt(plan.currentBook) != null) {
						// Centers the current card. For example, with a 1080 screen, 385 cards, a
						// 30 px gap and currentBook 2: 2*415 - 540 + 192 = 482. A non-positive x,
						// as for the first card, leaves the scroll untouched.
						int x = plan.currentBook * (cardWidth + gap) - screenWidth / 2 + cardWidth / 2;
						if(x > 0) {
							scrollView.scrollTo(x, 0);
						}
					}
				}
			}, 500);
			// Set only after a full build, so a screenWidth of 0 never marks the container as
			// built.
			planContainer.setTag(plan.route);
		}
	}

	/**
	 * Stores "hasUpdate###icon" under the childId as a string key, which renderPlans reads back
	 * and splits.
	 */
	private void savePlanState(long childId, boolean hasUpdate, String senderIcon) {
		SharedPreferencesUtil.saveValue(context, String.valueOf(childId), String.valueOf(hasUpdate+"###"+senderIcon));
	}
}
