package com.renberio.drocon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The start: records the landscape screen size that every screen lays itself out from, then opens
 * the flight control screen.
 */
public class MainActivity extends Activity {

	public static int mwidth;
	public static int mheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mwidth = Math.max(dm.widthPixels, dm.heightPixels);
		mheight = Math.min(dm.widthPixels, dm.heightPixels);
		startActivity(new Intent(this, ControlActivity.class));
	}
}
