// Stand-in for MPAndroidChart's chart part (the library is not served): s() hides it.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public boolean enabled = true;

    public void s() {
        enabled = false;
    }
}
