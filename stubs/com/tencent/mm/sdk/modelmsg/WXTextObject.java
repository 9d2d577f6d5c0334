// Stand-in for the WeChat SDK's text content (the old SDK is not served).
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
