/*
 * Computes Base64-encoded MD5 digests of attachment bytes with the OSS SDK helper.
 */
package torvafen.android.model;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.torvafen.hedone.model.AttachFormRequest;

public class MD5Attacher {
    /**
     * Does nothing for a null request or null bytes, so attachMD5 keeps its prior value.
     */
    public static void attach(AttachFormRequest attach) {
        if (attach != null && attach.attachBytes != null) {
            attach.attachMD5 = BinaryUtil.calculateBase64Md5(attach.attachBytes);
        }
    }

    public static String md5(byte[] bytes) {
        return BinaryUtil.calculateBase64Md5(bytes);
    }

}
