/*
 * Runs one-key Wi-Fi provisioning through CHD_SmartConf. The router name is prefilled from the
 * phone's current SSID and the user enters the password. The button toggles the broadcast, and its
 * label is set from isOpen() after each attempt. isOpenSmartconfig records the state after the
 * last toggle or at creation. Because onStop closes the session without clearing that flag,
 * onResume can restart it with the current field values. The back button and the back key also
 * close an open session before leaving.
 */
package com.valsaVel;

import ChirdSdk.CHD_SmartConf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.chird.R;

import customDialog.WarningDialog;

import utils.ClearEditText;

public class smartConfigActivity extends Activity {
    /*Widget*/
    private TextView BackTextView;
    private Button SmartConfigButton;
    private ClearEditText RouterNameEditText;
    private ClearEditText RouterPasswdEditText;
    private TextView DevNumberTextView;  //发现设备数
    //指示点
    private Button[] mDots = new Button[DOTS_MAX];
    public static final int DOTS_MAX = 8;
    /*Widget*/
    private WarningDialog WarmDialog;
    /*SmartConfig object*/
    private CHD_SmartConf mSmartConfig;
    private boolean isOpenSmartconfig;
    /*信号*/
    public static final int SIGNAL_LOCALSCAN = 0;
    private Handler mSignalHandler;
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;

    //变量
    private int StartDevNum = 0;
    private String DevAddress[] = new String[50];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //禁用系统锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_login_smartconfig);

        // A new provisioning object is created for each activity instance; the open state checked
        // elsewhere belongs to this object.
        mSmartConfig = new CHD_SmartConf();   //SmartConfig模块针对一键配置添加
        // Overwritten by GetViewById from isOpen(), so this value only holds until the view setup
        // finishes.
        isOpenSmartconfig = false;
        //Dialog初始化
        WarmDialog = new WarningDialog(getBaseContext());

        //获取Widget
        GetViewById();

        TextViewViewListener();
    }

    /**
     * Wraps the three values in a Message and queues it on mSignalHandler, so the handling runs on
     * that handler's looper rather than on the caller's stack.
     */
    private void SendMessage(int what, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        mSignalHandler.sendMessage(msg);
    }

    private void GetViewById() {
        /*TextView*/
        BackTextView = (TextView) findViewById(R.id.BackTextView);  //返回

        /*Button*/
        SmartConfigButton = (Button) findViewById(R.id.SmartConfigButton);  //一键配置开关

        /*ClearEditText*/
        RouterNameEditText = (ClearEditText) findViewById(R.id.RouterNameEditText);
        RouterPasswdEditText = (ClearEditText) findViewById(R.id.RouterPasswdEditText);

        //获取当前WIFI名
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wm.getConnectionInfo();
        // Android returns the SSID in double quotes when it decodes as UTF-8, for example
        // "\"Home\"", which becomes Home below.
        String wifiName = wifiinfo.getSSID();
        //去掉SSID两端的引号
        boolean isQuoted = wifiName.length() > 0 && (wifiName.charAt(0) == '"' && wifiName.charAt(wifiName.length() - 1) == '"');
        if(isQuoted)wifiName = wifiName.substring(1, wifiName.length()-1);
        RouterNameEditText.setText(wifiName);

        if (mSmartConfig.isOpen() == false) {
            SmartConfigButton.setText("打开一键配置");
        }
        else {
            SmartConfigButton.setText("关闭一键配置");
        }

        // Lets onResume restart provisioning if the object already reports open at creation.
        isOpenSmartconfig = mSmartConfig.isOpen();
    }
    private void TextViewViewListener() {
        BackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭SmartConf Start
                if (mSmartConfig.isOpen()) {
                    mSmartConfig.closeSmartConfig();
                }
                //关闭SmartConf End
                finish();
            }
        });

        // Toggles provisioning. When it is closed, the password is checked first, and only a long
        // enough one opens it with the router name and "0". The label then follows the actual
        // isOpen() result rather than the branch taken.
        SmartConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SmartConfig Start
                if (mSmartConfig.isOpen() == true) {
                    mSmartConfig.closeSmartConfig();
                }
                else {
                    String RouterName = RouterNameEditText.getText().toString();
                    String RouterPasswd = RouterPasswdEditText.getText().toString();

                    // The minimum password length is 8: a 7-character password only shows the
                    // warning, while an 8-character one opens provisioning. The router name is not
                    // checked.
                    if (RouterPasswd.length() < 8) {
                        //密码长度不能小于8位
                        WarmDialog.createDialog(smartConfigActivity.this,"警告","密码长度不能小于8位",null,null,0);
                    }
                    else {
                        //密码长度够，开启一键配置
                        mSmartConfig.openSmartConfig(RouterName, RouterPasswd, "0");
                    }
                }
                //打开/关闭 UI显示
                if (mSmartConfig.isOpen() == true) {
                    SmartConfigButton.setText("关闭一键配置");
                    WarmDialog.createDialog(smartConfigActivity.this,"一键配置已开启","请观察设备灯闪烁情况，当蓝灯3s闪烁一次后表示已连接成功",null,null,0);
                }
                else {
                    SmartConfigButton.setText("打开一键配置");
                    // Also reached when the password was too short or opening did not take effect,
                    // leaving the object closed and the label matching.
                    mSmartConfig.closeSmartConfig();
                }
                //SmartConfig End
                isOpenSmartconfig = mSmartConfig.isOpen();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back-key event, not on auto-repeats. The session is closed before
        // the default handling, which returns super's result and finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            //SmartConfig停止
            if (mSmartConfig.isOpen()) {
                mSmartConfig.closeSmartConfig();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After onStop, the session is closed but this flag is still true, so it is reopened with
        // whatever the fields now contain.
        if (isOpenSmartconfig) {
            String RouterName = RouterNameEditText.getText().toString();
            String RouterPasswd = RouterPasswdEditText.getText().toString();

            // On a short password no label is set here, so the button keeps the open-state label
            // that onStop gave it.
            if (RouterPasswd.length() < 8) {
                //密码长度不能小于8位
                WarmDialog.createDialog(smartConfigActivity.this,"警告","密码长度不能小于8位",null,null,0);
            }
            else {
                //密码长度够，开启一键配置
                mSmartConfig.openSmartConfig(RouterName, RouterPasswd, "0");
                SmartConfigButton.setText("关闭一键配置");
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Resets only the label; isOpenSmartconfig is left as it is so that onResume can restore
        // the session.
        SmartConfigButton.setText("打开一键配置");
        //退出时，关闭配置
        if (mSmartConfig.isOpen()) {
            mSmartConfig.closeSmartConfig();
            Log.v("test", "关闭SmartConfig");
        }
    }
}
