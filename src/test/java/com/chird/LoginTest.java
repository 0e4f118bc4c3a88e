/*
 * Drives the login screen's three tabs, the add/edit device screen, the QR scan screen and the
 * one-key configuration screen under Robolectric. It checks both what is shown and what ends up in
 * app.mConf and app.mClient. Small helpers open the login screen on a tab, start the screen an
 * activity just launched, type into fields, read list text and answer dialogs, so each test reads
 * as a run of user steps. Tests change StandInDevice.DEVICES entries directly to shape what the
 * device reports. Most checks follow inherited idle, idleFor or waitFor calls that let the main
 * looper run first.
 */
package com.chird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsaVel.LoginActivity;
import com.valsaVel.MipcaActivityCapture;
import com.valsaVel.addDeviceActivity;
import com.valsaVel.smartConfigActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import ChirdSdk.StandInDevice;

public class LoginTest extends AppTestBase {

	/**
	 * Builds a fresh LoginActivity through the full lifecycle, clicks the given tab view, then
	 * lets 200 ms of looper time pass so work posted by the tab can run before the caller reads
	 * the screen.
	 */
	private static LoginActivity login(int tab) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, tab);
		idleFor(200);
		return login;
	}

	/** Starts the screen the activity just opened. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity takes the recorded intent off Robolectric's queue, so each launch
		// can be read once. The class-name check fails at once if the click opened some other
		// screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String shown(View v) {
		idleFor(100);
		StringBuilder text = new StringBuilder();
		find(v, text, null);
		return text.toString();
	}

	private static void tapRow(ListView list) {
		// Goes through the adapter-view click path with position and id 0, so the list's
		// item-click listener fires for the first row.
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
	}

	/** Types the password in the password dialog and confirms it. */
	private static void passwd(String passwd) {
		((EditText) dialog().findViewById(R.id.DialogInputEditText)).setText(passwd);
		press("确定");
	}

	/** Waits for the dialog that shows text and answers it with 确定. */
	private static void answer(String text) {
		// Waits until a dialog's text contains the message, then dismisses it with the button
		// labelled 确定.
		waitFor(() -> dialogText().contains(text));
		press("确定");
	}

	@Test
	public void localTabListsScannedDevicesAndConnects() {
		LoginActivity login = login(R.id.LocalScanTextView);
		ListView list = login.findViewById(R.id.DevListView);
		// Before any rename, the row shows the device's default alias above its address.
		assertEquals("chird_device\n127.0.0.1\n", shown(list));
		StandInDevice.DEVICES.get(0).alias = "客厅";
		// The new alias set on the device object is expected to appear only after one full
		// LOCALSCANDEVICE_TIME period has passed.
		idleFor(LoginActivity.LOCALSCANDEVICE_TIME);
		assertEquals("客厅\n127.0.0.1\n", shown(list));

		tapRow(list);
		// Tapping a scanned row asks for the password before any connect.
		assertTrue(dialogText().contains("请输入密码"));
		passwd("wrong");
		// The device is present here, so the wrong password gives the wrong-password dialog;
		// CHD_Client.connectDevice returns -13 for that case.
		answer("密码错误");
		// With the device removed, connectDevice finds no matching address and returns -12, which
		// the dialog shows. The screen must stay open and the saved status must stay false.
		StandInDevice dev = StandInDevice.DEVICES.remove(0);
		tapRow(list);
		passwd("");
		answer("设备不在线[-12]");
		assertFalse(login.isFinishing());
		assertFalse(app.mConf.getConnectSatue());

		StandInDevice.DEVICES.add(dev);
		tapRow(list);
		// The field is left empty, yet the stored password afterwards is "chird", so the test
		// expects an empty entry to be replaced by that value.
		passwd("");
		// A successful connect closes the login screen, which is what waitFor watches for.
		waitFor(login::isFinishing);
		assertTrue(app.mClient.isConnect());
		assertEquals("127.0.0.1", app.mConf.getConnectAddress());
		assertEquals("chird", app.mConf.getConnectPasswd());
		assertTrue(app.mConf.getConnectSatue());
	}

	@Test
	public void savedTabConnectsWithTheSavedPassword() {
		// The device password and the saved entry are made to match, so tapping the saved row
		// connects with the saved password alone.
		StandInDevice.DEVICES.get(0).passwd = "pw123456";
		app.mConf.addSaveDeviceInfo("127.0.0.1", "书房", "pw123456");
		// A second entry with an empty alias and password. The expected list text shows it under
		// the alias chd_device.
		app.mConf.addSaveDeviceInfo("127.0.0.2", "", "");
		LoginActivity login = login(R.id.NetworkTextView);
		ListView list = login.findViewById(R.id.NetworkSwipeMenuLv);
		assertTrue(shown(list).contains("书房\n127.0.0.1\nchd_device\n127.0.0.2\n"));
		tapRow(list);
		waitFor(login::isFinishing);
		assertEquals("pw123456", app.mConf.getConnectPasswd());
	}

	/** Swipes the first row of the saved list to the left and taps the menu item shown. */
	private static void swipeMenu(ListView list, String item) {
		View row = list.getChildAt(0);
		// Touch points sit at the row's vertical middle and start 10 px inside the list's right
		// edge.
		int y = row.getTop() + row.getHeight() / 2;
		int x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++) {
			// Down, move and up arrive 50 ms apart, each 150 px further left (x, x-150, x-300),
			// making a 300 px leftward swipe that is expected to reveal the row's menu.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x - 150 * i, y, 0));
		}
		// Given the item text, find returns the matching view or null, and the next assertion
		// reports the null case.
		View view = find(list, new StringBuilder(), item);
		assertTrue(item + " shown", view != null);
		view.performClick();
		idle();
	}

	@Test
	public void swipeMenuEditsAndDeletesSavedDevice() {
		app.mConf.addSaveDeviceInfo("127.0.0.1", "书房", "pw123456");
		LoginActivity login = login(R.id.NetworkTextView);
		ListView list = login.findViewById(R.id.NetworkSwipeMenuLv);
		swipeMenu(list, "编辑");
		// Edit opens the add screen prefilled with the saved address, alias and password.
		addDeviceActivity edit = next(login, addDeviceActivity.class);
		assertEquals("127.0.0.1", text(edit, R.id.AddressEditText));
		assertEquals("书房", text(edit, R.id.AliasEditText));
		assertEquals("pw123456", text(edit, R.id.PasswdEditText));
		type(edit, R.id.AliasEditText, "门口");
		click(edit, R.id.ConfirmButton);
		// Confirming an address that is already saved asks before overwriting. Answering 确定
		// replaces the entry in place, so the count stays 1.
		answer("设备已存在，是否进行修改?");
		assertTrue(edit.isFinishing());
		assertEquals(1, app.mConf.getSaveDeviceNumber());
		// Saved entries read back as "address,alias,password".
		assertEquals("127.0.0.1,门口,pw123456", app.mConf.getSaveDeviceInfoByNumber(0));
		// Delivers RESULT_OK to the login screen as if the edit screen had returned it; the list
		// is then expected to show the new alias.
		shadowOf(login).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
		assertTrue(shown(list).contains("门口\n127.0.0.1\n"));

		// Delete removes the entry from both the saved store and the list adapter, with no dialog
		// answered.
		swipeMenu(list, "删除");
		assertEquals(0, app.mConf.getSaveDeviceNumber());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void addScreenSavesWithDefaultsAndWarnsOnEmptyAddress() {
		LoginActivity login = login(R.id.NetworkTextView);
		click(login, R.id.AddDevTextView);
		addDeviceActivity add = next(login, addDeviceActivity.class);
		// A new entry starts with chird_device as its alias.
		assertEquals("chird_device", text(add, R.id.AliasEditText));
		click(add, R.id.ConfirmButton);
		// An empty address gives a dialog containing 不能为空, and nothing is saved.
		answer("不能为空");
		assertFalse(add.isFinishing());
		assertEquals(0, app.mConf.getSaveDeviceNumber());

		// The address carries a trailing ';' and ','. The alias is cleared. The saved record is
		// expected to hold the bare address, the default alias back, and the password chird.
		type(add, R.id.AddressEditText, "127.0.0.1;,");
		type(add, R.id.AliasEditText, "");
		click(add, R.id.ConfirmButton);
		assertTrue(add.isFinishing());
		assertEquals("127.0.0.1,chird_device,chird", app.mConf.getSaveDeviceInfoByNumber(0));
		shadowOf(login).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
		ListView list = login.findViewById(R.id.NetworkSwipeMenuLv);
		assertTrue(shown(list).contains("chird_device\n127.0.0.1\n"));

		// adding an address already saved, then overwriting it, replaces that entry
		click(login, R.id.AddDevTextView);
		add = next(login, addDeviceActivity.class);
		type(add, R.id.AddressEditText, "127.0.0.1");
		type(add, R.id.AliasEditText, "客厅");
		click(add, R.id.ConfirmButton);
		// Only the alias changes; the password chird stays as it was saved.
		answer("设备已存在，是否进行修改?");
		assertEquals(1, app.mConf.getSaveDeviceNumber());
		assertEquals("127.0.0.1,客厅,chird", app.mConf.getSaveDeviceInfoByNumber(0));
	}

	@Test
	public void qrScanFillsTheAddress() throws Exception {
		addDeviceActivity add = Robolectric.buildActivity(addDeviceActivity.class).setup().get();
		click(add, R.id.QrCodeTextView);
		// The QR link starts MipcaActivityCapture for a result. scan.intent is reused below both
		// to build that screen and to route its result back.
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		// Granted before setup, because the test reads an open camera from the screen right after
		// it.
		shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<MipcaActivityCapture> controller =
				Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup();
		MipcaActivityCapture capture = controller.get();
		// The camera lives in the private field mCamera, read by reflection so the test can feed
		// preview frames.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The YUV 4:2:0 size is width*height luma bytes plus half as many chroma bytes; a 640x480
		// preview, for example, gives 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// An all-zero frame holds no code, so the screen must stay open.
		shadowOf(camera).invokePreviewCallback(frame);
		assertFalse(capture.isFinishing());

		// Encodes the address at the preview size, so each matrix entry maps to one luma pixel.
		BitMatrix qr = new QRCodeWriter().encode("127.0.0.1", BarcodeFormat.QR_CODE, size.width, size.height);
		// 128 is neutral chroma. The loop then overwrites the luma plane, 0 for set modules and
		// 255 otherwise, giving a grey-scale QR image.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = qr.get(x, y) ? 0 : (byte) 255;
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A decoded code closes the screen, releases the camera and returns RESULT_OK with an
		// intent that the add screen turns into the address text.
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertEquals("127.0.0.1", text(add, R.id.AddressEditText));

		// A second capture screen checks the back path: back finishes it with RESULT_CANCELED, and
		// the camera release is checked after an explicit pause().
		controller = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup();
		camera = ReflectionHelpers.getField(controller.get(), "mCamera");
		click(controller.get(), R.id.BackTextView);
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** Types the router password, presses the button and answers the dialog it shows. */
	private static void smartConfig(Activity conf, String passwd, String dialog, String button) {
		type(conf, R.id.RouterPasswdEditText, passwd);
		click(conf, R.id.SmartConfigButton);
		answer(dialog);
		assertEquals(button, text(conf, R.id.SmartConfigButton));
	}

	@Test
	public void smartConfigNeeds8CharactersAndPutsTheDeviceInStaMode() {
		// The shadow Wi-Fi manager reports the SSID home, which the configuration screen is
		// expected to copy into the router name.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("home");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		LoginActivity login = login(R.id.ConfigureTextView);
		click(login, R.id.SmartConfigNextButton);
		smartConfigActivity conf = next(login, smartConfigActivity.class);
		assertEquals("home", text(conf, R.id.RouterNameEditText));
		// dev is the device object itself, so its fields show what the screen sent to it.
		StandInDevice dev = StandInDevice.DEVICES.get(0);

		// Seven characters: the length warning appears, the button keeps its start label, and the
		// device stays in wireless mode 0.
		smartConfig(conf, "1234567", "密码长度不能小于8位", "打开一键配置");
		assertEquals(0, dev.wirelessMode);
		// Eight characters is accepted. The device gets the router name, the password and mode 1,
		// and the button switches to its stop label.
		smartConfig(conf, "12345678", "一键配置已开启", "关闭一键配置");
		assertEquals(1, dev.wirelessMode);
		assertEquals("home", dev.staName);
		assertEquals("12345678", dev.staPasswd);
		// Pressing again stops the configuration and restores the start label.
		click(conf, R.id.SmartConfigButton);
		assertEquals("打开一键配置", text(conf, R.id.SmartConfigButton));
	}
}
