// Stand-in for the Weibo SDK's web-page content (the SDK is not served).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
