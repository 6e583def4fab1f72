/*
 * Starts the app from its launch intent under Robolectric, follows the first activity into the one
 * it starts, and prints which activity ends up in front. It also prints the measured screen size
 * and MyApplication.camera's connect and play flags. The launch activity must start another during
 * setup. main runs the same test through JUnitCore and exits 0 on success, 1 otherwise.
 */
package com.renberio.drocon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the launcher does, under Robolectric, and prints the screen in front. Not in
 * the suite (no Test prefix or suffix): run it with -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the activity class, and setup takes that activity through
		// create, start and resume with the launcher's intent.
		Activity front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// next is null if the launch activity started nothing, and the next line then throws.
		Intent next = Shadows.shadowOf(front).getNextStartedActivity();
		front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Runs what both activities posted to the main looper, so the printed flags include
		// callbacks that answer later.
		ShadowLooper.idleMainLooper();
		System.out.println("IN FRONT: " + front.getClass().getName() + ", screen " + MainActivity.mwidth + "x"
				+ MainActivity.mheight + ", camera connected=" + MyApplication.camera.connect_status
				+ ", video playing=" + MyApplication.camera.play_status);
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LaunchApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit code lets a shell or build tool see the result.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
