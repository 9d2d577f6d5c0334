/*
 * Only a private constructor and a static instance field that stays null.
 */
package com.torvafen.hedone.api;

public class MsgMenuResourceImpl {

    private static MsgMenuResourceImpl instance = null;

    private MsgMenuResourceImpl() {
    }

}
