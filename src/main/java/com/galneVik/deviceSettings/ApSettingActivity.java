/*
 * Edits the name and password of the Wi-Fi access point the device itself broadcasts. The current
 * values appear only as hints, so both fields must be typed again before confirming. A valid pair
 * is sent with setApInfo. On success a ConfirmDialog asks whether to reboot; its confirm callback
 * reboots, disconnects, tells the user to reconnect to the device's Wi-Fi, and closes the screen
 * after five seconds. Failures and invalid input keep the screen open with a warning.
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

public class ApSettingActivity extends Activity {

	private TextView cancelTextView;
	private TextView confirmTextView;
	private EditText apNameEditText;
	private EditText apPasswdEditText;
	private WarningDialog mWarmDialog;
	private ConfirmDialog mDialog;
	private CHD_Client mClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mClient = App.getInstance().mClient;
		mWarmDialog = new WarningDialog(getBaseContext());

		setContentView(R.layout.device_apsetting_activity);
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

		// Built once here and reused each time a set succeeds; the cancel callback does nothing,
		// so the screen stays open and no reboot is sent.
		mDialog = new ConfirmDialog(ApSettingActivity.this, new ConfirmDialog.CallBack() {
			@Override
			public void confirmOnClick() {
				mClient.rebootDevice();
				// The client is disconnected at once because the device is going down; only the
				// closing of the screen waits.
				mClient.disconnectDevice();
				mWarmDialog.createDialog(ApSettingActivity.this, "提示\u02be",
						"设备重启中，稍后请重新连接设备WIFI...", null, null, 0);
				 // The 5000 ms delay keeps the warning on screen before finish. The no-argument
				 // Handler binds to the UI thread's looper because it is created there.
				 new Handler().postDelayed(new Runnable() {
					 public void run() {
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
				String apName = apNameEditText.getText().toString();
				String apPasswd = apPasswdEditText.getText().toString();

				if (apName != null && !apName.isEmpty() && apName.length() > 0 && !"".equals(apName)
						&& apPasswd != null && !apPasswd.isEmpty() && apPasswd.length() > 0 && !"".equals(apPasswd)) {

					// Eight characters is the minimum, so a 7-character password is refused
					// without contacting the device.
					if (apPasswd.length() < 8) {
						mWarmDialog.createDialog(ApSettingActivity.this,"提示",
								"WIFI密码长度不能小余8位",null,null,0);
					} else {
						int ret = mClient.setApInfo(apName, apPasswd);

						// A negative return means the device refused the setting; its value is
						// shown as the error code.
						if (ret < 0) {
							mWarmDialog.createDialog(ApSettingActivity.this,"设置失败",
									"错误码:" + ret,null,null,0);
						} else {
							mDialog.createDialog(ApSettingActivity.this,"设置成功",
									"重启设备后生效，是否立即重启设备 ");
						}
					}
				} else {
					mWarmDialog.createDialog(ApSettingActivity.this,"提示",
							"WIFI名称和密码都不能为空",null,null,0);
				}
			}
		});
	}

	private void getViewById() {
		apNameEditText = (EditText) this.findViewById(R.id.apNameEditText);
		apPasswdEditText = (EditText) this.findViewById(R.id.apPasswdEditText);
		cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);

		if (mClient.isConnect()) {
			apNameEditText.setHint(mClient.getApName());
			apPasswdEditText.setHint(mClient.getApPasswd());
		}
	}
}
