/*
 * Pages through baby-show records in a ViewPager, one detail fragment per record id, and drives a
 * per-record action menu. The static starters pack the id, position, list and flags into the
 * Intent, and onCreate builds the pager from them. recordId, currentFragment and detailResponse
 * track the visible record; fragment callbacks and showPage fill detailResponse and then call
 * onPermissionChanged, which rebuilds the menu dialog's items. Menu and share choices delete,
 * change visibility, report, edit or share the record shown. A delete rebuilds the pager around
 * the records that remain, and pendingInit makes the comment-opening step run only once.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.WaWaShowDetailResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.ReportActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.po.ReportType;
import torvafen.android.db.po.ShowIDModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.SelectModel;
import torvafen.android.libary.view.dialog.SelectDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.util.video.ExoPlayerHelper;

public class BabyShowDetailActivity extends BaseActivity implements SelectDialog.OnItemClickListener, TopicPostActionsDialog.ActionShareCallback {
    /**
     * Delegates with isComment false and a null offset.
     */
    public static void start(Context context, long recordId, int currentPosition, List<ShowIDModel> mRecordLists) {
        startWithOffset(context, recordId, currentPosition, mRecordLists, false, null);
    }

    public static void startWithOffset(Context context, long recordId, int currentPosition, List<ShowIDModel> mRecordLists, boolean isComment, ArgOffset argOffset) {
        Intent intent = new Intent(context, BabyShowDetailActivity.class);
        intent.putExtra("recordId", recordId);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("isComment", isComment);
        // The list must be an ArrayList or null, because it is cast to one before being stored as
        // a Serializable extra.
        intent.putExtra("mRecordLists", (ArrayList) mRecordLists);
        intent.putExtra("argOffset", (Serializable) argOffset);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babyshow_detail);
        shareRecordUtil = new ShareRecordUtil(this);
        viewPager = (ViewPager) findViewById(R.id.mBabyShowDetailPager);
        // The default of 0 is also the id that onShare treats as no record.
        recordId = getIntent().getLongExtra("recordId", 0);
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
        isComment = getIntent().getBooleanExtra("isComment", false);
        recordList = (List<ShowIDModel>) getIntent().getSerializableExtra("mRecordLists");
        argOffset = (ArgOffset) getIntent().getSerializableExtra("argOffset");
        // With no list passed, a one-element list holding recordId gives the pager a single page,
        // so currentPosition should then be 0.
        if (null == recordList) {
            recordList = new ArrayList<>();
            ShowIDModel showIDModel = new ShowIDModel();
            showIDModel.id = recordId;
            recordList.add(showIDModel);
        }
        adapter = new ScrollBabyShowAdapter(getSupportFragmentManager(), recordList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        // The starting page's detail arrives through the callback set in getItem, which matches on
        // recordId rather than on position.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Passed to refreshRepliesOrShowFloat the first time the target record's detail loads.
     */
    private boolean isComment = false;

    /**
     * Fragment of the visible record; set by getItem for the matching id and replaced in showPage.
     */
    BabyShowDetailFragment currentFragment;

    /**
     * Each page gets a fresh BabyShowDetailFragment built from the record id at its position in
     * the shared list.
     */
    private class ScrollBabyShowAdapter extends FragmentStatePagerAdapter {
        private List<ShowIDModel> records;

        public ScrollBabyShowAdapter(FragmentManager fragmentManager, List<ShowIDModel> records) {
            super(fragmentManager);
            this.records = records;
        }

        // Always reports no position so pages are rebuilt after the list changes
        @Override
        public final int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public final Fragment getItem(final int position) {
            // The list is read by index, so it must not shrink between getCount and this call
            // without the pager being reset.
            final long id = records.get(position).id;
            final BabyShowDetailFragment fragment = BabyShowDetailFragment.newInstance(id);
            // Neighbouring pages are built ahead of time, so only the fragment whose id is the
            // current recordId becomes currentFragment.
            if (id == recordId) {
                currentFragment = fragment;
            }
            // Results from preloaded neighbours arrive here too; both checks on recordId drop them
            // so they never overwrite detailResponse or the menu.
            fragment.setCallback(new Callback() {
                @Override
                public final void onResult(Object result) {
                    // pendingInit is cleared before acting, so the reply scroll and autoplay
                    // happen for the first matching result only.
                    if (pendingInit && id == recordId) {
                        pendingInit = false;
                        fragment.refreshRepliesOrShowFloat(isComment, viewPager);
                        fragment.setAutoPlay(true);
                    }
                    if (id == recordId) {
                        detailResponse = (WaWaShowDetailResponse)result;
                        onPermissionChanged();
                    }
                }
            });
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public final int getCount() {
            // Treats a null list as zero pages.
            return records == null ? 0 : records.size();
        }
    }

    /**
     * Both callers cast the result to WaWaShowDetailResponse.
     */
    public interface Callback {
        void onResult(Object result);
    }

    private void reportRecord(long recordId, ReportType reportType) {
        // Opens the report screen with the numeric value of the report type.
        ReportActivity.start(this, recordId, reportType.getValue());
    }

    ViewPager viewPager;
    ScrollBabyShowAdapter adapter;
    int currentPosition;
    /**
     * Position last passed to showPage; the delete path uses it to pick the page to return to.
     */
    int currentIndex;
    long recordId;
    List<ShowIDModel> recordList;
    LinkedList<SelectModel> menuItems;
    SelectDialog selectDialog;

    /**
     * Rebuilds the menu list in place from detailResponse. Editable records get visibility, then
     * edit on the parent version, then delete, then cancel (four items, or three otherwise);
     * others get report and cancel. With no detail the list ends up empty.
     */
    final void onPermissionChanged(){
        if (null == menuItems) {
            menuItems = new LinkedList<>();
        } else {
            menuItems.clear();
        }
        if (null != detailResponse) {
            if (detailResponse.editable) {
                SelectModel setCommentLimit = new SelectModel();
                // A purview of 0 offers making the record public, any other value offers making it
                // private, matching the hide or public broadcast sent after the toggle.
                setCommentLimit.name = detailResponse.purview == 0 ? "设置公开" : "设置私密";
                setCommentLimit.type = SelectDialog.SelectEnum.PUBLIC_PRIVATE.code;
                menuItems.add(setCommentLimit);
                if (VersionDefine.isParentVersion()) {
                    SelectModel editChildRecord = new SelectModel();
                    editChildRecord.name = "编辑";
                    editChildRecord.type = SelectDialog.SelectEnum.EDIT_BABYSHOW.code;
                    menuItems.add(editChildRecord);
                }
                SelectModel delteItem = new SelectModel();
                delteItem.name = "删除";
                delteItem.type = SelectDialog.SelectEnum.DELETE_TOPIC.code;
                menuItems.add(delteItem);
            } else {
                SelectModel delteItem = new SelectModel();
                delteItem.name = "举报";
                delteItem.type = SelectDialog.SelectEnum.REPORT.code;
                menuItems.add(delteItem);
            }
            SelectModel cancleItem = new SelectModel();
            cancleItem.name = "取消";
            cancleItem.type = SelectDialog.SelectEnum.CANCEL.code;
            menuItems.add(cancleItem);
        }

        // One dialog is created and later refreshed with updateItems, so the instance shown by
        // onOptionsItemSelected always holds the latest items.
        if (null == selectDialog) {
            selectDialog = new SelectDialog(BabyShowDetailActivity.this, menuItems, this);
        } else {
            selectDialog.updateItems(menuItems);
        }
    }

    private void showPage(int position) {
        // recordId is switched first so that callbacks from the page being left are ignored.
        recordId = recordList.get(position).id;
        // instantiateItem returns the fragment the adapter already holds for this position, or
        // builds it through getItem.
        currentFragment = (BabyShowDetailFragment)adapter.instantiateItem(viewPager, position);
        if (currentFragment != null) {
            // A cached detail rebuilds the menu at once; otherwise the callback is replaced and
            // the detail is loaded.
            detailResponse = currentFragment.detail();
            currentFragment.setAutoPlay(true);
            if (null != detailResponse) {
                onPermissionChanged();
            } else {
                // Captured so a result that comes back after the user has swiped on is dropped.
                final long shownId = recordId;
                currentFragment.setCallback(new Callback() {
                    @Override
                    public final void onResult(Object result) {
                        if (shownId != recordId) {
                            return;
                        }
                        detailResponse = (WaWaShowDetailResponse)result;
                        onPermissionChanged();
                        if (pendingInit) {
                            pendingInit = false;
                            currentFragment.refreshRepliesOrShowFloat(isComment, viewPager);
                        }
                    }
                });
                currentFragment.loadDetail(recordId);
            }
        }
        currentIndex = position;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The menu is reduced to one always-visible "more" entry; what it opens is decided in
        // onOptionsItemSelected.
        if (null != menu) {
            menu.clear();
            menu.addSubMenu(R.string.more).getItem().setIcon(R.drawable.action_item_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    WaWaShowDetailResponse detailResponse;

    ShareRecordUtil shareRecordUtil;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Nothing happens until the detail has loaded. Editable records open the action dialog,
        // others open the fragment's share dialog.
        if (null != detailResponse) {
            if (detailResponse.editable) {
                if (CheckUtil.isEmpty(menuItems)) {
                    return true;
                }
                selectDialog.show();
            } else {
                if (currentFragment != null) {
                    currentFragment.showShareDialog();
                }
            }
        }
        return true;
    }

    /**
     * True until the first target-page result is handled, and set back to true in onDestroy.
     */
    boolean pendingInit = true;
    ArgOffset argOffset;

    @Override
    public final void onItemClick2(int id, SelectModel item) {
        int type = item.type;
        if (type == SelectDialog.SelectEnum.DELETE_TOPIC.code) {
            // The id is captured so that swiping during the confirm or the request does not change
            // which record is deleted.
            final long ccid = recordId;
            PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public final void onConfirm() {
                    ChildRecordResourceImpl.getInstance().delteRecordDetail(ccid, new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean isOk, Object extraObj) {
                            if (isOk) {
                                EventReport.trackKeyValueEvent(BabyShowDetailActivity.this, "wawashow_detail_delete", "");
                                try {
                                    // Broadcast failures are swallowed; the finally block still
                                    // removes the record locally.
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_BABYSHOW_COUNT_UPDATE);
                                    serviceAidl.sendMessagOther(Msg.BL.BL_BABYSHOW_DELETE_CONTENT, ccid);
                                } catch (Exception ex) {
                                } finally {
                                    int index = -1;
                                    for (ShowIDModel record : recordList) {
                                        if (record.id == ccid) {
                                            index = recordList.indexOf(record);
                                            break;
                                        }
                                    }
                                    if (index != -1) {
                                        // Deleting the only remaining record closes the screen.
                                        if (recordList.size() == 1) {
                                            finish();
                                        } else {
                                            recordList.remove(index);
                                            // Example: with five records, viewing index 3 and
                                            // deleting index 1 gives currentIndex 2, so the same
                                            // record stays in view. Deleting the last of five
                                            // while viewing it leaves index 4 against size 4, and
                                            // the clamp below moves to 3.
                                            if (index < currentIndex) {
                                                currentIndex--;
                                            }
                                            viewPager.removeAllViews();
                                            if (currentIndex >= recordList.size()) {
                                                currentIndex = recordList.size() - 1;
                                            }
                                            recordId = recordList.get(currentIndex).id;
                                            // A new adapter over the same list, with
                                            // getItemPosition returning POSITION_NONE, makes the
                                            // pager drop its old pages and rebuild from the
                                            // shortened list.
                                            ScrollBabyShowAdapter mPagerAdapter = new ScrollBabyShowAdapter(getSupportFragmentManager(), recordList);
                                            viewPager.setAdapter(mPagerAdapter);
                                            mPagerAdapter.notifyDataSetChanged();
                                            recordId = recordList.get(currentIndex).id;
                                            viewPager.setCurrentItem(currentIndex);
                                            // Called directly so that recordId, currentFragment
                                            // and the menu follow the new current page.
                                            showPage(currentIndex);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, null, "确认删除此娃娃秀吗?", R.string.ok, R.string.cancel);
        } else if (type == SelectDialog.SelectEnum.PUBLIC_PRIVATE.code) {
            final long ccid = recordId;
            // Detail and id are captured so the reply updates the record that was toggled even if
            // the page has changed.
            final WaWaShowDetailResponse ccDetail = detailResponse;
            ChildRecordResourceImpl.getInstance().setCommentLimit(ccid, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isOk, Object extraObj) {
                    // The reply carries the new purview as a string; a parse failure is only
                    // printed, and the finally block still rebuilds the menu.
                    String resultString = (String) extraObj;
                    if (isOk && resultString != null) {
                        AlertUtil.showToast("修改成功");
                        try {
                            ccDetail.purview = Integer.parseInt(resultString);
                            // A purview of 0 broadcasts the hide message, any other value the
                            // public one.
                            if (ccDetail.purview == 0) {
                                serviceAidl.sendMessagOther(Msg.BL.BL_BABYSHOW_HIDE_CONTENT, ccid);
                            } else {
                                serviceAidl.sendMessagOther(Msg.BL.BL_BABYSHOW_PUBLIC_CONTENT, ccid);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            onPermissionChanged();
                        }
                    }
                }
            });
        } else if (type == SelectDialog.SelectEnum.REPORT.code) {
            reportRecord(recordId, ReportType.BABYSHOW);
        } else if (type == SelectDialog.SelectEnum.CANCEL.code) {
            selectDialog.dismiss();
        } else if (type == SelectDialog.SelectEnum.EDIT_BABYSHOW.code) {
            // Uses the id from the loaded detail; this item only exists when the detail is present
            // and editable.
            EditChildRecordActivity.start(this, detailResponse.id);
        }
    }

    @Override
    public final void onShare(ShareSelectDialog.ShareType shareType) {
        if (shareType == ShareSelectDialog.ShareType.ZONE_INSIDE) {
            long recordId = this.recordId;
            // In-app sharing needs a real record id and a loaded detail.
            if (recordId == 0 || detailResponse == null) {
                return;
            }
            ShareDataType shareDataType = ShareDataType.CHILD_RECORD;
            String title = detailResponse.sharedTitle;
            // Falls back to the shared title when the content is empty.
            String text = CheckUtil.isEmpty((CharSequence)detailResponse.content) ? detailResponse.sharedTitle : detailResponse.content;
            String imageUrl;
            // Image choice: the cover for video records, else the first picture if present and
            // non-null, else the default logo.
            if (detailResponse.attachType == AttachTypeForTopic.VIDEO.getValue()) {
                imageUrl = detailResponse.cover;
            } else if (!CheckUtil.isEmpty(detailResponse.pictures) && detailResponse.pictures.get(0) != null) {
                imageUrl = detailResponse.pictures.get(0);
            } else {
                imageUrl = ImageUtil.toDisplayUrl("/system/default/logo.png");
            }
            // Passes the square quarter-size URL as a thumbnail along with the full image URL.
            shareRecordUtil.startShareActivity(recordId, shareDataType, title, text, ImageUtil.toSquareQuarterUrl(imageUrl), imageUrl);
        } else if (shareType == ShareSelectDialog.ShareType.REPORT) {
            reportRecord(recordId, ReportType.BABYSHOW);
        } else {
            // The remaining share types are built from the detail by ShareRecordUtil.
            shareRecordUtil.loadFromResponse(detailResponse, shareType);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Broadcasts the last viewed record id; failures of the service call are printed and
            // ignored.
            serviceAidl.sendMessagOther(Msg.BL.BL_BABYSHOW_POS, recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When a player exists it is detached and service audio playback is resumed.
        if (ExoPlayerHelper.getInstance() != null) {
            ExoPlayerHelper.getInstance().detach();
            try {
                serviceAidl.resumeServicePlayAudio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != selectDialog) {
            selectDialog.dismiss();
        }
        super.onDestroy();
        // Reset so that the comment-opening step can run again on a later creation.
        pendingInit = true;
    }

    @Override
    protected final void onPromptConfirmed() {
        super.onPromptConfirmed();
        // Leaves the screen after a prompt is confirmed if no detail was ever loaded.
        if (detailResponse == null) {
            finish();
        }
    }

}
