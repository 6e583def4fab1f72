package com.renberio.drocon;

import android.app.Activity;

/** Base of the track and camera monitor screens. */
public class BaseActivity extends Activity {
}
