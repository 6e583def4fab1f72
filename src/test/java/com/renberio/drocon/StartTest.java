/*
 * Checks the app's start paths: the launch activity hands over to ControlActivity and finishes.
 * The control screen's buttons open TrackActivity and ScanActivity, and NewMonitorActivity can be
 * built on its own. control(), main, click and next are inherited from AppTest.
 */
package com.renberio.drocon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renberio.mjxhtrack.TrackActivity;
import com.zenvevan.ffcamlib.NewMonitorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensTheControlScreen() {
		ControlActivity control = control();
		// MyApplication keeps the control screen that is showing.
		assertSame(control, MyApplication.getControlView());
		assertTrue(main.isFinishing());
		assertNotNull(control.findViewById(R.id.show1));
		// The measured size is landscape or square and not zero.
		assertTrue(MainActivity.mwidth >= MainActivity.mheight && MainActivity.mheight > 0);
	}

	@Test
	public void armedTrackButtonOpensTheTrackScreen() {
		ControlActivity control = control();
		// startbtn is pressed first; TrackActivityTest shows that stopping the control stream
		// disables trackbtn.
		click(control, R.id.startbtn);
		click(control, R.id.trackbtn);
		assertNotNull(next(control, TrackActivity.class).findViewById(R.id.trackslider));
	}

	@Test
	public void filesButtonOpensTheFilesScreen() {
		ControlActivity control = control();
		click(control, R.id.control_scanfiles);
		assertNotNull(next(control, ScanActivity.class).findViewById(R.id.scanlist));
	}

	@Test
	public void hostOpensTheMonitorScreen() {
		assertNotNull(Robolectric.buildActivity(NewMonitorActivity.class).setup().get().findViewById(R.id.newsView));
	}
}
