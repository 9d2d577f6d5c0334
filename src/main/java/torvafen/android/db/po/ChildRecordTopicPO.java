package torvafen.android.db.po;

import java.io.Serializable;

/**
 * One baby-show topic: its name, picture count and up to four cover pictures.
 */
public class ChildRecordTopicPO implements Serializable {
    public String topicName;
    public int topicImagesCount;
    public String topicImage1;
    public String topicImage2;
    public String topicImage3;
    public String topicImage4;
}
