// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One stand-in camera device: what the app sets on it is kept here. */
public class StandInDevice {

	/** The devices on the "network": one factory device at this machine to start with. */
	public static final List<StandInDevice> DEVICES = new CopyOnWriteArrayList<StandInDevice>();

	static {
		DEVICES.add(new StandInDevice("127.0.0.1"));
	}

	public String address, alias, passwd, mac, version, apName, apPasswd, staName, staPasswd;
	public int id, wirelessMode, format, width, height, fps, maxFps;
	public boolean hasAudio;

	public StandInDevice(String address) {
		this.address = address;
		reset();
	}

	/** Puts the device back to its factory values (the address stays). */
	public void reset() {
		alias = "chird_device";
		passwd = "chird";
		id = 1001;
		mac = "00:1A:2B:3C:4D:5E";
		version = "3.1";
		wirelessMode = 0;
		apName = "chird_ap";
		apPasswd = "12345678";
		staName = "chird_router";
		staPasswd = "12345678";
		format = CHD_Client.VIDEO_FORMAT_MJPEG;
		width = 640;
		height = 480;
		fps = 30;
		maxFps = 30;
		hasAudio = true;
	}
}
