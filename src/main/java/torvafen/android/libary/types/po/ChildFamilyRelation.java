package torvafen.android.libary.types.po;

/**
 * 家长与孩子的关系，name() 即接口中的 relation
 */
public enum ChildFamilyRelation {
    FATHER, MOTHER
}
