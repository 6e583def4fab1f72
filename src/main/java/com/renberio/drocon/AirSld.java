/*
 * Turns touches on a round pad into two of the four axis values. The axis values are static, so
 * every stick, Accelerate and the control screen read the same numbers. A touch places the knob,
 * setAxes writes the pair the mode selects, and release recentres it. In gravity mode the knob is
 * drawn from the sensor's elev and aile instead.
 */
package com.renberio.drocon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A virtual stick. Its mode picks the two axes it drives (0..127, 64 centre, up and right high):
 * 1 = elev + rudd, 2 = thro + aile, 3 = elev + aile, 4 = thro + rudd (vertical + horizontal).
 */
public class AirSld extends View {

	/**
	 * Shared by all sticks; each writes only the pair its mode selects.
	 */
	public static int thro = 64;
	public static int rudd = 64;
	public static int elev = 64;
	public static int aile = 64;
	// While on, elev and aile come from Accelerate.
	public static boolean gravitymode;
	// Dark grey pad, blue knob: the white labels on the sticks read over both.
	private static final int PAD = 0xFF424242;
	private static final int KNOB = 0xFF1565C0;

	public int airsize;
	public int radius;
	// Top-left corner of the knob; centre = (airsize - radius) / 2.
	public float currentX;
	public float currentY;
	public int mode;
	private boolean sldclick;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AirSld(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The pad is half the landscape height, the knob a third of the pad.
		airsize = MainActivity.mheight / 2;
		radius = airsize / 3;
		currentX = (airsize - radius) / 2f;
		currentY = currentX;
	}

	public void setsldAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidate();
	}

	public void setsldClick(boolean click) {
		sldclick = click;
	}

	private boolean throttleStick() {
		return mode == 2 || mode == 4;
	}

	private boolean aileStick() {
		return mode == 2 || mode == 3;
	}

	private float span() {
		return airsize - radius;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until setsldClick(true) touches pass through and no axis moves.
		if (!sldclick) {
			return false;
		}
		ControlActivity control = MyApplication.getControlView();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			control.touchdown = true;
			// Centres the knob under the finger, clamped to the pad; a touch at x = airsize clamps
			// to span and gives 127.
			currentX = Math.max(0, Math.min(span(), event.getX() - radius / 2f));
			currentY = Math.max(0, Math.min(span(), event.getY() - radius / 2f));
			setAxes(Math.round(127 * currentX / span()), Math.round(127 - 127 * currentY / span()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			control.touchdown = false;
			currentX = span() / 2;
			// A throttle stick keeps its height unless thromiddle is set, so setAxes writes thro
			// back unchanged.
			if (!throttleStick() || control.thromiddle) {
				currentY = span() / 2;
			}
			setAxes(64, throttleStick() && !control.thromiddle ? thro : 64);
			break;
		}
		invalidate();
		return true;
	}

	private void setAxes(int horizontal, int vertical) {
		if (throttleStick()) {
			thro = vertical;
		} else if (!gravitymode) {
			elev = vertical;
		}
		if (!aileStick()) {
			rudd = horizontal;
		} else if (!gravitymode) {
			aile = horizontal;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = currentX;
		float y = currentY;
		if (gravitymode) {
			if (aileStick()) {
				// Maps the sensor value back to a position: aile 127 puts the knob at span.
				x = aile * span() / 127;
			}
			if (!throttleStick()) {
				y = (127 - elev) * span() / 127;
			}
		}
		int alpha = paint.getAlpha();
		// setColor also resets alpha, so the alpha from setsldAlpha is applied again after each
		// colour.
		paint.setColor(PAD);
		paint.setAlpha(alpha);
		canvas.drawCircle(airsize / 2f, airsize / 2f, airsize / 2f, paint);
		paint.setColor(KNOB);
		paint.setAlpha(alpha);
		canvas.drawCircle(x + radius / 2f, y + radius / 2f, radius / 2f, paint);
	}
}
