/*
 * Chart marker that shows an entry's value as a whole number in its tips label, placed centred
 * horizontally above the marked point.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

import torvafen.android.activity.R;

/**
 * Custom implementation of the MarkerView.
 */
public class CustomMarkerView extends MarkerView {
    private TextView label;
    DecimalFormat formatter;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        label = (TextView) findViewById(R.id.tips);
        formatter = new DecimalFormat();
        // Pattern "0" keeps no decimals, so 87.6 is shown as "88".
        formatter.applyPattern("0");
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void a(Entry e, Highlight highlight) {
        String scoreString = formatter.format(e.a());
        highlight.a(10f, 4f);
        label.setText(scoreString);
    }

    @Override
    public int getXOffset$133ade() {
        // Half the width, negated, centres the marker on the point; a width of 120 gives -60.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset$133ade() {
        // Shifting up by the full height puts the marker's bottom edge at the point.
        return -getHeight();
    }
}
