package com.renberio.drocon;

import android.app.Application;

/**
 * Holds what the screens share: the camera module, the control protocol and the control screen.
 */
public class MyApplication extends Application {

	public static CameraManage camera;
	// 3 selects the ControlActivity protocol.
	public static int newipbool = 3;
	private static ControlActivity controlView;

	@Override
	public void onCreate() {
		super.onCreate();
		camera = new CameraManage();
	}

	public void setControlView(ControlActivity controlActivity) {
		controlView = controlActivity;
	}

	public static ControlActivity getControlView() {
		return controlView;
	}
}
