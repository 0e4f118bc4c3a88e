// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

import android.graphics.Bitmap;

/** What CHD_Client reports; every call arrives on the main looper. */
public interface ClientCallBack {

	void videoStreamDataCallBack(int format, int width, int height, int datalen, byte[] data);

	void videoStreamBitmapCallBack(Bitmap bitmap);

	void recordTimeCountCallBack(String times);

	void snapBitmapCallBack(Bitmap bitmap);

	void recordStopBitmapCallBack(Bitmap bitmap);

	void disConnectCallBack();

	void audioDataCallBack(int datalen, byte[] data);

	/** changeType 1: video parameters changed. */
	void paramChangeCallBack(int changeType);

	void serialDataCallBack(int datalen, byte[] data);
}
