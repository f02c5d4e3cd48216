/*
 * Scans QR codes with the camera, or from an image the user picks, and returns the text through
 * setResult. Once a preview surface exists, __InitCamera opens the camera, starts a decode
 * HandlerThread and posts restart_preview. The UI-thread handler then starts the preview and
 * requests one frame, and that frame is decoded on the decode thread. A failure requests the next
 * frame, while a success posts return_scan_result, which sets the result and finishes. Only one
 * frame is ever in flight. onPause stops the decode thread and releases the camera, and onResume
 * sets them up again.
 */
package com.bratafen.Plugins.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AACommonUtil;
import com.bratafen.Plugins.zxing.ZXingIDs;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * 二维码扫描界面: the back camera's preview frames, one at a time, are decoded on a decode thread;
 * a found code (or one in a picked image) goes back to the caller under DECODED_CONTENT_KEY.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private SurfaceView			m_PreviewView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to decide whether to
	 * open the camera now or wait for surfaceCreated.
	 */
	private boolean				m_HasSurface;
	private Camera				m_Camera;
	private HandlerThread		m_DecodeThread;
	/**
	 * Null whenever no decode thread is running; the preview callback checks it, so frames that
	 * arrive after onPause are dropped.
	 */
	private Handler				m_DecodeHandler;

	// UI thread side: the decode thread's answers and the return of a result
	private final Handler		m_Handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case ZXingIDs.restart_preview:
				if (m_Camera != null) {
					// Restarts the preview and asks for a single frame, which starts the decode
					// loop.
					m_Camera.startPreview();
					__RequestPreviewFrame();
				}
				break;
			case ZXingIDs.decode_succeeded:
				// __HandleDecode posts return_scan_result back to this handler, so the result is
				// delivered by a later message.
				__HandleDecode((String) message.obj);
				break;
			case ZXingIDs.decode_failed:
				// The frame held no code, so one more frame is requested; this keeps the loop
				// going one frame at a time.
				__RequestPreviewFrame();
				break;
			case ZXingIDs.return_scan_result:
				// The intent carries the text under DECODED_CONTENT_KEY.
				setResult(RESULT_OK, (Intent) message.obj);
				finish();
				break;
			}
		}
	};

	// one preview frame goes to the decode thread with its size
	private final Camera.PreviewCallback m_PreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The decoder needs the frame's width and height to read the byte array, so the
			// preview size is read for each frame.
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (m_DecodeHandler != null) {
				// Width goes in arg1, height in arg2 and the bytes in obj; the decode handler
				// reads them back in that order.
				m_DecodeHandler.obtainMessage(ZXingIDs.decode, size.width, size.height, data).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ids are looked up by name, and AACommonUtil returns 0 when a name is not found.
		setContentView(AACommonUtil.GetResIDName(AACommon.M_QRACTIVITY, "layout", this));
		m_PreviewView = (SurfaceView) findViewById(AACommonUtil.GetResIDName(AACommon.M_PREVIEW_VIEW, "id", this));
		m_HasSurface = false;

		findViewById(AACommonUtil.GetResIDName(AACommon.M_CAPTURE_IMAGEVIEW_BACK, "id", this)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				__Cancel();
			}
		});
		findViewById(AACommonUtil.GetResIDName(AACommon.M_CAPTURE_IMAGEVIEW_PHOTO, "id", this)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The request code is checked again in onActivityResult.
				startActivityForResult(intent, AACommon.DEFAULT_INT_VALUE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = m_PreviewView.getHolder();
		// If the surface already exists, as when it survived a pause, the camera opens now;
		// otherwise it opens when surfaceCreated runs.
		if (m_HasSurface) {
			__InitCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Drops queued frame requests so that nothing asks the camera for frames while it is being
		// released.
		m_Handler.removeMessages(ZXingIDs.restart_preview);
		m_Handler.removeMessages(ZXingIDs.decode_failed);
		if (m_DecodeHandler != null) {
			// quit is handled after any decode already queued on the thread; the join waits at
			// most 500 ms for the thread to end.
			m_DecodeHandler.sendEmptyMessage(ZXingIDs.quit);
			try {
				m_DecodeThread.join(500);
			} catch (InterruptedException e) {
				// the thread ends on its own once it reads quit
			}
			// With the handler set to null, the preview callback sends nothing further.
			m_DecodeHandler = null;
			m_DecodeThread = null;
		}
		if (m_Camera != null) {
			// Clears the callback before stopping and releasing the camera so no frame is
			// delivered afterwards.
			m_Camera.setOneShotPreviewCallback(null);
			m_Camera.stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
		// The callback added in onResume is only removed while no surface has arrived, so the next
		// onResume can add it again; once a surface exists, the callback stays registered.
		if (!m_HasSurface) {
			m_PreviewView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only handles pick requests that returned an image URI; a cancelled pick changes nothing.
		if (requestCode == AACommon.DEFAULT_INT_VALUE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = null;
			try {
				InputStream stream = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// One ARGB int per pixel; for example, a 1000x800 image needs 800000 ints.
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					// This decode runs on the UI thread, not on the decode thread.
					text = __Decode(new RGBLuminanceSource(width, height, pixels));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (text != null) {
				__HandleDecode(text);
			} else {
				// the camera scan goes on when the screen comes back
				Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera again.
		if (!m_HasSurface) {
			m_HasSurface = true;
			__InitCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is released in onPause.
		m_HasSurface = false;
	}

	private void __InitCamera(SurfaceHolder holder) {
		// Already open, so nothing is done; this keeps the camera from being opened twice.
		if (m_Camera != null) {
			return;
		}
		try {
			m_Camera = Camera.open();
			m_Camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
			// Releases the camera when it opened but setPreviewDisplay then failed.
			if (m_Camera != null) {
				m_Camera.release();
				m_Camera = null;
			}
			Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The decode thread is only started after the camera opened successfully.
		m_DecodeThread = new HandlerThread("CaptureDecode");
		m_DecodeThread.start();
		m_DecodeHandler = new Handler(m_DecodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case ZXingIDs.decode:
					// The whole frame is the crop (left 0, top 0, full width and height), not
					// mirrored; its first width * height bytes are read as luminance.
					String text = __Decode(new PlanarYUVLuminanceSource((byte[]) message.obj,
							message.arg1, message.arg2, 0, 0, message.arg1, message.arg2, false));
					if (text != null) {
						m_Handler.obtainMessage(ZXingIDs.decode_succeeded, text).sendToTarget();
					} else {
						m_Handler.sendEmptyMessage(ZXingIDs.decode_failed);
					}
					break;
				case ZXingIDs.quit:
					// Ends the decode thread's looper, which lets the thread finish and the join
					// in onPause return.
					Looper.myLooper().quit();
					break;
				}
			}
		};
		// Starts the first preview through the UI-thread handler.
		m_Handler.sendEmptyMessage(ZXingIDs.restart_preview);
	}

	private void __RequestPreviewFrame() {
		if (m_Camera != null) {
			// A one-shot callback delivers a single frame per request, so frames never pile up
			// behind a slow decode.
			m_Camera.setOneShotPreviewCallback(m_PreviewCallback);
		}
	}

	// the code's text, or null when the image holds none
	private String __Decode(LuminanceSource source) {
		try {
			// Binarizes the source and runs the QR reader on it; only QR codes are recognised.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Any ReaderException, such as no code found or a code that fails its check, counts as
			// no code.
			return null;
		}
	}

	private void __HandleDecode(String text) {
		Intent intent = new Intent();
		intent.putExtra(ZXingIDs.DECODED_CONTENT_KEY, text);
		m_Handler.obtainMessage(ZXingIDs.return_scan_result, intent).sendToTarget();
	}

	private void __Cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
