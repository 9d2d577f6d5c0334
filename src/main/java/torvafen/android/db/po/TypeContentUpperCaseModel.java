package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 食谱中的一项：类别与内容
 */
public class TypeContentUpperCaseModel implements Serializable {
    public String type;
    public String content;

    public TypeContentUpperCaseModel() {
    }

    public TypeContentUpperCaseModel(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
