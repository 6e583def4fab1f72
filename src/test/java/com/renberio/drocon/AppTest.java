package com.renberio.drocon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Starts screens as the app does; sticks and trims start centred in every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void centre() {
		AirSld.thro = AirSld.rudd = AirSld.elev = AirSld.aile = 64;
		Seekbar_package.thro = Seekbar_package.aile = Seekbar_package.elev = Seekbar_package.rudd = 64;
		AirSld.gravitymode = false;
	}

	// The launcher's start, then the screen it opens, with the camera's answers handled.
	static ControlActivity control() {
		ControlActivity control = next(Robolectric.buildActivity(MainActivity.class).setup().get(), ControlActivity.class);
		ShadowLooper.idleMainLooper();
		return control;
	}

	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
