package com.chird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.homePage.App;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ChirdSdk.StandInDevice;

/** Shared setup: a fresh factory-default stand-in device at 127.0.0.1, and looper and dialog helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected App app;

	@Before
	public void setUpDevice() {
		// Robolectric makes a new App for each test, so the client and settings start fresh.
		app = App.getInstance();
		// DEVICES is static and outlives a test. Clearing it leaves exactly one factory-default
		// device at 127.0.0.1.
		StandInDevice.DEVICES.clear();
		StandInDevice.DEVICES.add(new StandInDevice("127.0.0.1"));
	}

	/** Connects the shared client and saves the connection, as LoginActivity does on success. */
	protected void connect() {
		// 0 is success. "chird" is also what getConnectPasswd returns when nothing is saved.
		assertEquals(0, app.mClient.connectDevice("127.0.0.1", "chird"));
		app.mConf.setConnectAddress("127.0.0.1");
		app.mConf.setConnectPasswd("chird");
		app.mConf.setConnectStatue(true);
	}

	protected static void idle() {
		// Runs only the tasks already due. Delayed ones need idleFor, which also moves the clock
		// forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds: worker threads post their results there. */
	protected static void waitFor(BooleanSupplier condition) {
		// 500 rounds with a 10 ms sleep give about 5 s before the test fails.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Checks only the latest dialog. If that one is already dismissed, this fails even while
		// an older one shows.
		assertTrue("a dialog is shown", d != null && d.isShowing());
		return d;
	}

	/** All the text the latest dialog shows. */
	protected static String dialogText() {
		StringBuilder text = new StringBuilder();
		find(dialog().getWindow().getDecorView(), text, null);
		return text.toString();
	}

	/** Clicks the view of the latest dialog that shows this label, such as 确定 or 取消. */
	protected static void press(String label) {
		View view = find(dialog().getWindow().getDecorView(), new StringBuilder(), label);
		assertTrue("no " + label + " in the dialog", view != null);
		view.performClick();
		idle();
	}

	/** Collects the shown text below v, and answers the first TextView that shows label. */
	protected static View find(View v, StringBuilder text, String label) {
		View found = null;
		// Hidden views and everything below them are skipped, so GONE buttons and rows are neither
		// collected nor clicked.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			text.append(t).append('\n');
			// A null label matches nothing; dialogText uses this to collect text only.
			if (t.equals(label)) {
				found = v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = find(((ViewGroup) v).getChildAt(i), text, label);
				// The first match in depth-first order wins; later matches still add their text.
				found = found != null ? found : child;
			}
		}
		return found;
	}
}
