package torvafen.android.db.po;

/**
 * 食谱列表项：数据项或“添加”按钮
 */
public class TypeContentUpperCaseModelWrap {
    public TypeContentUpperCaseModel model;
    public boolean isAction;

    public TypeContentUpperCaseModelWrap(TypeContentUpperCaseModel model) {
        this.model = model;
    }

    public TypeContentUpperCaseModelWrap(boolean isAction) {
        this.isAction = isAction;
    }
}
