package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 应用内调用：JSON形式 {action, content, order}，或 wawa://action/tag1/tag2/tag3 形式
 */
public class NativeAppUrl implements Serializable {
    public enum AppCallType {
        babyShow, topicPost, payment, payment_weixin, topiccreate, topicgroup, classPicture,
        classAnnouncements, question, pictureBook, livecast, parentTask, otherAction, readChildSong,
        weixinShared, kinderArchive, livecastvideo, video, livecastappoint,
        babyshow, wwshow_reply, topicpost, topic_reply, topic_label, channel, phase, addclass,
        addteacher, inviteparent, healthimprovement, appinstallimprovement, nearbyschool, classgroup,
        classmember, classnotice, familymerge, classalbum, classalbum_detail, phasecomplete,
        comfirmreceipt, openpicbookshop, applypicbooks, paylivecast, livecaststart, livecastdetail,
        readitem, readcustom, readvideo, readsong, readbook, readlivecast, readhot, honors, allgroup,
        grouphome, teachernews, classbook, usercard, question_ask, question_answer, rp_guide, rp_plan,
        rp_book, my_live, onlinechat, rp_recoms, rp_scan, weiyinphoto, child_wwshow, copy, chat,
        school_food_list, week_summary_list, class_notice_list, attendance_list, class_course_list,
        weektask_detail, schoolfood_detail_txt, schoolfood_detail_img, find_school,
        family_right_option, family_square, publish_babyshow, family_members, playlist, myread,
        weeksummary_detail, teacherinv, family_merge, my_income, rp_join
    }

    public AppCallType action;
    public String content;
    public String order;

    /**
     * wawa:// 链接解析结果
     */
    public static class WwxiuUrlParser {
        public AppCallType action;
        /** action之后的全部内容 */
        public String content;
        public String tag1;
        public String tag2;
        public String tag3;

        /**
         * 非 wawa:// 链接返回null；未知的action为null
         */
        public static WwxiuUrlParser parse(String url) {
            String prefix = "wawa://";
            if (url == null || !url.startsWith(prefix)) {
                return null;
            }
            WwxiuUrlParser parser = new WwxiuUrlParser();
            String[] parts = url.substring(prefix.length()).split("/", 2);
            try {
                parser.action = AppCallType.valueOf(parts[0]);
            } catch (IllegalArgumentException e) {
                parser.action = null;
            }
            if (parts.length > 1) {
                parser.content = parts[1];
                String[] tags = parts[1].split("/");
                parser.tag1 = tags[0];
                parser.tag2 = tags.length > 1 ? tags[1] : null;
                parser.tag3 = tags.length > 2 ? tags[2] : null;
            }
            return parser;
        }
    }
}
