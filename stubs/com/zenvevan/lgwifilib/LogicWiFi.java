package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the LogicWiFi module's SDK and the module itself (not served by any registry). It
 * opens no network connection: the module is simulated here. Once played it sends a 320x240
 * YUV420 frame every 40 ms on the main thread, writes photos and app recordings (the raw H.264
 * stream) to the files asked for, and keeps its SD card and parameters as state.
 */
public class LogicWiFi {

	public interface LogicWiFiInterface {
		void CallbackSdCarState(lgSdCarStatusInFo SCSInFo);

		void CallbackSdCarBasicInFo(lgSdCarBasicInFo InFo);

		void CallbackSdCarDlState(lgSdCarDlState ScdlStatus);

		void CallbackSdCarFileInFo(lgSdCarFileInFo FileNodeArray);

		void CallbackBroadcastInFo(lgBroadcastInFo bInFo);

		void CallbackConnectState(int ConState);

		void CallbackParameters(lgRecvInFo[] RecvInFoArray);

		void CallbackCapturePhoto(String fileName);

		void CallbackH264Stream(lgH264StreamInFo InFo, byte[] Data);

		void CallbackRecYuv(byte[] data, int w, int h);

		void CallbackUpgrade(int Persent, int State);

		void CallbackStream(lgFrameInFo InFo, byte[] FrameData);
	}

	public class lgFrameInFo {
		public int width;
		public int height;

		public lgFrameInFo(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public class lgRecvInFo {
		public int id;
		public byte[] data;

		public lgRecvInFo(int id, byte[] data) {
			this.id = id;
			this.data = data;
		}
	}

	public class lgSdCarStatusInFo {
	}

	public class lgSdCarBasicInFo {
	}

	public class lgSdCarDlState {
	}

	public class lgSdCarFileInFo {
	}

	public class lgBroadcastInFo {
	}

	public class lgH264StreamInFo {
	}

	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;
	private static final int MIRROR_ID = 0x21;
	private static LogicWiFi instance;

	public LogicWiFiInterface Interface;
	public int ConnetTimeOut;
	public int RecvTimeOutMs;
	public int DecodeType;
	public int ListBufferType;
	public int ListCount;
	public boolean EnableSendData;
	public int AudioPlay;
	public boolean AudioCapture;
	public int AudioRecType;
	public int AudioPushType;
	public boolean AutoGetPriv;
	public boolean EableFlyDbugData;

	// The simulated module's hardware and what it was sent, as a test sets up and reads them.
	public boolean mjxBoard;
	public boolean sdCard = true;
	public boolean sdCardFull;
	public int sdPhotos;
	public final Map<Integer, byte[]> parameters = new HashMap<Integer, byte[]>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;
	private int frames;
	private int sdRecord;
	private FileOutputStream record;
	private long recordStart;

	public static LogicWiFi getInstance() {
		if (instance == null) {
			instance = new LogicWiFi();
		}
		return instance;
	}

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
			Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) frames++);
			Interface.CallbackStream(new lgFrameInFo(WIDTH, HEIGHT), frame);
			handler.postDelayed(this, 40);
		}
	};

	public void StartPlay(int type, int channel) {
		connected = true;
		Interface.CallbackConnectState(1);
		handler.post(frameTask);
	}

	public void StopPlay() {
		handler.removeCallbacks(frameTask);
		connected = false;
	}

	public int IsConnect() {
		return connected ? 1 : 0;
	}

	// Writes the current picture (JPEG, 640x480 unless given) and reports the file, or null when it
	// can't be written. Not connected, it takes none and calls nobody back.
	public void CapturePhoto(String fileName, int width, int height) {
		if (!connected) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			Bitmap.createBitmap(width > 0 ? width : 640, height > 0 ? height : 480, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Interface.CallbackCapturePhoto(fileName);
		} catch (IOException e) {
			Interface.CallbackCapturePhoto(null);
		}
	}

	public boolean SdOnLine() {
		return sdCard;
	}

	public boolean SdIsFull() {
		return sdCardFull;
	}

	public void SdCarGeneralPhoto(int count) {
		if (sdCard) {
			sdPhotos += count;
		}
	}

	public void StartSdCarRecord() {
		if (sdCard && !sdCardFull) {
			sdRecord = 1;
		}
	}

	public void StopSdCarRecord() {
		sdRecord = 0;
	}

	// 1 while the SD card records.
	public int RecordState() {
		return sdRecord;
	}

	public boolean IsMjxBoard() {
		return mjxBoard;
	}

	public boolean IsCtrlPrivilege() {
		return true;
	}

	public int Protocol() {
		return 3;
	}

	public int getStMirrorImgKId() {
		return MIRROR_ID;
	}

	public int SetParameters(ArrayList<lgRecvInFo> list) {
		for (lgRecvInFo info : list) {
			parameters.put(info.id, info.data);
		}
		return 0;
	}

	// Opens the app recording; 0 when the file is open, -1 when not.
	public int StartAppRecord(int width, int height, boolean video, String fileName) {
		try {
			record = new FileOutputStream(fileName);
		} catch (IOException e) {
			return -1;
		}
		recordStart = SystemClock.uptimeMillis();
		return 0;
	}

	public void RecSpsPps(byte[] sps, byte[] pps) {
		RecH26(sps, 0, 1);
		RecH26(pps, 0, 1);
	}

	public void RecH26(byte[] data, long pts, int keyFrame) {
		try {
			record.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 1 while the app recording is open.
	public int GetAVRecModel() {
		return record != null ? 1 : 0;
	}

	public void StopRecord() {
		try {
			record.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		record = null;
	}

	// Milliseconds since the app recording started, 0 when none runs.
	public long RecordTimes() {
		return record != null ? SystemClock.uptimeMillis() - recordStart : 0;
	}
}
