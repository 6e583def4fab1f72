package com.renberio.drocon;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Holds what the screens share: the camera module, the control protocol and the control screen.
 * Every start of the process passes here, so the screen size is recorded here too.
 */
public class MyApplication extends Application {

	public static CameraManage camera;
	// 3 selects the ControlActivity protocol.
	public static int newipbool = 3;
	private static ControlActivity controlView;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		MainActivity.mwidth = Math.max(dm.widthPixels, dm.heightPixels);
		MainActivity.mheight = Math.min(dm.widthPixels, dm.heightPixels);
		camera = new CameraManage();
	}

	public void setControlView(ControlActivity controlActivity) {
		controlView = controlActivity;
	}

	public static ControlActivity getControlView() {
		return controlView;
	}
}
