// Stand-in for MPAndroidChart's legend (the library is not served; this chart draws none).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
