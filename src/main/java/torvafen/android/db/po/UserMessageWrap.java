/*
 * Holds one sync result: an offset, a syncData value and a list of UserMessageCounter entries.
 */
package torvafen.android.db.po;

import java.util.List;

import torvafen.android.db.table.UserMessageCounter;

public class UserMessageWrap {
    public long offset;
    public long syncData;
    public List<UserMessageCounter> counters;
}
