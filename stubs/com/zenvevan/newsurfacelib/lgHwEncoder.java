package com.zenvevan.newsurfacelib;

/**
 * STAND-IN for the vendor's hardware H.264 encoder (not served by any registry). No encoding is
 * done: each frame is handed on as one NAL unit, after a start code and a slice header byte.
 */
public class lgHwEncoder {

	public interface lgHwEncoderInterface {
		void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int width, int height);

		void lgHwEncoderH264(byte[] h264, long pts, int keyFrame);

		void lgHwEncoderStop();
	}

	private static final long FRAME_US = 40000;
	private final lgHwEncoderInterface output;
	private long frames;

	// Hands the stream's SPS and PPS on at once.
	lgHwEncoder(int width, int height, lgHwEncoderInterface output) {
		this.output = output;
		output.lgHwEncoderSpsPps(new byte[] { 0, 0, 0, 1, 0x67, 0x42, 0, 0x1E }, new byte[] { 0, 0, 0, 1, 0x68, (byte) 0xCE },
				width, height);
	}

	// Every 25th frame, the first included, is a key frame; pts counts from 0 in 25 fps steps.
	void encode(byte[] frame) {
		boolean key = frames % 25 == 0;
		byte[] nal = new byte[frame.length + 5];
		nal[3] = 1;
		nal[4] = (byte) (key ? 0x65 : 0x41);
		System.arraycopy(frame, 0, nal, 5, frame.length);
		output.lgHwEncoderH264(nal, frames++ * FRAME_US, key ? 1 : 0);
	}

	void stop() {
		output.lgHwEncoderStop();
	}
}
