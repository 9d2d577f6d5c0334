/*
 * Holds one static instance field behind a private constructor and declares no requests.
 */
package com.torvafen.hedone.api;

public class ChatMsgResourceImpl {
    private static ChatMsgResourceImpl instance = null;

    private ChatMsgResourceImpl() {

    }
}
