// Stand-in for Getui push's message base (the SDK is not served).
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid = "";
    private String clientId;

    GTPushMessage(String clientId) {
        this.clientId = clientId;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }
}
