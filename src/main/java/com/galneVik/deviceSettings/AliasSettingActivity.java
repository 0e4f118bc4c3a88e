/*
 * Lets the user edit the connected device's alias. The current alias is loaded into a text field,
 * and confirming sends the new text to the shared client taken from App. onCreate sets up the
 * window, takes the client, inflates the layout, then finds the views and attaches the listeners,
 * in that order: the view lookup reads the client's connection state, and the listeners need the
 * views. Cancel or a successful set closes the screen, while rejected input or a negative return
 * keeps it open with a warning dialog.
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

public class AliasSettingActivity extends Activity{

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

		// Must be assigned before getViewById, which calls isConnect on it.
		mClient = App.getInstance().mClient;
        mWarmDialog = new WarningDialog(getBaseContext());

		setContentView(R.layout.device_aliasseting_activity);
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
				String alias = editText.getText().toString();

				// Only non-empty text passes; an empty field goes to the warning in the else
				// branch.
				if (alias != null && !alias.isEmpty() && alias.length() > 0 && !"".equals(alias)) {

					// Up to 30 characters is accepted; 31 or more is refused before anything is
					// sent to the device.
					if (alias.length() > 30) {
                        mWarmDialog.createDialog(AliasSettingActivity.this,
                                "提示", "设备ID号长度不能大于30", null, null, 0);
					} else {

						int ret = mClient.setDeviceAlias(alias);
						// A negative return is taken as failure, and its value is shown to the
						// user as the error code.
						if (ret < 0) {
                            mWarmDialog.createDialog(AliasSettingActivity.this,
                                    "设置失败", "错误码:" + ret, null, null, 0);
						} else {
							finish();
						}
					}
				} else {
                    mWarmDialog.createDialog(AliasSettingActivity.this,
                            "提示", "设备别名不能为空", null, null, 0);
				}
			}
		});
	}

    private void getViewById() {

        editText = (EditText) this.findViewById(R.id.aliasEditText);
        cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
        confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);

        // When not connected, the field keeps whatever the layout defines.
        if (mClient.isConnect()) {
            editText.setText(mClient.getDeviceAlias());
        }
    }
}
