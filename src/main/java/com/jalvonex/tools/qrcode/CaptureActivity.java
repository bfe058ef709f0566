/*
 * Reads QR codes from the camera preview one frame at a time and signs in with the first code
 * found. The main thread asks the camera for a single frame, and the preview callback passes it to
 * a decode thread. The result comes back to the main handler, which either asks for the next frame
 * or sends the code on another thread and handles the server's reply. onResume starts the decode
 * thread and opens the camera once the surface exists; onPause stops the camera and ends the
 * thread.
 */
package com.jalvonex.tools.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.javabean.Result;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * QR sign-in: decodes camera preview frames (NV21) on a worker thread; the first code found is
 * sent to SIGN_URL for the user ("uid") and module ("modId"). On success it beeps, returns
 * RESULT_OK and closes; otherwise it scans again.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	/** The open camera, null while paused or when none could be opened. */
	Camera camera;
	/**
	 * Read from the camera in initCamera and sent with every frame as the message's arg1 and arg2.
	 */
	private int previewWidth, previewHeight;
	/**
	 * True between surfaceCreated and surfaceDestroyed, which lets onResume open the camera right
	 * away when the surface outlived the pause.
	 */
	private boolean hasSurface = false;
	/**
	 * Cleared in onPause together with the camera, so the first switchLight after a resume turns
	 * the torch on.
	 */
	private boolean lightOn = false;
	private SurfaceView surfaceView;
	private TextView txtResult;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * One reader serves all frames, and it is used only on the decode thread.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private DataAccess dataAccess;
	private String uid;
	private int modId;

	/**
	 * Runs on the main thread; the R.id values serve only as message codes. After a successful
	 * decode no frame is requested until the sign-in reply fails, so only one code is sent at a
	 * time.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.decode_failed:
			case R.id.restart_preview:
				requestFrame();
				break;
			case R.id.decode_succeeded:
				txtResult.setText((String) msg.obj);
				sign((String) msg.obj);
				break;
			case R.id.return_scan_result:
				onSignResult((Result) msg.obj);
				break;
			}
		}
	};

	/** Runs on the decode thread. */
	private final Handler.Callback decoder = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Messages run in order, so a quit sent from onPause ends the looper only after the
			// frames already queued have been decoded.
			if (msg.what == R.id.decode) {
				String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				if (text != null) {
					handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
				} else {
					handler.sendEmptyMessage(R.id.decode_failed);
				}
			} else if (msg.what == R.id.quit) {
				Looper.myLooper().quit();
			}
			return true;
		}
	};

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera cam) {
			// decodeHandler is null after onPause, so a frame that arrives late is dropped instead
			// of posted to a quitting thread.
			if (decodeHandler != null) {
				decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		dataAccess = new DataAccess(this);
		modId = getIntent().getIntExtra("modId", 0);
		uid = getIntent().getStringExtra("uid");
		// Started from the settings there is no uid: the device account's, as SignActivity reads it.
		if (uid == null) {
			uid = dataAccess.getString("appuid", "408366772");
		}
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		txtResult = (TextView) findViewById(R.id.txtResult);
		findViewById(R.id.qrcode_light).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLight();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), decoder);
		SurfaceHolder holder = surfaceView.getHolder();
		// When the surface survived the pause, surfaceCreated will not fire again, so the camera
		// is opened here.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps a delayed restart from firing while paused; once camera is null, requestFrame
		// would skip it anyway.
		handler.removeMessages(R.id.restart_preview);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			lightOn = false;
		}
		// The quit message is queued behind any pending frames. A decode_failed that they post
		// later finds camera null, so requestFrame does nothing.
		decodeHandler.sendEmptyMessage(R.id.quit);
		decodeHandler = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		// Camera.open gives null when the device has no back camera.
		if (camera == null) {
			DT.showToast(this, getResources().getString(R.string.camera_unavailable));
			finish();
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		// Continuous focus is set only where the device lists it; otherwise the default focus mode
		// stays.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = parameters.getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		camera.startPreview();
		// Starts the chain: each frame's decode result asks for the next frame, so frames never
		// pile up on the decode thread.
		requestFrame();
	}

	/** Asks the camera for one more preview frame. */
	private void requestFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Returns the QR code's text in the NV21 frame, or null when it holds none. */
	private String decode(byte[] data, int width, int height) {
		// The whole frame is scanned. NV21 starts with width*height luminance bytes (640*480 =
		// 307200), which is all this source reads, and false leaves the image unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after success and failure alike, so the shared reader starts clean for the next
			// frame.
			reader.reset();
		}
	}

	private void sign(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					// Only the code is URL-encoded; uid and modId are appended as they are.
					result = SAXMain.readResults(dataAccess.getString("SIGN_URL") + "&uid=" + uid
							+ "&appModuleId=" + modId + "&code=" + URLEncoder.encode(code, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Posted even when building the URL failed; result is then null, which
				// onSignResult treats as a failure.
				handler.obtainMessage(R.id.return_scan_result, result).sendToTarget();
			}
		}).start();
	}

	private void onSignResult(Result result) {
		if (result != null && result.err_code == 0) {
			beep();
			DT.showToast(this, getResources().getString(R.string.sign_success));
			// RESULT_OK is set only here; leaving the screen any other way gives the caller
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
			return;
		}
		if (result != null && result.err_msg != null && !"".equals(result.err_msg)) {
			txtResult.setText(result.err_msg);
		} else {
			txtResult.setText(R.string.sign_fail);
		}
		// Scan again after a pause, so the same code is not sent over and over.
		handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
	}

	private void beep() {
		try {
			// create returns null when the sound cannot be prepared, and then there is no beep.
			MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (RuntimeException e) {
			// No sound: the sign-in stands.
		}
	}

	/** Turns the torch on or off, where the camera has one. */
	private void switchLight() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Without torch support the tap does nothing, and lightOn stays as it was.
		if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return;
		}
		lightOn = !lightOn;
		parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}
}
