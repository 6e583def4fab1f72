/*
 * Tests TrackActivity, opened from a started ControlActivity. A stroke on trackdrawing becomes a
 * path that a ball follows segment by segment. Each segment sets AirSld's elev and aile and the
 * camera's control frame, and both return to neutral 64 at the end. stroke turns coordinate pairs
 * into one down, moves and an up. Tests let time pass in steps to read the sticks mid-segment. The
 * path and ball are static, so they are read straight off their classes.
 */
package com.renberio.drocon;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renberio.mjxhtrack.DrawingWithBezier_translate;
import com.renberio.mjxhtrack.TrackActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

public class TrackActivityTest extends AppTest {

	ControlActivity control;

	// The ball's animation moves only as a test lets the time pass.
	@Before
	public void stepFrames() {
		// Needed so stick values can be read partway through a segment.
		ShadowChoreographer.setPaused(true);
	}

	// The control screen, started, opens the track screen.
	ActivityController<TrackActivity> track() {
		// Lets 20 ms pass so the control screen is ready before startbtn starts it and trackbtn
		// opens the track screen, whose intent is caught below.
		control = control();
		after(20);
		click(control, R.id.startbtn);
		click(control, R.id.trackbtn);
		Intent intent = shadowOf(control).getNextStartedActivity();
		return Robolectric.buildActivity(TrackActivity.class, intent).setup();
	}

	static void stroke(TrackActivity track, int... xy) {
		View drawing = track.findViewById(R.id.trackdrawing);
		for (int i = 0; i < xy.length; i += 2) {
			// The first pair is the down and the last pair the up; with only two pairs, the stroke
			// is a down then an up.
			touch(drawing, i == 0 ? ACTION_DOWN : i == xy.length - 2 ? ACTION_UP : ACTION_MOVE, xy[i], xy[i + 1]);
		}
		after(20);
	}

	@Test
	public void stickAndBarSitWhereTheControlScreenPutsThem() {
		TrackActivity track = track().get();
		FrameLayout.LayoutParams stick = (FrameLayout.LayoutParams) track.findViewById(R.id.trackslider).getLayoutParams();
		assertEquals((int) control.sldmarginleft, stick.leftMargin);
		assertEquals((int) control.sldmargintop, stick.topMargin);
		assertEquals(control.textsize, ((TextView) track.findViewById(R.id.tracktextup)).getTextSize(), 0.01);
		// For example, mheight 720 gives a 64 px bar (64.8 truncated) and a 115 px speed button.
		int bar = (int) (MainActivity.mheight * 0.09);
		assertEquals(bar, track.findViewById(R.id.tracklayout).getLayoutParams().height);
		assertEquals((int) (bar * 1.8), track.findViewById(R.id.distancerate).getLayoutParams().width);
	}

	@Test
	public void trackIsFlownSegmentBySegment() throws Exception {
		TrackActivity track = track().get();
		// Right 100 px, then down 100 px; the repeated last point is where the finger lifts.
		stroke(track, 100, 100, 200, 100, 200, 200, 200, 200);
		assertFalse(DrawingWithBezier_translate.mPath.isEmpty());
		assertEquals(View.VISIBLE, TrackActivity.trackball.getVisibility());
		// Frame bytes 4 and 5 take the first segment's values as soon as the stroke ends.
		assertArrayEquals(new byte[] { 64, 127 }, Arrays.copyOfRange(camera.frame(), 4, 6));
		// A segment lasts its length over the width crossed in 2300 ms. On a 1280 px screen, 100 /
		// (1280 / 2300.0) ≈ 179.7, so 180 ms.
		long segment = Math.round(100 / (MainActivity.mwidth / 2300.0));
		// 40 ms before the first segment ends the aileron is still 127; 60 ms after it, the
		// downward segment has set elev 0 and aile 64.
		after(segment - 40);
		assertEquals(127, AirSld.aile);
		after(100);
		assertArrayEquals(new int[] { 0, 64 }, new int[] { AirSld.elev, AirSld.aile });
		// Past the second segment's end the ball is hidden and both sticks are back at 64.
		after(segment + 60);
		assertEquals(View.GONE, TrackActivity.trackball.getVisibility());
		assertEquals(MainActivity.mwidth - DrawingWithBezier_translate.ballsizepx, TrackActivity.trackball.getX(), 0.5);
		assertArrayEquals(new int[] { 64, 64 }, new int[] { AirSld.elev, AirSld.aile });
	}

	@Test
	public void newTouchStopsTheTrackAndShortStrokesRunNothing() {
		TrackActivity track = track().get();
		// A downward stroke sets elev 0 at once. The next touch stops that track, and a
		// single-point stroke starts none, so elev stays 64 through 2 s.
		stroke(track, 100, 100, 100, 200, 100, 200);
		assertEquals(0, AirSld.elev);
		stroke(track, 300, 100, 300, 100);
		assertEquals(64, AirSld.elev);
		after(2000);
		assertEquals(64, AirSld.elev);
		assertEquals(View.GONE, TrackActivity.trackball.getVisibility());
	}

	@Test
	public void speedButtonCyclesTheTimeToCrossTheScreen() {
		TrackActivity track = track().get();
		// One click sets trackmode 1, saved in test_info and shown as the button's level; four
		// more clicks wrap back to 0, so there are five modes.
		click(track, R.id.distancerate);
		assertEquals(1, track.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("trackmode", 0));
		assertEquals(1, ((ImageView) track.findViewById(R.id.distancerate)).getDrawable().getLevel());
		int half = MainActivity.mwidth / 2;
		// In mode 1 even half the width still runs past 2250 ms, about double the normal 1150 ms.
		stroke(track, 0, 100, half, 100, half, 100);
		after(2250);
		assertEquals(127, AirSld.aile);
		after(100);
		assertEquals(64, AirSld.aile);
		for (int i = 0; i < 4; i++) {
			click(track, R.id.distancerate);
		}
		assertEquals(0, ((ImageView) track.findViewById(R.id.distancerate)).getDrawable().getLevel());
	}

	@Test
	public void startButtonStopsAndRestartsTheControlStream() {
		TrackActivity track = track().get();
		// Stopping here disables the control screen's trackbtn and changes the start icon; a
		// second click restores both.
		click(track, R.id.track_startbtn);
		assertFalse(control.findViewById(R.id.trackbtn).isEnabled());
		assertEquals(R.drawable.ctrlrise_nor, icon(track, R.id.track_startbtn));
		click(track, R.id.track_startbtn);
		assertTrue(control.findViewById(R.id.trackbtn).isEnabled());
		assertEquals(R.drawable.ctrlrise_sel, icon(track, R.id.track_startbtn));
	}

	@Test
	public void pulsesSetTheControlFrameForTwoSeconds() throws Exception {
		TrackActivity track = track().get();
		touch(track.findViewById(R.id.track_takeoffbtn), ACTION_DOWN, 0, 0);
		touch(track.findViewById(R.id.track_landingbtn), ACTION_DOWN, 0, 0);
		touch(track.findViewById(R.id.tracck_onerisebtn), ACTION_DOWN, 0, 0);
		// Byte 10 holds 0x70 while the pulses last. The test waits real time, not looper time, for
		// it to return to 0.
		assertEquals(0x70, camera.frame()[10]);
		Thread.sleep(2300);
		assertEquals(0, camera.frame()[10]);
	}

	@Test
	public void backClosesAndClearsTheTrack() {
		ActivityController<TrackActivity> screen = track();
		stroke(screen.get(), 100, 100, 200, 100, 200, 100);
		click(screen.get(), R.id.trackback);
		assertTrue(screen.get().isFinishing());
		// Destroying the finished screen empties the static path, hides the ball and leaves the
		// aileron neutral.
		screen.destroy();
		assertTrue(DrawingWithBezier_translate.mPath.isEmpty());
		assertEquals(View.GONE, TrackActivity.trackball.getVisibility());
		assertEquals(64, AirSld.aile);
	}

	@Test
	public void wifiReceiverListensWhileTheScreenIsOpen() {
		ActivityController<TrackActivity> screen = track();
		// Counted with the track screen open, so one fewer after destroy means it unregistered the
		// receiver it added.
		int receivers = shadowOf(control.getApplication()).getRegisteredReceivers().size();
		screen.get().sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		after(20);
		assertEquals(4, ((ImageView) screen.get().findViewById(R.id.trackwifi)).getDrawable().getLevel());
		screen.destroy();
		assertEquals(receivers - 1, shadowOf(control.getApplication()).getRegisteredReceivers().size());
	}
}
