/*
 * Lists the file names in the picture and recording folders on one screen, newest first. onCreate
 * gathers both folders through addFiles, sorts the files, and hands only their names to a plain
 * one-line list adapter. The back text view just finishes the activity.
 */
package com.filePage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chird.R;
import com.homePage.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The file page: lists the saved pictures and recordings by name, newest first.
 */
public class FileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		findViewById(R.id.FileBackTextView).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		List<File> files = new ArrayList<File>();
		addFiles(files, App.getInstance().mDir.getPictureDir());
		addFiles(files, App.getInstance().mDir.getRecordDir());
		// The newest modification time comes first. When two times are equal, the names decide in
		// reverse order, so b.jpg shows above a.jpg.
		Collections.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				int ret = Long.compare(b.lastModified(), a.lastModified());
				return ret != 0 ? ret : b.getName().compareTo(a.getName());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		ListView FileListView = (ListView) findViewById(R.id.FileListView);
		FileListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private static void addFiles(List<File> files, File dir) {
		// listFiles answers null when the path is not a readable directory, and that folder then
		// adds nothing.
		File[] list = dir.listFiles();
		if (list != null) {
			Collections.addAll(files, list);
		}
	}
}
