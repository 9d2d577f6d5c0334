package torvafen.android.libary.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a progress of 0 to 100 with a title (e.g. "42%") and a smaller subtitle inside.
 */
public class CircularProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private int progress;
	private String title = "";
	private String subTitle = "";

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, 100));
		invalidate();
	}

	public void setBarTitle(String title) {
		this.title = title == null ? "" : title;
		invalidate();
	}

	public void setBarSubTitle(String subTitle) {
		this.subTitle = subTitle == null ? "" : subTitle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = 4 * density;
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		ring.set(left, top, left + size, top + size);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0x44FFFFFF);
		canvas.drawArc(ring, 0, 360, false, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(size / 5);
		canvas.drawText(title, getWidth() / 2f, getHeight() / 2f, paint);
		paint.setTextSize(size / 9);
		canvas.drawText(subTitle, getWidth() / 2f, getHeight() / 2f + size / 6, paint);
	}
}
