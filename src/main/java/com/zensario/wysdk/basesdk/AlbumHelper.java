/*
 * Checks whether a chosen photo count suits an album, and reports the allowed range. Both depend
 * on the album type, the structure code and, for some structures, how many blocks have type 7
 * (marked 1P in the code). checkPhotoCount adds two pages to the count and tests it against
 * per-type bounds. photoRange returns the same bounds, before that addition, as a two-element
 * array. The two helpers at the end scan the block list for type 7.
 */
package com.zensario.wysdk.basesdk;

import com.zensario.wysdk.model.request.RequestStructDataBean;

import java.util.List;

public class AlbumHelper {

    /**
     * 用户选择的组件检测照片的数量
     *
     * @param pics 不含封面和说明页
     * @return true 不符合要求,false符合
     */
    public static boolean checkPhotoCount(int pics, int albumType, int strycture, List<RequestStructDataBean.Block> blocks) {
        // The two added pages are the cover and the description page, which the caller's count
        // leaves out. For example, 28 photos give 30.
        int count = pics + 2;
        if (albumType == 0) {
            // The block list is only read for structures 4, 5, 6 and 7. With any other structure,
            // the list may be empty.
            if (strycture != 4
                    && strycture != 6 && strycture != 5 && strycture != 7){
                if (count >= 30 && count <= 600)
                    return false;
            } else if (hasOnePBlock(blocks)) {
                //半指定一个1p,整体页数不少于32-1p组件数
                int ps = 32 - onePBlockCount(blocks);
                // Example: two type-7 blocks give ps = 30, so totals from 30 to 90 pass.
                if (count >= ps && count <= ps * 3) {
                    return false;
                }
            } else {
                if (count >= 30 && count <= 86) {
                    return false;
                }
            }

        } else if (albumType == 1) {
            if (count >= 16 && count <= 999)
                return false;

        } else if (albumType == 4) {
            // Only this branch subtracts one again before comparing. So, for this type, 12 to 24
            // photos pass.
            if (((count - 1) >= 13) && ((count - 1) <= 25))
                return false;

        } else if (albumType == 3) {
            if (count >= 20 && count <= 999)
                return false;

        }else if (albumType == 5){
            if (strycture == 1){
                if (count >= 24 && count <= 62)
                    return false;
            }else {
                if (count >= 26 && count <= 82)
                    return false;
            }
        }

        // Any count outside its bounds, and any album type not listed, reports failure.
        return true;

    }

    /**
     * Returns {min, max}. For an album type not listed, it stays {0, 0}.
     */
    public static int[] photoRange(int albumType, int strycture, List<RequestStructDataBean.Block> blocks) {
        int[] range = new int[2];
        if (albumType == 0) {
            if (strycture != 4
                    && strycture != 6 && strycture != 5 && strycture != 7) {
                range[0] = 30;
                range[1] = 600;
            } else if (hasOnePBlock(blocks)) {
                //半指定一个1p,整体页数不少于32-1p组件数
                range[0] = 32 - onePBlockCount(blocks);
                // The upper bound is three times the lower one, as in checkPhotoCount.
                range[1] = 3 * range[0];
            } else {
                range[0] = 30;
                range[1] = 86;
            }

        } else if (albumType == 1) {
            range[0] = 16;
            range[1] = 999;

        } else if (albumType == 4) {
            range[0] = 13;
            range[1] = 25;


        } else if (albumType == 3) {
            range[0] = 20;
            range[1] = 999;

        } else if (albumType == 5) {
            if (strycture == 1){
                range[0] = 24;
                range[1] = 62;
            }else {
                range[0] = 26;
                range[1] = 82;
            }
        }

        return range;
    }
/**
     * 判断是否包含1P组件
     */

    public static boolean hasOnePBlock(List<RequestStructDataBean.Block> blocks) {
        // Stops at the first type-7 block. An empty list gives false.
        for (RequestStructDataBean.Block block : blocks) {
            // 1P
            if (block.type == 7)
                return true;
        }
        return false;
    }

/** 获取1P组件数 */

    public static int onePBlockCount(List<RequestStructDataBean.Block> blocks) {
        int count = 0;
        for (RequestStructDataBean.Block block : blocks) {
            if (block.type == 7)
                count++;
        }
        return count;

    }


}
