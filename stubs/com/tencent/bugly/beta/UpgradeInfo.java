// Stand-in for Bugly's upgrade info (the upgrade server is not reachable, so none is ever made).
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
