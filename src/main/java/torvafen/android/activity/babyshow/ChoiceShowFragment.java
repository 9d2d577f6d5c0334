/*
 * Shows a grid of featured baby-show posts that loads its first page when the view is created and
 * appends more when the grid reaches its bottom. loadData replaces the list and then notifies the
 * parent's refresh listener, if set, whatever the response. onLoadMore requests from an offset
 * equal to the adapter's item count and appends the result. showShareDialog stores the tapped
 * position, which the share callback built in the constructor reads once a target is chosen. An
 * in-app share opens the helper's share activity; any other target fills the helper's fields and
 * either shows options or first loads a preview image.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantemex.ImageHope;
import com.torvafen.http.api.WaWaShowResource;
import com.torvafen.hedone.model.WaWaShowSimpleDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.ChoiceShowAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class ChoiceShowFragment extends BaseFragment
    implements ChoiceShowAdapter.OnItemActionListener, HeaderFooterGridView.BottomLoadMoreListener
{

    public static ChoiceShowFragment newInstance()
    {
        return new ChoiceShowFragment();
    }

    public ChoiceShowFragment()
    {
        // Built once per fragment; it reads shareIndex, so it only gives the right item after
        // showShareDialog has set that index.
        shareListener = new TopicPostActionsDialog.ActionShareCallback() {

            @Override
            public final void onShare(ShareSelectDialog.ShareType zonetype)
            {
                WaWaShowSimpleDTO item = dataList.get(shareIndex);
                // In-app sharing needs at least one picture. The first picture URL is sent
                // together with its ImageUtil.toSquareQuarterUrl form, and missing content becomes
                // an empty string.
                if (zonetype == ShareSelectDialog.ShareType.ZONE_INSIDE)
                {
                    if (CheckUtil.isEmpty(item.pictures))
                    {
                        AlertUtil.showToast(R.string.share_image_empty);
                    } else
                    {
                        long l = item.id;
                        ShareDataType dataType = ShareDataType.CHILD_RECORD;
                        String title = ChoiceShowFragment.this.getResources().getString(R.string.child_record_title_format, item.childName);
                        String content = !TextUtils.isEmpty(item.content) ? item.content : "";
                        String pictureUrl = item.pictures.get(0);
                        String s = ImageUtil.toSquareQuarterUrl(pictureUrl);
                        shareHelper.startShareActivity(l, dataType, title, content, s, pictureUrl);
                    }
                } else
                {
                    ShareRecordUtil helper = shareHelper;
                    if (item != null)
                    {
                        helper.selectedShareType = zonetype;
                        helper.shareDataId = item.id;
                        helper.shareDataType = ShareDataType.CHILD_RECORD;
                        // With no content, the title is childName plus a fixed suffix, or
                        // senderName plus another suffix when childName is null. Content longer
                        // than 50 characters is cut to 50 plus "...", so 60 characters give 53;
                        // shorter content is used whole.
                        if (CheckUtil.isEmpty((CharSequence) item.content))
                        {
                            if (item.childName == null)
                            {
                                helper.shareTitle = item.senderName + "\u7684\u76f8\u518c";
                            } else
                            {
                                helper.shareTitle = item.childName + "\u7684\u6210\u957f\u8bb0";
                            }
                        } else
                        if (item.content.length() > 50)
                        {
                            helper.shareTitle = item.content.substring(0, 50) + "...";
                        } else
                        {
                            helper.shareTitle = item.content;
                        }
                        helper.shareDesc = helper.shareTitle;
                        // sharePicUrl is only overwritten when the item has a non-null first
                        // picture, so otherwise the reused helper keeps any URL from an earlier
                        // share.
                        if (!CheckUtil.isEmpty(item.pictures) && item.pictures.get(0) != null)
                        {
                            helper.sharePicUrl = item.pictures.get(0);
                        }
                        // Without a picture the options appear at once. With one, a loading dialog
                        // shows while ImageHope loads the converted URL into the helper, which is
                        // the load target.
                        if (CheckUtil.isEmpty((CharSequence) helper.sharePicUrl))
                        {
                            helper.showShareOptions();
                        } else
                        {
                            helper.loadingDialog.showDefaultLoading();
                            helper.shareImageUrl = ImageUtil.toSquareQuarterUrl(helper.sharePicUrl);
                            ImageHope.getInstance().loadInto(helper.shareImageUrl, helper);
                        }
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Kept because onViewCreated inflates the footer with it.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_choicebayshow, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // The share helper exists only if a host activity is present at this point.
        if (getHostActivity() != null)
        {
            shareHelper = new ShareRecordUtil(getHostActivity());
        }
        // The footer is added to the grid and kept INVISIBLE (4), so it holds its space until a
        // load-more request shows it.
        loadingView = inflater.inflate(R.layout.loading_more_layout, null);
        gridView = (HeaderFooterGridView)view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        gridView.addFooterView(loadingView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        loadingView.setVisibility(4);
        loadData();
    }

    final void loadData()
    {
        // Offset 0 fetches the first page. A failed or empty result leaves the list and adapter
        // unchanged, but the listener is still notified.
        WaWaShowResource.getInstance().loadChoiceShows(0, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public final void onHttpResult(boolean flag, Object obj)
            {
                List list = (List)obj;
                if (flag && !CheckUtil.isEmpty(list))
                {
                    dataList = list;
                    // The adapter is created on the first non-empty result and reused afterwards.
                    if (adapter == null)
                    {
                        adapter = new ChoiceShowAdapter(getHostActivity(), ChoiceShowFragment.this);
                        gridView.setAdapter(adapter);
                    }
                    adapter.setData(dataList);
                }
                if (listener != null)
                {
                    listener.onRefreshFinished();
                }
            }

        });
    }

    @Override
    public final void onLoadMore()
    {
        EventReport.trackKeyValueEvent(getContext(), "wawashow_featured_loadmore", "OK");
        loadingView.setVisibility(0);
        // The current item count is the offset of the next page, so 20 shown items request from
        // 20. This relies on the adapter already existing.
        int i = adapter.getCount();
        WaWaShowResource.getInstance().loadChoiceShows(i, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public final void onHttpResult(boolean flag, Object obj)
            {
                List list = (List)obj;
                // The footer hides on any outcome; only a successful non-empty result is appended.
                loadingView.setVisibility(4);
                if (flag && !CheckUtil.isEmpty(list))
                {
                    if (adapter == null)
                    {
                        adapter = new ChoiceShowAdapter(getHostActivity(), ChoiceShowFragment.this);
                        gridView.setAdapter(adapter);
                    }
                    adapter.addData(list);
                }
            }

        });
    }

    @Override
    public final void showShareDialog(int i)
    {
        EventReport.trackKeyValueEvent(getContext(), "wawashow_featured_share", "OK");
        // Remembered for shareListener, which looks up the item at this position once a target is
        // picked.
        shareIndex = i;
        ArrayList<ShareSelectDialog.ShareType> removedTypes = new ArrayList<>();
        // Logged-out users get no in-app option; the list is applied to the dialog after show().
        if (!UserLoginUtil.isLoggedIn())
        {
            removedTypes.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        }
        ShareSelectDialog dialog = new ShareSelectDialog(getContext(), "\u5206\u4eab\u5230", shareListener, (byte) 0);
        dialog.show();
        dialog.removeShareTypes(removedTypes);
    }

    /**
     * Members without private are set and used directly by ChildBabyShowFragment_ when it
     * refreshes this page.
     */
    ChoiceShowAdapter adapter;
    private List<WaWaShowSimpleDTO> dataList;
    private LayoutInflater inflater;
    /**
     * Set by the parent before a refresh; while null, loadData notifies nobody.
     */
    ChildBabyShowFragment.ChildBabyShowListener listener;
    HeaderFooterGridView gridView;
    View loadingView;
    private ShareRecordUtil shareHelper;
    private int shareIndex;
    private TopicPostActionsDialog.ActionShareCallback shareListener;
}
