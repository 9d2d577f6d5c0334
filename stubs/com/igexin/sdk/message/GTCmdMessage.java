// Stand-in for Getui push's command result (the SDK is not served).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    GTCmdMessage(int action, String clientId) {
        super(clientId);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
