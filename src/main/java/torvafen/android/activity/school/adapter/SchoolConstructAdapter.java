/*
 * Binds a list of school phase tasks into three kinds of rows. Items with an id of zero or below
 * get an action-button row. Other items get a timeline row when stageType is 1, or a mobility row
 * when it is 2. Button taps pass the task's URL to NativeUrlParser, and the type of the result
 * picks the follow-up: a Long completes that phase on the server, and app call types report
 * progress, open the picture-book service or confirm receipt. Each outcome goes to
 * completeListener, which the owner sets after construction.
 */
package torvafen.android.activity.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolPhaseResourceImpl;
import com.torvafen.hedone.api.SchoolPhaseTaskResourceImpl;
import com.torvafen.hedone.api.SchoolServiceResourceImpl;
import com.torvafen.hedone.model.SchoolPhaseTaskDTO;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.TextUtilTools;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.TimelineView;

public class SchoolConstructAdapter extends ExtendBaseAdapter<SchoolPhaseTaskDTO> {

    /**
     * 总的项目阶段数
     */
    public int totalItems;

    /**
     * 阶段类型 1:阶段描述 2:流动率
     */
    public int stageType;

	/**
	 * 任务完成listener
	 */
	public OnCompleteNotify completeListener;
	/**
	 * Passed with every server call made from a button result.
	 */
	long schoolId;

	/**
	 * completeListener is not set here, so until the caller assigns it, a Long result from a
	 * button makes no server call.
	 */
	public SchoolConstructAdapter(Context context, long mSchoolId, int stageType, int totalItems) {
		super(context);
		this.stageType = stageType;
		this.totalItems = totalItems;
		this.schoolId = mSchoolId;
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SchoolPhaseTaskDTO task = getItemAt(position);
		int type = getItemViewType(position);
		// Type 0 rows come from tasks whose id is zero or below (see getItemViewType), and they
		// ignore stageType.
		if (type == 0) {
			// getViewTypeCount separates the two row kinds, so a recycled view of this type
			// already has the action layout.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_school_constrction_next, parent,
						false);
			}
			final Button actionBtn = GlobalHolder.get(convertView, R.id.mActionBtn);
			TextView actionDesc= GlobalHolder.get(convertView, R.id.mActionDesc);
			
			actionBtn.setText(task.buttonName);
			actionDesc.setText(TextUtilTools.fromHtml(task.buttonDesc));
			// progressBarEnable decides whether the button works here: an orange background with a
			// click handler, or a gray one with the handler cleared.
			if(task.progressBarEnable){
				actionBtn.setBackgroundResource(R.drawable.selector_bg_orange_whole);
				actionBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// onSuccess is left empty; only onResult drives what happens after the URL
						// is handled.
						NativeUrlParser.handleUrl(context, task.buttonAction, new NativeUrlParser.CallbackHandler() {
							
							@Override
							public void onSuccess(boolean isNativeUrl) {
								
							}
							
							@Override
							public void onResult(Object result) {
								if(result != null){
									// A Long result is treated as the phase id to mark complete;
									// the server's reply data is then cast to String as the next
									// task's name.
									if(result instanceof Long){
										if (completeListener != null) {
											SchoolPhaseResourceImpl.getInstance().setCompletePhase(schoolId, (Long)result, new HttpUIExecuter.ExecuteResultListener() {
												@Override
												public void onHttpResult(boolean complete, Object data) {
													String nextTaskName = (String) data;
													if (complete) {
														completeListener.onComplete(nextTaskName);
													}
												}
											});
										}
									}else if(result instanceof NativeAppUrl.AppCallType){
										NativeAppUrl.AppCallType callType = (NativeAppUrl.AppCallType) result;
										// For applypicbooks the progress comes from the first item
										// in the list, not from the tapped task; for example, if
										// items.get(0) has current 3 and total 10, onProgress(3,
										// 10) is sent.
										if(callType == NativeAppUrl.AppCallType.applypicbooks){
											SchoolPhaseTaskDTO parentTask = items.get(0);
											if(completeListener != null){
												completeListener.onProgress(parentTask.progressBarCurrentValue, parentTask.progressBarTotalValue);
											}
										}else if(callType == NativeAppUrl.AppCallType.openpicbookshop){
											// Opens the picture-book service for this school, then
											// shows a toast and calls onComplete(null) once the
											// server reports success.
											SchoolServiceResourceImpl.getInstance().openPictureBook(schoolId, new HttpUIExecuter.ExecuteResultListener() {
												@Override
												public void onHttpResult(boolean complete, Object data) {
													if(complete){
														AlertUtil.showToast("开通绘本馆成功");
														completeListener.onComplete(null);
													}
												}
											});
										}else if(callType == NativeAppUrl.AppCallType.comfirmreceipt){
											// Confirms receipt for this school and calls
											// onComplete(null) on success, so no next task name is
											// passed.
											SchoolPhaseTaskResourceImpl.getInstance().confirmReceipt(schoolId, new HttpUIExecuter.ExecuteResultListener() {
												@Override
												public void onHttpResult(boolean success, Object result) {
													if(success){
														completeListener.onComplete(null);
													}
												}
											});
										}
									}
								}
							}
						});
					}
				});
			}else{
				actionBtn.setBackgroundResource(R.drawable.shape_rect_gray_border_btn_style);
				// The listener must be cleared because a recycled view may still hold the handler
				// of an earlier, enabled row.
				actionBtn.setOnClickListener(null);
			}
			// taskAction opens with no result callback, and only when it is non-empty.
			actionDesc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!CheckUtil.isEmpty(task.taskAction)){
						NativeUrlParser.handleUrl(context, task.taskAction, null);
					};
				}
			});
		} else if (stageType == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_school_constrction, parent,
						false);
			}
			TimelineView timeLine = GlobalHolder.get(convertView, R.id.mTimeLine);
			TextView mTitle = GlobalHolder.get(convertView, R.id.mTitle);
			TextView mSubtitle = GlobalHolder.get(convertView, R.id.mSubtitle);
			ImageView mFinishFlag = GlobalHolder.get(convertView, R.id.mFinishFlag);
			View mViewButtonLayout = GlobalHolder.get(convertView, R.id.mViewButtonLayout);
			View mViewRoot = GlobalHolder.get(convertView, R.id.mViewRoot);
			ProgressBar mProgressBar = GlobalHolder.get(convertView, R.id.mProgressBar);
			Button mBtnIngTask = GlobalHolder.get(convertView, R.id.mBtnIngTask);
			View mProgressView = GlobalHolder.get(convertView, R.id.mProgressView);
			mTitle.setText(task.title);
			mSubtitle.setText(TextUtilTools.fromHtml(task.desc));
			// Cleared on every bind; only an in-progress task with a buttonAction sets it again,
			// so recycled rows lose an earlier row's handler.
			mViewRoot.setOnClickListener(null);
			
			// Status 2, 1 and 0 each set their own colours, background, timeline and flag; any
			// other value keeps whatever styling the recycled view had.
			if(task.phaseTaskStatus == 2){//已经完成的
				mTitle.setTextColor(context.getResources().getColor(R.color.black_50));
				mSubtitle.setTextColor(context.getResources().getColor(R.color.black_40));
				mViewRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_gray_corder_white));
				ViewUtil.setVisible(mViewButtonLayout, false);
				ViewUtil.setVisible(mFinishFlag, true);
				timeLine.setStartLine(context.getResources().getDrawable(R.color.green_button));
				timeLine.setEndLine(context.getResources().getDrawable(R.color.green_button));
				mFinishFlag.setImageResource(R.drawable.icon_school_info_finished_flag);
				timeLine.setMarker(context.getResources().getDrawable(R.drawable.icon_school_info_finished));
				if(task.progressBarEnable){//有进度条
					mProgressView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					// progressPercentage is a fraction scaled by 100, so 0.45 gives
					// setProgress(45).
					mProgressBar.setProgress((int) (task.progressPercentage * 100 ));
				}else{
					mProgressView.setVisibility(View.GONE);
				}
			}else if(task.phaseTaskStatus == 1){//进行中的
				mTitle.setTextColor(context.getResources().getColor(R.color.black_65));
				mSubtitle.setTextColor(context.getResources().getColor(R.color.black_50));
				if(task.progressBarEnable){//有进度条
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress((int) (task.progressPercentage * 100 ));
				}else{
					mProgressBar.setVisibility(View.GONE);
				}
				// With no buttonAction, the button layout and progress view are hidden and the
				// root stays without a click handler.
				if(CheckUtil.isEmpty(task.buttonAction)){// button 为空
					mProgressView.setVisibility(View.GONE);
					ViewUtil.setVisible(mViewButtonLayout, false);
				}else{
					mProgressView.setVisibility(View.VISIBLE);
					ViewUtil.setVisible(mViewButtonLayout, true);
					mBtnIngTask.setText(task.buttonName);
					// Handles the parser result the same way as the action-button row: a Long
					// completes a phase, and the three call types report progress, open the
					// service or confirm receipt.
					mBtnIngTask.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NativeUrlParser.handleUrl(context, task.buttonAction, new NativeUrlParser.CallbackHandler() {
								
								@Override
								public void onSuccess(boolean isNativeUrl) {
									
								}
								
								@Override
								public void onResult(Object result) {
									if(result != null){
										if(result instanceof Long){
											if (completeListener != null) {
												SchoolPhaseResourceImpl.getInstance().setCompletePhase(schoolId, (Long)result, new HttpUIExecuter.ExecuteResultListener() {
													@Override
													public void onHttpResult(boolean complete, Object data) {
														String nextTaskName = (String) data;
														if (complete) {
															completeListener.onComplete(nextTaskName);
														}
													}
												});
											}
										}else if(result instanceof NativeAppUrl.AppCallType){
											NativeAppUrl.AppCallType callType = (NativeAppUrl.AppCallType) result;
											if(callType == NativeAppUrl.AppCallType.applypicbooks){
												SchoolPhaseTaskDTO parentTask = items.get(0);
												if(completeListener != null){
													completeListener.onProgress(parentTask.progressBarCurrentValue, parentTask.progressBarTotalValue);
												}
											}else if(callType == NativeAppUrl.AppCallType.openpicbookshop){
												SchoolServiceResourceImpl.getInstance().openPictureBook(schoolId, new HttpUIExecuter.ExecuteResultListener() {
													@Override
													public void onHttpResult(boolean complete, Object data) {
														if(complete){
															AlertUtil.showToast("开通绘本馆成功");
															completeListener.onComplete(null);
														}
													}
												});
											}else if(callType == NativeAppUrl.AppCallType.comfirmreceipt){
												SchoolPhaseTaskResourceImpl.getInstance().confirmReceipt(schoolId, new HttpUIExecuter.ExecuteResultListener() {
													@Override
													public void onHttpResult(boolean success, Object result) {
														if(success){
															completeListener.onComplete(null);
														}
													}
												});
											}
										}
									}
								}
							});
						}
					});
					
					// Only in-progress tasks that have a button also make the whole card open
					// taskAction.
					mViewRoot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							NativeUrlParser.handleUrl(context, task.taskAction, null);
						}
					});
				}
				
				// This styling applies to every in-progress task, whether or not it has a button.
				mViewRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_green_corder_white));
				ViewUtil.setVisible(mFinishFlag, true);
				timeLine.setStartLine(context.getResources().getDrawable(R.color.green_button));
				timeLine.setEndLine(context.getResources().getDrawable(R.color.border_normal));
				mFinishFlag.setImageResource(R.drawable.icon_school_info_ing);
				timeLine.setMarker(context.getResources().getDrawable(R.drawable.icon_school_info_ing_));
			}else if(task.phaseTaskStatus == 0){//待进行的
				mTitle.setTextColor(context.getResources().getColor(R.color.black_65));
				mSubtitle.setTextColor(context.getResources().getColor(R.color.black_50));
				mProgressView.setVisibility(View.GONE);
				mViewRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_bg_gray_corder_white));
				timeLine.setStartLine(context.getResources().getDrawable(R.color.border_normal));
				timeLine.setEndLine(context.getResources().getDrawable(R.color.border_normal));
				ViewUtil.setVisible(mViewButtonLayout, false);
				ViewUtil.setVisible(mFinishFlag, false);
				timeLine.setMarker(context.getResources().getDrawable(R.drawable.icon_school_info_wait_finish));
			}
			// The count passed to getLineType depends on whether the list length equals
			// totalItems; for example, with totalItems 5 and 5 items it passes 5, and with 6 items
			// it also passes 5.
			if(totalItems == items.size()){
				timeLine.initLine(((TimelineView.getLineType(position, items.size())) ));
			}else{
				timeLine.initLine(((TimelineView.getLineType(position, items.size()-1)) ));
			}
		} else if (stageType == 2) {
			// Mobility rows share view type 1 with timeline rows, so one adapter is expected to
			// use only one stageType.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.item_school_mobility_info, parent, false);
			}
			View mFirstPhraseView = GlobalHolder.get(convertView, R.id.mFirstPhraseView);
			ImageView mPhraseFlag = GlobalHolder.get(convertView, R.id.mPhraseFlag);
			final TextView mCurrentStateText = GlobalHolder.get(convertView, R.id.mCurrentStateText);
			final ProgressBar mProgressBar1 = GlobalHolder.get(convertView, R.id.numberbar1);
			final TextView mCriticalValueText = GlobalHolder.get(convertView, R.id.mCriticalValueText);
			final View mFloatSplit = GlobalHolder.get(convertView, R.id.mFloatSplit);
			TextView mPromotionMobility = GlobalHolder.get(convertView, R.id.mPromotionMobility);
			TextView mMobilityScaleHint = GlobalHolder.get(convertView, R.id.mMobilityScaleHint);
			View mSecondPhraseView = GlobalHolder.get(convertView, R.id.mSecondPhraseView);
			TextView mLastWeekScore = GlobalHolder.get(convertView, R.id.mLastWeekScore);
			TextView mLastWeekScoreStatus = GlobalHolder.get(convertView, R.id.mLastWeekScoreStatus);
			TextView mLastWeekDate = GlobalHolder.get(convertView, R.id.mLastWeekDate);
			TextView mCurrentWeekScore = GlobalHolder.get(convertView, R.id.mCurrentWeekScore);
			TextView mCurrentWeekScoreStatus = GlobalHolder.get(convertView, R.id.mCurrentWeekScoreStatus);
			TextView mCurrentWeekDate = GlobalHolder.get(convertView, R.id.mCurrentWeekDate);
			
			
			mPromotionMobility.setText(task.buttonName);
			mMobilityScaleHint.setText(task.desc);
			// layout 2 shows the progress panel and layout 3 shows the weekly scores; any other
			// value leaves both panels as the recycled view had them.
			if(task.layout == 2){
				mFirstPhraseView.setVisibility(View.VISIBLE);
				mSecondPhraseView.setVisibility(View.GONE);
				mPhraseFlag.setImageResource(R.drawable.school_move_manager_add);
				mProgressBar1.setProgress((int) (task.progressPercentage * 100));
				//直接取进度条的宽度是取不到的
				mProgressBar1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed on the first callback, so the labels are placed once per bind
						// and not on every later layout pass.
						mProgressBar1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						int mTotalWidth = mProgressBar1.getWidth();
						mCurrentStateText.setText(task.progressBarCurrentValueText);
						mCriticalValueText.setText(task.progressBarReachValueText);
						int left = (int) (mTotalWidth * 0.8);//进度条到80%处显示达标值
						setMarginLeft(mFloatSplit, left);
						//文字达标值移动对应的位置
						int criticalLeft = left-measureWidth(mCriticalValueText) + 30;
						setMarginLeft(mCriticalValueText, criticalLeft);
						
						// distance is the filled width minus the label width. With a 500 px bar
						// and an 80 px label: 0.3 gives 150 - 80 = 70, so the label sits at 70
						// with the down background. 0.1 gives -30, so the label starts at the fill
						// end (50) with the down-left background. 1.2 gives 520, which is more
						// than 500, so the label is held at 500 - 80 = 420.
						int distance = (int) (mTotalWidth * task.progressPercentage - measureWidth(mCurrentStateText));
						if(distance <= 0){
							left = (int) (mTotalWidth * task.progressPercentage);
							mCurrentStateText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_text_bg_down_left));
						}else if(distance > mTotalWidth){
							left = mTotalWidth - measureWidth(mCurrentStateText);
							mCurrentStateText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_text_bg_down));
						}else{
							left = (int) (mTotalWidth * task.progressPercentage - measureWidth(mCurrentStateText));
							mCurrentStateText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_text_bg_down));
						}
						setMarginLeft(mCurrentStateText, left);
					}
				});
			}else if(task.layout == 3){
				mFirstPhraseView.setVisibility(View.GONE);
				mSecondPhraseView.setVisibility(View.VISIBLE);
				mPhraseFlag.setImageResource(R.drawable.icon_school_manage_healthy_);
				// Each week turns the colour shown by the parsed hex string once its score reaches
				// reachScore; below that, resource colours are used.
				if(task.currentWeekScore >= task.reachScore){//达标了
					mCurrentWeekScoreStatus.setTextColor(Color.parseColor("#2dcb98"));
					mCurrentWeekScore.setTextColor(Color.parseColor("#2dcb98"));
				}else{
					mCurrentWeekScoreStatus.setTextColor(context.getResources().getColor(R.color.black_50));
					mCurrentWeekScore.setTextColor(context.getResources().getColor(R.color.black_80));
				}
				
				if(task.preWeekScore >= task.reachScore){//达标了
					mLastWeekScoreStatus.setTextColor(Color.parseColor("#2dcb98"));
					mLastWeekScore.setTextColor(Color.parseColor("#2dcb98"));
				}else{
					mLastWeekScoreStatus.setTextColor(context.getResources().getColor(R.color.black_50));
					mLastWeekScore.setTextColor(context.getResources().getColor(R.color.black_80));
				}
				
				mLastWeekScore.setText(task.preWeekScoreText);
				mLastWeekDate.setText(task.preWeekText);
				mLastWeekScoreStatus.setText("(" + task.preWeekIsReachText + ")");
				
				mCurrentWeekDate.setText(task.currentWeekText);
				mCurrentWeekScore.setText(task.currentWeekScoreText);
				mCurrentWeekScoreStatus.setText("(" + task.currentWeekIsReachText + ")");
			}
			
			
			// Attached for every mobility row, whatever the layout value.
			mPromotionMobility.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NativeUrlParser.handleUrl(context, task.buttonAction, null);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * 设置左伪间距
	 * @param view
	 * @param left
	 */
	public static void setMarginLeft(View view, int left) {
		// Only views whose params carry margins are moved, and the top, right and bottom margins
		// are reset to 0.
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		    marginParams.setMargins(left, 0, 0, 0);
		    view.requestLayout();
		}
	}
	
    private static int measureWidth(View view) {
		// UNSPECIFIED gives the text's natural width; inside the layout listener the text is set
		// before measuring, so the width matches the new label.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredWidth();
    }

	@Override
	public int getViewTypeCount() {
		// One type for action-button rows and one for content rows; timeline and mobility rows
		// share the second.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		SchoolPhaseTaskDTO task = getItemAt(position);
		// An id of zero or below marks the action-button row; every other id uses the stage
		// layout.
		return (task.id <= 0) ? 0 : 1;
	}

    /**
     * onProgress is sent only for applypicbooks results; onComplete carries the server's next task
     * name after a phase completes, and null after the other actions.
     */
    public static interface OnCompleteNotify {
        public void onProgress(int currentProgress, int targetProgress);
        void onComplete(String nextTaskName);
    }

}
