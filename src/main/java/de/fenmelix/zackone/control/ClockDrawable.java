/*
 * Draws a countdown dial: a faint ring, a white arc that runs clockwise from the top and grows
 * with the remaining time, and the remaining time as minutes and seconds in the middle. update
 * stores the arc angle and the text, and draw reads them on the next redraw. update does not
 * request that redraw itself.
 */
package de.fenmelix.zackone.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import de.fenmelix.zackone.util.Text;

import java.text.SimpleDateFormat;

/**
 * widget with aim to display how many time left if a deal is active. If deal is not active, none
 * countdown will be drawn.
 */
public class ClockDrawable extends Drawable {

	/**
	 * One hour fills the whole ring, so 3600 remaining seconds give a sweep of 360 degrees.
	 */
	private static final int HOUR_IN_SECS = 3600;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM:ss");
	private final float density;
	private final Context context;
	/**
	 * Null hides the time text; only update sets it.
	 */
	private String text;
	/**
	 * Arc sweep in degrees, clockwise from the top; 0 draws no arc.
	 */
	private int degrees = 0;

	/**
	 * Constructor
	 */
	public ClockDrawable(final Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(final int alpha) {
	}

	@Override
	public void draw(final Canvas canvas) {
		final Paint paint = new Paint();
		// Only the bottom edge of the bounds sets the size, and the same center is used for x and
		// y, so the dial is laid out as a square from the canvas origin. For bottom 200: center
		// 100, radius 93, text size ceil(70.68) = 71.
		final int heightPX = getBounds().bottom;
		final int center = (int) Math.floor(heightPX / 2);
		final int radius = (int) Math.floor(center * 0.93);
		final int textSize = (int) Math.ceil(radius * 0.76);
		final int fgColor = context.getResources().getColor(android.R.color.white);

		// draw cycle border
		paint.setColor(Color.parseColor("#88FFFFFF"));
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(center, center, radius, paint);
		// draw cycle completion
		paint.setColor(fgColor);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.FILL);
		final RectF oval = new RectF();
		paint.setStyle(Paint.Style.STROKE);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		// Start angle -90 is twelve o'clock, so the arc runs clockwise from the top.
		canvas.drawArc(oval, -90, degrees, false, paint);
		paint.setStrokeWidth(0f);
		// draw text
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(fgColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Text.clock(context));
		if (text != null) {
			// The baseline is moved down by a third of the text size so the digits sit roughly
			// centered in the circle.
			canvas.drawText(text, center, center + (paint.getTextSize() / 3), paint);
		}
	}

	@Override
	public void setColorFilter(final ColorFilter cf) {
	}

	/**
	 * sets new time.
	 * 
	 * @param millis
	 *            time, millis.
	 */
	public void update(final long millis) {
		// Negative time clears the text and the arc, so draw then shows only the ring.
		if (millis >= 0) {
			final int secs = (int)millis / 1000;
			// Integer math: 900000 ms gives 900 s, 900*360/3600 = 90 degrees and the text 15:00.
			// Above an hour the sweep exceeds 360 and the minutes exceed 59.
			degrees = (secs * 360) / HOUR_IN_SECS;
			final int minutes = secs / 60;
			final int seconds = secs % 60;
			text = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
		}
		else {
			text = null;
			degrees = 0;
		}
	}
}
