package utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.chird.R;

/**
 * Static helpers; the caller owns the returned dialog and must dismiss it.
 */
public class DialogUtil {

	/**
	 * Creates, shows and returns a loading dialog: a spinner and msg (加载中... when null). A touch
	 * outside it does not close it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_loading);
		((TextView) dialog.findViewById(R.id.LoadingTextView)).setText(msg == null ? "加载中..." : msg);
		// Only outside touches are blocked; the back key can still cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
