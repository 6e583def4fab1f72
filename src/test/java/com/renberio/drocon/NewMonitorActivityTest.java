/*
 * Drives NewMonitorActivity under Robolectric, where the phone's Wi-Fi address given to open
 * chooses the camera path. An address like RTSP_CAMERA_SUBNET plays through IjkVideoView,
 * OTHER_WIFI uses the LogicWiFi module, and null plays nothing. After open, each test clicks
 * buttons, sends broadcasts or calls the screen's listeners. It then checks views, files in
 * FileManageSys' folders, toasts, scanned paths and the LogicWiFi singleton. Before each test
 * frames are paused and storage granted; close tears down a live screen after each test and midway
 * before reopening.
 */
package com.renberio.drocon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.permission.PermissionActivity;
import com.zenvevan.ffcamlib.NewMonitorActivity;
import com.zenvevan.lgwifilib.LogicWiFi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import tv.danmaku.ijk.media.widget.IjkVideoView;

public class NewMonitorActivityTest extends AppTest {

	/**
	 * The tests below show that this address leads to IjkVideoView playback and OTHER_WIFI to the
	 * LogicWiFi module.
	 */
	static final String RTSP_CAMERA_SUBNET = "192.168.199.23";
	static final String OTHER_WIFI = "10.0.0.23";
	ActivityController<NewMonitorActivity> screen;
	NewMonitorActivity monitor;
	/**
	 * getInstance keeps one instance for the process, so the screen uses this same object and its
	 * fields carry over between screens opened in one test.
	 */
	LogicWiFi module = LogicWiFi.getInstance();

	@Before
	public void grantStorage() {
		// With the choreographer paused, frame callbacks run only as a test lets time pass.
		ShadowChoreographer.setPaused(true);
		// Granted by default so opening acknowledges storage; the first test denies it again to
		// see the request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void close() {
		// A screen already closed earlier in the test is skipped, so no screen goes through
		// destroy twice.
		if (screen != null && !monitor.isDestroyed()) {
			screen.pause().stop().destroy();
		}
	}

	// The host opens the screen with the phone on this Wi-Fi address (null: none).
	void open(String address) throws Exception {
		// Set before the activity is built so the screen sees this connection while it starts.
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (address != null) {
			shadowOf(info).setInetAddress(InetAddress.getByName(address));
		}
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		screen = Robolectric.buildActivity(NewMonitorActivity.class).setup();
		monitor = screen.get();
		// Lets 600 ms pass, so delayed start-up work such as a posted connect answer has run
		// before a test checks anything.
		after(600);
	}

	IjkVideoView player() {
		return monitor.findViewById(R.id.ijkVideoView);
	}

	boolean playing() {
		// Reads the player view's playing field by reflection.
		return ReflectionHelpers.getField(player(), "playing");
	}

	int visibility(int id) {
		return monitor.findViewById(id).getVisibility();
	}

	// A screen size that no earlier test measured: only the host's start of the process can.
	@Test
	@Config(qualifiers = "w960dp-h540dp")
	public void openingSizesTheViewsAndAsksForStorageWithARationale() throws Exception {
		// Storage denied with a rationale wanted makes opening start PermissionActivity instead of
		// toasting success.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		open(null);
		int width = monitor.getResources().getDisplayMetrics().widthPixels;
		assertEquals(960, width);
		assertEquals(width, monitor.findViewById(R.id.newsView).getLayoutParams().width);
		// The side column gets a tenth of the screen width: 960 / 10 = 96 px.
		assertEquals(width / 10, monitor.findViewById(R.id.monitorlayout).getLayoutParams().width);
		// Both media folders exist after opening, even with storage denied.
		assertTrue(new File(FileManageSys.get_snapshot_path()).isDirectory());
		assertTrue(new File(FileManageSys.get_record_path()).isDirectory());
		// The single receiver is the Wi-Fi signal listener that filesBackAndClosing sees dropped
		// on close.
		assertEquals(1, shadowOf(monitor.getApplication()).getRegisteredReceivers().size());
		Intent ask = shadowOf(monitor).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
		// The rationale dialog appears only once the captured intent is built into a
		// PermissionActivity.
		Robolectric.buildActivity(PermissionActivity.class, ask).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void grantedStorageIsAcknowledged() throws Exception {
		open(null);
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rtspCameraPlaysThroughTheCustomViewAndRestartsAfterAnError() throws Exception {
		open(RTSP_CAMERA_SUBNET);
		// On this path the player view plays while staying GONE, and newsView is shown.
		assertTrue(playing());
		assertEquals(View.GONE, visibility(R.id.ijkVideoView));
		assertEquals(View.VISIBLE, visibility(R.id.newsView));
		IjkVideoView.IVideoView.OnErrorListener error = ReflectionHelpers.getField(monitor, "mPlayerErrorListener");
		// onError returns true, meaning the screen takes the error itself. Playback is off at 100
		// ms and on again by 600 ms, so a restart is scheduled in between.
		assertTrue(error.onError(player(), -1, 0));
		after(100);
		assertFalse(playing());
		after(500);
		assertTrue(playing());
		IjkVideoView.IVideoView.OnCompletionListener end = ReflectionHelpers.getField(monitor, "mPlayerCompletionListener");
		// A completion, unlike an error, leaves playback stopped 600 ms later.
		end.onCompletion(player());
		after(600);
		assertFalse(playing());
	}

	@Test
	public void otherWifiPlaysTheLogicWiFiModuleAndNoAddressNothing() throws Exception {
		open(OTHER_WIFI);
		// StartPlay marked the module connected, and opening set ListCount to 5 and a 4000 ms
		// receive timeout.
		assertEquals(1, module.IsConnect());
		assertEquals(5, module.ListCount);
		assertEquals(4000, module.RecvTimeOutMs);
		assertEquals(View.VISIBLE, visibility(R.id.newsView));
		close();
		// Reopened with no address, the module stays disconnected after close stopped it, and
		// newsView is hidden.
		open(null);
		assertEquals(0, module.IsConnect());
		assertFalse(playing());
		assertEquals(View.GONE, visibility(R.id.newsView));
	}

	@Test
	public void photosAreWrittenScannedAndToldOf() throws Exception {
		open(RTSP_CAMERA_SUBNET);
		click(monitor, R.id.monitor_photo);
		String[] photos = new File(FileManageSys.get_snapshot_path()).list();
		// The RTSP path names snapshots with a PIC prefix, passes the full path to the media
		// scanner and toasts the snapshot string.
		assertTrue(photos[0].startsWith("PIC"));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(FileManageSys.get_snapshot_path() + photos[0]));
		assertEquals(monitor.getString(R.string.snapshot), ShadowToast.getTextOfLatestToast());
		close();
		open(OTHER_WIFI);
		// On the LogicWiFi path one click also asks the SD card for one photo, so the count is
		// taken first.
		int sdPhotos = module.sdPhotos;
		click(monitor, R.id.monitor_photo);
		// Two files now: the RTSP snapshot from the first screen plus this phone copy, each
		// scanned once.
		assertEquals(2, new File(FileManageSys.get_snapshot_path()).list().length);
		assertEquals(sdPhotos + 1, module.sdPhotos);
		assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
	}

	@Test
	public void recordingWritesTheEncodedStreamAndShowsItsTime() throws Exception {
		open(OTHER_WIFI);
		click(monitor, R.id.monitor_video);
		// Starting writes a .jpg and an .mp4 with one base name. Sorting puts the .jpg first
		// because j sorts before m.
		String[] files = new File(FileManageSys.get_record_path()).list();
		Arrays.sort(files);
		assertEquals(files[0].replace(".jpg", ".mp4"), files[1]);
		// Both the app recording (a file is open) and the SD card recording are running.
		assertEquals(1, module.GetAVRecModel());
		assertEquals(1, module.RecordState());
		assertEquals(R.drawable.video_sel, icon(monitor, R.id.monitor_video));
		// After one second the label reads 00:01.
		after(1000);
		Thread.sleep(600);
		after(10);
		assertEquals("00:01", ((TextView) monitor.findViewById(R.id.monitor_record_time)).getText().toString());
		click(monitor, R.id.monitor_video);
		// Both counters are 0 or 1, so a sum of 0 means both recordings stopped.
		assertEquals(0, module.GetAVRecModel() + module.RecordState());
		assertEquals(View.GONE, visibility(R.id.monitor_record_time));
		File video = new File(FileManageSys.get_record_path(), files[1]);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
		// lgHwEncoder hands over SPS and PPS of 8 + 6 = 14 bytes at start, so a longer file also
		// holds frame data.
		assertTrue(video.length() > 14);
		click(monitor, R.id.monitor_video);
		// Pausing with a recording running stops both recordings and resets the icon and time
		// label. After resume, recording can start again.
		screen.pause();
		assertEquals(0, module.RecordState() + module.GetAVRecModel());
		assertEquals(R.drawable.video_nor, icon(monitor, R.id.monitor_video));
		assertEquals(View.GONE, visibility(R.id.monitor_record_time));
		screen.resume();
		click(monitor, R.id.monitor_video);
		assertEquals(R.drawable.video_sel, icon(monitor, R.id.monitor_video));
	}

	@Test
	public void recordWithNoStreamKeepsTheScreen() throws Exception {
		open(null);
		// With no callback interface on the module, starting a recording must neither finish the
		// screen nor hide the time label.
		module.Interface = null;
		click(monitor, R.id.monitor_video);
		assertFalse(monitor.isFinishing());
		assertEquals(View.VISIBLE, visibility(R.id.monitor_record_time));
	}

	@Test
	public void turn180AsksEachCameraInItsOwnWay() throws Exception {
		open(RTSP_CAMERA_SUBNET);
		click(monitor, R.id.monitor_turn180);
		// On the RTSP path the turn goes out through the player as these five bytes.
		assertArrayEquals(new byte[] { 102, 0, 1, 1, -103 }, player().sentRtcpRr);
		close();
		open(OTHER_WIFI);
		// On a board where mjxBoard is set, the turn is kept in test_info as istrun180, toggling
		// between 180 and 0. The defaults of 0, then 1, keep a missing key from passing.
		module.mjxBoard = true;
		click(monitor, R.id.monitor_turn180);
		assertEquals(180, monitor.getSharedPreferences("test_info", Context.MODE_PRIVATE).getFloat("istrun180", 0), 0);
		click(monitor, R.id.monitor_turn180);
		assertEquals(0, monitor.getSharedPreferences("test_info", Context.MODE_PRIVATE).getFloat("istrun180", 1), 0);
		module.mjxBoard = false;
		// Without that board the turn is sent as a one-byte module parameter under
		// getStMirrorImgKId.
		click(monitor, R.id.monitor_turn180);
		assertArrayEquals(new byte[] { 0x06 }, module.parameters.get(module.getStMirrorImgKId()));
	}

	@Test
	public void vrHidesTheControlsUntilTheOverlayIsTapped() throws Exception {
		open(null);
		// VR mode hides monhidelayout and shows the mytouch overlay; tapping the overlay brings
		// the controls back and hides itself.
		click(monitor, R.id.monitor_3d);
		assertEquals(R.drawable.d3_sel, icon(monitor, R.id.monitor_3d));
		assertEquals(View.GONE, visibility(R.id.monhidelayout));
		click(monitor, R.id.mytouch);
		assertEquals(View.VISIBLE, visibility(R.id.monhidelayout));
		assertEquals(View.GONE, visibility(R.id.mytouch));
		click(monitor, R.id.monitor_3d);
		assertEquals(R.drawable.d3_nor, icon(monitor, R.id.monitor_3d));
	}

	@Test
	public void filesBackAndClosing() throws Exception {
		open(RTSP_CAMERA_SUBNET);
		click(monitor, R.id.monitor_scanfiles);
		next(monitor, ScanActivity.class);
		// An RSSI of -50 shows as level 4 on the Wi-Fi icon.
		monitor.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		after(20);
		assertEquals(4, ((ImageView) monitor.findViewById(R.id.monitor_wifi)).getDrawable().getLevel());
		// Back finishes the screen with the slide_in_up enter transition.
		click(monitor, R.id.monitorback);
		assertTrue(monitor.isFinishing());
		assertEquals(R.anim.slide_in_up, shadowOf(monitor).getPendingTransitionEnterAnimationResourceId());
		// After close, playback and the module connection are stopped, the receiver is gone and
		// the icon is back at level 0.
		close();
		assertFalse(playing());
		assertEquals(0, module.IsConnect());
		assertTrue(shadowOf(monitor.getApplication()).getRegisteredReceivers().isEmpty());
		assertEquals(0, ((ImageView) monitor.findViewById(R.id.monitor_wifi)).getDrawable().getLevel());
	}
}
