/*
 * Edits the device's numeric ID. When connected, the current ID is loaded as text. Confirming
 * parses the field into an int and sends it with setDeviceId. Empty or over-long input and
 * negative returns show a warning, and success closes the screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.chird.R;
import com.homePage.App;

import customDialog.WarningDialog;

public class IdSettingActivity extends Activity{

	private TextView cancelTextView;
	private TextView confirmTextView;
	private EditText editText;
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

		setContentView(R.layout.device_idsetting_activity);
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

		confirmTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String idStr = editText.getText().toString();
				if (idStr != null && !idStr.isEmpty() && idStr.length() > 0 && !"".equals(idStr)) {
					// At most eight characters pass, so a digit-only entry is at most 99,999,999,
					// well under Integer.MAX_VALUE, and cannot overflow in parseInt.
					if (idStr.length() >8) {
                        mWarmDialog.createDialog(IdSettingActivity.this,"提示",
								"设备ID号长度不能大于8位",null,null,0);
					} else {
						int id = Integer.parseInt(idStr);
						int ret = mClient.setDeviceId(id);
						// A negative return is shown as the error code, and the screen stays open
						// for another try.
						if (ret < 0) {
                            mWarmDialog.createDialog(IdSettingActivity.this,
									"设置失败", "错误码:" + ret,null,null,0);

						} else {
							finish();
						}
					}
				} else {
                    mWarmDialog.createDialog(IdSettingActivity.this,"提示",
							"设备ID不能为空",null,null,0);
				}
			}
		});
	}

	private void getViewById(){
		editText = (EditText) this.findViewById(R.id.idEditText);
		cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
		confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);

		if (mClient.isConnect()) {
			// The int is converted to text because setText with an int argument would be read as a
			// string resource ID.
			editText.setText(String.valueOf(mClient.getDeviceId()));
		}
	}
}
