/*
 * Changes the password used to connect to the device. The old password the user types is checked
 * against the copy kept in App's configuration, not against the device. Only after that check is
 * the new one sent with setConnectPasswd. The configuration copy is replaced only after the device
 * accepts, so the two stay matched when the device refuses. No current values are preloaded, and
 * every rejected case shows a warning and keeps the screen open.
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

public class ConnectPasswdSettingActivity extends Activity{

    private TextView cancelTextView;
    private TextView confirmTextView;
    private EditText oldPasswdEditText;
    private EditText newPasswdEditText1;
    private EditText newPasswdEditText2;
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

        setContentView(R.layout.device_connectpasswdsetting_activity);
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
                String oldPasswd = oldPasswdEditText.getText().toString();
                String newPasswd1 = newPasswdEditText1.getText().toString();
                String newPasswd2 = newPasswdEditText2.getText().toString();

                // All three fields must be non-empty; any blank one leads to the final else
                // warning.
                if (oldPasswd != null && newPasswd1 != null && newPasswd2 != null &&
                        !oldPasswd.isEmpty()&&
                        !newPasswd1.isEmpty()&&
                        !newPasswd2.isEmpty()&&
                        oldPasswd.length() > 0 &&
                        newPasswd1.length() > 0 &&
                        newPasswd2.length() > 0 &&
                        !"".equals(oldPasswd)&&
                        !"".equals(newPasswd1)&&
                        !"".equals(newPasswd2)) {

                    // The checks run in a fixed order and the first failure wins: wrong old
                    // password, then a new password equal to the old one, then two new entries
                    // that differ. For example, with stored "1234", old "1234" and new entries
                    // "1234" and "5678", the second check fires, not the mismatch check.
                    String passwd = App.getInstance().mConf.getConnectPasswd();
                    if(!passwd.equals(oldPasswd)){
                        mWarmDialog.createDialog(ConnectPasswdSettingActivity.this, "警告", "密码输入错误", null,null, 0);
                    }else if(newPasswd1.equals(oldPasswd)){
                        mWarmDialog.createDialog(ConnectPasswdSettingActivity.this, "警告", "新密码不能与原密码相同。",
                                null, null, 0);
                    }else if(!newPasswd1.equals(newPasswd2)){
                        mWarmDialog.createDialog(ConnectPasswdSettingActivity.this, "警告", "新密码输入不一致，请重新设置新密码。", null, null, 0);
                    } else{
                    	int ret = mClient.setConnectPasswd(newPasswd1);
	                    if (ret < 0) {
	                        mWarmDialog.createDialog(ConnectPasswdSettingActivity.this, "设置失败", "错误码:" + ret,
	                                null, null, 0);
	                        
	                    } else{
                            // Updated only after the device accepted, so later changes are
                            // compared against the password now in force.
                            App.getInstance().mConf.setConnectPasswd(newPasswd1);
	                        finish();
	                    }
                    }
                } else {
                    mWarmDialog.createDialog(ConnectPasswdSettingActivity.this, "警告", "输入不能为空", null, null, 0);
                }
            }
        });
    }

    private void getViewById() {

        // No field is prefilled here, unlike the other setting screens, so the user must know the
        // current password.
        oldPasswdEditText = (EditText) this.findViewById(R.id.oldPasswdEditText);
        newPasswdEditText1 = (EditText) this.findViewById(R.id.newPasswdEditText1);
        newPasswdEditText2 = (EditText) this.findViewById(R.id.newPasswdEditText2);
        cancelTextView = (TextView) this.findViewById(R.id.cancelTextView);
        confirmTextView = (TextView) this.findViewById(R.id.confirmTextView);
    }
}
