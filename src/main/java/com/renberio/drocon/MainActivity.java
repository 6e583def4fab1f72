package com.renberio.drocon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The start: opens the flight control screen and leaves. mwidth and mheight are the landscape
 * screen size that every screen lays itself out from; MyApplication records them.
 */
public class MainActivity extends Activity {

	public static int mwidth;
	public static int mheight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ControlActivity.class));
		finish();
	}
}
