/*
 * Sets the router network, name and password, that the device should join as a station. The
 * current values appear only as hints, so both fields must be typed again. After setStaInfo
 * succeeds, a ConfirmDialog offers a reboot. Confirming reboots the device, tells the user to join
 * the same LAN as the device, then after five seconds disconnects the client and closes the
 * screen. Invalid input and failures show a warning instead.
 */
package com.galneVik.deviceSettings;

import ChirdSdk.CHD_Client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chird.R;
import com.homePage.App;

import customDialog.ConfirmDialog;
import customDialog.WarningDialog;

public class StaSettingActivity extends Activity {

	private TextView cancelTextView;
	private TextView confirmTextView;
	private EditText staNameEditText;
	private EditText staPasswdEditText;
	private WarningDialog mWarmDialog;
	private ConfirmDialog mDialog;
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

		setContentView(R.layout.device_stasetting_activity);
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

		// Created once and reused on each successful set; cancel does nothing, so no reboot
		// happens and the screen stays open.
		mDialog = new ConfirmDialog(StaSettingActivity.this, new ConfirmDialog.CallBack(){
			@Override
			public void confirmOnClick() {
				mClient.rebootDevice();
                mWarmDialog.createDialog(StaSettingActivity.this, "提示\u02be",
						"设备重启中，请将WIFI连接到与设备同一局域网中...", null, null, 0);
				// Unlike the access point screen, the disconnect is delayed together with finish,
				// so the client stays connected during the five seconds the warning is shown.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						mClient.disconnectDevice();
						finish();
					}
				}, 5000);
			}
			@Override
			public void canceOnClick() {
			}
		});
		
		confirmTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String staName = staNameEditText.getText().toString();
				String staPasswd = staPasswdEditText.getText().toString();

				if (staName != null && !staName.isEmpty() && staName.length() > 0 && !"".equals(staName)
						&& staPasswd != null && !staPasswd.isEmpty() && staPasswd.length() > 0 && !"".equals(staPasswd)) {
					// Passwords under eight characters are refused before the device is contacted;
					// for example "1234567" fails and "12345678" is sent.
					if (staPasswd.length() < 8) {
                        mWarmDialog.createDialog(StaSettingActivity.this,"提示",
								"路由器密码长度不能小余8位",null,null,0);
					} else {
						int ret = mClient.setStaInfo(staName, staPasswd);
						if (ret < 0) {
                            mWarmDialog.createDialog(StaSettingActivity.this,"设置失败",
									"错误码:" + ret,null,null,0);
						} else {
						    mDialog.createDialog(StaSettingActivity.this,"设置成功",
						            "重启设备后生效，是否立即重启设备 ");
						}
					}
				} else {
                    mWarmDialog.createDialog(StaSettingActivity.this,"提示",
							"连接的路由器名称和密码都不能为空",null,null,0);
				}
			}
		});
	}

	private void getViewById() {

		staNameEditText = (EditText) this.findViewById(R.id.staNameEditText);
		staPasswdEditText = (EditText) this.findViewById(R.id.staPasswdEditText);
		cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);

		// These are hints rather than text, so on an untouched screen both fields are empty and
		// confirming goes to the empty-input warning.
		if (mClient.isConnect()) {
			staNameEditText.setHint(mClient.getStaName());
			staPasswdEditText.setHint(mClient.getStaPasswd());
		}
	}
}
