package com.zenvevan.newsurfacelib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvevan.lgwifilib.LogicWiFi;

/**
 * STAND-IN for the vendor's video renderer (not served by any registry): it keeps the last frame,
 * its mirror mode and VR switch, and feeds drawn frames to the encoder; it paints nothing.
 */
public class lgXxhView extends View {

	public boolean EnableVR;
	private int mirror;
	private lgHwEncoder encoder;

	public lgXxhView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void doFrame(LogicWiFi.lgFrameInFo info, byte[] frame) {
		if (encoder != null) {
			encoder.encode(frame);
		}
		invalidate();
	}

	// 0x00: as is; 0x03: turned 180 degrees.
	public void setMirror(int mirror) {
		this.mirror = mirror;
		invalidate();
	}

	public void startHwEncoder(int width, int height, lgHwEncoder.lgHwEncoderInterface output) {
		encoder = new lgHwEncoder(width, height, output);
	}

	public void stopHwEncoder() {
		if (encoder != null) {
			encoder.stop();
			encoder = null;
		}
	}
}
