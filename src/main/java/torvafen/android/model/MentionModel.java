/*
 * Holds one mentionable user: the id, the name shown in the conversation and the real name.
 */
package torvafen.android.model;

public class MentionModel {
    public long id;
    public String displayLabel;     //当前在会话中的展示名称
    public String label;            //真实名称

    public MentionModel() {
    }

    public MentionModel(long id, String displayLabel, String label) {
        this.id = id;
        this.displayLabel = displayLabel;
        this.label = label;
    }
}
