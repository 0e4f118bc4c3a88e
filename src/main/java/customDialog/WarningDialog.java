package customDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A message with a button that closes it, and optionally a cancel button and a time limit. */
public class WarningDialog extends BaseDialog {

	public WarningDialog(Context context) {
	}

	/**
	 * Shows message on context, with no title row when title is null. confirmText labels the
	 * button (确定 when null), a non-null cancelText adds a cancel button, and a time above 0
	 * closes the dialog by itself after that many milliseconds.
	 */
	public void createDialog(Context context, String title, String message, String confirmText,
			String cancelText, int time) {
		final Dialog dialog = showDialog(context, title, message,
				confirmText == null ? "确定" : confirmText, cancelText);
		// A time of 0 or below keeps the dialog until a button or the back key closes it.
		if (time > 0) {
			// The timer is not cancelled when a button closes the dialog first; dismissing an
			// already closed dialog does nothing.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, time);
		}
	}
}
