// Stand-in for MPAndroidChart's line chart (the library is not served): draws each data set's
// points as a line with circles and the axis labels; a tap selects the nearest point, tells the
// listener and shows the marker there, as a(x) does for the point at x. r() redraws after new data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis();
    private final YAxis right = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private MarkerView marker;
    private OnChartValueSelectedListener listener;
    private String noDataText = "";
    private String description;
    private Entry selected;
    private float minX, maxX, minY, maxY;
    private boolean touchEnabled = true;
    private float extraLeft, extraRight;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(LineData data) {
        this.data = data;
        selected = null;
        r();
    }

    public void r() {
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.sets) {
                for (Entry e : set.getEntries()) {
                    minX = Math.min(minX, e.b());
                    maxX = Math.max(maxX, e.b());
                    minY = Math.min(minY, e.a());
                    maxY = Math.max(maxY, e.a());
                }
            }
        }
        if (left.fromZero) {
            minY = Math.min(0, minY);
        }
        if (left.topSpace) {
            maxY += (maxY - minY) * 0.1f;
        }
        invalidate();
    }

    public void a(float x) {
        for (ILineDataSet set : data.sets) {
            for (Entry e : set.getEntries()) {
                if (e.b() == x) {
                    selected = e;
                    invalidate();
                    if (listener != null) {
                        listener.a(e);
                    }
                }
            }
        }
    }

    public void setMarkerView(MarkerView marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return left;
    }

    public YAxis getAxisRight() {
        return right;
    }

    public void setDescription(String d) {
        description = d;
    }

    public void setNoDataText(String t) {
        noDataText = t;
    }

    public void setNoDataTextDescription(String t) {
        noDataText = t;
    }

    public void setDrawGridBackground(boolean on) {
    }

    public void setTouchEnabled(boolean on) {
        touchEnabled = on;
    }

    /** The stand-in neither drags nor scales. */
    public void setDragEnabled(boolean on) {
    }

    public void setScaleEnabled(boolean on) {
    }

    public void setExtraLeftOffset(float dp) {
        extraLeft = dp * getResources().getDisplayMetrics().density;
    }

    public void setExtraRightOffset(float dp) {
        extraRight = dp * getResources().getDisplayMetrics().density;
    }

    private float px(float x) {
        float span = maxX - minX;
        float pad = getWidth() * 0.08f;
        return pad + extraLeft + (span <= 0 ? 0.5f : (x - minX) / span) * (getWidth() - 2 * pad - extraLeft - extraRight);
    }

    private float py(float y) {
        float pad = getHeight() * 0.12f;
        return getHeight() - pad - (maxY <= minY ? 0.5f : (y - minY) / (maxY - minY)) * (getHeight() - 2 * pad);
    }

    private boolean empty() {
        return data == null || maxX < minX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        if (empty()) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (xAxis.enabled) {
            float y = xAxis.L == XAxis.XAxisPosition.BOTTOM ? getHeight() - 2 : paint.getTextSize();
            for (float x = minX; x <= maxX; x++) {
                canvas.drawText(xAxis.label(x), px(x), y, paint);
            }
        }
        for (ILineDataSet set : data.sets) {
            LineDataSet s = set instanceof LineDataSet ? (LineDataSet) set : new LineDataSet(set.getEntries(), "");
            Entry prev = null;
            for (Entry e : s.getEntries()) {
                paint.setColor(s.color);
                paint.setStrokeWidth(s.w);
                if (prev != null) {
                    canvas.drawLine(px(prev.b()), py(prev.a()), px(e.b()), py(e.a()), paint);
                }
                prev = e;
            }
            for (Entry e : s.getEntries()) {
                paint.setColor(s.l == null || s.l.isEmpty() ? s.color : s.l.get(0));
                canvas.drawCircle(px(e.b()), py(e.a()), s.n / 2, paint);
                if (s.p) {
                    paint.setColor(s.m);
                    canvas.drawCircle(px(e.b()), py(e.a()), s.n / 4, paint);
                }
                if (s.drawValues) {
                    canvas.drawText(String.valueOf(e.a()), px(e.b()), py(e.a()) - s.n, paint);
                }
            }
        }
        if (selected != null && marker != null) {
            Highlight h = new Highlight(selected.b(), selected.a());
            marker.a(selected, h);
            marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            canvas.save();
            canvas.translate(px(selected.b()) + marker.getXOffset$133ade() + h.dx, py(selected.a()) + marker.getYOffset$133ade() + h.dy);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (ev.getAction() != MotionEvent.ACTION_UP || empty()) {
            return super.onTouchEvent(ev);
        }
        Entry best = null;
        for (ILineDataSet set : data.sets) {
            for (Entry e : set.getEntries()) {
                if (best == null || Math.abs(px(e.b()) - ev.getX()) < Math.abs(px(best.b()) - ev.getX())) {
                    best = e;
                }
            }
        }
        selected = best;
        invalidate();
        if (best != null && listener != null) {
            listener.a(best);
        }
        return true;
    }
}
