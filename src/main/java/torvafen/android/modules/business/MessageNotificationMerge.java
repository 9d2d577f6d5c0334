/*
 * Batches incoming message notifications so that a burst arriving close together produces one
 * system notification. enqueue tallies each message under a type-and-id key, cancels any pending
 * flush and reposts it 500 ms later on the main thread, so the flush runs only after half a second
 * with no new message. The flush shows either the latest text of a single sender or a summary over
 * all senders, then empties the map. Both paths touch the counters map under the same lock.
 */
package torvafen.android.modules.business;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import torvafen.android.libary.types.Intents;
import torvafen.android.libary.utils.SysNotificationBuilder;
import torvafen.android.modules.NotificationManager;

public class MessageNotificationMerge
{
    private static MessageNotificationMerge instance = new MessageNotificationMerge();

    public static MessageNotificationMerge getInstance()
    {
        return instance;
    }

    /**
     * Overwritten by each enqueue, so the flush uses whichever context was passed last.
     */
    private Context context;

    private MessageNotificationMerge() {
    }

    private final Object lock = new Object();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Map<String, DataCounter> counters = new HashMap<String, DataCounter>();

    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run()
        {
            synchronized (lock)
            {
                if (!counters.isEmpty())
                {
                    Collection<DataCounter> datas = counters.values();
                    Iterator<DataCounter> it = datas.iterator();
                    // Counts distinct type/id keys, not messages.
                    final int typeOfData = counters.size();
                    if (typeOfData == 1)
                    {
                        // 只有一个对象
                        DataCounter d = it.next();
                        Intent tabIntent = NotificationManager.createTabIntent(d.title, d.type, d.dataId);
                        SysNotificationBuilder.showNotification(context, d.latestContent, NotificationManager.newNotificationId(), tabIntent);
                    }
                    else
                    {
                        // 多个对象
                        // 信息数：
                        int totalMessages = 0;
                        while (it.hasNext())
                        {
                            DataCounter next = it.next();
                            totalMessages += next.count;
                        }
                        // Example: two messages under key 1_5 and one under 1_9 give typeOfData 2
                        // and totalMessages 3.
                        String formatMessage = String.format("%d个联系人发来%d条新消息", typeOfData, totalMessages);
                        // The summary opens the main activity with type and id zero instead of one
                        // conversation.
                        final Intent tabIntent = NotificationManager.createTabIntent(Intents.Activity.getMain(), 0, 0);
                        SysNotificationBuilder.showNotification(context, formatMessage, NotificationManager.newNotificationId(), tabIntent);
                    }
                }
                // Cleared after showing, so counts from a flushed batch never carry into the next
                // one.
                counters.clear();
            }
        }
    };

    public final void enqueue(Context context, int type, long dataId, String latestContent, String title)
    {
        this.context = context;
        // Removing before reposting gives a debounce, because each new message restarts the 500 ms
        // wait.
        handler.removeCallbacks(flushRunnable);
        synchronized (lock)
        {
            // Example: type 1 and dataId 42 give key "1_42". Repeats under that key only bump the
            // count and replace the text, while the title stays from the first message.
            final String key = String.format("%d_%d", type, dataId);
            if (counters.containsKey(key))
            {
                DataCounter counter = counters.get(key);
                counter.count++;
                counter.latestContent = latestContent;
            }
            else
            {
                counters.put(key, new DataCounter(type, dataId, latestContent, title));
            }
        }
        handler.postDelayed(flushRunnable, 500);
    }

    private static class DataCounter
    {
        int type;

        long dataId;

        String latestContent;

        String title;

        int count = 0;

        public DataCounter(int type, long dataId, String latestContent, String title) {
            // The tally starts at one for the message that created the entry.
            count = 1;
            this.type = type;
            this.dataId = dataId;
            this.latestContent = latestContent;
            this.title = title;
        }
    }
}
