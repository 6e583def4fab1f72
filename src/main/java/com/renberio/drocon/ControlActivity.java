/*
 * Runs the drone control screen. It sizes and places two touch sticks, four trim bars and the
 * button rows from the screen size, and shows live video from the shared camera manager. Once the
 * start button arms the link, it sends a 14-byte control frame over the camera's serial link every
 * 20 ms. The frame lives in the shared targets array: on each tick, stick and trim values are read
 * from static fields of AirSld and Seekbar_package, while button handlers and short pulse timers
 * flip flag bits in bytes 10 to 12. Camera callbacks become numbered messages for UI_Handler,
 * which updates the video views, the recording clock and the serial link, and the saved test_info
 * preferences supply the stick mode and high speed.
 */
package com.renberio.drocon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.ffcamlib.MyToast;
import com.renberio.mjxhtrack.TrackActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controls stay dimmed and disabled until the start button arms the link. While it is armed, the
 * flag buttons only edit targets, and the next timer tick sends the change.
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class ControlActivity extends Activity implements CameraManage.live_ui_listerner {

	// The left and right sticks, kept static. The axis values sent in the frame are read from
	// static AirSld fields, not from these instances.
	public static AirSld show1;
	public static AirSld show2;
	// Trim bars: package1 sits on the left edge and package4 on the right edge, with package2 and
	// package3 under the left and right sticks. slidercurrent gives each one a seekbarmode for the
	// current stick mode.
	private Seekbar_package package1;
	private Seekbar_package package2;
	private Seekbar_package package3;
	private Seekbar_package package4;
	private ImageView ctrlback;
	private ImageView takeoff;
	private ImageView startbtn;
	private ImageView englishstart;
	private ImageView landingbtn;
	private ImageView turn180;
	private ImageView turn360;
	private ImageView hidebtn;
	private ImageView gravity;
	private ImageView record;
	private ImageView speedbtn;
	private ImageView headbtn;
	private ImageView homebtn;
	private ImageView lightbtn;
	private ImageView wifi;
	private ImageView modebtn;
	private ImageView thromodebtn;
	private ImageView trackbtn;
	private ImageView d3btn;
	private LinearLayout sidelayout;
	private LinearLayout toplayout;
	private LinearLayout bottomlayout;
	private TextView upl;
	private TextView leftl;
	private TextView upr;
	private TextView leftr;
	private FrameLayout ctrllayout;
	private FrameLayout sliderlayout;
	// timer ticks the recording clock and timersend sends the frames. timert, timel and timere end
	// the 2 s takeoff, landing and englishstart pulses.
	private Timer timer;
	private Timer timersend;
	private Timer timert;
	private Timer timel;
	private Timer timere;

	private SharedPreferences userInfo;
	private boolean speedbool;
	private boolean headbool;
	private boolean backhome;
	private boolean lightbool;
	// When true, the throttle rests at the centre value 64, otherwise at 0. Leaving the screen,
	// arming and mode-switch centring all test the rest value that matches this flag.
	public boolean thromiddle;
	private boolean landingbool;
	private boolean startbtnbool;
	// Stick size in pixels, taken from show1 and used for both sticks.
	private float slidersize;
	public double sldmarginleft;
	public double sldmargintop;
	public double textsize;

	private int videosize;

	private IntentFilter filter;
	private boolean wifiFlag;// WIFI广播接收器是否已注册
	public static int selectmode;
	private Accelerate acc;

	private TextView record_time;

	private String s;
	private String m;
	private int sec = 0;
	private int min = 0;
	// While true, the back key and the back and start buttons do nothing.
	public boolean touchdown = false;

	// Screen width and height, copied from MainActivity when this object is built. Every size and
	// margin in onCreate scales from them.
	private int X = MainActivity.mwidth;
	private int Y = MainActivity.mheight;

	public static SurfaceView video_view_r;
	SurfaceView video_view;
	// Application-wide camera manager that outlives this activity. This is why onResume binds the
	// listener, context and view again and onDestroy unbinds them.
	public CameraManage camera_mgr = MyApplication.camera;
	// Message code for the recording clock. It is also the 100 ms base of the 1 s photo lockout in
	// TimeThread.
	private final int TIME_UPDATE = 100;

	private String photopath = FileManageSys.get_snapshot_path();
	private String videopath = FileManageSys.get_record_path();
	private Toast toast = null;
	private boolean turncount = false;
	static WifiManager wifiManager = null;
	private WifiStateReceiver wifistatereceiver = null;
	private String str = "save=1\0reinit_camera=1\0flip=";
	private String tmp = "";
	// The outgoing frame, shared by the send timer, the button handlers and the pulse timers. Byte
	// 10 holds headless 0x02, speed 0x04, turnup 0x08, englishstart 0x10, landing 0x20 and takeoff
	// 0x40. Byte 11 holds return home 0x01, hidden sliders 0x10 and 0x20, which every writer sets.
	// Byte 12 holds the light.
	public byte[] targets = new byte[14];

	// 程序的入口
	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 下面语句可以保证屏幕不锁定。
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_control);
		((MyApplication) getApplication()).setControlView(this);
		video_view = (SurfaceView) findViewById(R.id.control_sView);
		video_view_r = (SurfaceView) findViewById(R.id.control_sView_r);
		ctrllayout = (FrameLayout) findViewById(R.id.control_framelayout);
		sliderlayout = (FrameLayout) findViewById(R.id.hidelayout);
		
		sidelayout = (LinearLayout) findViewById(R.id.controlsidelayout);
		toplayout = (LinearLayout) findViewById(R.id.controltoplayout);
		bottomlayout = (LinearLayout) findViewById(R.id.controlbottomlayout);
		hidebtn = (ImageView) findViewById(R.id.hidebtn);
		turn180 = (ImageView) findViewById(R.id.control_turn180);
		turn360 = (ImageView) findViewById(R.id.turnup);
		speedbtn = (ImageView) findViewById(R.id.speedbtn);
		gravity = (ImageView) findViewById(R.id.gravity);
		headbtn = (ImageView) findViewById(R.id.headbtn);
		homebtn = (ImageView) findViewById(R.id.comeback);
		lightbtn = (ImageView) findViewById(R.id.lightbtn);
		ctrlback = (ImageView) findViewById(R.id.controlback);
		takeoff = (ImageView) findViewById(R.id.takeoffbtn);
		startbtn = (ImageView) findViewById(R.id.startbtn);
		englishstart = (ImageView) findViewById(R.id.onerisebtn);
		landingbtn = (ImageView) findViewById(R.id.landingbtn);
		wifi = (ImageView) findViewById(R.id.controlwifi);
		modebtn = (ImageView) findViewById(R.id.modebtn);
		thromodebtn = (ImageView) findViewById(R.id.thromode);
		trackbtn = (ImageView) findViewById(R.id.trackbtn);
		d3btn = (ImageView) findViewById(R.id.control_3d);
		record = (ImageView) findViewById(R.id.control_video);

		record_time = (TextView) findViewById(R.id.control_record_time);
		package1 = (Seekbar_package) findViewById(R.id.package1);
		package2 = (Seekbar_package) findViewById(R.id.package2);
		package3 = (Seekbar_package) findViewById(R.id.package3);
		package4 = (Seekbar_package) findViewById(R.id.package4);

		show1 = (AirSld) findViewById(R.id.show1);
		show2 = (AirSld) findViewById(R.id.show2);

		upl = (TextView) findViewById(R.id.upl);
		leftl = (TextView) findViewById(R.id.leftl);
		upr = (TextView) findViewById(R.id.upr);
		leftr = (TextView) findViewById(R.id.leftr);
		// 视频界面初始大小
		videosize = X / 2;
		// surfaceview初始大小
		video_view.getLayoutParams().width = X;
		// The right-eye view starts at half width; D3Listener halves the main view to match when
		// 3D is switched on.
		video_view_r.getLayoutParams().width = videosize;
		// layout
		sidelayout.getLayoutParams().width = (int) (X * 0.1);
		toplayout.getLayoutParams().width = (int) (X * 0.9);
		toplayout.getLayoutParams().height = (int) (Y * 0.09);
		// 顶部ImageButton
		hidebtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		turn180.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		turn360.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		speedbtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		gravity.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		headbtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		homebtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		lightbtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		// 底部ImageButton
		bottomlayout.getLayoutParams().width = (int) (X * 0.9);
		bottomlayout.getLayoutParams().height = (int) (Y * 0.09);
		ctrlback.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		takeoff.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);

		englishstart.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		startbtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		landingbtn.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		wifi.getLayoutParams().width = (int) (toplayout.getLayoutParams().height * 1.8);
		// 录像时间初始状态设置
		float scale = this.getResources().getDisplayMetrics().density;
		// Worked at density 2, timedp is 20.5. timeleft centres the clock under the first of eight
		// top-bar slots: a 1728 px bar gives 216 px slots, and with a 174.6 px button that is 20.5
		// + 20.7 = 41.2 px. timetop is 97 + 20.5 = 117.5 px.
		double timedp = 10 * scale + 0.5f;// 将10dp转换成相应的像素px
		double timeleft = timedp + ((toplayout.getLayoutParams().width / 8) - toplayout.getLayoutParams().height * 1.8) / 2;
		double timetop = toplayout.getLayoutParams().height + timedp;
		FrameLayout.LayoutParams paramstime = setlayout(timeleft, timetop,
				toplayout.getLayoutParams().height * 1.8, toplayout.getLayoutParams().height);
		record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (Y * 0.05));
		record_time.setLayoutParams(paramstime);
		// 综合 缩放Y轴,Y以大定位坐标
		slidersize = show1.airsize;
		// Y / 8 is integer division before widening, so 1080 gives 135 px. sldmargintop then
		// centres the stick vertically.
		sldmarginleft = Y / 8;
		sldmargintop = (Y - slidersize) / 2;
		textsize = Y * 0.035;
		// show1
		FrameLayout.LayoutParams paramsshow1 = setlayout(sldmarginleft, sldmargintop, slidersize, slidersize);
		show1.setLayoutParams(paramsshow1);
		// upl
		FrameLayout.LayoutParams paramsupl = setlayout(sldmarginleft + (slidersize / 2) - textsize, sldmargintop, 0, 0);
		// upl sits one text size left of the stick's horizontal centre on its top edge, and leftl
		// one text size above its vertical centre on its left edge. Width and height 0 keep
		// WRAP_CONTENT.
		upl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		upl.setLayoutParams(paramsupl);
		// leftl
		FrameLayout.LayoutParams paramsleftl = setlayout(sldmarginleft,
				sldmargintop + (slidersize / 2) - textsize, 0, 0);
		leftl.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		leftl.setLayoutParams(paramsleftl);

		// x坐标相对于Y定位
		double show2marginleft = X - (sidelayout.getLayoutParams().width) - sldmarginleft - slidersize;
		// show2
		FrameLayout.LayoutParams paramsshow2 = setlayout(show2marginleft, sldmargintop, slidersize, slidersize);
		// The right stick mirrors the left: its left margin is the width minus the side column,
		// the left stick's margin and one stick size, so both sticks sit the same distance from
		// their edges.
		show2.setLayoutParams(paramsshow2);
		// upr
		FrameLayout.LayoutParams paramsupr = setlayout(show2marginleft + (slidersize / 2) - textsize, sldmargintop, 0,
				0);
		upr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		upr.setLayoutParams(paramsupr);
		// leftr
		FrameLayout.LayoutParams paramsleftr = setlayout(show2marginleft,
				sldmargintop + (slidersize / 2) - textsize, 0, 0);
		leftr.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textsize);
		leftr.setLayoutParams(paramsleftr);

		// 拓杆定位
		// x坐标相对于Y定位
		double package2left = sldmarginleft + (slidersize / 2) - (package2.seekbarwidth / 2.0);
		// 拓杆
		FrameLayout.LayoutParams paramspg1 = setlayout((-package1.seekbarwidth / 2.0)
				+ package1.seekbarheight * 2.0 / 3.0, (Y - package1.seekbarheight) / 2.0, 0, 0);
		// package1 hugs the left edge, centred vertically. Its margin can be negative, because
		// half the bar width is subtracted before two thirds of its height are added back.
		package1.setLayoutParams(paramspg1);
		FrameLayout.LayoutParams paramspg2 = setlayout(package2left, sldmargintop + slidersize + (Y * 0.05), 0, 0);
		// package2 is centred under the left stick, 5% of the height below it, and package3
		// mirrors it under the right stick.
		package2.setLayoutParams(paramspg2);
		FrameLayout.LayoutParams paramspg3 = setlayout(
				X - (sidelayout.getLayoutParams().width) - package2left - (package3.seekbarwidth),
				sldmargintop + slidersize + (Y * 0.05), 0, 0);
		package3.setLayoutParams(paramspg3);

		FrameLayout.LayoutParams paramspg4 = setlayout(X - (sidelayout.getLayoutParams().width)
				- (package4.seekbarwidth / 2.0) - package4.seekbarheight * 2.0 / 3.0, (Y - package4.seekbarheight) / 2.0,
				-X, 0);
		package4.setLayoutParams(paramspg4);

		// 接受WIFI状态广播
		wifistatereceiver = new WifiStateReceiver(this, wifi);
		filter = new IntentFilter();
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// wifiFlag guards against registering twice, and onDestroy unregisters only when it is
		// set.
		if (!wifiFlag) {
			wifiFlag = true;
			registerReceiver(wifistatereceiver, filter);
		}

		// sp保存信息
		userInfo = getSharedPreferences("test_info", MODE_PRIVATE);
		// High speed persists across launches in test_info. The icon follows it here, and
		// startsendMsg copies it into bit 0x04 when the link is armed.
		speedbool = userInfo.getBoolean("highspeed", false);
		if (!speedbool) {
			speedbtn.setImageResource(R.drawable.hl_nor);
		} else {
			speedbtn.setImageResource(R.drawable.hl_sel);
		}

		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.set3dDisplay(false);
		// When not connected, connect() starts the link and the result comes back through
		// on_connect. When already connected, the serial link is reopened and the view attached,
		// and onResume starts playback.
		if (!camera_mgr.connect_status) {
			camera_mgr.connect();
		} else {
			camera_mgr.openSerial();
			camera_mgr.set_video_view(video_view);
		}
		// Snapshot and recording folders are created when absent, before any photo or record
		// button can fire.
		File photofolder = new File(photopath);
		File videofolder = new File(videopath);
		if (!photofolder.exists()) {
			photofolder.mkdirs();// 创建照片文件夹
		}
		if (!videofolder.exists()) {
			videofolder.mkdirs();// 创建视频文件夹
		}
		// Order matters: slidercurrent sets the per-mode labels and trim states, then
		// enddronestate dims and disables everything until the start button arms the link.
		slidercurrent();
		enddronestate();
		d3btn.setOnClickListener(new D3Listener());
		modebtn.setOnClickListener(new ModeListener());
		gravity.setOnClickListener(new GravityListener());
		takeoff.setOnTouchListener(takeoffclk);
		englishstart.setOnTouchListener(englishstartclk);
		landingbtn.setOnTouchListener(landingclk);
		// Initial state: headless and return home off, light on, throttle resting at centre.
		// startsendMsg turns these fields into the flag bits when the link is armed.
		headbool = false;
		backhome = false;
		lightbool = true;
		thromiddle = true;
		takeoffbool = false;
		landingbool = false;
		startbtnbool = false;
	}

	// 切换回该活动的时候调用
	@Override
	protected void onResume() {
		super.onResume();
		// Listener, context and view are set again on each resume, so callbacks and frames reach
		// this activity after it comes back to the front.
		camera_mgr.set_live_listener(this);
		camera_mgr.setContext(this);
		camera_mgr.set_video_view(video_view);
		// If already playing, the views are shown and the last frame is redrawn. If connected but
		// not playing, playback starts on the main view.
		if (camera_mgr.play_status) {
			video_view.setVisibility(View.VISIBLE);
			if (camera_mgr.d3_view) {
				video_view_r.setVisibility(View.VISIBLE);
			}
			camera_mgr.show_last_view();
		}
		if (camera_mgr.connect_status) {
			if (!camera_mgr.play_status) {
				camera_mgr.play_video(video_view);
			}
		}
	}

	// Arms the control link. Byte 10 starts from the headless bit (0x02) of headbool, with the speed
	// bit (0x04) carried over from speedbool. Byte 11 keeps the hidden-sliders bit (0x10) and takes
	// return home (0x01) from backhome, and byte 12 the light from lightbool, so the sent bits
	// match the buttons' state.
	private synchronized void startsendMsg() {
		targets[10] = (byte) (headbool ? 0x02 : 0x00);
		if (!speedbool) {
			targets[10] = (byte) (targets[10] & 0xFB);
		} else {
			targets[10] = (byte) (targets[10] | 0x04);
		}
		targets[11] = (byte) ((targets[11] & 0x10) | (backhome ? 0x21 : 0x20));
		targets[12] = (byte) (lightbool ? 0x01 : 0x00);

		// The first tick runs at once and then every 20 ms, giving 50 frames per second while
		// armed. StartWhetherOrNot and onDestroy cancel it.
		timersend = new Timer();
		timersend.schedule(new TimerTask() {
			@Override
			public void run() {
				// Frame layout: header 0xFF and 0x02, then four AirSld stick values, four
				// Seekbar_package values, flag bytes 10 to 12 and the checksum in byte 13. The
				// flag bytes are changed from the UI thread and the pulse timers while this task
				// reads them on the Timer thread.
				targets[0] = (byte) 0xFF;
				targets[1] = 0x02;
				targets[2] = (byte) AirSld.thro;
				targets[3] = (byte) AirSld.rudd;
				targets[4] = (byte) AirSld.elev;
				targets[5] = (byte) AirSld.aile;
				targets[6] = (byte) Seekbar_package.thro;
				targets[7] = (byte) Seekbar_package.aile;
				targets[8] = (byte) Seekbar_package.elev;
				targets[9] = (byte) Seekbar_package.rudd;
				// 校验和：第1至12字节之和的低7位
				targets[13] = (byte) ((targets[1] + targets[2] + targets[3] + targets[4] + targets[5] + targets[6] + targets[7]
						+ targets[8] + targets[9] + targets[10] + targets[11] + targets[12]) & 0x7F);
				// Worked checksum: header 2, sticks at 64 each (256), trims adding to 256 and
				// flags 0x06, 0x20 and 0x01 give 553, and 553 & 0x7F = 41. Java bytes are signed,
				// but sign extension only changes bits above the low seven, so the result is the
				// same.
				camera_mgr.serialWrite(targets, targets.length);
				System.out.println(
						targets[0] + " " + targets[1] + " " + targets[2] + " " + targets[3] + " " + targets[4] + " "
								+ targets[5] + " " + targets[6] + " " + targets[7] + " " + targets[8] + " " + targets[9]
								+ " " + targets[10] + " " + targets[11] + " " + targets[12] + " " + targets[13]);

			}
		}, 0, 20);
	}

	// Reads the stored stick mode (1 when none is saved) into selectmode and applies its axis
	// mapping, labels, icon and trim modes. Both edge trims are first reset to visible and usable.
	// Then the one on the throttle side is dimmed to alpha 50 and locked: package4 in modes 1 and
	// 3 (throttle right), package1 in modes 2 and 4. A stored value outside 1 to 4 matches no
	// branch and keeps the previous modes.
	private void slidercurrent() {
		selectmode = userInfo.getInt("values", 1);
		package1.setbarAlpha(255);
		package4.setbarAlpha(255);
		package1.setbarClick(true);
		package4.setbarClick(true);
		if (selectmode == 1) {
			show1.mode = 3;
			show2.mode = 4;
			upl.setText(R.string.fb);
			leftl.setText(R.string.lrside);
			upr.setText(R.string.throttle);
			leftr.setText(R.string.lr);
			modebtn.setImageResource(R.drawable.mode1);
			package1.seekbarmode = 1;
			package2.seekbarmode = 4;
			package3.seekbarmode = 2;
			package4.seekbarmode = 3;
			package4.setbarAlpha(50);
			package4.setbarClick(false);
		} else if (selectmode == 2) {
			show1.mode = 2;
			show2.mode = 1;
			upl.setText(R.string.throttle);
			leftl.setText(R.string.lrside);
			upr.setText(R.string.fb);
			leftr.setText(R.string.lr);
			modebtn.setImageResource(R.drawable.mode2);
			package1.seekbarmode = 3;
			package2.seekbarmode = 4;
			package3.seekbarmode = 2;
			package4.seekbarmode = 1;
			package1.setbarAlpha(50);
			package1.setbarClick(false);
		} else if (selectmode == 3) {
			show1.mode = 1;
			show2.mode = 2;
			upl.setText(R.string.fb);
			leftl.setText(R.string.lr);
			upr.setText(R.string.throttle);
			leftr.setText(R.string.lrside);
			modebtn.setImageResource(R.drawable.mode3);
			package1.seekbarmode = 1;
			package2.seekbarmode = 2;
			package3.seekbarmode = 4;
			package4.seekbarmode = 3;
			package4.setbarAlpha(50);
			package4.setbarClick(false);
		} else if (selectmode == 4) {
			show1.mode = 4;
			show2.mode = 3;
			upl.setText(R.string.throttle);
			leftl.setText(R.string.lr);
			upr.setText(R.string.fb);
			leftr.setText(R.string.lrside);
			modebtn.setImageResource(R.drawable.mode4);
			package1.seekbarmode = 3;
			package2.seekbarmode = 2;
			package3.seekbarmode = 4;
			package4.seekbarmode = 1;
			package1.setbarAlpha(50);
			package1.setbarClick(false);
		}
		// initView runs after the seekbarmode values are set, so each trim is rebuilt for its new
		// axis.
		package1.initView();
		package2.initView();
		package3.initView();
		package4.initView();
	}

	// Recentres the sticks after a mode switch. With a centre-rest throttle, every axis goes to 64
	// and both knobs to (slidersize - radius) / 2. Otherwise throttle keeps its value and its knob
	// height moves to the stick that now carries it: show2 takes show1's height in new modes 1 and
	// 3, and the reverse in modes 2 and 4. All other axes are centred.
	private void initcurrent() {
		if (thromiddle) {
			AirSld.elev = 64;
			AirSld.aile = 64;
			AirSld.thro = 64;
			AirSld.rudd = 64;
			show1.currentY = (slidersize - show1.radius) / 2;
			show1.currentX = (slidersize - show1.radius) / 2;
			show2.currentY = (slidersize - show1.radius) / 2;
			show2.currentX = (slidersize - show1.radius) / 2;
		} else {
			AirSld.elev = 64;
			AirSld.aile = 64;
			AirSld.rudd = 64;
			if (selectmode == 1 || selectmode == 3) {
				show2.currentY = show1.currentY;
				show1.currentY = (slidersize - show1.radius) / 2;
				show1.currentX = (slidersize - show1.radius) / 2;
				show2.currentX = (slidersize - show1.radius) / 2;
			} else if (selectmode == 2 || selectmode == 4) {
				show1.currentY = show2.currentY;
				show1.currentX = (slidersize - show1.radius) / 2;
				show2.currentY = (slidersize - show1.radius) / 2;
				show2.currentX = (slidersize - show1.radius) / 2;
			}
		}
		show1.postInvalidate();
		show2.postInvalidate();
	}

	// -----------------------------
	// Control函数
	public void onControlClick(View view) {
		// Back and start act only when no touchdown is running and the throttle is at rest, 64
		// with a centre-rest throttle or 0 otherwise. So the link cannot be armed or the screen
		// left while throttle is applied.
		switch (view.getId()) {
		// These two cases set byte 11 to 0x20 or 0x30 and keep only the return-home bit (0x01). Bit
		// 0x10 is set while the sliders are hidden, by the hide button or by 3D.
		case R.id.control_framelayout:
			sliderlayout.setVisibility(View.VISIBLE);
			ctrllayout.setEnabled(false);
			targets[11] = (byte) ((targets[11] & 0x01) | 0x20);
			break;
		case R.id.hidebtn:
			sliderlayout.setVisibility(View.GONE);
			ctrllayout.setEnabled(true);
			targets[11] = (byte) ((targets[11] & 0x01) | 0x30);
			break;
		case R.id.control_turn180:
			// Sends the parameter request flip, with its terminating zero, to the camera, and only
			// while video plays.
			String getpm;
			if(camera_mgr.play_status){
				getpm = "flip" + "\0";
				camera_mgr.getParams(getpm.getBytes(), getpm.length());
			}
			break;
		case R.id.controlback:
			if (!touchdown) {
				if (thromiddle && AirSld.thro == 64) {
					finish();
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
				} else if (!thromiddle && AirSld.thro == 0) {
					finish();
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
				}
			}
			break;

		case R.id.startbtn:
			if (!touchdown) {
				if (thromiddle && AirSld.thro == 64) {
					StartWhetherOrNot();
				} else if (!thromiddle && AirSld.thro == 0) {
					StartWhetherOrNot();
				}
			}
			break;
		case R.id.trackbtn:
			// Opens the tracking screen over this one; onResume binds the camera again when it
			// returns.
			Intent intent1 = new Intent();
			intent1.setClass(this, TrackActivity.class);
			startActivity(intent1);
			break;
		case R.id.control_photo:// 拍照
			// The toast shows even when takephoto skips the shot inside its 1 s lockout.
			takephoto();
			MyToast.showtoast(this, "snapshot");
			break;
		case R.id.control_video:// 录像
			// Toggles only while video plays. The icon and clock change later, when on_record
			// reports the result as message 6 or 7.
			if (camera_mgr.play_status) {
				if (!camera_mgr.record_status()) {
					camera_mgr.startRecord();
				} else {
					camera_mgr.stopRecord();
				}
			}
			break;
		case R.id.control_scanfiles:
			Intent intent = new Intent();
			intent.setClass(this, ScanActivity.class);
			startActivity(intent);
			break;
		}
	}

	// Photo lockout flag: false from a snapshot until TimeThread sets it back 1 s later.
	private boolean flag = true;

	public void takephoto() {
		if (flag) {
			setFlag();
			camera_mgr.snapshot();
			new TimeThread().start();
		}
	}

	private synchronized void setFlag() {
		flag = false;
	}

	// 拍照后1秒内不允许再次拍照
	private class TimeThread extends Thread {
		@Override
		public void run() {
			try {
				// TIME_UPDATE * 10 = 1000 ms.
				Thread.sleep(TIME_UPDATE * 10);
				flag = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ----------------------------
	// OnclickListener(模式高速单次返航灯光等)
	public synchronized void onClickFunc(View view) {
		// Synchronized on the activity like the pulse methods, so the read-modify-write of the
		// flag bytes cannot interleave with a pulse timer clearing its bit.
		switch (view.getId()) {
		case R.id.turnup:
			// Each press flips bit 0x08 of byte 10. startsendMsg rebuilds byte 10 without it when
			// the link is armed.
			targets[10] = (byte) (targets[10] ^ 0x08);
			break;
		case R.id.speedbtn:
			// The bit, the preference and the icon change together, and speedbool is then read
			// back from the value just committed.
			if (!speedbool) {
				targets[10] = (byte) (targets[10] | 0x04);
				userInfo.edit().putBoolean("highspeed", true).commit();
				speedbtn.setImageResource(R.drawable.hl_sel);
				speedbool = userInfo.getBoolean("highspeed", true);
			} else {
				targets[10] = (byte) (targets[10] & 0xFB);
				userInfo.edit().putBoolean("highspeed", false).commit();
				speedbtn.setImageResource(R.drawable.hl_nor);
				speedbool = userInfo.getBoolean("highspeed", false);
			}
			break;
		case R.id.headbtn:
			// Turning headless off also cancels return home, which comeback only allows with
			// headless on.
			if (!headbool) {
				headbool = true;
				headbtn.setImageResource(R.drawable.nohead_sel);
			} else {
				headbool = false;
				headbtn.setImageResource(R.drawable.nohead_nor);
				if (backhome) {
					backhome = false;
					homebtn.setImageResource(R.drawable.comeback_nor);
					targets[11] = (byte) (targets[11] ^ 0x01);
				}
			}
			// The XOR relies on bit 0x02 already matching headbool, which startsendMsg sets up
			// when arming.
			targets[10] = (byte) (targets[10] ^ 0x02);
			break;
		case R.id.comeback:// 一键返航
			// Return home toggles only in headless mode; otherwise the press does nothing.
			if (headbool) {
				if (!backhome) {
					backhome = true;
					homebtn.setImageResource(R.drawable.comeback_sel);
				} else {
					backhome = false;
					homebtn.setImageResource(R.drawable.comeback_nor);
				}
				targets[11] = (byte) (targets[11] ^ 0x01);
			}
			break;
		case R.id.lightbtn:
			if (lightbool) {
				targets[12] = 0x00;// 灯光关闭进制整数0
				lightbtn.setImageResource(R.drawable.light_nor);
				lightbool = false;
			} else {
				targets[12] = 0x01;// 灯光开启进制整数1
				lightbtn.setImageResource(R.drawable.light_sel);
				lightbool = true;
			}
			break;
		}
	}

	// Drops return home by resetting the icon, bit 0x01 of byte 11 and the flag together. It does
	// nothing when return home is already off.
	public void cacelReturn() {
		if (backhome) {
			homebtn.setImageResource(R.drawable.comeback_nor);
			targets[11] = (byte) (targets[11] ^ 0x01);
			backhome = false;
		}
	}

	// 设置
	@SuppressLint("NewApi")
	private void enddronestate() {
		// Disarmed look: the listed controls are dimmed to alpha 100 and disabled. Photo, video,
		// 3D, flip, back, start and hide are not touched here.
		turn360.setAlpha(100);
		speedbtn.setAlpha(100);
		gravity.setAlpha(100);
		headbtn.setAlpha(100);
		homebtn.setAlpha(100);
		lightbtn.setAlpha(100);
		modebtn.setAlpha(100);
		thromodebtn.setAlpha(100);
		trackbtn.setAlpha(100);
		takeoff.setAlpha(100);
		englishstart.setAlpha(100);
		landingbtn.setAlpha(100);
		package1.setbarAlpha(100);
		package2.setbarAlpha(100);
		package3.setbarAlpha(100);
		package4.setbarAlpha(100);
		show1.setsldAlpha(100);
		show2.setsldAlpha(100);

		turn360.setEnabled(false);
		speedbtn.setEnabled(false);
		gravity.setEnabled(false);
		headbtn.setEnabled(false);
		homebtn.setEnabled(false);
		lightbtn.setEnabled(false);
		modebtn.setEnabled(false);
		thromodebtn.setEnabled(false);
		trackbtn.setEnabled(false);
		takeoff.setEnabled(false);
		englishstart.setEnabled(false);
		landingbtn.setEnabled(false);
		package1.setbarClick(false);
		package2.setbarClick(false);
		package3.setbarClick(false);
		package4.setbarClick(false);
		show1.setsldClick(false);
		show2.setsldClick(false);
	}

	// Armed look: controls go to full alpha and are enabled, except thromodebtn, which stays
	// dimmed and disabled in both states. slidercurrent runs last to lock the throttle-side trim
	// again, since it was just enabled here.
	private void startdronestate() {
		turn360.setAlpha(255);
		speedbtn.setAlpha(255);
		gravity.setAlpha(255);
		headbtn.setAlpha(255);
		homebtn.setAlpha(255);
		lightbtn.setAlpha(255);
		modebtn.setAlpha(255);
		thromodebtn.setAlpha(100);
		trackbtn.setAlpha(255);
		takeoff.setAlpha(255);
		englishstart.setAlpha(255);
		landingbtn.setAlpha(255);
		package1.setbarAlpha(255);
		package2.setbarAlpha(255);
		package3.setbarAlpha(255);
		package4.setbarAlpha(255);
		show1.setsldAlpha(255);
		show2.setsldAlpha(255);

		turn360.setEnabled(true);
		speedbtn.setEnabled(true);
		gravity.setEnabled(true);
		headbtn.setEnabled(true);
		homebtn.setEnabled(true);
		lightbtn.setEnabled(true);
		modebtn.setEnabled(true);
		thromodebtn.setEnabled(false);
		trackbtn.setEnabled(true);
		takeoff.setEnabled(true);
		englishstart.setEnabled(true);
		landingbtn.setEnabled(true);
		package1.setbarClick(true);
		package2.setbarClick(true);
		package3.setbarClick(true);
		package4.setbarClick(true);
		show1.setsldClick(true);
		show2.setsldClick(true);
		slidercurrent();
	}

	/********************** 回调函数 ************************************/
	Handler UI_Handler = new Handler() {
		// The handler is built during construction on the main thread, so every message runs
		// there. The camera callbacks and the clock timer post to it instead of touching views.
		@Override
		@SuppressLint("UseValueOf")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIME_UPDATE:
				record_time.setText(m + ":" + s);// TIME
				break;
			case 1:// 已连接
				// Connection alone does not start video. The baud rate step runs first, and video
				// starts on message 9, which opens the serial link and plays.
				ObtainBaudRate.BaudRate(UI_Handler);
				break;
			case 10:// 波特率重置
				// Marking the manager disconnected makes a later onCreate reconnect and keeps
				// onResume from starting playback.
				camera_mgr.connect_status = false;
				toast = Toast.makeText(ControlActivity.this, getString(R.string.baudreset), Toast.LENGTH_LONG);
				toast.show();
				break;
			case 5:// 显示
				video_view.setVisibility(View.VISIBLE);
				if (camera_mgr.d3_view) {
					video_view_r.setVisibility(View.VISIBLE);
				}
				System.out.println("CameraManage.SHOW");
				break;
			case 4:// 停止
				video_view.setVisibility(View.GONE);
				video_view_r.setVisibility(View.GONE);
				// A stopped stream also ends any recording. The views hide, but the serial link
				// stays open.
				if (camera_mgr.record_status()) {
					camera_mgr.stopRecord();
				}
				System.out.println("CameraManage.STOP");
				break;
			case 3:// 播放
				System.out.println("CameraManage.PALY");

				break;
			case 2:// 断开连接
				// Disconnect tears down in order: recording first, then the stream and its views,
				// then the serial link. The serial link is closed only if video was playing.
				if (camera_mgr.record_status()) {
					camera_mgr.stopRecord();
				}
				if (camera_mgr.play_status) {
					camera_mgr.stop_video();
					video_view.setVisibility(View.GONE);
					video_view_r.setVisibility(View.GONE);
					camera_mgr.play_status = false;
					camera_mgr.closeSerial();
				}
				System.out.println("CameraManage.DISCONNECT");
				break;
			case 6:// 开始录像
				record.setImageResource(R.drawable.video_sel);
				record_time.setVisibility(View.VISIBLE);
				StartTimerTask();
				break;
			case 7:// 停止录像
				StopTimerTask();
				record_time.setVisibility(View.GONE);
				record_time.setText(R.string.time);
				record.setImageResource(R.drawable.video_nor);
				break;
			case 9:
				camera_mgr.openSerial();
				camera_mgr.play_video(video_view);
				System.out.println("CameraManage.CONNECTED");
				break;
			}
		}
	};

	// Only stream states 3, 4 and 5 are forwarded; other values are dropped and error is not used.
	@Override
	public void on_video(int error, int res) {
		System.out.println("--------------on_video: " + res);
		switch (res) {
		case 3:
			UI_Handler.sendEmptyMessage(3);
			break;
		case 4:
			UI_Handler.sendEmptyMessage(4);
			break;
		case 5:
			UI_Handler.sendEmptyMessage(5);
			break;
		}
	}

	// Only status 1 counts as connected; every other status, whatever the error, takes the
	// disconnect path.
	@Override
	public void on_connect(int error, int res) {
		System.out.println("--------: " + error + ", status: " + res);
		switch (res) {
		case 1:
			UI_Handler.sendEmptyMessage(1);
			break;
		default:
			UI_Handler.sendEmptyMessage(2);
			break;
		}

	}

	// A result of 1 or more means recording started; 0 or below means it stopped.
	@Override
	public void on_record(int result) {
		if (result >= 1) {
			UI_Handler.sendEmptyMessage(6);
		} else {
			UI_Handler.sendEmptyMessage(7);
		}

	}

	// timertask

	private void StartTimerTask() {
		// Recording clock: it counts from 00:00, ticks first after 1 s and then every second. m
		// and s are built on the timer thread and shown by the handler, so 2 min 5 s shows 02:05.
		// When the minutes reach 60, recording is stopped.
		sec = 0;
		min = 0;
		s = null;
		m = null;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				++sec;
				if (sec == 60) {
					sec = 0;
					++min;
					if (min == 60) {
						camera_mgr.stopRecord();
					}
				}
				m = "" + min;
				s = "" + sec;
				if (sec < 10) {
					s = "0" + sec;
				}
				if (min < 10) {
					m = "0" + min;
				}
				Message message = new Message();
				message.what = TIME_UPDATE;
				UI_Handler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	private void StopTimerTask() {
		timer.cancel();
	}

	// Toggles tilt control. A new Accelerate is made on each switch-on and kept in acc, so the
	// same instance can be stopped here or in onPause. The on/off state lives in the static
	// AirSld.gravitymode.
	class GravityListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (!AirSld.gravitymode) {
				gravity.setImageResource(R.drawable.gravity_sel);
				acc = new Accelerate(ControlActivity.this);
				acc.startGravity();
				AirSld.gravitymode = true;
			} else {
				acc.endGravity();
				gravity.setImageResource(R.drawable.gravity_nor);
				AirSld.gravitymode = false;

			}
		}
	}

	/******************************* 一键起飞降落 ***************************/
	public boolean takeoffbool;

	// Arms or disarms the link. Arming enables the controls and starts a new frame timer that
	// reloads the flag bytes. Disarming disables the controls and cancels the timer, so no frames
	// go out until the next arm.
	public void StartWhetherOrNot() {
		if (!startbtnbool) {
			startbtnbool = true;
			startbtn.setImageResource(R.drawable.ctrlrise_sel);
			startdronestate();
			startsendMsg();
		} else {
			startbtnbool = false;
			startbtn.setImageResource(R.drawable.ctrlrise_nor);
			enddronestate();
			timersend.cancel();
		}
	}

	// Takeoff is a 2 s pulse of bit 0x40 in byte 10. Any landing pulse is ended so the two do not
	// overlap. An earlier takeoff timer is cancelled, so a second press restarts the 2 s window.
	private synchronized void StartTakeoff() {
		takeoffbool = true;
		targets[10] = (byte) (targets[10] | 0x40);
		StopLanding();
		if (timert != null) {
			timert.cancel();
		}
		timert = new Timer();
		timert.schedule(new TimerTask() {
			@Override
			public void run() {
				StopTakeoff();
			}
		}, 2000);
	}

	// Reached from the timer thread after 2 s, or from StartLanding and EnglishStart. It acts only
	// while a takeoff is active, so a call after landing took over does nothing.
	public synchronized void StopTakeoff() {
		if (takeoffbool) {
			timert.cancel();
			takeoffbool = false;
			targets[10] = (byte) (targets[10] & 0xBF);
		}
	}

	// Same 2 s pulse pattern as takeoff, on bit 0x20, ending any takeoff pulse first.
	private synchronized void StartLanding() {
		landingbool = true;
		targets[10] = (byte) (targets[10] | 0x20);
		StopTakeoff();
		if (timel != null) {
			timel.cancel();
		}
		timel = new Timer();
		timel.schedule(new TimerTask() {
			@Override
			public void run() {
				StopLanding();
			}
		}, 2000);
	}

	public synchronized void StopLanding() {
		if (landingbool) {
			timel.cancel();
			landingbool = false;
			targets[10] = (byte) (targets[10] & 0xDF);
		}
	}

	// Sets bit 0x10 for 2 s after ending the takeoff and landing pulses. Unlike them it keeps no
	// active flag, so EnglishStop always clears the bit and cancels timere.
	private synchronized void EnglishStart() {
		targets[10] = (byte) (targets[10] | 0x10);
		StopTakeoff();
		StopLanding();
		if (timere != null) {
			timere.cancel();
		}
		timere = new Timer();
		timere.schedule(new TimerTask() {
			@Override
			public void run() {
				EnglishStop();
			}
		}, 2000);
	}

	public synchronized void EnglishStop() {
		targets[10] = (byte) (targets[10] & 0xEF);
		timere.cancel();
	}

	/**************************** Register *****************************/

	@Override
	protected void onPause() {
		super.onPause();
		// Tilt control is switched off whenever the screen leaves the front, so the sensor stops
		// and the button shows off on return.
		if (AirSld.gravitymode) {
			acc.endGravity();
			gravity.setImageResource(R.drawable.gravity_nor);
			AirSld.gravitymode = false;
		}
		System.out.println("-----onPause()-----");
	}

	@Override
	protected void onDestroy() {
		// A recording still running is stopped with its timer, which would otherwise keep posting
		// to this handler. Then this activity is detached from the shared camera manager so no
		// callback reaches a destroyed activity.
		if (camera_mgr.record_status()) {
			camera_mgr.stopRecord();
		}
		if (timer != null) {
			timer.cancel();
		}
		camera_mgr.set_live_listener(null);
		camera_mgr.setContext(null);
		camera_mgr.set_video_view(null);
		if (camera_mgr.connect_status) {
			camera_mgr.closeSerial();
		}
		if (wifiFlag) {
			wifiFlag = false;
			unregisterReceiver(wifistatereceiver);
		}
		// The send timer exists only after arming; while disarmed it was already cancelled or
		// never created.
		if (startbtnbool) {
			timersend.cancel();
		}
		super.onDestroy();
		System.out.println("-----onDestroy()-----");
	}

	/***************************** D3 ****************************/
	private class D3Listener implements View.OnClickListener {
		/**
		 * 3D needs a playing stream. Switching on halves the main view, shows the right view
		 * beside it, hides the slider layout and sets bit 0x10 of byte 11. Switching off restores
		 * full width and hides the right view, but leaves the sliders and byte 11 as they are.
		 */
		@Override
		public void onClick(View v) {
			if (!camera_mgr.play_status) {
				return;
			}
			boolean d3bool = camera_mgr.get3dDisplay();
			if (!d3bool) {
				camera_mgr.set3dDisplay(true);
				video_view.getLayoutParams().width = X / 2;
				camera_mgr.set_3dview(video_view, video_view_r);
				video_view_r.setVisibility(View.VISIBLE);
				d3btn.setImageResource(R.drawable.d3_sel);
				sliderlayout.setVisibility(View.GONE);
				ctrllayout.setEnabled(true);
				targets[11] = (byte)(targets[11] | 0x10);
				
			} else {
				video_view.getLayoutParams().width = X;
				camera_mgr.set_3dview(video_view, video_view_r);
				video_view_r.setVisibility(View.GONE);
				camera_mgr.set3dDisplay(false);
				d3btn.setImageResource(R.drawable.d3_nor);
			}
		}
	}

	// 模式切换：1→2→3→4→1

	class ModeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (selectmode == 1) {
				userInfo.edit().putInt("values", 2).commit();
			} else if (selectmode == 2) {
				userInfo.edit().putInt("values", 3).commit();
			} else if (selectmode == 3) {
				userInfo.edit().putInt("values", 4).commit();
			} else if (selectmode == 4) {
				userInfo.edit().putInt("values", 1).commit();
			}
			// The new mode is written first because slidercurrent reads it back from the
			// preference. initcurrent then uses the new selectmode to find which stick now carries
			// throttle.
			slidercurrent();
			initcurrent();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves only with the throttle at its rest value and no touchdown; otherwise the key
		// is consumed and ignored. Other keys pass to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("----onKeyDown");
			if (touchdown) {
				return true;
			} else if (thromiddle && AirSld.thro == 64) {
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			} else if (!thromiddle && AirSld.thro == 0) {
				finish();
				overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// layout参数
	private FrameLayout.LayoutParams setlayout(double marginleft, double margintop, double width, double height) {
		// Builds absolute-position params: left and top margins are truncated to int, and the
		// other margins are 0. A width or height of 0 keeps WRAP_CONTENT, so setlayout(10.7, 5.2,
		// 0, 40) gives margins 10 and 5, a wrapped width and a 40 px height.
		FrameLayout.LayoutParams paramsz = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsz.setMargins((int) marginleft, (int) margintop, 0, 0);
		if (width != 0) {
			paramsz.width = (int) width;
		}
		if (height != 0) {
			paramsz.height = (int) height;
		}
		return paramsz;
	}

	// 萤幕点击事件
	private View.OnTouchListener takeoffclk = new View.OnTouchListener() {
		// Acts only while AirSld.thro is 64. A press starts the pulse and swaps the icon; a
		// release only restores the icon, so the pulse runs its full 2 s. Returning true consumes
		// every touch, so this button never delivers clicks.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					takeoff.setImageResource(R.drawable.takeoff_sel);
					StartTakeoff();
					break;
				case MotionEvent.ACTION_UP:
					takeoff.setImageResource(R.drawable.takeoff_nor);
					break;
				}
			}
			return true;
		}
	};
	// Same gate and press/release handling as takeoffclk, driving the landing pulse.
	private View.OnTouchListener landingclk = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					landingbtn.setImageResource(R.drawable.landing_sel);
					StartLanding();
					break;
				case MotionEvent.ACTION_UP:
					landingbtn.setImageResource(R.drawable.landing_nor);
					break;
				}
			}
			return true;
		}
	};
	// Same gate and press/release handling as takeoffclk, driving the englishstart pulse.
	private View.OnTouchListener englishstartclk = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按下
					englishstart.setImageResource(R.drawable.onerise_sel);
					EnglishStart();
					break;
				case MotionEvent.ACTION_UP:
					englishstart.setImageResource(R.drawable.onerise_nor);
					break;
				}
			}
			return true;
		}
	};
}
