package torvafen.android.modules.media;

import java.util.Arrays;
import java.util.List;

/**
 * A close timer for the audio player. timeSpan -1 means no timer, -2 closes after the current item,
 * any other value is the countdown in ms.
 */
public class TimerDefine {
    public static final List<TimerDefine> timers = Arrays.asList(new TimerDefine(0, "不开启", -1L),
            new TimerDefine(1, "播完当前声音", -2L), new TimerDefine(2, "10分钟后", 600000L),
            new TimerDefine(3, "20分钟后", 1200000L), new TimerDefine(4, "30分钟后", 1800000L),
            new TimerDefine(5, "60分钟后", 3600000L));

    public int type;
    public String title;
    public long timeSpan;
    /** The countdown length set when the timer is chosen. */
    public long countDownTime;
    /** The time left, updated on every tick. */
    public long remainTime;

    public TimerDefine(int type, String title, long timeSpan) {
        this.type = type;
        this.title = title;
        this.timeSpan = timeSpan;
    }
}
