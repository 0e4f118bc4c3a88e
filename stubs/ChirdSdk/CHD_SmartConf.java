// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

/** One-key configuration: while open, the devices join the given router (STA mode). */
public class CHD_SmartConf {

	private boolean mOpen;

	public void openSmartConfig(String ssid, String passwd, String type) {
		mOpen = true;
		for (StandInDevice dev : StandInDevice.DEVICES) {
			dev.staName = ssid;
			dev.staPasswd = passwd;
			dev.wirelessMode = 1;
		}
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void closeSmartConfig() {
		mOpen = false;
	}
}
