/*
 * Shows the address the app is connected through, read from App's configuration rather than
 * requested from the device. Only the cancel view gets a listener, and it simply closes the
 * screen.
 */
package com.galneVik.deviceSettings;

import ChirdSdk.CHD_Client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chird.R;
import com.homePage.App;

import customDialog.WarningDialog;

public class DevAddressActivity extends Activity{

	private TextView cancelTextView;
	private TextView confirmTextView;
	private TextView DevAddressTextView;
	private WarningDialog mWarmDialog;
	private CHD_Client mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mClient = App.getInstance().mClient;
        mWarmDialog = new WarningDialog(getBaseContext());

		// The layout must be set before getViewById, or findViewById has no views to find.
		setContentView(R.layout.device_address);
		getViewById();
		ViewListener();
	}

	// ======================================================================
	// 单击事件监听
	// ======================================================================
	private void ViewListener() {

		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getViewById(){
		DevAddressTextView = (TextView) this.findViewById(R.id.DevAddressTextView1);
		cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);

		// The address is written only while the client reports a connection; otherwise the text
		// view keeps the layout's content.
		if (mClient.isConnect()) {
			DevAddressTextView.setText(App.getInstance().mConf.getConnectAddress());
		}
	}
}
