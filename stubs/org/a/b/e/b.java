// Stand-in for an interface of an obfuscated outside view-binding library: told when a screen's views are (re)set.
package org.a.b.e;

public interface b {
    void a(a_2 hasViews);
}
