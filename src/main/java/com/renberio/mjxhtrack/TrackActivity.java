/*
 * Builds the track-flight screen. It sizes the on-screen stick, its two labels and the bottom
 * button bar from the control screen's layout values and the screen size. It also wires the
 * takeoff, one-key rise, landing, start and track speed buttons. Takeoff, rise and landing each
 * set one bit of the controller's targets[10] and start a timer that clears that bit two seconds
 * later. The speed level is kept in shared preferences and turned into
 * DrawingWithBezier_translate.Translate_Time. Which controller object is read and written follows
 * newipbool, which is copied when the activity instance is made.
 */
package com.renberio.mjxhtrack;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevan.newsurfacelib.lgXxhView;
import com.renberio.drocon.R;
import com.renberio.drocon.AirSld;
import com.renberio.drocon.BaseActivity;
import com.renberio.drocon.ControlActivity;
import com.renberio.drocon.MainActivity;
import com.renberio.drocon.MyApplication;
import com.renberio.drocon.WifiStateReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class TrackActivity extends BaseActivity {
	private AirSld trackslider;//摇杆
	
	/**
	 * Static so that DrawingWithBezier_translate can move and hide it; it is assigned in onCreate.
	 */
	public static ImageView trackball;//轨迹球
	private TextView tracktextleft,tracktextup;
	
	private LinearLayout bottomlayout;//遥杆+距离系数+菜单栏
	private ImageView distancerate;//距离系数
	private ImageView startbtn,takeoff,englishstart,landingbtn,wifi;//开始，起飞,一键离地,降落,Wifi
	
	private lgXxhView mLgPlayGlView;//视频显示界面

	/**
	 * Copied when the activity instance is made, so later changes to MyApplication.newipbool do
	 * not switch the controller used by this screen.
	 */
	private int newipbool = MyApplication.newipbool;
	
	private ControlActivity newcontroler;//新协议
	private ControlActivity controler;//老协议
	
	/**
	 * Each timed command has its own timer, and each timer's task clears its bit and then cancels
	 * that timer.
	 */
	private Timer timere,timel,timert;//轨迹功能定时器
	private WifiStateReceiver wifistatereceiver = null;//Wifi信号广播接收器
	private IntentFilter filter;//Wifi信号广播接收器
	
	private SharedPreferences trackInfo;//轨迹模式距离系数存储
	
	private double sldmarginleft,sldmargintop;
	private double slidersize;
	private double textsize;
	/**
	 * Speed level from 0 to 4, stored under the key trackmode; a higher level makes track playback
	 * slower.
	 */
	private int trackmode;//距离轨迹系数
	private boolean takeoffbool,landingbool,startbool,wifibool;//起飞，降落，起停功能的标志位
	private int X = MainActivity.mwidth;
	private int Y = MainActivity.mheight;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		
		trackslider = (AirSld) findViewById(R.id.trackslider);
		tracktextleft = (TextView) findViewById(R.id.tracktextleft);
		tracktextup = (TextView) findViewById(R.id.tracktextup);
		trackball = (ImageView) findViewById(R.id.trackball);
		bottomlayout = (LinearLayout) findViewById(R.id.tracklayout);
		distancerate = (ImageView) findViewById(R.id.distancerate);
		startbtn = (ImageView) findViewById(R.id.track_startbtn);
		takeoff = (ImageView) findViewById(R.id.track_takeoffbtn);
		englishstart = (ImageView) findViewById(R.id.tracck_onerisebtn);
		landingbtn = (ImageView) findViewById(R.id.track_landingbtn);
		wifi = (ImageView) findViewById(R.id.trackwifi);
		mLgPlayGlView = (lgXxhView) findViewById(R.id.trackplayview);
		takeoffbool = false;landingbool = false;startbool = false;
		
		// newipbool 3 selects the old ControlActivity protocol; any other value selects
		// newcontroler, which is the same control screen in this program.
		if (newipbool != 3) {//判断协议，初始化主界面控件
			newcontroler = MyApplication.getControlView();
			sldmarginleft = newcontroler.sldmarginleft;sldmargintop = newcontroler.sldmargintop;
			textsize = newcontroler.textsize;
		}else {
			controler = MyApplication.getControlView();
			sldmarginleft = controler.sldmarginleft;sldmargintop = controler.sldmargintop;
			textsize = controler.textsize;
			// Only this branch sets wifibool; other protocols leave it false, so the Wi-Fi
			// receiver is neither registered nor unregistered for them.
			wifibool = controler.camera_mgr.connect_status;
		}
		
        slidersize = trackslider.airsize;//摇杆大小
       
	        FrameLayout.LayoutParams paramssld = setlayout(sldmarginleft,sldmargintop, slidersize, slidersize);//设置摇杆
	        trackslider.setLayoutParams(paramssld);
	        
	        // The throttle label sits at the stick's top edge, starting one text size left of the
	        // stick's horizontal centre. Passing 0 width and height keeps wrap content.
	        FrameLayout.LayoutParams paramsupl = setlayout(sldmarginleft+slidersize/2-textsize,sldmargintop, 0, 0);//设置“油门”字
	        tracktextup.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) textsize);
	        tracktextup.setText(R.string.throttle);
	        tracktextup.setLayoutParams(paramsupl);

	        // The left-right label sits at the stick's left edge, starting one text size above the
	        // stick's vertical centre.
	        FrameLayout.LayoutParams paramsleftl = setlayout(sldmarginleft, sldmargintop+slidersize/2-textsize, 0, 0);//设置“左右”字
	        tracktextleft.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) textsize);
	        tracktextleft.setText(R.string.lrside);
	        tracktextleft.setLayoutParams(paramsleftl);
	        
	        double multiple = 1.8;
	        // The bar is 9% of the screen height, and each listed button is 1.8 times that wide:
	        // 1080 px gives a 97 px bar and 174 px buttons.
	        int titleheight = (int)(Y*0.09);
	        bottomlayout.getLayoutParams().width = X;//设置底部菜单栏大小
	        bottomlayout.getLayoutParams().height = titleheight;
	        distancerate.getLayoutParams().width = (int) (titleheight*multiple);//设置底部菜单栏按钮大小
	        startbtn.getLayoutParams().width = (int) (titleheight*multiple);
	        takeoff.getLayoutParams().width = (int) (titleheight*multiple);
	        landingbtn.getLayoutParams().width = (int) (titleheight*multiple);
	        wifi.getLayoutParams().width = (int) (titleheight*multiple);
	        	        
	        takeoff.setOnTouchListener(takeoffclk);
	        englishstart.setOnTouchListener(englishstartclk);
	        startbtn.setOnClickListener(new StartListener());
	        landingbtn.setOnTouchListener(landingclk);
	        distancerate.setOnClickListener(new RateListener());
	        
	        wifistatereceiver = new WifiStateReceiver(this,wifi);//注册Wifi信号强度广播接收器
	        filter = new IntentFilter();
	        filter.addAction("android.net.wifi.RSSI_CHANGED");
	        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
	        // Registration uses the same wifibool test as the unregistration in onDestroy, so the
	        // two stay paired.
	        if (wifibool) {
	        	registerReceiver(wifistatereceiver, filter);
			}
	        
	        trackslider.mode = 2;
	        trackslider.setsldClick(true);

	        // This must follow the findViewById for trackball, because initballp moves that static
	        // view; the screen starts with the ball hidden and both sticks centred.
	        DrawingWithBezier_translate.initballp();
	        
	        trackInfo = getSharedPreferences("test_info", MODE_PRIVATE);//初始化轨迹距离系数
	        initTrackmode();
	}

	private void initTrackmode() {//初始化轨迹距离系数
		// The default level 0 gives Translate_Time 2.3 s, and level 4 gives 11.5 s.
		trackmode = trackInfo.getInt("trackmode", 0);
    	distancerate.setImageLevel(trackmode);
    	DrawingWithBezier_translate.Translate_Time = 2.3*(trackmode+1);
	}

	public void onTrackClick(View view) {
		switch (view.getId()) {
		case R.id.trackback:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener takeoffclk = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only while AirSld.thro is 64; otherwise the touch is consumed with no effect.
			// Only ACTION_DOWN sends the command, and ACTION_UP just restores the button image.
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					takeoff.setImageResource(R.drawable.takeoff_sel);
					StartTakeoff();
					break;
				case MotionEvent.ACTION_UP:
					takeoff.setImageResource(R.drawable.takeoff_nor);
					break;

				default:
					break;
				}
			}
			return true;
		}
	};
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener landingclk = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same throttle-centred condition as takeoff; pressing sends the landing command and
			// lifting only resets the image.
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					landingbtn.setImageResource(R.drawable.landing_sel);
					StartLanding();
					break;
				case MotionEvent.ACTION_UP:
					landingbtn.setImageResource(R.drawable.landing_nor);
					break;

				default:
					break;
				}
			}
			return true;
		}
	};
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener englishstartclk = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same throttle-centred condition; pressing sends the one-key rise command.
			if (AirSld.thro == 64) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					englishstart.setImageResource(R.drawable.onerise_sel);
					EnglishStart();
					break;
				case MotionEvent.ACTION_UP:
					englishstart.setImageResource(R.drawable.onerise_nor);
					break;

				default:
					break;
				}
			}
			return true;
		}
	};
	/**
	 * 起飞功能
	 */
	private synchronized void StartTakeoff() {
		takeoffbool = true;
		if (newipbool != 3) {
			// Sets bit 0x40 of targets[10]; the bit stays set until StopTakeoff runs on the timer
			// thread two seconds later.
			newcontroler.targets[10] |= 0x40;
		}else {
			controler.targets[10] |= 0x40;
		}
		// Another press within two seconds cancels the pending clear and starts a fresh two-second
		// window.
		if (timert != null) {
			timert.cancel();
		}
		timert = new Timer();
		timert.schedule(new TimerTask() {
			@Override
			public void run() {
				StopTakeoff();
			}
		}, 2000L);
	}
	
	private synchronized void StopTakeoff() {
		takeoffbool = false;
		if (newipbool != 3) {
			// 0xBF is 0x40 inverted within the low byte, so only the takeoff bit is cleared.
			newcontroler.targets[10] &= 0xBF;
		}else {
			controler.targets[10] &= 0xBF;
		}
		// Cancelling the timer from its own task lets its thread end once this run returns.
		timert.cancel();
	}
	/**
	 * 降落功能
	 */
	private synchronized void StartLanding() {
		landingbool = true;
		if (newipbool != 3) {
			// Sets bit 0x20 for landing, which StopLanding clears two seconds later.
			newcontroler.targets[10] |= 0x20;
		}else {
			controler.targets[10] |= 0x20;
		}
		if (timel != null) {
			timel.cancel();
		}
		timel = new Timer();
		timel.schedule(new TimerTask() {
			@Override
			public void run() {
				StopLanding();
			}
		}, 2000L);
	}
	
	private synchronized void StopLanding() {
		landingbool = false;
		if (newipbool != 3) {
			// 0xDF is 0x20 inverted within the low byte, so only the landing bit is cleared.
			newcontroler.targets[10] &= 0xDF;
		}else {
			controler.targets[10] &= 0xDF;
		}
		timel.cancel();
	}
	/**
	 * 一键离地功能
	 */
	private synchronized void EnglishStart() {
		if (newipbool != 3) {
			// Sets bit 0x10; unlike takeoff and landing, no boolean flag is kept for this command.
			newcontroler.targets[10] |= 0x10;
		}else {
			controler.targets[10] |= 0x10;
		}
		if (timere != null) {
			timere.cancel();
		}
		timere = new Timer();
		timere.schedule(new TimerTask() {

			@Override
			public void run() {
				EnglishStop();
			}
		}, 2000L);
	}
	public synchronized void EnglishStop() {
		if (newipbool != 3) {
			// 0xEF is 0x10 inverted within the low byte, so only the rise bit is cleared.
			newcontroler.targets[10] &= 0xEF;
		}else {
			controler.targets[10] &= 0xEF;
		}
		timere.cancel();
	}
	/**
	 * 设置可动态改变大小以及边距的控件参数类
	 * @param marginleft 控件x坐标
	 * @param margintop 控件y坐标
	 * @param width 控件宽
	 * @param height 控件高
	 * @return
	 */
	private FrameLayout.LayoutParams setlayout(double marginleft, double margintop, double width,double height) {
		// Margins are truncated to whole pixels, and a width or height of 0 keeps WRAP_CONTENT.
		FrameLayout.LayoutParams paramsz =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		paramsz.setMargins((int)marginleft, (int)margintop, 0, 0);//确定控件位置
		if (width != 0) {
			paramsz.width = (int) width;
		}
		if (height != 0) {
			paramsz.height = (int) height;
		}
		return paramsz;
	}
	private class RateListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {//设置轨迹单击事件
			// Cycles the level 0, 1, 2, 3, 4, 0: level 4 becomes -1, so the stored value wraps to
			// 0.
			if (trackmode == 4) {
				trackmode = -1;
			}
			// commit writes synchronously, so initTrackmode reads the new value back straight
			// away.
			trackInfo.edit().putInt("trackmode", trackmode+1).commit();
			initTrackmode();
		}
		
	}
	
	private class StartListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (newipbool != 3) {
				newcontroler.StartWhetherOrNot();
			} else {
				controler.StartWhetherOrNot();
			}
			// startbool is flipped locally on each click to choose the button image; it is not
			// read back from the controller.
			startbool = !startbool;
			if (startbool) {
				startbtn.setImageResource(R.drawable.ctrlrise_nor);
			} else {
				startbtn.setImageResource(R.drawable.ctrlrise_sel);
			}
		}
	
	}
	protected void onDestroy() {
		super.onDestroy();
		// Stops any track playback, so the ball and sticks return to rest when the screen closes.
		DrawingWithBezier_translate.endAnimer();
		if (wifibool) {
			this.unregisterReceiver(wifistatereceiver);
		}
	}
}
