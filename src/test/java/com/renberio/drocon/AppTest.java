package com.renberio.drocon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts screens as the app does, with the camera module watched; sticks and trims start centred. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	// The camera module, watched: its serial link, what crosses it and the last parameter request.
	static class Module extends CameraManage {
		final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
		boolean serial;
		String request;

		@Override
		public void openSerial() {
			serial = true;
		}

		@Override
		public void closeSerial() {
			serial = false;
		}

		@Override
		public void serialWrite(byte[] data, int length) {
			frames.add(Arrays.copyOf(data, length));
		}

		@Override
		public String getParams(byte[] data, int length) {
			request = new String(data, 0, length);
			return super.getParams(data, length);
		}

		// The newest frame after a few 20 ms periods.
		byte[] frame() throws InterruptedException {
			Thread.sleep(70);
			return frames.get(frames.size() - 1);
		}
	}

	Module camera;
	Activity main;
	ActivityController<ControlActivity> screen;

	@Before
	public void centre() {
		AirSld.thro = AirSld.rudd = AirSld.elev = AirSld.aile = 64;
		Seekbar_package.thro = Seekbar_package.aile = Seekbar_package.elev = Seekbar_package.rudd = 64;
		AirSld.gravitymode = false;
		MyApplication.camera = camera = new Module();
	}

	// The launcher's start, then the screen it opens, with the camera's answers handled.
	ControlActivity control() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		screen = Robolectric.buildActivity(ControlActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	// Lets the time pass a frame at a time, as the screen sees it.
	static void after(long ms) {
		for (long passed = 0; passed < ms; passed += 10) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
