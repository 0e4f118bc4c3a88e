/*
 * Exercises the video page against the first device in StandInDevice.DEVICES. It covers connecting
 * and reconnecting, live frame-rate and byte-rate figures, recording, snapshots, audio, the file
 * page, cleanup on close, warnings, and the settings panel. Each test connects or primes
 * app.mConf, builds VideoActivity with open(), and reads results from the page's views,
 * app.mClient, the device's fields and the files under app.mDir. setUpHost runs before every test,
 * giving the data directory free space and registering a media length for the kaca resource.
 */
package com.chird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentaNia.VideoActivity;
import com.filePage.FileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import ChirdSdk.CHD_Client;
import ChirdSdk.StandInDevice;
import ChirdSdk.StreamView;

/** The video page on the stand-in device, and the file page it opens. */
public class VideoTest extends AppTestBase {

	private VideoActivity page;

	@Before
	public void setUpHost() {
		// 100000 blocks total, free and available; warnsWhenItCannot later shrinks this to trigger
		// the low-space warning.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// Registers a 100 ms duration with no preparation delay for the kaca resource, so
		// ShadowMediaPlayer knows this data source when the page plays it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.chird/" + R.drawable.kaca),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	private void open() {
		page = Robolectric.setupActivity(VideoActivity.class);
	}

	private TextView text(int id) {
		return (TextView) page.findViewById(id);
	}

	private void click(int id) {
		click(page, id);
	}

	private boolean shown(int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private StreamView stream() {
		// The StreamView is expected as the first child of VideoLayout.
		return (StreamView) ((FrameLayout) page.findViewById(R.id.VideoLayout)).getChildAt(0);
	}

	private int icon(int id) {
		// Index 0 of getCompoundDrawables is the left drawable. The shadow reports the resource id
		// it was created from, so it can be compared with R.drawable ids.
		return shadowOf(text(id).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void connectsShowsStatsAndReconnects() {
		app.mConf.setConnectAddress("127.0.0.1");
		app.mConf.setConnectPasswd("chird");
		app.mConf.setConnectStatue(true);
		open();
		// Hidden right after setup; the wait below expects it to turn visible once connecting is
		// done.
		assertEquals(View.GONE, stream().getVisibility());
		idleFor(100);
		waitFor(() -> stream().getVisibility() == View.VISIBLE);
		assertTrue(app.mClient.isOpenVideoStream());
		idleFor(1000);
		// The fps text counts frames from the last second, so after a second of streaming it must
		// leave "0".
		waitFor(() -> !text(R.id.VideoBallFpsTextView).getText().toString().equals("0"));
		assertTrue(text(R.id.VideoBallBpsTextView).getText().toString().endsWith("KB/s"));

		// the device drops the connection: the saved status brings it back
		app.mClient.rebootDevice();
		// rebootDevice clears the connection at once and only posts the disconnect callback, so
		// isConnect is already false before the looper runs.
		assertFalse(app.mClient.isConnect());
		waitFor(() -> app.mClient.isConnect() && stream().getVisibility() == View.VISIBLE);
		idleFor(3000);
		assertTrue(app.mClient.isOpenVideoStream());

		// with the status cleared the page leaves the device alone
		app.mConf.setConnectStatue(false);
		app.mClient.rebootDevice();
		// Waits longer than the reconnect above needed, so staying disconnected shows no attempt
		// was made.
		idleFor(3500);
		assertFalse(app.mClient.isConnect());
		assertEquals(View.GONE, stream().getVisibility());
		// With no frames, the page shows 0B/s rather than a KB/s figure.
		assertEquals("0B/s", text(R.id.VideoBallBpsTextView).getText().toString());
	}

	@Test
	public void recordSnapAudioAndFilePage() {
		connect();
		open();
		idleFor(200);
		click(R.id.RecordTextView);
		assertEquals(R.drawable.record_pressed, icon(R.id.RecordTextView));
		assertTrue(app.mClient.isRecord() && shown(R.id.RecordTimeTextView));
		// 1100 ms covers the first one-second tick, so the counter reads 00:00:01.
		idleFor(1100);
		assertEquals("00:00:01", text(R.id.RecordTimeTextView).getText().toString());
		click(R.id.RecordTextView);
		// Stopping clears both the client flag and the timer view. A thumbnail then appears and is
		// gone about a second later.
		assertFalse(app.mClient.isRecord() || shown(R.id.RecordTimeTextView));
		assertEquals(R.drawable.record_normal, icon(R.id.RecordTextView));
		assertTrue(shown(R.id.ThumbnailImageView));
		File[] records = app.mDir.getRecordDir().listFiles();
		// Exactly one record file, and it must be non-empty because frames were written while
		// recording.
		assertEquals(1, records.length);
		assertTrue(records[0].length() > 0);
		idleFor(1000);
		assertFalse(shown(R.id.ThumbnailImageView));

		click(R.id.SnapTextView);
		assertTrue(shown(R.id.ThumbnailImageView));
		File[] pictures = app.mDir.getPictureDir().listFiles();
		assertTrue(pictures.length == 1 && pictures[0].length() > 0);

		click(R.id.AudioTextView);
		assertTrue(app.mClient.isOpenAudio());
		assertEquals(R.drawable.audio_pressed, icon(R.id.AudioTextView));
		click(R.id.AudioTextView);
		assertFalse(app.mClient.isOpenAudio());
		assertEquals(R.drawable.audio_normal, icon(R.id.AudioTextView));

		// the file page lists what was written, newest first
		assertTrue(records[0].setLastModified(pictures[0].lastModified() - 60000));
		click(R.id.FileTextView);
		// Opening the file page closes the video stream first.
		assertFalse(app.mClient.isOpenVideoStream());
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(FileActivity.class.getName(), next.getComponent().getClassName());
		FileActivity files = Robolectric.buildActivity(FileActivity.class, next).setup().get();
		ListView list = (ListView) files.findViewById(R.id.FileListView);
		// Two items, picture then record, matched by file name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(pictures[0].getName(), list.getAdapter().getItem(0));
		assertEquals(records[0].getName(), list.getAdapter().getItem(1));
		files.findViewById(R.id.FileBackTextView).performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void closedPageLetsGoOfTheDevice() {
		connect();
		// Runs the whole lifecycle down to destroy in one chain.
		Robolectric.buildActivity(VideoActivity.class).setup().pause().stop().destroy();
		// No receiver for ACTION_CLOSE_SYSTEM_DIALOGS may stay registered after destroy.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
		// a drop after the page closed starts no reconnect from it
		app.mClient.rebootDevice();
		// The drop's disconnect callback runs here; no dialog may have been shown for it.
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void warnsWhenItCannot() {
		connect();
		// With hasAudio false, openAudioStream refuses, and the page must warn.
		StandInDevice.DEVICES.get(0).hasAudio = false;
		open();
		click(R.id.AudioTextView);
		assertTrue(dialogText().contains("请检查设备是否支持音频"));
		assertFalse(app.mClient.isOpenAudio());

		// 10 free blocks out of 100 must make the page refuse to record and show the low-space
		// dialog.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
		click(R.id.RecordTextView);
		assertTrue(dialogText().contains("存储空间不足"));
		assertFalse(app.mClient.isRecord());

		// The saved status is cleared first so the drop is not reconnected; a snap without a
		// connection must warn and write no picture.
		app.mConf.setConnectStatue(false);
		app.mClient.disconnectDevice();
		click(R.id.SnapTextView);
		assertTrue(dialogText().contains("设备已断开连接"));
		assertEquals(0, app.mDir.getPictureDir().listFiles().length);
	}

	@Test
	public void settingsPanel() {
		connect();
		open();
		assertFalse(shown(R.id.VideoParamSettingRLayout));
		// Standard mode is marked in red before any change.
		assertEquals(Color.RED, text(R.id.standardTextView).getCurrentTextColor());
		click(R.id.SettingTextView);
		assertTrue(shown(R.id.VideoParamSettingRLayout));
		// Waits for the panel to show the device's current values: JPEG at 640x480.
		waitFor(() -> text(R.id.FormatTextView).getText().toString().equals("JPEG"));
		assertEquals("640x480", text(R.id.ResoluTextView).getText().toString());
		StandInDevice dev = StandInDevice.DEVICES.get(0);

		click(R.id.FormatLayout);
		String shown = dialogText();
		assertTrue(shown.contains("YUYV") && shown.contains("JPEG") && shown.contains("H264"));
		// Choosing a format sets dev.format to the matching CHD_Client constant, and the label
		// follows once the change is reported back.
		press("YUYV");
		assertEquals(CHD_Client.VIDEO_FORMAT_YUYV, dev.format);
		waitFor(() -> text(R.id.FormatTextView).getText().toString().equals("YUYV"));

		click(R.id.ResoluLayout);
		shown = dialogText();
		assertTrue(shown.contains("640x480") && shown.contains("1280x720"));
		press("1280x720");
		assertEquals(1280, dev.width);
		assertEquals(720, dev.height);
		waitFor(() -> text(R.id.ResoluTextView).getText().toString().equals("1280x720"));

		SeekBar bar = (SeekBar) page.findViewById(R.id.FpsSeekBar);
		// The bar's max is expected to be 30. 12 lies within the 1-to-maxFps range that
		// Video_setFps accepts.
		assertEquals(30, bar.getMax());
		bar.setProgress(12);
		// setProgress by itself does not apply the value, so onStopTrackingTouch is called by hand
		// to make the page send 12.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(12, dev.fps);
		waitFor(() -> text(R.id.FpsTextView).getText().toString().equals("12"));

		// Each pair is a layout id and the show mode it must store in mConf and pass to the stream
		// view: best fit 4, full screen 8, standard 1.
		int[][] modes = {{R.id.bestfitLayout, 4}, {R.id.FullScreenLayout, 8}, {R.id.standardLayout, 1}};
		for (int[] mode : modes) {
			click(mode[0]);
			assertEquals(mode[1], app.mConf.getVideoShowMode());
			assertEquals(mode[1], stream().getShowMode());
		}

		click(R.id.CloseButton);
		assertFalse(shown(R.id.VideoParamSettingRLayout));
	}
}
