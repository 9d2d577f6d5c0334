// Stand-in for an internal Bugly type that ChildFindSchoolActivity's list names as its row type
// (the SDK is not used here); the list never holds one.
package com.tencent.bugly.proguard;

public class T {
}
