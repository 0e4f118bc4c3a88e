/*
 * Reads and writes the app's settings in the private "config" SharedPreferences file, each setting
 * under its own key with a default that holds until a value is saved. Saved devices live in one
 * string: getSaveDevices splits it into entries, the add and delete methods change that list, and
 * putSaveDevices joins it back, so each change rewrites the whole string. Writes use apply, which
 * updates the in-memory values at once and stores them in the background.
 */
package com.homePage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings, kept in SharedPreferences. Saved devices are one string of entries
 * "address,alias,passwd" joined by ';'.
 */
public class AppConfig {

	private static final String KEY_ADDRESS = "connect_address";
	private static final String KEY_PASSWD = "connect_passwd";
	private static final String KEY_STATUE = "connect_statue";
	private static final String KEY_DEVICES = "save_devices";
	private static final String KEY_SHOW_MODE = "video_show_mode";
	private static final String KEY_VIDEO_BALL = "video_ball_show";
	private static final String KEY_SNAP_MUSIC = "open_snap_music";
	private static final String KEY_RECONNECT = "open_reconnect";
	private static final String KEY_HOME_KEY = "touch_home_key_process";

	private final SharedPreferences mPref;

	public AppConfig(Context context) {
		mPref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public void setConnectAddress(String address) {
		mPref.edit().putString(KEY_ADDRESS, address).apply();
	}

	public String getConnectAddress() {
		return mPref.getString(KEY_ADDRESS, null);
	}

	public void setConnectPasswd(String passwd) {
		mPref.edit().putString(KEY_PASSWD, passwd).apply();
	}

	public String getConnectPasswd() {
		// When no password has been saved, connections use a fixed default password.
		return mPref.getString(KEY_PASSWD, "chird");
	}

	public void setConnectStatue(boolean statue) {
		mPref.edit().putBoolean(KEY_STATUE, statue).apply();
	}

	public boolean getConnectSatue() {
		return mPref.getBoolean(KEY_STATUE, false);
	}

	private List<String> getSaveDevices() {
		List<String> list = new ArrayList<String>();
		// An empty or missing string splits into one empty entry, which the isEmpty check drops,
		// so having no saved devices gives an empty list rather than one blank entry.
		for (String entry : mPref.getString(KEY_DEVICES, "").split(";")) {
			if (!entry.isEmpty()) {
				list.add(entry);
			}
		}
		return list;
	}

	private void putSaveDevices(List<String> list) {
		mPref.edit().putString(KEY_DEVICES, String.join(";", list)).apply();
	}

	public int getSaveDeviceNumber() {
		return getSaveDevices().size();
	}

	/**
	 * i is an index into the list as it is read now; it runs from 0 to getSaveDeviceNumber() minus
	 * 1, and get throws outside that range.
	 */
	public String getSaveDeviceInfoByNumber(int i) {
		return getSaveDevices().get(i);
	}

	/** Returns false, saving nothing, when a device with that address is already saved. */
	public boolean addSaveDeviceInfo(String address, String alias, String passwd) {
		List<String> list = getSaveDevices();
		for (String entry : list) {
			// Only the part before the first comma, the address, is compared, so the same address
			// under a new alias or password is still refused.
			if (entry.split(",")[0].equals(address)) {
				return false;
			}
		}
		list.add(address + "," + alias + "," + passwd);
		putSaveDevices(list);
		return true;
	}

	/** Removes the entry saved under this address, whatever alias and password it holds. */
	public void deleteSaveDeviceInfo(String address, String alias, String passwd) {
		List<String> list = getSaveDevices();
		// The string is written back only when some entry matched.
		if (list.removeIf(entry -> entry.split(",")[0].equals(address))) {
			putSaveDevices(list);
		}
	}

	/** 1 standard, 4 best fit, 8 full screen. */
	public void setVideoShowMode(int mode) {
		mPref.edit().putInt(KEY_SHOW_MODE, mode).apply();
	}

	public int getVideoShowMode() {
		return mPref.getInt(KEY_SHOW_MODE, 1);
	}

	public boolean getVideoBallShow() {
		return mPref.getBoolean(KEY_VIDEO_BALL, true);
	}

	public boolean getOpenSnapMusic() {
		return mPref.getBoolean(KEY_SNAP_MUSIC, true);
	}

	public boolean getOpenReConnect() {
		return mPref.getBoolean(KEY_RECONNECT, true);
	}

	/** 0 closes only the video on the home key; any other value disconnects. */
	public int getTouchHomeKeyProcess() {
		return mPref.getInt(KEY_HOME_KEY, 0);
	}
}
