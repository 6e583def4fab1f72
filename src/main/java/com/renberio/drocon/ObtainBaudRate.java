package com.renberio.drocon;

import android.os.Handler;

/**
 * Checks that the camera module's serial port runs at the flight controller's rate: message 9 when
 * it does (open the serial link and play), else the right rate is written and message 10 is sent.
 */
public class ObtainBaudRate {

	private static final String BAUD_RATE = "19200";

	public static void BaudRate(Handler handler) {
		String request = "baudrate\0";
		String reply = MyApplication.camera.getParams(request.getBytes(), request.length());
		if (reply.equals("baudrate=" + BAUD_RATE + "\0")) {
			handler.sendEmptyMessage(9);
		} else {
			String write = "save=1\0baudrate=" + BAUD_RATE + "\0";
			MyApplication.camera.setParams(write.getBytes(), write.length());
			handler.sendEmptyMessage(10);
		}
	}
}
