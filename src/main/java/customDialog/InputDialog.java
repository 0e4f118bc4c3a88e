package customDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.chird.R;

/** A label and an input field; 确定 passes the field's text on. */
public class InputDialog extends BaseDialog {

	public interface CallBack {
		void ConfirmOnClick(String text);

		void CancelOnClick();
	}

	private CallBack mCallBack;

	public InputDialog(Context context, CallBack callBack) {
		mCallBack = callBack;
	}

	/** Shows label and a field holding text, limited to maxLength characters. */
	public void createDialog(Context context, String title, String label, String text,
			int maxLength) {
		Dialog dialog = showDialog(context, title, label, "确定", "取消");
		EditText input = (EditText) dialog.findViewById(R.id.DialogInputEditText);
		// The filter is set before the text, so a preset text longer than maxLength is cut to
		// maxLength.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		input.setText(text);
		input.setVisibility(View.VISIBLE);
	}

	@Override
	void onButton(Dialog dialog, boolean confirm) {
		if (confirm) {
			// Read from the field of this same dialog. An empty field gives "", never null.
			EditText input = (EditText) dialog.findViewById(R.id.DialogInputEditText);
			mCallBack.ConfirmOnClick(input.getText().toString());
		} else {
			mCallBack.CancelOnClick();
		}
	}
}
