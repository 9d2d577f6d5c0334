/*
 * Singleton shell with a private constructor and a static instance field starting null.
 */
package com.torvafen.hedone.api;

public class UploadAliyunResourceImpl {

    private UploadAliyunResourceImpl() {
    }

    private static UploadAliyunResourceImpl instance = null;

}
