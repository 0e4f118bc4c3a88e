/*
 * Serves as the start screen, where each of three buttons opens another screen. open wires one
 * button id to an Intent for the given activity class, so adding a page takes one more open call.
 */
package com.homePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chird.R;
import com.fentaNia.VideoActivity;
import com.galneVik.DeviceSettingActivity;
import com.valsaVel.LoginActivity;

/**
 * The start screen: opens the device list, the video page and the device settings.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		open(R.id.DeviceListButton, LoginActivity.class);
		open(R.id.VideoButton, VideoActivity.class);
		open(R.id.DeviceSettingButton, DeviceSettingActivity.class);
	}

	/**
	 * page is final so that the click listener can use it.
	 */
	private void open(int id, final Class<?> page) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, page));
			}
		});
	}
}
