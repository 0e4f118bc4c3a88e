/*
 * Gives the record and picture folders under the app's private files directory, creating them on
 * each request, and builds an unused, time-stamped path in either folder.
 */
package com.homePage;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The folders where recordings and pictures are saved, and a new time-stamped file name in each.
 */
public class AppDir {

	private final File mRecordDir;
	private final File mPictureDir;

	public AppDir(Context context) {
		mRecordDir = new File(context.getFilesDir(), "record");
		mPictureDir = new File(context.getFilesDir(), "picture");
	}

	public File getRecordDir() {
		mRecordDir.mkdirs();
		return mRecordDir;
	}

	public File getPictureDir() {
		mPictureDir.mkdirs();
		return mPictureDir;
	}

	public String getRecordSaveFileName() {
		return newFile(getRecordDir(), ".mjpg");
	}

	public String getPictureSaveFileName() {
		return newFile(getPictureDir(), ".jpg");
	}

	private static String newFile(File dir, String ext) {
		// Locale.US keeps the stamp in ASCII digits. When the name is taken, the loop tries
		// stamp_1, then stamp_2 and so on, so two saves within one millisecond get different
		// paths.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		File file = new File(dir, stamp + ext);
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, stamp + "_" + i + ext);
		}
		return file.getPath();
	}
}
