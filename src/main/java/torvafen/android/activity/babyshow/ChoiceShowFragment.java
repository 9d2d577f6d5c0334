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
import torvafen.android.module.LoginChecker;
import torvafen.android.module.share.ActivityHelper;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.ShareDialog;
import torvafen.android.libary.view.dialog.ShareDialogCallbacks;

public class ChoiceShowFragment extends BaseFragment
    implements ChoiceShowAdapter.OnItemActionListener, HeaderFooterGridView.LoadMoreListener
{

    public static ChoiceShowFragment newInstance()
    {
        return new ChoiceShowFragment();
    }

    public ChoiceShowFragment()
    {
        shareListener = new ShareDialogCallbacks.OnZoneSelectedListener() {

            @Override
            public final void onZoneSelected(ShareDialog.ZoneType zonetype)
            {
                // shareIndex is set by showShareDialog before the dialog opens, and it must still
                // index into dataList when a zone is picked.
                WaWaShowSimpleDTO wawashowsimpledto = (WaWaShowSimpleDTO)dataList.get(shareIndex);
                if (zonetype == ShareDialog.ZoneType.ZONE_INSIDE)
                {
                    if (CheckUtil.isEmpty(wawashowsimpledto.pictures))
                    {
                        AlertUtil.showToast(R.string.share_image_empty);
                    } else
                    {
                        long l = wawashowsimpledto.id;
                        ActivityHelper.ShareType sharetype = ActivityHelper.ShareType.CHILD_RECORD;
                        String title = ChoiceShowFragment.this.getResources().getString(R.string.child_record_title_format, wawashowsimpledto.childName);
                        // Missing content is shared as an empty string. The thumbnail is derived
                        // from the first picture, and the full picture is passed alongside it.
                        String content = !TextUtils.isEmpty(wawashowsimpledto.content) ? wawashowsimpledto.content : "";
                        String s1 = wawashowsimpledto.pictures.get(0);
                        String s = ImageUtil.toSquareQuarterUrl(s1);
                        shareHelper.shareInside(l, sharetype, title, content, s, s1);
                    }
                } else
                {
                    ActivityHelper helper = shareHelper;
                    if (wawashowsimpledto != null)
                    {
                        helper.zoneType = zonetype;
                        helper.shareId = wawashowsimpledto.id;
                        helper.shareType = ActivityHelper.ShareType.CHILD_RECORD;
                        // Title rule: empty content falls back to the child name, or the sender
                        // name when there is no child name. Content over 50 characters is cut: 120
                        // characters become the first 50 plus "...", 53 in all. The description
                        // repeats the title.
                        if (CheckUtil.isEmpty((CharSequence) wawashowsimpledto.content))
                        {
                            if (wawashowsimpledto.childName == null)
                            {
                                helper.title = wawashowsimpledto.senderName + "\u7684\u76f8\u518c";
                            } else
                            {
                                helper.title = wawashowsimpledto.childName + "\u7684\u6210\u957f\u8bb0";
                            }
                        } else
                        if (wawashowsimpledto.content.length() > 50)
                        {
                            helper.title = wawashowsimpledto.content.substring(0, 50) + "...";
                        } else
                        {
                            helper.title = wawashowsimpledto.content;
                        }
                        helper.description = helper.title;
                        if (!CheckUtil.isEmpty(wawashowsimpledto.pictures) && wawashowsimpledto.pictures.get(0) != null)
                        {
                            helper.imageUrl = wawashowsimpledto.pictures.get(0);
                        }
                        // With no image URL, sharing goes ahead without a picture. Otherwise a
                        // loading dialog is shown while the thumbnail URL is handed on together
                        // with the helper.
                        if (CheckUtil.isEmpty((CharSequence) helper.imageUrl))
                        {
                            helper.shareWithoutImage();
                        } else
                        {
                            helper.loadingDialog.showLoading();
                            helper.thumbUrl = ImageUtil.toSquareQuarterUrl(helper.imageUrl);
                            ImageHope.getInstance().loadInto(helper.thumbUrl, helper);
                        }
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Kept because onViewCreated needs it to inflate the loading footer.
        inflater = layoutinflater;
        return layoutinflater.inflate(R.layout.fragment_choicebayshow, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        if (getHostActivity() != null)
        {
            shareHelper = new ActivityHelper(getHostActivity());
        }
        loadingView = inflater.inflate(R.layout.loading_more_layout, null);
        gridView = (HeaderFooterGridView)view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        gridView.addFooterView(loadingView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        // INVISIBLE rather than GONE, so the footer keeps its space while hidden.
        loadingView.setVisibility(4);
        loadData();
    }

    final void loadData()
    {
        // A reload always starts from 0 and replaces dataList. A failed or empty response keeps
        // what is shown. The listener is told in every case so the refresh indicator can stop.
        WaWaShowResource.getInstance().loadChoiceShows(0, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public final void onHttpResult(boolean flag, Object obj)
            {
                List list = (List)obj;
                if (flag && !CheckUtil.isEmpty(list))
                {
                    dataList = list;
                    // The adapter is created on the first non-empty result, so it can still be
                    // null before any load succeeds.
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
        // The current item count is the start point for the next page. With 20 items shown, the
        // request begins at 20 and the results are appended.
        int i = adapter.getCount();
        WaWaShowResource.getInstance().loadChoiceShows(i, new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public final void onHttpResult(boolean flag, Object obj)
            {
                List list = (List)obj;
                // Hidden again before the result is checked, so a failure also clears the footer.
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
        shareIndex = i;
        ArrayList<ShareDialog.ZoneType> arraylist = new ArrayList<>();
        // ZONE_INSIDE is added only when checkUserState() is false. Otherwise the dialog gets an
        // empty zone list.
        if (!LoginChecker.checkUserState())
        {
            arraylist.add(ShareDialog.ZoneType.ZONE_INSIDE);
        }
        ShareDialog dialog = new ShareDialog(getContext(), "\u5206\u4eab\u5230", shareListener, (byte) 0);
        dialog.setZoneList(arraylist);
        dialog.showDialog();
    }

    ChoiceShowAdapter adapter;
    private List<WaWaShowSimpleDTO> dataList;
    private LayoutInflater inflater;
    ChildBabyShowFragment.ChildBabyShowListener listener;
    HeaderFooterGridView gridView;
    View loadingView;
    private ActivityHelper shareHelper;
    private int shareIndex;
    private ShareDialogCallbacks.OnZoneSelectedListener shareListener;
}
