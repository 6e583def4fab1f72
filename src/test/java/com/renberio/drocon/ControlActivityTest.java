/*
 * Drives the flight control screen through its buttons, sticks, trim bars, sensor and broadcasts.
 * Each test checks the frames the watched module receives, the targets bytes, and the icons, texts
 * and layout. Each test opens the screen with control(), launched from MainActivity with the
 * module's answers handled. Many tests press start first, because sticks ignore touches before it.
 * Frames come from the module's list after real sleeps, so timing tests wait past the periods they
 * check.
 */
package com.renberio.drocon;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControlActivityTest extends AppTest {

	/**
	 * The screen lays its views out in a FrameLayout, so margins and sizes are read from these
	 * params.
	 */
	static FrameLayout.LayoutParams place(ControlActivity control, int id) {
		return (FrameLayout.LayoutParams) control.findViewById(id).getLayoutParams();
	}

	static String text(ControlActivity control, int id) {
		return ((TextView) control.findViewById(id)).getText().toString();
	}

	@Test
	public void layoutFollowsTheScreenSize() {
		ControlActivity control = control();
		int x = MainActivity.mwidth;
		int y = MainActivity.mheight;
		// Each stick is half the screen height, placed an eighth of the height from the left and a
		// quarter from the top.
		assertEquals(y / 8, place(control, R.id.show1).leftMargin);
		assertEquals(y / 4, place(control, R.id.show1).topMargin);
		assertEquals(y / 2, place(control, R.id.show1).width);
		// The right stick mirrors the left: width less a tenth of it, less the y/8 gap and its own
		// y/2.
		assertEquals(x - (int) (x * 0.1) - y / 8 - y / 2, place(control, R.id.show2).leftMargin);
		assertEquals(y * 0.035, ((TextView) control.findViewById(R.id.upr)).getTextSize(), 0.01);
		assertEquals((int) (y * 0.09), control.findViewById(R.id.controlbottomlayout).getLayoutParams().height);
	}

	@Test
	public void cameraLinkPlaysAtTheFlightRateAndClosesOnDisconnect() {
		ControlActivity control = control();
		// The stored rate already matches, so the link opens and video plays with no reset.
		assertTrue(camera.serial && camera.play_status);
		assertEquals(View.VISIBLE, control.findViewById(R.id.control_sView).getVisibility());
		click(control, R.id.control_video);
		// A connect status of -1 must stop the recording started just before, then play and the
		// serial link.
		control.on_connect(-1, 0);
		ShadowLooper.idleMainLooper();
		assertFalse(camera.record_status() || camera.play_status || camera.serial);
		assertEquals(View.GONE, control.findViewById(R.id.control_sView).getVisibility());
	}

	@Test
	public void cameraAtAnotherRateIsSetToTheFlightRate() {
		// Presetting another rate makes the check write 19200 and report a reset instead of
		// connecting.
		String other = "baudrate=115200\0";
		camera.setParams(other.getBytes(), other.length());
		ControlActivity control = control();
		assertEquals(control.getString(R.string.baudreset), ShadowToast.getTextOfLatestToast());
		assertFalse(camera.connect_status || camera.play_status);
		assertEquals("baudrate=19200\0", camera.getParams("baudrate".getBytes(), 8));
	}

	@Test
	public void startStreamsFramesOnlyFromRestUntilPressedAgain() throws Exception {
		ControlActivity control = control();
		// Start is refused while thro is off 64 and again while a finger is down, so no frame is
		// sent.
		AirSld.thro = 70;
		click(control, R.id.startbtn);
		AirSld.thro = 64;
		control.touchdown = true;
		click(control, R.id.startbtn);
		assertTrue(camera.frames.isEmpty());
		control.touchdown = false;
		click(control, R.id.startbtn);
		assertEquals(R.drawable.ctrlrise_sel, icon(control, R.id.startbtn));
		assertTrue(control.findViewById(R.id.trackbtn).isEnabled());
		assertFalse(control.findViewById(R.id.thromode).isEnabled());
		byte[] frame = camera.frame();
		// Byte 0 is 0xFF, byte 1 is 2, then the eight centred axes and trims, then flag bytes 0,
		// 0x20 and 1.
		assertArrayEquals(new byte[] { -1, 2, 64, 64, 64, 64, 64, 64, 64, 64, 0, 0x20, 1 }, Arrays.copyOf(frame, 13));
		// The last byte is the low seven bits of bytes 1 to 12: 2 + 8 * 64 + 0 + 0x20 + 1 = 547,
		// and 547 & 0x7F = 35.
		assertEquals((2 + 8 * 64 + 0x20 + 1) & 0x7F, frame[13]);
		click(control, R.id.startbtn);
		assertFalse(control.findViewById(R.id.trackbtn).isEnabled());
		// The first sleep lets a frame already on its way land; the count must then hold over the
		// next 60 ms.
		Thread.sleep(30);
		int sent = camera.frames.size();
		Thread.sleep(60);
		assertEquals(sent, camera.frames.size());
	}

	@Test
	public void sticksDriveTheirModesAxesAndRecentre() throws Exception {
		ControlActivity control = control();
		AirSld left = ControlActivity.show1;
		// Before start the stick takes no touch, so elev stays centred.
		touch(left, ACTION_DOWN, left.airsize, 0);
		assertEquals(64, AirSld.elev);
		click(control, R.id.startbtn);
		// The touch at (airsize, 0) clamps to the top-right corner, so the left stick's pair
		// becomes 127, 127 in bytes 4 and 5.
		touch(left, ACTION_DOWN, left.airsize, 0);
		assertTrue(control.touchdown);
		assertArrayEquals(new byte[] { 64, 64, 127, 127 }, Arrays.copyOfRange(camera.frame(), 2, 6));
		touch(left, ACTION_UP, left.airsize, 0);
		assertFalse(control.touchdown);
		assertArrayEquals(new int[] { 64, 64 }, new int[] { AirSld.elev, AirSld.aile });
		AirSld right = ControlActivity.show2;
		// With thromiddle off, the bottom-left touch gives thro 0 and rudd 0; on release thro
		// stays 0 and only rudd recentres.
		control.thromiddle = false;
		touch(right, ACTION_DOWN, 0, right.airsize);
		touch(right, ACTION_UP, 0, right.airsize);
		assertEquals(0, AirSld.thro);
		assertEquals(64, AirSld.rudd);
	}

	/**
	 * Ratio of the lighter to the darker luminance, each plus 0.05, from 1 for equal colours up to
	 * 21.
	 */
	static double contrast(int a, int b) {
		double la = Color.luminance(a) + 0.05;
		double lb = Color.luminance(b) + 0.05;
		return Math.max(la, lb) / Math.min(la, lb);
	}

	@Test
	public void stickLabelsReadOverTheLiveKnobAndItsPad() {
		ControlActivity control = control();
		click(control, R.id.startbtn);
		final List<Integer> pad_knob = new ArrayList<Integer>();
		// The canvas only records colours; AirSld.onDraw draws the pad first, then the knob.
		ControlActivity.show1.draw(new Canvas() {
			@Override
			public void drawCircle(float x, float y, float radius, Paint paint) {
				pad_knob.add(paint.getColor());
			}
		});
		// The knob must stand out from its pad, and the label must reach 4.5 against both.
		assertTrue(contrast(pad_knob.get(0), pad_knob.get(1)) > 1.5);
		int label = ((TextView) control.findViewById(R.id.upl)).getCurrentTextColor();
		assertTrue(contrast(label, pad_knob.get(0)) >= 4.5 && contrast(label, pad_knob.get(1)) >= 4.5);
	}

	@Test
	public void unlockedTrimBarsSetTheirTrims() throws Exception {
		ControlActivity control = control();
		click(control, R.id.startbtn);
		// Touches go straight to the bars; bytes 6 to 9 of the next frame carry the resulting
		// trims.
		touch(control.findViewById(R.id.package2), ACTION_DOWN, 0, 0);
		touch(control.findViewById(R.id.package1), ACTION_DOWN, 1000, 0);
		touch(control.findViewById(R.id.package4), ACTION_DOWN, 0, 0);
		assertArrayEquals(new byte[] { 64, 0, 127, 64 }, Arrays.copyOfRange(camera.frame(), 6, 10));
	}

	@Test
	public void modeButtonCyclesModesAndMovesTheThrottle() {
		ControlActivity control = control();
		SharedPreferences saved = control.getSharedPreferences("test_info", Context.MODE_PRIVATE);
		click(control, R.id.startbtn);
		control.thromiddle = false;
		// The throttle knob's height is set by hand to check that a mode change carries it to the
		// other stick.
		ControlActivity.show2.currentY = 5;
		click(control, R.id.modebtn);
		// Each press saves the next mode, 1 to 4 and round again, under "values".
		assertEquals(2, saved.getInt("values", 0));
		assertEquals(2, ControlActivity.show1.mode);
		assertEquals(5, ControlActivity.show1.currentY, 0);
		assertEquals(control.getString(R.string.throttle), text(control, R.id.upl));
		assertEquals(R.drawable.mode2, icon(control, R.id.modebtn));
		// In mode 2 this bar no longer sets thro, so thro stays centred.
		touch(control.findViewById(R.id.package1), ACTION_DOWN, 0, 0);
		assertEquals(64, Seekbar_package.thro);
		for (int mode : new int[] { 3, 4, 1 }) {
			click(control, R.id.modebtn);
			assertEquals(mode, saved.getInt("values", 0));
		}
		// After four presses the saved mode is back to 1, where the left stick is mode 3.
		assertEquals(3, ControlActivity.show1.mode);
		assertEquals(R.drawable.mode1, icon(control, R.id.modebtn));
	}

	@Test
	public void functionButtonsSetTheirFlags() {
		ControlActivity control = control();
		click(control, R.id.startbtn);
		click(control, R.id.turnup);
		// Comeback has no effect until head mode is on; byte 11 stays 0x20.
		click(control, R.id.comeback);
		assertEquals(0x20, control.targets[11]);
		click(control, R.id.headbtn);
		click(control, R.id.comeback);
		assertEquals(0x08 | 0x02, control.targets[10]);
		assertEquals(0x21, control.targets[11]);
		assertEquals(R.drawable.comeback_sel, icon(control, R.id.comeback));
		// Turning head mode off also clears comeback and resets its icon.
		click(control, R.id.headbtn);
		assertEquals(0x08, control.targets[10]);
		assertEquals(0x20, control.targets[11]);
		assertEquals(R.drawable.comeback_nor, icon(control, R.id.comeback));
		click(control, R.id.lightbtn);
		assertEquals(0, control.targets[12]);
		assertEquals(R.drawable.light_nor, icon(control, R.id.lightbtn));
		click(control, R.id.headbtn);
		click(control, R.id.comeback);
		// A stop and restart drops byte 10 to 0x02. Byte 11 keeps 0x21 and light stays off in byte
		// 12.
		click(control, R.id.startbtn);
		click(control, R.id.startbtn);
		assertEquals(0x02, control.targets[10]);
		assertEquals(0x21, control.targets[11]);
		assertEquals(0, control.targets[12]);
		click(control, R.id.hidebtn);
		// Hiding the sliders adds 0x10 to byte 11, and head off then drops comeback's 0x01.
		assertEquals(0x31, control.targets[11]);
		click(control, R.id.headbtn);
		assertEquals(0x30, control.targets[11]);
	}

	@Test
	public void highSpeedIsSavedAndKeptByTheNextStartFrame() {
		// Newer platforms refuse preferences that other apps can read.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		ControlActivity control = control();
		click(control, R.id.startbtn);
		click(control, R.id.speedbtn);
		assertEquals(0x04, control.targets[10]);
		click(control, R.id.startbtn);
		screen.destroy();
		// A fresh screen must read the saved high speed, show its icon and put 0x04 into the next
		// start's flags.
		control = control();
		assertEquals(R.drawable.hl_sel, icon(control, R.id.speedbtn));
		click(control, R.id.startbtn);
		assertEquals(0x04, control.targets[10]);
	}

	@Test
	public void pulsesHoldTheirBitForTwoSecondsAtRestingThrottle() throws Exception {
		ControlActivity control = control();
		click(control, R.id.startbtn);
		View takeoff = control.findViewById(R.id.takeoffbtn);
		touch(takeoff, ACTION_DOWN, 0, 0);
		assertEquals(R.drawable.takeoff_sel, icon(control, R.id.takeoffbtn));
		// The icon shows selected only while held; the bit set on press remains after release.
		touch(takeoff, ACTION_UP, 0, 0);
		assertEquals(R.drawable.takeoff_nor, icon(control, R.id.takeoffbtn));
		assertEquals(0x40, control.targets[10]);
		touch(control.findViewById(R.id.landingbtn), ACTION_DOWN, 0, 0);
		// Each pulse replaces the previous one rather than adding to it.
		assertEquals(0x20, control.targets[10]);
		touch(control.findViewById(R.id.onerisebtn), ACTION_DOWN, 0, 0);
		assertEquals(0x10, control.targets[10]);
		// 2300 ms leaves margin past the two-second hold, after which byte 10 is clear.
		Thread.sleep(2300);
		assertEquals(0, control.targets[10]);
		AirSld.thro = 70;
		// With thro off 64 a takeoff press sets nothing.
		touch(takeoff, ACTION_DOWN, 0, 0);
		assertEquals(0, control.targets[10]);
	}

	@Test
	public void gravityTiltMovesAileAndElevUntilOffOrPaused() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		ControlActivity control = control();
		click(control, R.id.startbtn);
		click(control, R.id.gravity);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { -2, 2, 9 }).build());
		assertEquals(96, AirSld.aile);
		assertEquals(96, AirSld.elev);
		// Gravity off unregisters the sensor and recentres aile.
		click(control, R.id.gravity);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertEquals(64, AirSld.aile);
		click(control, R.id.gravity);
		// Pausing with gravity on must turn it off and unregister the sensor as well.
		screen.pause();
		assertFalse(AirSld.gravitymode);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void threeDSplitsThePlayingVideo() {
		ControlActivity control = control();
		View left = control.findViewById(R.id.control_sView);
		click(control, R.id.control_3d);
		// 3D halves the left video and shows the right one. It hides the sliders and sets byte 11
		// to 0x10.
		assertEquals(MainActivity.mwidth / 2, left.getLayoutParams().width);
		assertEquals(View.VISIBLE, ControlActivity.video_view_r.getVisibility());
		assertEquals(View.GONE, control.findViewById(R.id.hidelayout).getVisibility());
		assertTrue(camera.get3dDisplay());
		assertEquals(0x10, control.targets[11]);
		click(control, R.id.control_3d);
		assertEquals(MainActivity.mwidth, left.getLayoutParams().width);
		assertEquals(View.GONE, ControlActivity.video_view_r.getVisibility());
		assertFalse(camera.get3dDisplay());
		// A third press turns 3D on again, restoring byte 11 to 0x10.
		click(control, R.id.control_3d);
		assertEquals(0x10, control.targets[11]);
	}

	@Test
	public void videoAreaShowsAndHideButtonHidesTheSliders() {
		ControlActivity control = control();
		click(control, R.id.hidebtn);
		assertEquals(View.GONE, control.findViewById(R.id.hidelayout).getVisibility());
		assertEquals(0x30, control.targets[11]);
		// Tapping the video area brings the sliders back and byte 11 returns to 0x20.
		click(control, R.id.control_framelayout);
		assertEquals(View.VISIBLE, control.findViewById(R.id.hidelayout).getVisibility());
		assertEquals(0x20, control.targets[11]);
	}

	@Test
	public void turn180AsksTheCameraForItsFlip() {
		click(control(), R.id.control_turn180);
		// The module echoes requests into request; the flip request is sent with its trailing
		// zero.
		assertEquals("flip\0", camera.request);
	}

	@Test
	public void photoIsTakenOncePerSecond() {
		ControlActivity control = control();
		click(control, R.id.control_photo);
		// Two presses within a second must leave just one photo file.
		click(control, R.id.control_photo);
		assertEquals(1, new File(FileManageSys.get_snapshot_path()).list().length);
		assertEquals("snapshot", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordingShowsItsTimeAndLeavesAFile() throws Exception {
		ControlActivity control = control();
		click(control, R.id.control_video);
		assertEquals(R.drawable.video_sel, icon(control, R.id.control_video));
		// 1300 ms passes one whole second, so the timer text reads 00:01 once the looper runs.
		Thread.sleep(1300);
		ShadowLooper.idleMainLooper();
		assertEquals("00:01", text(control, R.id.control_record_time));
		click(control, R.id.control_video);
		assertEquals(R.drawable.video_nor, icon(control, R.id.control_video));
		assertEquals(View.GONE, control.findViewById(R.id.control_record_time).getVisibility());
		assertEquals("00:00", text(control, R.id.control_record_time));
		assertEquals(1, new File(FileManageSys.get_record_path()).list().length);
		click(control, R.id.control_video);
		// Destroying the screen mid-recording stops it, and after more than a second no timer task
		// is left queued.
		screen.destroy();
		assertFalse(camera.record_status());
		ShadowLooper.idleMainLooper();
		Thread.sleep(1100);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void filesScreenListsPhotosAndVideos() {
		ControlActivity control = control();
		click(control, R.id.control_photo);
		click(control, R.id.control_video);
		click(control, R.id.control_video);
		click(control, R.id.control_scanfiles);
		ListView list = next(control, ScanActivity.class).findViewById(R.id.scanlist);
		// One photo and one video give two entries; the photo comes first, as the photo folder is
		// listed first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(new File(FileManageSys.get_snapshot_path()).list()[0], list.getAdapter().getItem(0));
	}

	@Test
	public void backLeavesOnlyAtRestWithNoFingerDown() {
		ControlActivity control = control();
		AirSld.thro = 70;
		click(control, R.id.controlback);
		AirSld.thro = 64;
		control.touchdown = true;
		// Neither the back button nor the back key leaves while thro is off 64 or a finger is
		// down.
		control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(control.isFinishing());
		control.touchdown = false;
		click(control, R.id.controlback);
		assertTrue(control.isFinishing());
	}

	@Test
	public void wifiBroadcastsSetTheSignalIconUntilClosed() {
		ControlActivity control = control();
		View wifi = control.findViewById(R.id.controlwifi);
		control.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		ShadowLooper.idleMainLooper();
		// RSSI -50 reaches the top of the five levels, so the icon level is 4.
		assertEquals(4, ((ImageView) wifi).getDrawable().getLevel());
		control.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ImageView) wifi).getDrawable().getLevel());
		screen.destroy();
		// Destroying the screen must unregister its Wi-Fi receiver.
		assertTrue(shadowOf(control.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
