package customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chird.R;

/**
 * What the dialogs share: a plain Dialog made from dialog_base.xml on the Activity passed to
 * createDialog (the Context given to a dialog's constructor is not used: callers pass a base
 * context, which cannot show a window). Its buttons close it, then call onButton.
 */
abstract class BaseDialog {

	/** Makes and shows the dialog. A null title, message or button label hides that view. */
	Dialog showDialog(Context context, String title, String message, String confirmText,
			String cancelText) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_base);
		showText(dialog, R.id.DialogTitleTextView, title);
		showText(dialog, R.id.DialogMessageTextView, message);
		showButton(dialog, R.id.DialogConfirmTextView, confirmText, true);
		showButton(dialog, R.id.DialogCancelTextView, cancelText, false);
		// Shown before it is returned. Subclasses can still fill in views afterwards, as
		// InputDialog and OptionDialog do.
		dialog.show();
		return dialog;
	}

	private static TextView showText(Dialog dialog, int id, String text) {
		TextView view = (TextView) dialog.findViewById(id);
		view.setText(text);
		// Only null hides the view; an empty string still shows an empty row.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		return view;
	}

	private void showButton(final Dialog dialog, int id, String label, final boolean confirm) {
		showText(dialog, id, label).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before onButton runs, so the callback always sees it
				// closed.
				dialog.dismiss();
				onButton(dialog, confirm);
			}
		});
	}

	/** Called once the confirm (confirm true) or the cancel button has closed dialog. */
	void onButton(Dialog dialog, boolean confirm) {
	}
}
