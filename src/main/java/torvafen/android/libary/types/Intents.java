/*
 * Central source of intent action and permission strings. setVersion must run first: it stores the
 * current version and builds the "<package>." prefix that most getters prepend. Before that, those
 * strings begin with "null". The nested Activity class names each screen's action, and the
 * top-level getters wrap a few of them in Intents with launch flags.
 */
package torvafen.android.libary.types;

import android.content.Context;
import android.content.Intent;

/**
 * 类描述：定义应用中用到的所有主要Intents<br>
 * 
 */
public class Intents {
    /**
     * Set only by setVersion and read by every prefixed getter here and in Activity.
     */
    private static String prefixString;

    /**
     * Function : 设置当前版本
     */
    public final static void setVersion(VersionDefine.Version version, Context context) {
        VersionDefine.setCurrentVersion(version);
        prefixString = context.getPackageName() + ".";
    }

    /**
     * Function : 获取登陆页Intent
     */
    public static Intent getLoginIntent() {
        // NEW_TASK lets this start from a non-activity context. Together with it, CLEAR_TASK
        // empties the existing task so login becomes the only screen. SINGLE_TOP reuses a login
        // screen already on top.
        Intent ret = new Intent(Intents.Activity.getLogin());
        ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return ret;
    }

    /**
     * Function : 获取主页Intent
     */
    public static Intent getMainIntent() {
        // Only NEW_TASK is set, so screens already in the task are kept.
        Intent ret = new Intent(Intents.Activity.getMain());
        ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return ret;
    }

    /**
     * Function : 获取游客主页Intent
     */
    public static Intent getVisitorMain() {
        Intent ret = new Intent(Intents.Activity.getVisitorMain());
        ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return ret;
    }

    /**
     * With prefix "a.b." this returns "a.b.torvafen.android.intents.push.intent".
     */
    public static String getIntentForPush() {
        return prefixString + "torvafen.android.intents.push.intent";
    }

    public static String getIntentForOrder() {
        return prefixString + "torvafen.android.receiver.FORWARD_AS_ORDERED_BROADCAST";
    }

    /**
     * Has no package prefix, so it is the same for every package and works before setVersion.
     */
    public static String getLauncher() {
        return "torvafen.android.activity.LauncherActivity";
    }

    /**
     * Built from the same prefix, so each package gets its own permission name.
     */
    public static String getPushPermission() {
        return prefixString + "torvafen.android.permission.Push";
    }

    /**
     * Action names for each screen, most made from the prefix plus "intent.torvafen.activity." and
     * a screen name. Android starts whichever activity declares the matching action.
     */
    public final static class Activity {
        public static String getLogin() {
            return prefixString + "intent.torvafen.activity.login";
        }

        public static String getPopupLogin() {
            return prefixString + "intent.torvafen.activity.popuplogin";
        }

        public static String getMain() {
            return prefixString + "intent.torvafen.activity.main";
        }

        public static String getVisitorMain() {
            return prefixString + "intent.torvafen.activity.visitormain";
        }

        public static String getUserGuide() {
            return prefixString + "intent.torvafen.activity.userguide";
        }

        public static String getQuestion() {
            return prefixString + "intent.torvafen.activity.questionandanswer";
        }

        public static String getQuestionDetail() {
            return prefixString + "intent.torvafen.activity.questiondetail";
        }

        public static String getHandleMerge() {
            return prefixString + "intent.torvafen.activity.handle.merge";
        }

        public static String getChildFamily() {
            return prefixString + "intent.torvafen.activity.childfamily";
        }

        public static String getClassMemeber() {
            return prefixString + "intent.torvafen.activity.class.member";
        }

        public static String getClassNotice() {
            return prefixString + "intent.torvafen.activity.class.notice";
        }

        public static String getChatActivity() {
            return prefixString + "intent.torvafen.activity.chat.view";
        }

        public static String getWeekSummary() {
            return prefixString + "intent.torvafen.activity.class.weeksummary";
        }

        public static String getClassCourse() {
            return prefixString + "intent.torvafen.activity.class.course";
        }

        public static String getClassAlbum() {
            return prefixString + "intent.torvafen.activity.class.album";
        }

        public static String getSchoolFood() {
            return prefixString + "intent.torvafen.activity.school.food";
        }

        public static String getParentAttendance() {
            return prefixString + "intent.torvafen.activity.school.attendance";
        }

        public static String getTeacherNews() {
            return prefixString + "intent.torvafen.activity.newsinfo";
        }

        public static String getBookShow() {
            return prefixString + "intent.torvafen.activity.babyshowinfo";
        }

        public static String getLiveDetail() {
            return prefixString + "intent.torvafen.activity.livedetail";
        }

        /**
         * Uses a fixed "teacher." start instead of the package prefix, so the string is the same
         * from any package.
         */
        public static String getSchoolConstructor() {
            return "teacher.intent.torvafen.activity.schoolconstructor";
        }        
        
        public static String getWebView() {
            return prefixString + "intent.torvafen.activity.webview";
        }
        
        public static String getTopicPost() {
            return prefixString + "intent.torvafen.activity.topicpost";
        }
        
        public static String getTopicWebview() {
            return prefixString + "intent.torvafen.activity.topicwebview";
        }
        
        public static String getTeacherCheckMaster() {
            return prefixString + "intent.torvafen.activity.teacher.check.master";
        }
        
        public static String getTeacherCheck() {
            return prefixString + "intent.torvafen.activity.teacher.check";
        }

        public static String getTeacherTrainCourse() {
            return prefixString + "intent.torvafen.activity.teacher.traincourse";
        }

        public static String getTeacherMyCourse() {
            return prefixString + "intent.torvafen.activity.teacher.mycourse";
        }   
        
        /**
         * Likewise fixed, with a "parent." start instead of the package prefix.
         */
        public static String getCreateChild() {
            return "parent.intent.torvafen.activity.create_child";
        }
        
        public static String getAudioPlay(){
            return prefixString +"intent.torvafen.activity.audioplay";
        }
        
    }
}
