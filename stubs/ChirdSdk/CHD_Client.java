// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Locale;

/**
 * The client of one stand-in device from StandInDevice.DEVICES. Callbacks, frames and record
 * ticks all run on the main looper; the state is guarded by this object's lock.
 */
public class CHD_Client {

	public static final int VIDEO_FORMAT_YUYV = 1;
	public static final int VIDEO_FORMAT_MJPEG = 2;
	public static final int VIDEO_FORMAT_H264 = 3;

	private static final String[] FORMATS = {"YUYV", "JPEG", "H264"};
	private static final String[] RESOLUS = {"640x480", "1280x720"};
	private static final int[] COLOURS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};
	private static final int ERR_NO_CONNECT = -6;
	private static final int ERR_PARAM = -1;

	/** Kept equal to isOpenVideoStream(). */
	public volatile boolean isOpenVideoStream;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private StandInDevice mDev;
	private ClientCallBack mCallBack;
	private boolean mAudioOpen;
	private Bitmap mLastFrame;
	private int mFrameNum;
	/** {time, bytes} of each frame sent in the last second. */
	private final ArrayDeque<long[]> mSent = new ArrayDeque<long[]>();
	private FileOutputStream mRecordOut;
	private int mRecordSec;

	private final Runnable mFrameTask = new Runnable() {
		public void run() {
			synchronized (CHD_Client.this) {
				if (!isOpenVideoStream) {
					return;
				}
				Bitmap frame = Bitmap.createBitmap(mDev.width, mDev.height, Bitmap.Config.RGB_565);
				frame.eraseColor(COLOURS[mFrameNum++ % COLOURS.length]);
				mLastFrame = frame;
				sentInLastSecond().add(new long[] {SystemClock.uptimeMillis(), mDev.width * mDev.height * 2});
				if (mRecordOut != null) {
					frame.compress(Bitmap.CompressFormat.JPEG, 80, mRecordOut);
				}
				post(0, frame);
				mHandler.postDelayed(this, 1000 / mDev.fps);
			}
		}
	};

	private final Runnable mRecordTick = new Runnable() {
		public void run() {
			synchronized (CHD_Client.this) {
				if (mRecordOut == null) {
					return;
				}
				mRecordSec++;
				post(4, String.format(Locale.US, "%02d:%02d:%02d", mRecordSec / 3600, mRecordSec / 60 % 60, mRecordSec % 60));
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/** Hands one event to the callback on the main looper. */
	private void post(final int what, final Object arg) {
		mHandler.post(new Runnable() {
			public void run() {
				ClientCallBack cb = mCallBack;
				if (cb == null) {
					return;
				}
				switch (what) {
				case 0: cb.videoStreamBitmapCallBack((Bitmap) arg); break;
				case 1: cb.paramChangeCallBack(1); break;
				case 2: cb.snapBitmapCallBack((Bitmap) arg); break;
				case 3: cb.recordStopBitmapCallBack((Bitmap) arg); break;
				case 4: cb.recordTimeCountCallBack((String) arg); break;
				default: cb.disConnectCallBack(); break;
				}
			}
		});
	}

	public synchronized void setClientCallBack(ClientCallBack callBack) {
		mCallBack = callBack;
	}

	/** 0 when a device has this address and password, -13 wrong password, -12 no such device. */
	public synchronized int connectDevice(String address, String passwd) {
		for (StandInDevice dev : StandInDevice.DEVICES) {
			if (dev.address.equals(address)) {
				if (!dev.passwd.equals(passwd)) {
					return -13;
				}
				mDev = dev;
				return 0;
			}
		}
		return -12;
	}

	public synchronized boolean isConnect() {
		return mDev != null;
	}

	public synchronized void disconnectDevice() {
		closeVideoStream();
		mAudioOpen = false;
		mDev = null;
	}

	public synchronized void rebootDevice() {
		if (mDev != null) {
			disconnectDevice();
			post(5, null);
		}
	}

	public synchronized void resetDevice() {
		if (mDev != null) {
			mDev.reset();
			rebootDevice();
		}
	}

	public synchronized int getDeviceId() {
		return mDev == null ? 0 : mDev.id;
	}

	public synchronized int setDeviceId(int id) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		mDev.id = id;
		return 0;
	}

	public synchronized String getDeviceAlias() {
		return mDev == null ? "" : mDev.alias;
	}

	public synchronized int setDeviceAlias(String alias) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		mDev.alias = alias;
		return 0;
	}

	public synchronized String getMacAddress() {
		return mDev == null ? "" : mDev.mac;
	}

	public synchronized String getDeviceVersion() {
		return mDev == null ? "" : mDev.version;
	}

	/** 0 AP, 1 STA. */
	public synchronized int getDeviceWirelessMode() {
		return mDev == null ? 0 : mDev.wirelessMode;
	}

	/** The next connect needs this password. */
	public synchronized int setConnectPasswd(String passwd) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		mDev.passwd = passwd;
		return 0;
	}

	public synchronized String getApName() {
		return mDev == null ? "" : mDev.apName;
	}

	public synchronized String getApPasswd() {
		return mDev == null ? "" : mDev.apPasswd;
	}

	public synchronized int setApInfo(String name, String passwd) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		mDev.apName = name;
		mDev.apPasswd = passwd;
		return 0;
	}

	public synchronized String getStaName() {
		return mDev == null ? "" : mDev.staName;
	}

	public synchronized String getStaPasswd() {
		return mDev == null ? "" : mDev.staPasswd;
	}

	public synchronized int setStaInfo(String name, String passwd) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		mDev.staName = name;
		mDev.staPasswd = passwd;
		return 0;
	}

	/** 1 TCP (a local connection), 0 when not connected. */
	public synchronized int getTransMode() {
		return mDev == null ? 0 : 1;
	}

	public synchronized void openVideoStream() {
		if (mDev != null && !isOpenVideoStream) {
			isOpenVideoStream = true;
			mHandler.postDelayed(mFrameTask, 1000 / mDev.fps);
		}
	}

	/** Also stops a recording, which has no frames without the stream; no frame is left to snap. */
	public synchronized void closeVideoStream() {
		isOpenVideoStream = false;
		mHandler.removeCallbacks(mFrameTask);
		stopRecord();
		mLastFrame = null;
	}

	public synchronized boolean isOpenVideoStream() {
		return isOpenVideoStream;
	}

	private ArrayDeque<long[]> sentInLastSecond() {
		while (!mSent.isEmpty() && mSent.peekFirst()[0] <= SystemClock.uptimeMillis() - 1000) {
			mSent.pollFirst();
		}
		return mSent;
	}

	/** Frames sent in the last second. */
	public synchronized String getVideoFrameFps() {
		return String.valueOf(sentInLastSecond().size());
	}

	/** Bytes sent in the last second, e.g. "12.34KB/s". */
	public synchronized String getVideoFrameBps() {
		long bytes = 0;
		for (long[] sent : sentInLastSecond()) {
			bytes += sent[1];
		}
		return String.format(Locale.US, "%.2fKB/s", bytes / 1024.0);
	}

	public synchronized int Video_getAbiFormatNum() {
		return mDev == null ? 0 : FORMATS.length;
	}

	public synchronized String Video_getAbiFormat(int i) {
		return FORMATS[i];
	}

	public synchronized int Video_getFormat() {
		return mDev == null ? 0 : mDev.format;
	}

	public synchronized int Video_setFormat(int format) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		if (format < VIDEO_FORMAT_YUYV || format > VIDEO_FORMAT_H264) {
			return ERR_PARAM;
		}
		mDev.format = format;
		return changed();
	}

	public synchronized int Video_getAbiResoluNum() {
		return mDev == null ? 0 : RESOLUS.length;
	}

	public synchronized String Video_getAbiResolu(int i) {
		return RESOLUS[i];
	}

	public synchronized int Video_setResolu(int width, int height) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		if (!Arrays.asList(RESOLUS).contains(width + "x" + height)) {
			return ERR_PARAM;
		}
		mDev.width = width;
		mDev.height = height;
		return changed();
	}

	public synchronized int Video_getResoluWidth() {
		return mDev == null ? 0 : mDev.width;
	}

	public synchronized int Video_getResoluHeight() {
		return mDev == null ? 0 : mDev.height;
	}

	public synchronized int Video_getMaxFps() {
		return mDev == null ? 0 : mDev.maxFps;
	}

	public synchronized int Video_getFps() {
		return mDev == null ? 0 : mDev.fps;
	}

	public synchronized int Video_setFps(int fps) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		if (fps < 1 || fps > mDev.maxFps) {
			return ERR_PARAM;
		}
		mDev.fps = fps;
		return changed();
	}

	/** A video parameter changed: paramChangeCallBack(1). */
	private int changed() {
		post(1, null);
		return 0;
	}

	/** Writes the latest frame as JPEG to path; negative when there is no frame. */
	public synchronized int snapShot(String path) {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		if (mLastFrame == null) {
			return ERR_PARAM;
		}
		try {
			FileOutputStream out = open(path);
			mLastFrame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			return ERR_PARAM;
		}
		post(2, mLastFrame);
		return 0;
	}

	private static FileOutputStream open(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		return new FileOutputStream(path);
	}

	/** Appends every frame sent to path as JPEG (motion JPEG) until stopRecord(). */
	public synchronized void startRecord(String path) {
		if (mDev == null || mRecordOut != null) {
			return;
		}
		try {
			mRecordOut = open(path);
		} catch (IOException e) {
			return;
		}
		mRecordSec = 0;
		mHandler.postDelayed(mRecordTick, 1000);
	}

	public synchronized boolean isRecord() {
		return mRecordOut != null;
	}

	public synchronized void stopRecord() {
		if (mRecordOut == null) {
			return;
		}
		try {
			mRecordOut.close();
		} catch (IOException e) {
			// the frames written so far stay
		}
		mRecordOut = null;
		mHandler.removeCallbacks(mRecordTick);
		post(3, mLastFrame);
	}

	/** 0, or negative when not connected or the device has no audio. */
	public synchronized int openAudioStream() {
		if (mDev == null) {
			return ERR_NO_CONNECT;
		}
		if (!mDev.hasAudio) {
			return ERR_PARAM;
		}
		mAudioOpen = true;
		return 0;
	}

	public synchronized boolean isOpenAudio() {
		return mAudioOpen;
	}

	public synchronized void closeAudioStream() {
		mAudioOpen = false;
	}
}
