package torvafen.android.db.po;

import java.io.Serializable;

/**
 * 图文编辑中的一张图片及其说明
 */
public class ImageTextPO implements PictureModel, Serializable {
    /** 上传目标，序号随请求发送 */
    public enum SubmitType {
        ClassMoment, TOPIC_POST
    }

    /** 本地id（界面控件id） */
    public long id;
    /** 服务端数据id */
    public long dataId;
    public String picture;
    public String description;
    /** 图片未改动，只提交说明 */
    public boolean ignorePicture;
    public int pictureIndex;
    public SubmitType submitType;

    public static ImageTextPO copy(ImageTextPO model) {
        ImageTextPO po = new ImageTextPO();
        po.id = model.id;
        po.dataId = model.dataId;
        po.picture = model.picture;
        po.description = model.description;
        po.ignorePicture = model.ignorePicture;
        po.pictureIndex = model.pictureIndex;
        po.submitType = model.submitType;
        return po;
    }

    @Override
    public String getPicture() {
        return picture;
    }
}
