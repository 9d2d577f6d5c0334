/*
 * Maps an ImageView scale type to FIT_INSIDE for FIT_CENTER, FIT_XY, FIT_START, FIT_END and
 * CENTER_INSIDE, and to CROP for every other type.
 */
package com.lantemex;

import android.widget.ImageView;

public enum ViewScaleType {
    FIT_INSIDE, CROP;

    public static ViewScaleType fromView(ImageView view) {
        ViewScaleType scaleType = CROP;
        switch (view.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                scaleType = FIT_INSIDE;
                break;
        }
        return scaleType;
    }
}
