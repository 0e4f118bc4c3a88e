// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

/** Local scan: lists the stand-in devices until Destory(). */
public class CHD_LocalScan {

	private boolean mDestroyed;

	public int getLocalScanNum() {
		return mDestroyed ? 0 : StandInDevice.DEVICES.size();
	}

	public String getLocalDevAlias(int i) {
		return StandInDevice.DEVICES.get(i).alias;
	}

	public String getLocalDevAddress(int i) {
		return StandInDevice.DEVICES.get(i).address;
	}

	public void Destory() {
		mDestroyed = true;
	}
}
