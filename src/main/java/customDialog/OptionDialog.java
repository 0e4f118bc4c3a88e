package customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chird.R;

/** A list of options to pick one from, and 取消. */
public class OptionDialog extends BaseDialog {

	public interface CallBack {
		void OnClick(int Cnt, String str);

		void canceOnClick();
	}

	private CallBack mCallBack;

	public OptionDialog(Context context, CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * Shows the items of content, a comma-separated list such as "YUYV,JPEG," (empty items are
	 * dropped). A tap on the Cnt-th item closes the dialog and calls OnClick(Cnt, item).
	 */
	public void createDialog(Context context, String title, String content) {
		// The null message and confirm label hide those views. Only 取消 shows, and it calls
		// canceOnClick.
		final Dialog dialog = showDialog(context, title, null, null, "取消");
		LinearLayout options = (LinearLayout) dialog.findViewById(R.id.DialogOptionLayout);
		// split already drops trailing empty items. The check skips leading and middle ones, as in
		// ",A,,B".
		for (final String item : content.split(",")) {
			if (item.isEmpty()) {
				continue;
			}
			// Counts only the options added so far. With an empty layout, "A,,B" gives A index 0
			// and B index 1.
			final int Cnt = options.getChildCount();
			TextView view = (TextView) LayoutInflater.from(context)
					.inflate(R.layout.dialog_option_item, options, false);
			view.setText(item);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Option taps bypass onButton, so canceOnClick never runs for them.
					dialog.dismiss();
					mCallBack.OnClick(Cnt, item);
				}
			});
			options.addView(view);
		}
	}

	@Override
	void onButton(Dialog dialog, boolean confirm) {
		mCallBack.canceOnClick();
	}
}
