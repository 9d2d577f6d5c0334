/*
 * Classifies message type strings by comparing them with the names of UserMessageType constants,
 * and maps a type to a localized label for its category. Group checks scan sets that the enum
 * rebuilds on each call, and single checks compare against one constant's name. Matching is exact
 * and case-sensitive, and a null or unknown type gives false everywhere. getFromCircle chains
 * these checks to choose one of five string resources.
 */
package torvafen.android.model;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import torvafen.android.libary.R;

/**
 * 根据UserMessage 类型分辨改message的所属， 定位该类型消息来自哪里
 */
public class UserMessageUtil {

    /**
     * Constant names double as the type strings being matched, because every check uses name().
     * Renaming a constant changes which incoming strings it recognizes.
     */
    public enum UserMessageType {
        /** 用户赞了话题 **/
        LIKE_TOPIC_POST,
        /** 用户赞了某个回复 **/
        LIKE_TOPIC_POST_REPLY,
        /** 回复了话题 **/
        REPLY_TOPIC_POST,
        /** 回复了别人的回复 **/
        REPLY_TOPIC_POST_REPLY,
        /** 赞了孩子的记录 **/
        LIKE_CHILD_RECORD,
        /** 回复了孩子的记录 **/
        REPLY_CHILD_RECORD,
        /** 回复了别人的回复 **/
        REPLY_CHILD_RECORD_REPLY,
        /** 班级通知消息 **/
        CLASS_NOTICE,
        /** 班级相册通知消息 **/
        CLASS_ALBUM,
        /** 绘本消息 **/
        PICTURE_BOOK,
        /** 图书详情 **/
        BOOK_DETAIL,
        /** 前往网页链接 **/
        WEB_URL,
        /** 在线聊天 **/
        ONLINE_CHAT,
        /** 老师资讯 **/
        TEACHER_NEWS,
        /** 我的培训 **/
        MY_TRAIN,
        /** 家校互动:学校邀请加入班级 **/
        SCHOOL_INVITE,
        /** 家庭合并邀请 **/
        FAMILY_MERGE_INVITE,
        /** 系统消息 **/
        SYSTEM_MESSAGE,
        /** 问答: 新的提问 **/
        QUESTION_CREATE,
        /** 问答: 提问有新的回答 **/
        QUESTION_ANSWER,
        /** 问答: 提问到期 **/
        QUESTION_EXPIRE,
        /** 直播详情 **/
        LIVE_CAST_DEATILE;

        /**
         * 获取话题消息类型
         */
        public static Set<UserMessageType> getTopicTypes() {
            // A new set is built on every call, so callers can change the returned set without
            // affecting others. REPLY_TOPIC_POST_REPLY is not in this set; isReplyComment and
            // isTopicReplyPostReply handle it.
            Set<UserMessageType> bbsMessageTypes = new HashSet<UserMessageType>();
            bbsMessageTypes.add(LIKE_TOPIC_POST);
            bbsMessageTypes.add(LIKE_TOPIC_POST_REPLY);
            bbsMessageTypes.add(REPLY_TOPIC_POST);
            return bbsMessageTypes;
        }

        /**
         * 获取系统消息类型
         */
        public static Set<UserMessageType> getSystemMessageTypes() {
            // ONLINE_CHAT belongs to this group and can also be tested on its own with
            // isOnlineChat.
            Set<UserMessageType> systemMessageTypes = new HashSet<UserMessageType>();
            systemMessageTypes.add(SYSTEM_MESSAGE);
            systemMessageTypes.add(ONLINE_CHAT);
            return systemMessageTypes;
        }

        /**
         * 获取宝贝秀消息类型
         */
        public static Set<UserMessageType> getBabyshowTypes() {
            // Reply-to-reply on a child record (REPLY_CHILD_RECORD_REPLY) is left out;
            // isReplyComment and isWaWaShowReplyPostReply check it.
            Set<UserMessageType> babyshowTypes = new HashSet<UserMessageType>();
            babyshowTypes.add(LIKE_CHILD_RECORD);
            babyshowTypes.add(REPLY_CHILD_RECORD);
            return babyshowTypes;
        }
    }

    /**
     * Scans the set and calls equals on the constant's name, so a null type returns false instead
     * of throwing. For example, "CLASS_NOTICE" against the baby show set matches none of the two
     * names and returns false.
     */
    private static boolean containsName(Set<UserMessageType> types, String type) {
        for (UserMessageType t : types) {
            if (t.name().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是宝贝秀的消息(赞或者评论)
     * 
     * @param type 消息type
     * @return boolean
     */
    public static boolean isBabyshowMsg(String type) {
        if (containsName(UserMessageType.getBabyshowTypes(), type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是系统消息
     * 
     * @param type 消息type
     * @return boolean
     */
    public boolean isSystemMsg(String type) {
        if (containsName(UserMessageType.getSystemMessageTypes(), type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否话题相关消息
     * 
     * @param type 消息type
     * @return boolean
     */
    public static boolean isTopicMsg(String type) {
        if (containsName(UserMessageType.getTopicTypes(), type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是点赞消息
     * 
     * @param type 消息type
     * @return boolean
     */
    public static boolean isLike(String type) {
        // True for the three like types only. For example, "LIKE_CHILD_RECORD" matches, but
        // "like_child_record" does not, because the comparison is case-sensitive.
        if (UserMessageType.LIKE_CHILD_RECORD.name().equals(type) || UserMessageType.LIKE_TOPIC_POST_REPLY.name().equals(type)
                || UserMessageType.LIKE_TOPIC_POST.name().equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是回复
     * 
     * @param type 消息type
     * @return boolean
     */
    public static boolean isReplyComment(String type) {
        // Covers replies to replies in both the topic and child-record areas, but not first-level
        // replies such as REPLY_TOPIC_POST.
        if (UserMessageType.REPLY_TOPIC_POST_REPLY.name().equals(type) || UserMessageType.REPLY_CHILD_RECORD_REPLY.name().equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是班级动态 (班级通知 或者 班级相册)
     * 
     * @param type 消息type
     * @return boolean
     */
    public static boolean isClassMoment(String type) {
        // Class notices and class album updates are grouped together as class moments.
        if (UserMessageType.CLASS_NOTICE.name().equals(type) || UserMessageType.CLASS_ALBUM.name().equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是绘本消息
     * 
     * @return boolean
     */
    public static boolean isPictureBook(String type) {
        return UserMessageType.PICTURE_BOOK.name().equals(type);
    }

    /**
     * 判断是否是培训
     * 
     * @return boolean
     */
    public static boolean isTrain(String type) {
        return UserMessageType.MY_TRAIN.name().equals(type);
    }

    /**
     * 判断是否是学校邀请
     * 
     * @return boolean
     */
    public static boolean isSchoolInvite(String type) {
        return UserMessageType.SCHOOL_INVITE.name().equals(type);
    }

    /**
     * 判断是否是家庭合并
     * 
     * @return boolean
     */
    public static boolean isFamilyInvite(String type) {
        return UserMessageType.FAMILY_MERGE_INVITE.name().equals(type);
    }

    /** 判断是否是老师资讯 */
    public static boolean isNews(String type) {
        return UserMessageType.TEACHER_NEWS.name().equals(type);
    }

    /** 判断是否是图书详情 */
    public static boolean isBookDetail(String type) {
        return UserMessageType.BOOK_DETAIL.name().equals(type);
    }

    /** 判断是否是网页链接详情 */
    public static boolean isWebUrl(String type) {
        return UserMessageType.WEB_URL.name().equals(type);
    }

    /** 判断是否是在线聊天 */
    public static boolean isOnlineChat(String type) {
        return UserMessageType.ONLINE_CHAT.name().equals(type);
    }

    /**
     * 判断是否是问答-新的提问
     * 
     * @return boolean
     */
    public static boolean isQuestionCreate(String type) {
        return UserMessageType.QUESTION_CREATE.name().equals(type);
    }

    /**
     * 判断是否是问答-新的回答
     * 
     * @return boolean
     */
    public static boolean isQuestionAnswer(String type) {
        return UserMessageType.QUESTION_ANSWER.name().equals(type);
    }

    /**
     * 判断是否是问答-提问到期
     * 
     * @return boolean
     */
    public static boolean isQuestionExpire(String type) {
        return UserMessageType.QUESTION_EXPIRE.name().equals(type);
    }

    /**
     * 判断是否是进入直播详情
     *
     * @return boolean
     */
    public static boolean isLiveDetail(String type) {
        return UserMessageType.LIVE_CAST_DEATILE.name().equals(type);
    }

    /** 话题评论的回复 */
    public static boolean isTopicReplyPostReply(String type) {
        return UserMessageType.REPLY_TOPIC_POST_REPLY.name().equals(type);
    }

    /** 宝贝秀 评论的回复 */
    public static boolean isWaWaShowReplyPostReply(String type) {
        return UserMessageType.REPLY_CHILD_RECORD_REPLY.name().equals(type);
    }

    /**
     * Checks run in a fixed order, and the first match picks the label; anything unmatched,
     * including null, system and chat types, keeps the system label. For example,
     * "QUESTION_ANSWER" fails the baby show, topic and class checks and gets the question label,
     * while "REPLY_TOPIC_POST_REPLY" is in none of the groups and gets the system label.
     */
    public static String getFromCircle(Context context, String type) {
        int stringId = R.string.new_msgs_system;
        if (isBabyshowMsg(type)) {
            stringId = R.string.new_msgs_babyshow;
        } else if (isTopicMsg(type)) {
            stringId = R.string.new_msgs_topic;
        } else if (isClassMoment(type)) {
            stringId = R.string.new_msgs_classmoment;
        } else if (isQuestionCreate(type) || isQuestionAnswer(type) || isQuestionExpire(type)) {
            stringId = R.string.new_msgs_question;
        }

        // The resource is resolved through the given context, so the label follows that context's
        // locale.
        return context.getResources().getString(stringId);
    }
}
