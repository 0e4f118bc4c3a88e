/*
 * Shows a yes-or-no question through BaseDialog and reports the answer to a CallBack.
 */
package customDialog;

import android.app.Dialog;
import android.content.Context;

/** A question with 确定 and 取消. */
public class ConfirmDialog extends BaseDialog {

	public interface CallBack {
		void confirmOnClick();

		void canceOnClick();
	}

	private CallBack mCallBack;

	public ConfirmDialog(Context context, CallBack callBack) {
		mCallBack = callBack;
	}

	public void createDialog(Context context, String title, String message) {
		showDialog(context, title, message, "确定", "取消");
	}

	@Override
	void onButton(Dialog dialog, boolean confirm) {
		// The dialog is already closed here; confirm picks which callback method runs.
		if (confirm) {
			mCallBack.confirmOnClick();
		} else {
			mCallBack.canceOnClick();
		}
	}
}
