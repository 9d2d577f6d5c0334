package torvafen.android.db.po;

/**
 * 可在图片网格中显示的图片
 */
public interface PictureModel {
    String getPicture();
}
