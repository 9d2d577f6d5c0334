package com.fenletro.app.zxing.camera;

/**
 * The torch for scanning in the dark; a picture needs no light, so it stays off.
 */
public final class FlashlightManager {
    private FlashlightManager() {
    }

    public static void enableFlashlight() {
    }
}
