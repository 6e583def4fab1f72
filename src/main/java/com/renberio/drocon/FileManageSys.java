package com.renberio.drocon;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Where photos and videos are kept, and how their files are named. */
public class FileManageSys {

	public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

	// Both paths end in the separator, so a file name can be appended directly.
	public static String get_snapshot_path() {
		return folder("Photo");
	}

	public static String get_record_path() {
		return folder("Video");
	}

	private static String folder(String name) {
		return new File(Environment.getExternalStorageDirectory(), "DroCon/" + name) + File.separator;
	}
}
