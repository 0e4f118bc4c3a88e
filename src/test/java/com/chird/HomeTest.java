/*
 * Checks that each of the three home buttons starts its own screen. For each button the test
 * clicks it, reads the started intent from the Robolectric shadow, and builds that screen from the
 * intent to see it come up without finishing.
 */
package com.chird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentaNia.VideoActivity;
import com.galneVik.DeviceSettingActivity;
import com.valsaVel.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherOpensEachScreen() throws Exception {
		Activity home = Robolectric.buildActivity(AppStart.launcher()).setup().get();
		int[] ids = {R.id.DeviceListButton, R.id.VideoButton, R.id.DeviceSettingButton};
		// Paired by index with ids, so the two arrays must keep the same length and order.
		Class<?>[] pages = {LoginActivity.class, VideoActivity.class, DeviceSettingActivity.class};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), next).setup().get();
			assertFalse(page.isFinishing());
		}
	}
}
