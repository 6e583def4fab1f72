package com.zenvevan.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Asks the media scanner to scan one file, so that galleries show it. */
public class MediaScannerNotifier {

	public MediaScannerNotifier(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
