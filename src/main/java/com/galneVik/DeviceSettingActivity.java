/*
 * Shows and edits the settings of the device reached through the application's shared client.
 * onCreate sets up the window and takes the client from App. It then looks up the views, installs
 * the click handlers and fills the views with the device's values; the last two steps need the
 * views found first. Each settings row opens its own screen with request code 10, and any return
 * triggers a refresh of the shown values. Reboot and factory reset go through a confirm dialog. On
 * confirm, the command is sent, a notice is shown, and five seconds later the client disconnects
 * and the screen closes.
 */
package com.galneVik;

import ChirdSdk.CHD_Client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chird.R;
import com.homePage.App;
import com.galneVik.deviceSettings.AliasSettingActivity;
import com.galneVik.deviceSettings.ApSettingActivity;
import com.galneVik.deviceSettings.ConnectPasswdSettingActivity;
import com.galneVik.deviceSettings.DevAddressActivity;
import com.galneVik.deviceSettings.IdSettingActivity;
import com.galneVik.deviceSettings.StaSettingActivity;

import customDialog.ConfirmDialog;
import customDialog.InputDialog;
import customDialog.WarningDialog;

public class DeviceSettingActivity extends Activity {
    //Dialog
    private InputDialog DevIdDialog;
    private InputDialog DevAlias;
    private WarningDialog mWarmDialog;
    private InputDialog OldPasswd;
    private InputDialog NewPasswd;
    //二次确认框
    private ConfirmDialog ResetDialog;
    private ConfirmDialog RebootDialog;
    //client
    private CHD_Client mClient;

    //Textview
    private TextView DevIdTextView;
    private TextView PasswdTitleTextView;
    private TextView DevAliasTextView;
    private TextView DevAddressTextView;
    private TextView DevMacAddressTextView;
    private TextView VersionTextView;
    private TextView ApNameTextView;
    private TextView ApPasswdTextView;
    private TextView StaNameTextView;
    private TextView StaPasswdTextView;
    private TextView WirelessModeTextView;
    //Layout
    private RelativeLayout DevIdLayout;
    private RelativeLayout DevAliasLayout;
    private RelativeLayout DevAddressLayout;
    private RelativeLayout PasswdLayout;
    private RelativeLayout ApsettingLayout;
    private RelativeLayout StasettingLayout;
    private RelativeLayout RebootingLayout;
    private RelativeLayout ResettingLayout;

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
        setContentView(R.layout.activity_devsetting);

        // The client object is owned by App, so the connection state seen here is whatever other
        // screens left behind, and every call below acts on that same shared connection.
        mClient = App.getInstance().mClient;

        /*Dialog*/
        mWarmDialog = new WarningDialog(getBaseContext());  //警告框

        //返回键
        TextView BackTv = (TextView)findViewById(R.id.BackTv);
        BackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取控件
        GetViewById();
        //设备信息设置
        DevInfoSettingListener();

        // Runs only after the views and listeners are set up; if the client is not connected at
        // this point, the views keep their layout defaults.
        UpdataToUi();
    }

    /**
     * Caches the rows and labels that the listener and refresh methods dereference, so it must run
     * before either of them.
     */
    private  void GetViewById()
    {
        /*Layout*/
        //设备信息设置
        DevIdLayout = (RelativeLayout)findViewById(R.id.DevIdLayout);
        DevAliasLayout = (RelativeLayout)findViewById(R.id.DevAliasLayout);
        DevAddressLayout = (RelativeLayout)findViewById(R.id.DevAddressLayout);
        DevIdTextView = (TextView)findViewById(R.id.DevIdTextView);
        DevAliasTextView = (TextView)findViewById(R.id.DevAliasTextView);
        DevMacAddressTextView = (TextView)findViewById(R.id.DevMacAddressTextView1);
        VersionTextView = (TextView)findViewById(R.id.VersionTextView1);
        PasswdLayout = (RelativeLayout)findViewById(R.id.PasswdLayout);
        PasswdTitleTextView = (TextView)findViewById(R.id.PasswdTitleTextView);
        ApsettingLayout = (RelativeLayout)findViewById(R.id.ApsettingLayout);
        StasettingLayout = (RelativeLayout)findViewById(R.id.StasettingLayout);
        WirelessModeTextView = (TextView)findViewById(R.id.WirelessModeTextView);

        //系统设置
        RebootingLayout = (RelativeLayout)findViewById(R.id.RebootingLayout);
        ResettingLayout = (RelativeLayout)findViewById(R.id.ResettingLayout);
    }

    /**
     * Reads everything from the client only while it is connected, and is called both at creation
     * and after every return from a settings sub-screen.
     */
    private void UpdataToUi()
    {
        /*设备信息设置*/
        if(mClient.isConnect()) {
            int Id = mClient.getDeviceId();
            // A negative ID leaves the label unchanged, so the previous or default text stays
            // visible.
            if(Id >= 0)
                DevIdTextView.setText(String.valueOf(Id));
            DevAliasTextView.setText(mClient.getDeviceAlias());
            DevMacAddressTextView.setText(mClient.getMacAddress());
            String Version = mClient.getDeviceVersion();
            VersionTextView.setText("V"+Version);
            // The version string is parsed as a number to gate the password rows: "2.5" gives
            // -0.5, which is below zero and hides them, while "3.1" keeps them. Nothing here makes
            // hidden rows visible again.
            if((Float.parseFloat(Version) - 3.0f) < 0)
            {
                PasswdTitleTextView.setVisibility(View.GONE);
                PasswdLayout.setVisibility(View.GONE);
            }
            // A mode of 1 is labelled as STA; every other value, including 0, is labelled as AP.
            if(mClient.getDeviceWirelessMode() == 1)
                WirelessModeTextView.setText("路由模式(STA)");
            else
                WirelessModeTextView.setText("无线模式(AP)");
        }
    }

    /**
     * Each row checks the connection at click time rather than at registration, so taps while
     * disconnected do nothing and open no sub-screen.
     */
    private void DevInfoSettingListener() {
        //设置ID
        DevIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, IdSettingActivity.class);
                    // Every sub-screen uses the same request code, 10; onActivityResult does not
                    // distinguish between them.
                    startActivityForResult(intent, 10);
                }
            }
        });
        //设置设备别名
        DevAliasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, AliasSettingActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        //设置设备IP
        DevAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, DevAddressActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        //设置设备密码
        PasswdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, ConnectPasswdSettingActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        //设置AP
        ApsettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, ApSettingActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        //设置STA
        StasettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect()) {
                    Intent intent = new Intent(DeviceSettingActivity.this, StaSettingActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });

        // Created once here and reused on each tap of the reboot row; the cancel callback does
        // nothing, leaving the device untouched.
        RebootDialog = new ConfirmDialog(this, new ConfirmDialog.CallBack() {
            @Override
            public void confirmOnClick() {
                mClient.rebootDevice();
                mWarmDialog.createDialog(DeviceSettingActivity.this,"提示","设备重启中，请稍后...",null,null,0);
                // The Handler is created on the UI thread, so the delayed step runs there. The
                // 5000 ms delay keeps the notice on screen while the device restarts, before the
                // client is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Disconnects the shared client before closing, so the next screen that
                        // uses App's client sees it unconnected.
                        mClient.disconnectDevice();
                        finish();
                    }
                }, 5000);
            }
            @Override
            public void canceOnClick() {
            }
        });
        RebootingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect())
                    RebootDialog.createDialog(DeviceSettingActivity.this, "提示", "  是否立即重启设备  ");
            }
        });
        ResetDialog = new ConfirmDialog(this, new ConfirmDialog.CallBack() {
            @Override
            public void confirmOnClick() {
                // Same flow as reboot: send the command, show the notice, then disconnect and
                // close after 5000 ms.
                mClient.resetDevice();
                mWarmDialog.createDialog(DeviceSettingActivity.this,"复位成功","设备将自动重启，请稍后...",null,null,0);
                new Handler().postDelayed(new Runnable() {
                    @Override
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
        ResettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClient.isConnect())
                    ResetDialog.createDialog(DeviceSettingActivity.this, "提示", "  是否恢复设备出厂设置  ");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so the values are re-read even when the sub-screen
        // was cancelled.
        UpdataToUi();
    }
}
