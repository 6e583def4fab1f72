package com.renberio.drocon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the Wi-Fi camera module's SDK and the module itself (not served by any registry).
 * It opens no network connection: the module is simulated here. It reports to its listener as
 * the SDK would, keeps the module's parameters ("key=value" pairs, NUL-separated on the wire),
 * writes snapshots and recordings into FileManageSys' folders, and drops what is written to the
 * serial link (the flight controller is not simulated). Rendering to the views is not simulated.
 */
public class CameraManage {

	public interface live_ui_listerner {
		void on_video(int error, int res);

		void on_connect(int error, int res);

		void on_record(int result);
	}

	public boolean connect_status;
	public boolean play_status;
	public boolean d3_view;
	private live_ui_listerner listener;
	private File recording;
	private final Map<String, String> params = new HashMap<String, String>();

	public CameraManage() {
		params.put("baudrate", "19200");
		params.put("flip", "0");
	}

	public void set_live_listener(live_ui_listerner listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
	}

	public void set3dDisplay(boolean d3) {
		d3_view = d3;
	}

	public boolean get3dDisplay() {
		return d3_view;
	}

	// The module answers a moment later, as over the network: status 1 = connected.
	public void connect() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connect_status = true;
				if (listener != null) {
					listener.on_connect(0, 1);
				}
			}
		});
	}

	// Reports 3 (playing) and 5 (first frame shown).
	public void play_video(SurfaceView view) {
		play_status = true;
		listener.on_video(0, 3);
		listener.on_video(0, 5);
	}

	public void stop_video() {
		play_status = false;
		listener.on_video(0, 4);
	}

	public void openSerial() {
	}

	public void closeSerial() {
	}

	public void serialWrite(byte[] data, int length) {
	}

	// request: NUL-terminated keys; answer: "key=value\0" for each key the module knows.
	public String getParams(byte[] request, int length) {
		StringBuilder reply = new StringBuilder();
		for (String key : new String(request, 0, length).split("\0")) {
			if (params.containsKey(key)) {
				reply.append(key).append('=').append(params.get(key)).append('\0');
			}
		}
		return reply.toString();
	}

	// request: NUL-terminated "key=value" pairs.
	public void setParams(byte[] request, int length) {
		for (String pair : new String(request, 0, length).split("\0")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	// Writes the current picture into the snapshot folder.
	public void snapshot() {
		File file = new File(FileManageSys.get_snapshot_path(), FileManageSys.y_sformat.format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startRecord() {
		recording = new File(FileManageSys.get_record_path(), FileManageSys.y_sformat.format(new Date()) + ".mp4");
		try {
			new FileOutputStream(recording).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		listener.on_record(1);
	}

	public void stopRecord() {
		recording = null;
		listener.on_record(0);
	}

	public boolean record_status() {
		return recording != null;
	}

	public void set_video_view(SurfaceView view) {
	}

	public void set_3dview(SurfaceView left, SurfaceView right) {
	}

	public void show_last_view() {
	}
}
