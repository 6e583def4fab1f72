/*
 * Lists the file names in the photo folder, then the video folder, in one list view.
 */
package com.renberio.drocon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The files screen: the photos and videos by name. */
public class ScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		List<String> names = new ArrayList<String>();
		for (String path : new String[] { FileManageSys.get_snapshot_path(), FileManageSys.get_record_path() }) {
			String[] files = new File(path).list();
			// list() gives null for a missing or unreadable folder, which adds nothing; names keep
			// the file system's order.
			if (files != null) {
				for (String file : files) {
					names.add(file);
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.scanlist);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
