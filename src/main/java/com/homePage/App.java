package com.homePage;

import ChirdSdk.CHD_Client;

import android.app.Application;

/**
 * The application: holds the one device client, the settings and the save folders that every
 * screen shares.
 */
public class App extends Application {

	private static App mInstance;

	public CHD_Client mClient;
	public AppConfig mConf;
	public AppDir mDir;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mClient = new CHD_Client();
		mConf = new AppConfig(this);
		mDir = new AppDir(this);
	}

	/**
	 * Null until onCreate has run. The shared client, settings and folders are also set there, so
	 * read them only after.
	 */
	public static App getInstance() {
		return mInstance;
	}
}
