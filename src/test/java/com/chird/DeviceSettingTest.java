package com.chird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galneVik.DeviceSettingActivity;
import com.galneVik.deviceSettings.AliasSettingActivity;
import com.galneVik.deviceSettings.ApSettingActivity;
import com.galneVik.deviceSettings.ConnectPasswdSettingActivity;
import com.galneVik.deviceSettings.DevAddressActivity;
import com.galneVik.deviceSettings.IdSettingActivity;
import com.galneVik.deviceSettings.StaSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ChirdSdk.StandInDevice;

public class DeviceSettingTest extends AppTestBase {

	/**
	 * ROWS and EDITORS are matched by index: the i-th row must open the i-th editor class.
	 */
	private static final int[] ROWS = {R.id.DevIdLayout, R.id.DevAliasLayout, R.id.DevAddressLayout,
			R.id.PasswdLayout, R.id.ApsettingLayout, R.id.StasettingLayout};
	private static final Class<?>[] EDITORS = {IdSettingActivity.class, AliasSettingActivity.class,
			DevAddressActivity.class, ConnectPasswdSettingActivity.class, ApSettingActivity.class,
			StaSettingActivity.class};

	private static <T extends Activity> T start(Class<T> screen) {
		// setup moves the activity through create, start and resume, so its views are filled in.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Types the values into the fields (in order) and presses 确定 of the title bar. */
	private static void confirm(Activity a, int[] fields, String... values) {
		// values are matched to fields by index and must be at least as many as the fields.
		for (int i = 0; i < fields.length; i++) {
			((TextView) a.findViewById(fields[i])).setText(values[i]);
		}
		a.findViewById(R.id.confirmTextView).performClick();
		// Running the looper lets the click's dialog or finish take effect before the checks.
		idle();
	}

	private static void assertWarns(Activity a, String warning) {
		assertTrue(dialogText(), dialogText().contains(warning));
		// A warning must leave the editor open.
		assertFalse(a.isFinishing());
	}

	@Test
	public void showsTheDeviceAndHidesThePasswordBelowVersion3() {
		StandInDevice dev = StandInDevice.DEVICES.get(0);
		connect();
		DeviceSettingActivity a = start(DeviceSettingActivity.class);
		assertEquals(String.valueOf(dev.id), text(a, R.id.DevIdTextView));
		assertEquals(dev.alias, text(a, R.id.DevAliasTextView));
		assertEquals(dev.mac, text(a, R.id.DevMacAddressTextView1));
		// The version is shown with a V in front: version 2.5 becomes V2.5 below.
		assertEquals("V3.1", text(a, R.id.VersionTextView1));
		assertEquals("无线模式(AP)", text(a, R.id.WirelessModeTextView));
		assertEquals(View.VISIBLE, a.findViewById(R.id.PasswdLayout).getVisibility());

		// The client disconnects before the device values change, so the next connect and screen
		// see the new version and mode.
		app.mClient.disconnectDevice();
		dev.version = "2.5";
		dev.wirelessMode = 1;
		connect();
		a = start(DeviceSettingActivity.class);
		assertEquals("V2.5", text(a, R.id.VersionTextView1));
		assertEquals("路由模式(STA)", text(a, R.id.WirelessModeTextView));
		// Version 2.5 is below 3, so the password title and row are hidden.
		assertEquals(View.GONE, a.findViewById(R.id.PasswdTitleTextView).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.PasswdLayout).getVisibility());
	}

	@Test
	public void rowsOpenEditorsOnlyWhileConnectedAndTheScreenRefreshesOnReturn() {
		// While not connected, no row, reboot or reset click starts a screen or shows a dialog.
		DeviceSettingActivity a = start(DeviceSettingActivity.class);
		for (int row : ROWS) {
			a.findViewById(row).performClick();
		}
		a.findViewById(R.id.RebootingLayout).performClick();
		a.findViewById(R.id.ResettingLayout).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		connect();
		a = start(DeviceSettingActivity.class);
		for (int i = 0; i < ROWS.length; i++) {
			a.findViewById(ROWS[i]).performClick();
			assertEquals(EDITORS[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.DevAliasLayout).performClick();
		Intent editor = shadowOf(a).getNextStartedActivity();
		// The editor is started with the very Intent the row sent, as the system would start it.
		AliasSettingActivity alias = Robolectric.buildActivity(AliasSettingActivity.class, editor).setup().get();
		confirm(alias, new int[] {R.id.aliasEditText}, "客厅");
		assertTrue(alias.isFinishing());
		// Even a cancelled result makes the screen read the alias again.
		shadowOf(a).receiveResult(editor, Activity.RESULT_CANCELED, null);
		assertEquals("客厅", text(a, R.id.DevAliasTextView));
	}

	/** Clicks the row, confirms the question, and checks the screen closes disconnected after 5 s. */
	private void confirmThenClose(int row, String question, String notice) {
		connect();
		DeviceSettingActivity a = start(DeviceSettingActivity.class);
		a.findViewById(row).performClick();
		assertTrue(dialogText().contains(question));
		press("确定");
		assertTrue(dialogText().contains(notice));
		// At 4.9 s the screen is still open; the next 100 ms reach 5 s and close it.
		idleFor(4900);
		assertFalse(a.isFinishing());
		idleFor(100);
		assertTrue(a.isFinishing());
		assertFalse(app.mClient.isConnect());
	}

	@Test
	public void rebootAndFactoryResetAskFirstThenDisconnectAndClose() {
		confirmThenClose(R.id.RebootingLayout, "是否立即重启设备", "设备重启中");

		StandInDevice dev = StandInDevice.DEVICES.get(0);
		// A new device at the same address holds the factory values the reset must restore.
		StandInDevice factory = new StandInDevice("127.0.0.1");
		// These fields are changed first so the reset has something to undo.
		dev.alias = "old";
		dev.id = 7;
		dev.staName = "home";
		confirmThenClose(R.id.ResettingLayout, "是否恢复设备出厂设置", "设备将自动重启");
		assertEquals(factory.alias, dev.alias);
		assertEquals(factory.id, dev.id);
		assertEquals(factory.staName, dev.staName);
	}

	@Test
	public void idAliasAndAddressEditors() {
		StandInDevice dev = StandInDevice.DEVICES.get(0);
		connect();
		int[] id = {R.id.idEditText};
		IdSettingActivity ids = start(IdSettingActivity.class);
		assertEquals(String.valueOf(dev.id), text(ids, R.id.idEditText));
		confirm(ids, id, "");
		assertWarns(ids, "设备ID不能为空");
		// Nine digits are refused and eight are accepted; the alias likewise accepts 30 characters
		// but not 31.
		confirm(ids, id, "123456789");
		assertWarns(ids, "设备ID号长度不能大于8位");
		confirm(ids, id, "12345678");
		assertEquals(12345678, dev.id);
		assertTrue(ids.isFinishing());

		int[] alias = {R.id.aliasEditText};
		AliasSettingActivity aliases = start(AliasSettingActivity.class);
		assertEquals(dev.alias, text(aliases, R.id.aliasEditText));
		confirm(aliases, alias, "");
		assertWarns(aliases, "设备别名不能为空");
		confirm(aliases, alias, "1234567890123456789012345678901");
		assertWarns(aliases, "长度不能大于30");
		confirm(aliases, alias, "123456789012345678901234567890");
		assertEquals("123456789012345678901234567890", dev.alias);
		assertTrue(aliases.isFinishing());

		// The address screen shows the address that was connected to.
		assertEquals("127.0.0.1", text(start(DevAddressActivity.class), R.id.DevAddressTextView1));
	}

	@Test
	public void connectionPasswordEditor() {
		connect();
		int[] fields = {R.id.oldPasswdEditText, R.id.newPasswdEditText1, R.id.newPasswdEditText2};
		ConnectPasswdSettingActivity a = start(ConnectPasswdSettingActivity.class);
		// The checks run in this order: an empty field, a wrong old password, a new one equal to
		// the old, then two new ones that differ.
		confirm(a, fields, "chird", "newpass", "");
		assertWarns(a, "输入不能为空");
		confirm(a, fields, "wrong", "newpass", "newpass");
		assertWarns(a, "密码输入错误");
		confirm(a, fields, "chird", "chird", "chird");
		assertWarns(a, "新密码不能与原密码相同");
		confirm(a, fields, "chird", "newpass", "newpas");
		assertWarns(a, "新密码输入不一致");
		confirm(a, fields, "chird", "newpass", "newpass");
		assertTrue(a.isFinishing());
		assertEquals("newpass", app.mConf.getConnectPasswd());

		app.mClient.disconnectDevice();
		// After the change, the old password no longer connects and returns -13, while the new one
		// returns 0.
		assertEquals(-13, app.mClient.connectDevice("127.0.0.1", "chird"));
		assertEquals(0, app.mClient.connectDevice("127.0.0.1", "newpass"));
	}

	/** Runs the empty / under 8 / set rules, then answers the reboot question with 确定. */
	private void wirelessEditor(Class<? extends Activity> screen, int[] fields, String empty, String shortPasswd) {
		connect();
		Activity a = start(screen);
		// An empty name is refused even with an eight-character password, and seven characters are
		// refused even with a name.
		confirm(a, fields, "", "12345678");
		assertWarns(a, empty);
		confirm(a, fields, "net", "1234567");
		assertWarns(a, shortPasswd);
		confirm(a, fields, "net", "12345678");
		assertTrue(dialogText().contains("重启设备后生效"));
		press("确定");
		// Five seconds after the reboot is confirmed, the editor closes and the client is
		// disconnected.
		idleFor(5000);
		assertTrue(a.isFinishing());
		assertFalse(app.mClient.isConnect());
	}

	@Test
	public void apAndStaEditorsSetThenOfferTheReboot() {
		StandInDevice dev = StandInDevice.DEVICES.get(0);
		wirelessEditor(ApSettingActivity.class, new int[] {R.id.apNameEditText, R.id.apPasswdEditText},
				"WIFI名称和密码都不能为空", "WIFI密码长度不能小余8位");
		// The AP name and password reach the device's own fields.
		assertEquals("net", dev.apName);
		assertEquals("12345678", dev.apPasswd);

		wirelessEditor(StaSettingActivity.class, new int[] {R.id.staNameEditText, R.id.staPasswdEditText},
				"连接的路由器名称和密码都不能为空", "路由器密码长度不能小余8位");
		assertEquals("net", dev.staName);
		assertEquals("12345678", dev.staPasswd);
	}
}
