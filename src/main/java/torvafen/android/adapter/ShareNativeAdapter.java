/*
 * Lists chat targets as share destinations and sends a share card to the target the user taps. A
 * tap opens a confirmation dialog. After confirmation, the adapter serialises a ChatCardModel to
 * JSON and sends it through the activity's service interface to that target's id and type. It then
 * reports the share and closes the activity. Title, content, image fields and resource id are
 * fixed at construction, except that link shares overwrite the image fields on tap.
 */
package torvafen.android.adapter;

import android.app.FragmentManager;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.model.ShareReportRequest;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;

public class ShareNativeAdapter extends ExtendBaseAdapter<MsgMenuItem> {
    
    private FragmentManager fragmentManager;
    private long resourceId;
    private BaseActivity activity;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Passed with shareType to NativeUrlParser.buildShareUrl to get the card action.
     */
    private Enum<ShareDataType> dataType;
    private int shareType;
    /**
     * When true, the card carries shareUrl and a default link image, and a zero resourceId does
     * not block the share.
     */
    private boolean useShareUrl;
    private String shareUrl;
    private String imagePath;

    public ShareNativeAdapter(BaseActivity context, FragmentManager fm, long resourceId, String title, String content, String imageUrl, boolean useShareUrl, Enum<ShareDataType> type,String imagePath,String shareUrl,int shareType) {
        super(context);
        this.activity = context;
        this.fragmentManager = fm;
        this.resourceId = resourceId;
        this.shareType = shareType;
        this.title = title;
        this.content = content;
        this.dataType = type;
        this.useShareUrl = useShareUrl;
        this.shareUrl = shareUrl;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final MsgMenuItem item = items.get(position);
        if(convertView == null){
            // Inflated with a null root, so the row's layout parameters come from the list rather
            // than the XML root element.
            convertView = inflater.inflate(R.layout.adapter_class_member_for_share_to_zone_insize_item, null);
        }
        ImageView iconImageView = (ImageView) GlobalHolder.get(convertView, R.id.mShareImage);
        TextView shareNameView = (TextView) GlobalHolder.get(convertView,R.id.mShareName);
        TextView childNameView = (TextView) GlobalHolder.get(convertView,R.id.mShareChildName);
        View containerView  = GlobalHolder.get(convertView, R.id.ll_peerChat_info);
        
        CaptureImageLoader.displayImageAlt(item.getIcon(), iconImageView);
        shareNameView.setText(item.getName());
        childNameView.setVisibility(View.GONE);
        
		containerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no resource and no share URL there is nothing to share, so the tap is
				// ignored.
				if (resourceId == 0 && !useShareUrl) {
					return;
				}
				if (useShareUrl) {
					// The fields themselves are overwritten, so every later tap in this adapter
					// also uses the default link image.
					imagePath = "/files/app/link_default";
					imageUrl = ImageUtil.toSquareQuarterUrl(imagePath);
				}
				ShareNativeDialog.ResultCallback callback = new ShareNativeDialog.ResultCallback() {
					
					@Override
					public void onResult(boolean result) {
						if (result) {
				    		ChatCardModel cardModel = new ChatCardModel();
				    		ChatCardAction chatCardAction = new ChatCardAction();
				    		if (useShareUrl) {
				    		    cardModel.shareUrl = shareUrl;
				    		}
				    		cardModel.title =  title;
				    		cardModel.content = content;
				    		// The card stores the raw imagePath, while the dialog below is given
				    		// imageUrl, the square-quarter form derived from it.
				    		cardModel.imageUrl = imagePath;
				    		chatCardAction.aciton = NativeUrlParser.buildShareUrl(dataType, shareType).action;
				    		// The card action comes from the data type and share type, and its
				    		// content is the resource id as a decimal string.
				    		chatCardAction.content = String.valueOf(resourceId);
				    		cardModel.shareNativeCall = chatCardAction;
				    		String msgContent = JsonUtil.toJson(cardModel);
				    		try {
								// A RemoteException from the send skips the toast, the report and
								// finish, and shows the failure toast instead. The share report is
								// sent with a fixed argument of 1.
								activity.serviceAidl.sendCardMessage(msgContent, item.getId(), item.getType());
								AlertUtil.showToast("分享成功");
								ShareReportRequest shareReportModel = new ShareReportRequest();
				                shareReportModel.title = title;
				                shareReportModel.content = content;
				                ShareReportResourceImpl.getInstance().reportShare(shareReportModel, 1);
				    		    activity.finish();
							} catch (RemoteException e) {
								AlertUtil.showToast("分享失败");
							}
						}
					}
				};
				item.getId();
				ShareNativeDialog.showShareDialog(fragmentManager, callback, title, content, imageUrl, item.getName(), item.getIcon());
			}
		});
        return convertView;
    }
    
}
