// Stand-in for the camera device's SDK (a plain in-memory device), not the real SDK.
package ChirdSdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Shows the latest frame: mode 1 own size centred, 4 fit keeping aspect, 8 stretched. */
public class StreamView extends View {

	private Bitmap mBitmap;
	private int mShowMode = 1;

	public StreamView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setShowMode(int mode) {
		mShowMode = mode;
		invalidate();
	}

	public int getShowMode() {
		return mShowMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		if (mShowMode == 8) {
			w = getWidth();
			h = getHeight();
		} else if (mShowMode == 4) {
			float scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
			w = (int) (w * scale);
			h = (int) (h * scale);
		}
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		canvas.drawBitmap(mBitmap, null, new Rect(left, top, left + w, top + h), null);
	}
}
