/*
 * Enumerates four attachment kinds: PICTURE, VIDEO, GIF and value.
 */
package com.torvafen.http.model;

/**
 * 附加类型
 */

public enum AttachType {
    PICTURE, VIDEO, GIF, value
}
