/*
 * Lets the user pick a device and connect to it, from either a list of devices found on the local
 * network or a list of saved entries. A timer posts a refresh message every two seconds to a
 * main-thread handler, which rebuilds the local list from the scanner. The saved list is rebuilt
 * from comma-separated entries in the app config. Picking a device starts the connection on a
 * worker thread, and the result comes back to the same handler as a message. On success the
 * address and password are stored in the config and the activity finishes. The scanner exists only
 * between onStart and onStop.
 */
package com.valsaVel;

import ChirdSdk.CHD_Client;
import ChirdSdk.CHD_LocalScan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chird.R;
import com.homePage.App;

import customDialog.InputDialog;
import customDialog.WarningDialog;

import java.util.ArrayList;
import java.util.List;

import utils.DialogUtil;

public class LoginActivity extends Activity {
	
	/**
	 * Tab indices for TitleButtonSelect; any value other than 0 or 1 falls through to the
	 * configure branch.
	 */
	public static final int SELECT_TITLE_LOCALSCAN = 0;
	public static final int SELECT_TITLE_NETWORK = 1;
	public static final int SELECT_TITLE_CONFIGURE = 2;
	/**
	 * Interval in milliseconds between local-scan list refreshes while the activity is started.
	 */
	public static final int LOCALSCANDEVICE_TIME = 2000;

	/**
	 * Message codes for mSignalHandler: 0 rebuilds the local list from mScan, and 1 carries the
	 * connect return value in arg1.
	 */
	private static final int SIGNAL_LOCALSCAN = 0;
	private static final int SIGNAL_CONNECT_RETURN_VALUE = 1;

	private TextView NetworkTextView;
	private TextView LocalScanTextView;
	private TextView ConfigureTextView;
	private TextView BackTextView;
	private TextView AddDevTextView;
	private SwipeMenuListView NetworkSwipeMenuLv;
	private ListView LocalDevListView;
	private Handler DevScanTimeHandler;
	private devicelistadapter NetworkAdapter;
	private devicelistadapter LocalDevAdapter;
	private List<devicebean> LocalList;
	private List<devicebean> NetworkList;
	private Button SmartConfigNextButton;

	/**
	 * Shared client from the App instance; connectDevice disconnects it and reconnects it on a
	 * worker thread.
	 */
	private CHD_Client mClient;
	private CHD_LocalScan mScan;
	private Handler mSignalHandler;
	/**
	 * Target of the current connect attempt, set by the click handlers before connectDevice and
	 * written into the config when the connect succeeds.
	 */
	private String mPasswd;
	private String mAddress;
	private String mAlias;

	private boolean isShowLoading = false;

	private InputDialog PasswdInputDialog;
	private WarningDialog mWarmDialog;
	private Runnable DevScanTimeRunnable;

	/**
	 * showLoading replaces this reference on each call, so hideLoading dismisses only the most
	 * recently created dialog.
	 */
	private Dialog LoadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_login_main);

		mClient = App.getInstance().mClient;
		mWarmDialog = new WarningDialog(getBaseContext());
		LoadingDialog = new AlertDialog.Builder(this).create();
		LoadingDialog.setCanceledOnTouchOutside(false);
		// Must run before getSaveDeviceRefreshNetworkListView, which uses the lists and adapters
		// created here; SignalListener and LocalScanListener create the handler and runnable that
		// onStart posts.
		this.GetViewById();
		this.TitleButtonListener();
		this.getSaveDeviceRefreshNetworkListView();
		this.SignalListener();
		this.LocalScanListener();
		this.NetworkListViewListener();
		this.TitleButtonSelect(SELECT_TITLE_LOCALSCAN);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new scanner is created on each start because onStop destroys the previous one.
		mScan = new CHD_LocalScan();
		// The first refresh comes after 100 ms; after that the runnable reschedules itself every
		// LOCALSCANDEVICE_TIME ms.
		DevScanTimeHandler.postDelayed(DevScanTimeRunnable, 100);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The scanner is destroyed, and the timer and any refresh message already queued are
		// removed, so handleMessage never reads from it.
		mScan.Destory();
		DevScanTimeHandler.removeCallbacks(DevScanTimeRunnable);
		mSignalHandler.removeMessages(SIGNAL_LOCALSCAN);
		this.hideLoading();
	}

	private void SignalListener() {
		// The no-argument Handler binds to the looper of the creating thread, the main thread in
		// onCreate, so list and dialog updates posted from the connect thread run on the UI
		// thread.
		mSignalHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SIGNAL_LOCALSCAN:
					int Num = mScan.getLocalScanNum();
					// The list is rebuilt when it is visible or the scan found devices, so on
					// another tab an empty scan keeps the old entries; for example Num 0 on the
					// network tab changes nothing.
					if (LocalDevListView.getVisibility() == View.VISIBLE
							|| Num > 0) {
						LocalList.clear();
						for (int i = 0; i < Num; i++) {
							devicebean dev = new devicebean();
							dev.setAlias(mScan.getLocalDevAlias(i));
							dev.setAddress(mScan.getLocalDevAddress(i));
							LocalList.add(dev);
						}
						LocalDevAdapter.notifyDataSetChanged();
					}
					break;
				case SIGNAL_CONNECT_RETURN_VALUE:
					int iRet = msg.arg1;
					// A non-negative return means connected; the loading dialog stays up until
					// onStop hides it after finish.
					if (iRet >= 0) {
						App.getInstance().mConf.setConnectAddress(mAddress);
						App.getInstance().mConf.setConnectPasswd(mPasswd);
						App.getInstance().mConf.setConnectStatue(true);
						finish();
					} else if (iRet == -13) {
						hideLoading();
						mWarmDialog.createDialog(LoginActivity.this, "密码错误",
								"请输入正确的连接密码", null, null,
								0);
					} else if (iRet == -6) {
						hideLoading();
						mWarmDialog.createDialog(LoginActivity.this, "设备已掉线",
								"请检查设备是否正常启动", null, null,
								0);
					} else if (iRet == -12 || iRet == -6) {
						hideLoading();
						mWarmDialog.createDialog(LoginActivity.this, "设备不在线["
								+ iRet + "]", "请确保手机与设备的网络通畅后重新连接", null,
								null, 0);
					} else {
						hideLoading();
						mWarmDialog.createDialog(LoginActivity.this, "连接失败["
								+ iRet + "]", "网络异常，请重新连接。", null, null,
								0);
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void GetViewById() {
		SmartConfigNextButton = (Button) this
				.findViewById(R.id.SmartConfigNextButton);
		LocalScanTextView = (TextView) this
				.findViewById(R.id.LocalScanTextView);
		NetworkTextView = (TextView) this.findViewById(R.id.NetworkTextView);
		ConfigureTextView = (TextView) this
				.findViewById(R.id.ConfigureTextView);
		BackTextView = (TextView) this.findViewById(R.id.BackTextView);
		AddDevTextView = (TextView) this.findViewById(R.id.AddDevTextView);
		LocalDevListView = (ListView) this.findViewById(R.id.DevListView);
		NetworkSwipeMenuLv = (SwipeMenuListView) this
				.findViewById(R.id.NetworkSwipeMenuLv);

		// Item order matters: onMenuItemClick treats index 0 as edit and any other index as
		// delete.
		SwipeMenuCreator menuCreator;
		// create a MenuCreator
		menuCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "edit" item
				SwipeMenuItem menuItem1 = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				menuItem1.setBackground(new ColorDrawable(Color.rgb(0x00, 0xBB,
						0x9C)));
				// set item icon
				menuItem1.setIcon(R.drawable.modify_icon);
				menuItem1.setTitle("编辑");
				menuItem1.setTitleColor(Color.WHITE);
				// set item width
				menuItem1.setWidth(dp2px(80));
				// add to menu
				menu.addMenuItem(menuItem1);

				// create "delete" item
				SwipeMenuItem menuItem2 = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				menuItem2.setBackground(new ColorDrawable(Color.RED));
				// set item icon
				menuItem2.setIcon(R.drawable.delect_icon);
				menuItem2.setTitle("删除");
				menuItem2.setTitleColor(Color.WHITE);
				// set item width
				menuItem2.setWidth(dp2px(75));
				// add to menu
				menu.addMenuItem(menuItem2);
			}
		};

		NetworkSwipeMenuLv.setMenuCreator(menuCreator);
		// Each list is shared by reference with its adapter, so every change must be followed by
		// notifyDataSetChanged.
		LocalList = new ArrayList<devicebean>();
		LocalDevAdapter = new devicelistadapter(this, LocalList);
		LocalDevListView.setAdapter(LocalDevAdapter);
		NetworkList = new ArrayList<devicebean>();
		NetworkAdapter = new devicelistadapter(this, NetworkList);
		NetworkSwipeMenuLv.setAdapter(NetworkAdapter);
	}

	/**
	 * Blocking client calls run off the main thread, and the result reaches the UI only through
	 * sendMessage.
	 */
	private void connectDevice(final String address, final String passwd) {
		mPasswd = passwd;
		mAddress = address;
		this.showLoading();
		new Thread(new Runnable() {
			public void run() {
				if (mClient.isConnect()) {
					mClient.disconnectDevice();
				}
				int ret = mClient.connectDevice(mAddress, mPasswd);
				sendMessage(SIGNAL_CONNECT_RETURN_VALUE, ret, 0);
			}
		}).start();
	}

	private void LocalScanListener() {
		DevScanTimeHandler = new Handler();
		// Each run queues one refresh and reschedules itself, so the loop continues until onStop
		// removes the callback.
		DevScanTimeRunnable = new Runnable() {
			public void run() {
				sendMessage(SIGNAL_LOCALSCAN, 0, 0);
				DevScanTimeHandler.postDelayed(this, LOCALSCANDEVICE_TIME);
			}
		};

		PasswdInputDialog = new InputDialog(getBaseContext(),
				new InputDialog.CallBack() {
					public void ConfirmOnClick(String passwd) {
						// An empty password is replaced by a fixed default before connecting to
						// the address stored by the list click.
						if (passwd.equals("") || passwd.length() <= 0) {
							mPasswd = "chird";
						}else
						{
							mPasswd = passwd;
						}
						connectDevice(mAddress, mPasswd);
					}

					public void CancelOnClick() {
					}
				});

		LocalDevListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a scanned device only records its address; the connection starts
						// from the password dialog's confirm.
						mAddress = LocalList.get(position).getAddress();
						PasswdInputDialog.createDialog(LoginActivity.this,
								"请输入密码", "密码:", "", 30);
					}
				});
	}

	private void getSaveDeviceRefreshNetworkListView() {
		NetworkList.clear();
		int Num = App.getInstance().mConf.getSaveDeviceNumber();
		for (int i = 0; i < Num; i++) {
			devicebean dev = new devicebean();
			// The limit -1 keeps trailing empty fields, e.g. "a,," splits into ["a","",""], which
			// gets the default alias and password; the password field may be missing (length < 3),
			// while the alias field is read unchecked.
			String strr[] = App.getInstance().mConf.getSaveDeviceInfoByNumber(i).split(",", -1);
			if(TextUtils.isEmpty(strr[0]))
			{
				dev.setAddress("192.168.100.254");
			}else
			{
				dev.setAddress(strr[0]);
			}
			if(TextUtils.isEmpty(strr[1]))
			{
				dev.setAlias("chd_device");
			}else
			{
				dev.setAlias(strr[1]);
			}
			if(strr.length < 3 || TextUtils.isEmpty(strr[2]))
			{
				dev.setPasswd("chird");
			}else
			{
				dev.setPasswd(strr[2]);
			}
			NetworkList.add(dev);
		}
		// Runs once from onCreate and again on every activity result, after the add or
		// smart-config screens may have changed the saved entries.
		NetworkAdapter.notifyDataSetChanged();
	}

	private void NetworkListViewListener() {
		NetworkSwipeMenuLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapter, View view,
							final int position, long arg) {
						// Saved entries connect right away with their stored password, without the
						// password dialog.
						mAddress = NetworkList.get(position).getAddress();
						mPasswd = NetworkList.get(position).getPasswd();
						connectDevice(mAddress, mPasswd);
					}
				});

		NetworkSwipeMenuLv
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						String addr = NetworkList.get(position).getAddress();
						String alias = NetworkList.get(position).getAlias();
						String passwd = NetworkList.get(position).getPasswd();
						// Index 0 opens the edit screen prefilled with this entry; any other index
						// deletes it from the config first, then removes it from the list by
						// position.
						if (index == 0) {
							GotoAddDevActivity(addr, alias, passwd);
						} else {
							App.getInstance().mConf.deleteSaveDeviceInfo(addr, alias, passwd);
							NetworkList.remove(position);
							NetworkAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	/**
	 * Every call restyles all three tabs so only the chosen one is highlighted; it also sets the
	 * local list's visibility, which the refresh handler checks.
	 */
	private void TitleButtonSelect(int Num) {
		if (Num == SELECT_TITLE_LOCALSCAN) {
			LocalScanTextView.setTextColor(Color.rgb(0x00, 0xBB, 0x9C));
			LocalScanTextView
					.setBackgroundResource(R.drawable.shape_radius_left_select);
			NetworkTextView.setTextColor(Color.WHITE);
			NetworkTextView
					.setBackgroundResource(R.drawable.shape_radius_center_normal);
			ConfigureTextView.setTextColor(Color.WHITE);
			ConfigureTextView
					.setBackgroundResource(R.drawable.shape_radius_right_normal);
			LocalDevListView.setVisibility(View.VISIBLE);
			NetworkSwipeMenuLv.setVisibility(View.GONE);
			AddDevTextView.setVisibility(View.INVISIBLE);
		} else if (Num == SELECT_TITLE_NETWORK) {
			LocalScanTextView.setTextColor(Color.WHITE);
			LocalScanTextView
					.setBackgroundResource(R.drawable.shape_radius_left_normal);
			NetworkTextView.setTextColor(Color.rgb(0x00, 0xBB, 0x9C));
			NetworkTextView
					.setBackgroundResource(R.drawable.shape_radius_center_select);
			ConfigureTextView.setTextColor(Color.WHITE);
			ConfigureTextView
					.setBackgroundResource(R.drawable.shape_radius_right_normal);
			LocalDevListView.setVisibility(View.GONE);
			NetworkSwipeMenuLv.setVisibility(View.VISIBLE);
			// Only the network tab shows the add-device button.
			AddDevTextView.setVisibility(View.VISIBLE);
		} else {
			LocalScanTextView.setTextColor(Color.WHITE);
			LocalScanTextView
					.setBackgroundResource(R.drawable.shape_radius_left_normal);
			NetworkTextView.setTextColor(Color.WHITE);
			NetworkTextView
					.setBackgroundResource(R.drawable.shape_radius_center_normal);
			ConfigureTextView.setTextColor(Color.rgb(0x00, 0xBB, 0x9C));
			ConfigureTextView
					.setBackgroundResource(R.drawable.shape_radius_right_select);
			LocalDevListView.setVisibility(View.GONE);
			NetworkSwipeMenuLv.setVisibility(View.GONE);
			AddDevTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void TitleButtonListener() {
		BackTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		LocalScanTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleButtonSelect(SELECT_TITLE_LOCALSCAN);
			}
		});

		NetworkTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleButtonSelect(SELECT_TITLE_NETWORK);
			}
		});

		ConfigureTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TitleButtonSelect(SELECT_TITLE_CONFIGURE);
			}
		});

		AddDevTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoAddDevActivity(null, null, null);
			}
		});

		SmartConfigNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GotoSmartConfigActivity();
			}
		});
	}

	/**
	 * The saved list is reloaded after every returning screen; only request code 12, the add or
	 * edit screen, also switches to the network tab.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getSaveDeviceRefreshNetworkListView();
		if (requestCode == 12) {
			TitleButtonSelect(SELECT_TITLE_NETWORK);
		}
	}

	private void GotoSmartConfigActivity() {
		Intent intent = new Intent(LoginActivity.this,
				com.valsaVel.smartConfigActivity.class);
		startActivityForResult(intent, 13);
	}

	private void GotoAddDevActivity(String address, String alias, String passwd) {

		Intent intent = new Intent(LoginActivity.this,
				com.valsaVel.addDeviceActivity.class);
		// Add mode passes null for all three extras, which the add screen treats as empty fields.
		intent.putExtra("UserAddress", address);
		intent.putExtra("UserAlias", alias);
		intent.putExtra("UserPasswd", passwd);
		startActivityForResult(intent, 12);
	}

	public void showLoading() {
		LoadingDialog = DialogUtil.createLoadingDialog(this, null);
	}

	public void hideLoading() {
		if (LoadingDialog != null) {
			LoadingDialog.dismiss();
		}
	}

	/**
	 * All signals go through mSignalHandler, so a caller on any thread gets its message handled on
	 * the main thread.
	 */
	private void sendMessage(int signal, int arg1, int arg2) {
		Message message = new Message();
		message.what = signal;
		message.arg1 = arg1;
		message.arg2 = arg2;
		mSignalHandler.sendMessage(message);
	}

	/**
	 * dp转px
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
