package torvafen.android.activity.babyshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torvafen.hedone.model.ChildProfile;
import com.torvafen.hedone.model.ChildRecordDTO;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import torvafen.android.AppHost;
import torvafen.android.activity.R;
import torvafen.android.activity.discover.TopicSenderActivity;
import torvafen.android.db.po.ChildRecordWrap;
import torvafen.android.libary.utils.ImageUtil;

/** The rules the discover jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverRulesTest {

    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    private static String age(long birthday, long recordTime) {
        ChildProfile child = new ChildProfile();
        child.birthday = birthday;
        ChildRecordDTO record = new ChildRecordDTO();
        record.recordTime = recordTime;
        return new ChildRecordWrap(record, child, "").age;
    }

    /** A record's age counts whole months from the birthday: years and months, or months under one. */
    @Test
    public void recordAge() {
        assertEquals("2岁3个月", age(day(2024, 1, 15), day(2026, 4, 20)));
        assertEquals("4个月", age(day(2024, 1, 15), day(2024, 6, 10)));
        assertEquals("1岁", age(day(2024, 1, 15), day(2025, 1, 15)));
        assertNull(age(day(2024, 1, 15), day(2023, 12, 1)));
    }

    /** Server paths count as uploaded pictures; device files are uploaded on edit. */
    @Test
    public void serverPictures() {
        assertTrue(ImageUtil.isLocalPath("/files/12"));
        assertFalse(ImageUtil.isLocalPath("/sdcard/DCIM/walk.jpg"));
        assertFalse(ImageUtil.isLocalPath(null));
    }

    /** A show is liked once per user, and a private show stays within its family. */
    @Test
    public void likesAndPrivacy() throws Exception {
        AppHost host = DiscoverJobs.signedIn();
        try {
            long child = DiscoverJobs.child(host, "Mia");
            long open = DiscoverJobs.show(host, child, "Open");
            assertEquals("1", DiscoverJobs.call(host, "POST", "/wwshow/liked/v50/" + open, "").trim());
            assertEquals("-1", DiscoverJobs.call(host, "POST", "/wwshow/liked/v50/" + open, "").trim());
            long hidden = Long.parseLong(DiscoverJobs.call(host, "POST", "/wwshow/create/v51",
                    new JSONObject().put("childId", child).put("content", "Hidden").put("purview", 0).toString()).trim());
            DiscoverJobs.call(host, "GET", "/wwshow/complete/v50/" + hidden, null);
            DiscoverJobs.relogin(host, "13900000001");
            assertTrue(DiscoverJobs.call(host, "GET", "/wwshow/detail/v50/" + hidden, null).contains("private show"));
            assertTrue(DiscoverJobs.call(host, "GET", "/wwshow/detail/v50/" + open, null).contains("\"likeCount\":1"));
        } finally {
            host.stop();
        }
    }

    /** A topic tag goes in front of the text as "#tag#" and is sent as the label. */
    @Test
    public void topicTag() throws Exception {
        AppHost host = DiscoverJobs.signedIn();
        try {
            Activity a = host.start(new Intent(host.app, TopicSenderActivity.class).putExtra("topicGroupId", 1L)
                    .putExtra("topicGroupName", "Picture book club").putExtra("tagName", "Bedtime"));
            ((EditText) a.findViewById(R.id.mTitleField)).setText("Our library");
            ((EditText) a.findViewById(R.id.mContentField)).setText("Ten new books");
            Shadows.shadowOf(a).clickMenuItem(2);
            DiscoverJobs.later(host, 300);
            JSONObject topic = host.server.stored("topic").get(0);
            assertEquals("#Bedtime#Ten new books", topic.getString("content"));
            assertEquals("Bedtime", topic.getString("label"));
        } finally {
            host.stop();
        }
    }
}
