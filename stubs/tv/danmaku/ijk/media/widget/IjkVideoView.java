/*
 * Frames flow only after setVideoPath, start and then setOutputVideo(true), in that order, because
 * setOutputVideo posts no frame task while not playing. The prepared, frame and picture listeners
 * are called with no null check, so each must be set before the call that fires it. Each frame's
 * luma bytes take the low byte of a running counter, so successive frames differ. takePicture
 * ignores count and saves a blank bitmap of the given size.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * STAND-IN for the vendor's ijk RTSP player view (not served by any registry). It opens no network
 * connection: start() reports prepared, and once video output is on it sends a 320x240 YUV420
 * frame every 40 ms on the main thread; takePicture writes a JPEG file. RTCP receiver reports are
 * kept, not sent. No background play, data channel or player-side recording.
 */
public class IjkVideoView extends View {

	public interface IVideoView {
		interface OnPreparedListener {
			void onPrepared(IjkVideoView mp);
		}

		interface OnErrorListener {
			boolean onError(IjkVideoView mp, int what, int extra);
		}

		interface OnCompletionListener {
			void onCompletion(IjkVideoView mp);
		}

		interface OnReceivedRtcpSrDataListener {
			void onReceivedRtcpSrData(IjkVideoView mp, byte[] data);
		}

		interface OnReceivedDataListener {
			void onReceivedData(IjkVideoView mp, byte[] data);
		}

		interface OnTookPictureListener {
			void onTookPicture(IjkVideoView mp, int resultCode, String fileName);
		}

		interface OnRecordVideoListener {
			void onRecordVideo(IjkVideoView mp, int resultCode, String fileName);
		}

		interface OnReceivedFrameListener {
			void onReceivedFrame(IjkVideoView mp, byte[] data, int width, int height, int pixelFormat);
		}
	}

	private static final int WIDTH = 320;
	private static final int HEIGHT = 240;
	// The last RTCP receiver report the camera was sent.
	public byte[] sentRtcpRr;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String path;
	private boolean playing;
	private int frames;
	private IVideoView.OnPreparedListener preparedListener;
	private IVideoView.OnTookPictureListener tookPictureListener;
	private IVideoView.OnReceivedFrameListener frameListener;

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final Runnable frameTask = new Runnable() {
		@Override
		public void run() {
			byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
			Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) frames++);
			frameListener.onReceivedFrame(IjkVideoView.this, frame, WIDTH, HEIGHT, 0);
			handler.postDelayed(this, 40);
		}
	};

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void start() {
		if (path != null && !playing) {
			playing = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (playing) {
						preparedListener.onPrepared(IjkVideoView.this);
					}
				}
			});
		}
	}

	public void setOutputVideo(boolean output) {
		handler.removeCallbacks(frameTask);
		if (output && playing) {
			handler.post(frameTask);
		}
	}

	public void stopPlayback() {
		playing = false;
		handler.removeCallbacks(frameTask);
	}

	public void release(boolean clearTargetState) {
		stopPlayback();
		if (clearTargetState) {
			path = null;
		}
	}

	public boolean isBackgroundPlayEnabled() {
		return false;
	}

	public void enterBackground() {
	}

	public void stopBackgroundPlay() {
	}

	public void sendRtcpRrData(byte[] data) {
		sentRtcpRr = data.clone();
	}

	// Writes <dir>/<name>.jpg; result 1 when written, -1 when no frame has come yet or it fails.
	public void takePicture(String dir, String name, int width, int height, int count) {
		int result = -1;
		if (frames > 0) {
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
				Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				result = 1;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		tookPictureListener.onTookPicture(this, result, name);
	}

	public void setRender(int render) {
	}

	public void setAspectRatio(int aspectRatio) {
	}

	public void setOptions(IjkMpOptions options) {
	}

	public void setOnPreparedListener(IVideoView.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnErrorListener(IVideoView.OnErrorListener listener) {
	}

	public void setOnCompletionListener(IVideoView.OnCompletionListener listener) {
	}

	public void setOnReceivedRtcpSrDataListener(IVideoView.OnReceivedRtcpSrDataListener listener) {
	}

	public void setOnReceivedDataListener(IVideoView.OnReceivedDataListener listener) {
	}

	public void setOnTookPictureListener(IVideoView.OnTookPictureListener listener) {
		tookPictureListener = listener;
	}

	public void setOnRecordVideoListener(IVideoView.OnRecordVideoListener listener) {
	}

	public void setOnReceivedFrameListener(IVideoView.OnReceivedFrameListener listener) {
		frameListener = listener;
	}
}
