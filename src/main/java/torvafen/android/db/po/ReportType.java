/*
 * Enumerates reportable content kinds, each carrying a fixed integer code from 1 to 8 that
 * getValue returns.
 */
package torvafen.android.db.po;

public enum ReportType {

    BABYSHOWREPLY(1), TOPICREPLY(2), BABYSHOW(3), TOPIC(4), USER(5), PICBOOKREPLY(6), SONGREPLY(7),LIVECASTREPLY(8);

    public int value;

    private ReportType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
