package com.renberio.drocon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A trim bar. Its mode picks the trim it sets (0..127, 64 centre): 1 = elev, 2 = rudd, 3 = thro,
 * 4 = aile. Elev and thro bars stand upright (turned about their centre, top high).
 */
public class Seekbar_package extends View {

	public static int thro = 64;
	public static int aile = 64;
	public static int elev = 64;
	public static int rudd = 64;

	// Length and thickness of the bar before it is turned upright.
	public int seekbarwidth;
	public int seekbarheight;
	public int seekbarmode;
	private boolean barclick;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Seekbar_package(Context context, AttributeSet attrs) {
		super(context, attrs);
		seekbarwidth = (int) (MainActivity.mheight * 0.4);
		seekbarheight = (int) (MainActivity.mheight * 0.06);
	}

	public void setbarAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidate();
	}

	public void setbarClick(boolean click) {
		barclick = click;
	}

	// Applies seekbarmode: the upright modes turn the bar, and the thumb shows that mode's trim.
	public void initView() {
		setRotation(seekbarmode == 1 || seekbarmode == 3 ? -90 : 0);
		invalidate();
	}

	private int value() {
		switch (seekbarmode) {
		case 1:
			return elev;
		case 2:
			return rudd;
		case 3:
			return thro;
		default:
			return aile;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(seekbarwidth, seekbarheight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!barclick) {
			return false;
		}
		int value = Math.round(127 * Math.max(0, Math.min(1, event.getX() / seekbarwidth)));
		switch (seekbarmode) {
		case 1:
			elev = value;
			break;
		case 2:
			rudd = value;
			break;
		case 3:
			thro = value;
			break;
		case 4:
			aile = value;
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int alpha = paint.getAlpha();
		paint.setColor(Color.LTGRAY);
		paint.setAlpha(alpha);
		canvas.drawRect(0, seekbarheight / 3f, seekbarwidth, seekbarheight * 2 / 3f, paint);
		paint.setColor(Color.YELLOW);
		paint.setAlpha(alpha);
		float x = value() * (seekbarwidth - seekbarheight) / 127f;
		canvas.drawRect(x, 0, x + seekbarheight, seekbarheight, paint);
	}
}
