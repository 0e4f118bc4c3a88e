package com.valsaVel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chird.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code from the camera preview. The first frame that decodes finishes the activity
 * with RESULT_OK and the text under the extra "result"; the back control finishes it with
 * RESULT_CANCELED.
 */
public class MipcaActivityCapture extends Activity {

	private TextView BackTextView;
	private SurfaceView PreviewSurfaceView;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		BackTextView = (TextView) this.findViewById(R.id.BackTextView);
		PreviewSurfaceView = (SurfaceView) this.findViewById(R.id.PreviewSurfaceView);
		BackTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		// The preview needs both the camera and the surface. Whichever comes second,
		// surfaceCreated or onResume, starts it through startPreview.
		PreviewSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				startPreview();
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Without a surface, startPreview does nothing until a new one is created.
				mHolder = null;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera waits for the user's grant; the activity resumes again once it is answered.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!isFinishing()) {
				// After a denial, onRequestPermissionsResult finishes the activity. The resume
				// that follows then does not ask again.
				requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
			}
			return;
		}
		mCamera = Camera.open();
		// Read once here; decode takes every frame to have this size.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				decode(data);
			}
		});
		// After a pause the surface is still there, so its callback does not come again.
		startPreview();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The arrays are empty when the request was interrupted; that counts as a denial.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera for other apps; onResume opens it again.
		releaseCamera();
	}

	private void startPreview() {
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			// If the surface cannot be attached, the preview stays off and no frames arrive.
			return;
		}
		mCamera.startPreview();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The callback is cleared first, so no frame reaches decode once the camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/** Decodes one NV21 preview frame: its first width*height bytes are the luminance. */
	private void decode(byte[] data) {
		// Reads the whole frame, unmirrored. A 640x480 preview uses the first 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				mPreviewSize.width, mPreviewSize.height, 0, 0,
				mPreviewSize.width, mPreviewSize.height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// No readable code in this frame (NotFoundException and the others are
			// ReaderExceptions); the next frame tries again.
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		// Released before finish so no later frame decodes and sets a second result.
		releaseCamera();
		finish();
	}
}
