/*
 * Flattens reply-detail responses from two sources, WaWaShow replies and topic post replies, into
 * one model: the top-level reply, its sender, like state, honors and a list of nested ReplyModel
 * comments. covertWaWaData and covertTopicData build a fresh model from a whole detail response,
 * while covertWaWaReplyData and covertTopicReplyData overwrite only the reply part of an existing
 * model and return that same instance. It can be passed as Parcelable or Serializable, and its
 * Parcel creator reads the object back as one Serializable.
 */
package torvafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvafen.hedone.model.BaseHonor;
import com.torvafen.hedone.model.TopicPostReplyCommentDTO;
import com.torvafen.hedone.model.TopicPostReplyResponse;
import com.torvafen.hedone.model.TopicReplyDetailResponse;
import com.torvafen.hedone.model.WaWaShowReplyDTO;
import com.torvafen.hedone.model.WaWaShowReplyDetailResponse;
import com.torvafen.hedone.model.WaWaShowReplySimpleDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.CheckUtil;

public class CompleteReplyModel implements Parcelable, Serializable {
    /**
     * Id of the detail response, kept apart from replyId, which holds the top-level reply's own
     * id.
     */
    public long id;

    /**
     * Filled from the response's title, not from reply text; the reply text goes into
     * replyContent.
     */
    public String content;

    public int likeCount;// 获赞总数

    public int replyCount;// 回复总数

    public boolean auditable;

    public String auditUrl;

    public String senderIcon;  //发送者头像

    public boolean isLiked;     //是否喜欢

    /**
     * Every converter sets this from the reply DTO's like count, while likeCount comes from the
     * detail response in the topic path.
     */
    public int senderLike;  //点赞数

    public String sendName; //发送者昵称

    public long sendTime;

    public long sendID;

    public String replyContent;  //回复的内容

    /**
     * Starts empty and is replaced only when the source has nested comments; when
     * CheckUtil.isEmpty reports the source list empty, existing entries stay in place.
     */
    public List<ReplyModel> replyModels = new ArrayList<>();

    public List<BaseHonor> honors;

    public long replyId;

    public CompleteReplyModel() {

    }

    /**
     * Always returns a new model: a null response gives one with default values, and a null
     * showReplyDTO leaves every reply field at its default. Each nested simple DTO becomes one
     * ReplyModel; no picture is copied in this path, unlike the topic path.
     */
    public static CompleteReplyModel covertWaWaData(WaWaShowReplyDetailResponse replyDetailResponse) {
        CompleteReplyModel model = new CompleteReplyModel();
        if (replyDetailResponse != null) {
            model.id = replyDetailResponse.id;
            model.content = replyDetailResponse.title;
            model.replyCount = replyDetailResponse.replyCount;
            model.likeCount = replyDetailResponse.likeCount;
            model.auditable = replyDetailResponse.auditable;
            model.auditUrl = replyDetailResponse.auditUrl;
            WaWaShowReplyDTO waWaShowReplyDTO = replyDetailResponse.showReplyDTO;
            if (waWaShowReplyDTO != null) {
                model.senderIcon = waWaShowReplyDTO.senderPicture;
                model.isLiked = waWaShowReplyDTO.liked;
                // This overwrites the response's likeCount set a few lines above, so when a DTO is
                // present likeCount ends up as the DTO's count, e.g. response 10 and DTO 3 give 3.
                model.likeCount = waWaShowReplyDTO.likeCount;
                model.replyId = waWaShowReplyDTO.id;
                model.senderLike = waWaShowReplyDTO.likeCount;
                model.sendName = waWaShowReplyDTO.senderName;
                model.sendTime = waWaShowReplyDTO.createTime;
                model.replyContent = waWaShowReplyDTO.content;
                model.sendID = waWaShowReplyDTO.senderId;
                model.honors = waWaShowReplyDTO.honors;
                if (!CheckUtil.isEmpty(waWaShowReplyDTO.replySimples)) {
                    model.replyModels.clear();
                    for (WaWaShowReplySimpleDTO mSimpleDTO : waWaShowReplyDTO.replySimples) {
                        ReplyModel replyModel = new ReplyModel();
                        replyModel.id = mSimpleDTO.id;
                        replyModel.content = mSimpleDTO.content;
                        replyModel.honors = mSimpleDTO.honors;
                        replyModel.replyToId = mSimpleDTO.replyToId;
                        replyModel.replyToUserId = mSimpleDTO.replyToUserId;
                        replyModel.replyToUserName = mSimpleDTO.replyToUserName;
                        replyModel.senderId = mSimpleDTO.senderId;
                        replyModel.creatTime = mSimpleDTO.createTime;
                        replyModel.senderName = mSimpleDTO.senderName;
                        replyModel.senderPic = mSimpleDTO.headPicture;
                        // Each nested entry gets the top-level reply's sender name, not the name
                        // of the user it replies to.
                        replyModel.topicUserName = waWaShowReplyDTO.senderName;
                        model.replyModels.add(replyModel);
                    }
                }

            }
        }

        return model;
    }

    /**
     * Overwrites only the reply fields of the given model and returns it; id, content, likeCount,
     * replyCount and audit fields keep their old values. model must be non-null whenever dto is
     * non-null, and a null dto returns model unchanged.
     */
    public static CompleteReplyModel covertWaWaReplyData(CompleteReplyModel model, WaWaShowReplyDTO dto) {
        if (dto != null) {
            model.senderIcon = dto.senderPicture;
            model.isLiked = dto.liked;
            model.senderLike = dto.likeCount;
            model.sendName = dto.senderName;
            model.sendTime = dto.createTime;
            model.replyContent = dto.content;
            model.sendID = dto.senderId;
            model.honors = dto.honors;
            model.replyId = dto.id;
            // Nested comments are replaced only when the DTO has some; otherwise the model keeps
            // its previous list, which may come from earlier data.
            if (!CheckUtil.isEmpty(dto.replySimples)) {
                model.replyModels.clear();
                for (WaWaShowReplySimpleDTO mSimpleDTO : dto.replySimples) {
                    ReplyModel replyModel = new ReplyModel();
                    replyModel.id = mSimpleDTO.id;
                    replyModel.content = mSimpleDTO.content;
                    replyModel.honors = mSimpleDTO.honors;
                    model.senderLike = dto.likeCount;
                    replyModel.replyToId = mSimpleDTO.replyToId;
                    replyModel.replyToUserId = mSimpleDTO.replyToUserId;
                    replyModel.replyToUserName = mSimpleDTO.replyToUserName;
                    replyModel.senderId = mSimpleDTO.senderId;
                    replyModel.creatTime = mSimpleDTO.createTime;
                    replyModel.senderName = mSimpleDTO.senderName;
                    replyModel.senderPic = mSimpleDTO.headPicture;
                    replyModel.topicUserName = dto.senderName;
                    model.replyModels.add(replyModel);
                }
            }
        }

        return model;
    }

    /**
     * Same flow as covertWaWaData for topic replies, reading nested comments from replyComments
     * and also copying each comment's picture. Here likeCount stays the response's value, and the
     * DTO's count goes only to senderLike.
     */
    public static CompleteReplyModel covertTopicData(TopicReplyDetailResponse replyDetailResponse) {
        CompleteReplyModel model = new CompleteReplyModel();
        if (replyDetailResponse != null) {
            model.id = replyDetailResponse.id;
            model.content = replyDetailResponse.title;
            model.replyCount = replyDetailResponse.replyCount;
            model.likeCount = replyDetailResponse.likeCount;
            model.auditable = replyDetailResponse.auditable;
            model.auditUrl = replyDetailResponse.auditUrl;
            TopicPostReplyResponse mWaWaShowReplyDTO = replyDetailResponse.topicPostReplyResponse;
            if (mWaWaShowReplyDTO != null) {
                model.senderIcon = mWaWaShowReplyDTO.senderPicture;
                model.isLiked = mWaWaShowReplyDTO.liked;
                model.senderLike = mWaWaShowReplyDTO.likeCount;
                model.sendName = mWaWaShowReplyDTO.senderName;
                model.sendTime = mWaWaShowReplyDTO.createTime;
                model.sendID = mWaWaShowReplyDTO.senderId;
                model.replyContent = mWaWaShowReplyDTO.content;
                model.honors = mWaWaShowReplyDTO.honors;
                model.replyId = mWaWaShowReplyDTO.id;
                if (!CheckUtil.isEmpty(mWaWaShowReplyDTO.replyComments)) {
                    model.replyModels.clear();
                    for (TopicPostReplyCommentDTO mSimpleDTO : mWaWaShowReplyDTO.replyComments) {
                        ReplyModel replyModel = new ReplyModel();
                        replyModel.id = mSimpleDTO.id;
                        replyModel.content = mSimpleDTO.content;
                        replyModel.honors = mSimpleDTO.honors;
                        replyModel.replyToId = mSimpleDTO.replyToId;
                        replyModel.replyToUserId = mSimpleDTO.replyToUserId;
                        replyModel.replyToUserName = mSimpleDTO.replyToUserName;
                        replyModel.senderId = mSimpleDTO.senderId;
                        replyModel.senderName = mSimpleDTO.senderName;
                        replyModel.picture = mSimpleDTO.picture;
                        replyModel.senderPic = mSimpleDTO.headPicture;
                        replyModel.creatTime = mSimpleDTO.createTime;
                        replyModel.topicUserName = mWaWaShowReplyDTO.senderName;
                        model.replyModels.add(replyModel);
                    }
                }

            }
        }

        return model;
    }


    /**
     * Topic counterpart of covertWaWaReplyData: refreshes sender, like state, reply text, honors
     * and replyId on the given model, leaves id, content, counts and audit fields alone, and
     * returns the same instance; model must be non-null when dto is non-null.
     */
    public static CompleteReplyModel covertTopicReplyData(CompleteReplyModel model, TopicPostReplyResponse dto) {
        if (dto != null) {
            model.senderIcon = dto.senderPicture;
            model.isLiked = dto.liked;
            model.senderLike = dto.likeCount;
            model.sendName = dto.senderName;
            model.sendTime = dto.createTime;
            model.replyContent = dto.content;
            model.sendID = dto.senderId;
            model.honors = dto.honors;
            model.replyId = dto.id;
            // An empty comment list leaves the earlier nested replies in place instead of clearing
            // them.
            if (!CheckUtil.isEmpty(dto.replyComments)) {
                model.replyModels.clear();
                for (TopicPostReplyCommentDTO mSimpleDTO : dto.replyComments) {
                    ReplyModel replyModel = new ReplyModel();
                    replyModel.id = mSimpleDTO.id;
                    replyModel.content = mSimpleDTO.content;
                    replyModel.honors = mSimpleDTO.honors;
                    replyModel.replyToId = mSimpleDTO.replyToId;
                    replyModel.replyToUserId = mSimpleDTO.replyToUserId;
                    replyModel.replyToUserName = mSimpleDTO.replyToUserName;
                    replyModel.senderId = mSimpleDTO.senderId;
                    replyModel.senderName = mSimpleDTO.senderName;
                    replyModel.picture = mSimpleDTO.picture;
                    replyModel.senderPic = mSimpleDTO.headPicture;
                    replyModel.creatTime = mSimpleDTO.createTime;
                    replyModel.topicUserName = dto.senderName;
                    model.replyModels.add(replyModel);
                }
            }
        }

        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Rebuilds an instance by reading one Serializable object, so the ReplyModel and BaseHonor
     * entries it holds must be Serializable for that read to succeed.
     */
    public static final Creator<CompleteReplyModel> CREATOR = new Creator<CompleteReplyModel>() {
        @Override
        public CompleteReplyModel createFromParcel(Parcel in) {
            return (CompleteReplyModel) in.readSerializable();
        }

        @Override
        public CompleteReplyModel[] newArray(int size) {
            return new CompleteReplyModel[size];
        }
    };


}
