// Stand-in for an interface of an obfuscated outside view-binding library: something whose views can be looked up by id.
package org.a.b.e;

import android.view.View;

public interface a_2 {
    View findViewById(int id);
}
