/*
 * Base activity for choosing, cropping and uploading a profile picture. A choice dialog starts
 * either the camera, which writes to TempImagePath, or a gallery picker. onActivityResult decodes
 * the returned picture at a reduced sample size into bitMap and passes it to doCropPhoto, which
 * starts a crop screen or shows a fallback dialog. When the crop returns, the picture is saved as
 * a JPEG at captureImagePath, the LoadIconListener is called and uploadIconState becomes shot. A
 * subclass must set TempImagePath, captureImagePath and the listener first. postContentToUrl
 * uploads the form and stores the parsed user in the account database.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jalvonex.common.http.async.AsyncHttpClient;
import com.jalvonex.common.http.async.AsyncHttpResponseHandler;
import com.jalvonex.common.http.async.RequestParams;
import com.jalvonex.oularapp.app_10280.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class UploadImageFuncActivity extends Activity implements View.OnClickListener {
	/**
	 * Distinct request codes that onActivityResult uses to tell the camera, gallery and crop
	 * replies apart.
	 */
	protected final int REQUEST_IMAGE_CAPTURE = 16946;
	protected final int PHOTO_PICKED_WITH_DATA = 16945;
	protected final int IMAGE_CROP_FUNC = 16947;
	private static final int DEL_IMAGE_FILE_COMPLETE = 3;
	/**
	 * -1 means nothing has been picked yet, 1 means a cropped image is saved locally, and 2 means
	 * the server reply arrived.
	 */
	private static final int UPLOAD_ICON_STATE_INIT = -1;
	private static final int UPLOAD_ICON_STATE_SHOT = 1;
	private static final int UPLOAD_ICON_STATE_SUCCESS = 2;
	protected String captureImageFileName;
	/**
	 * Destination of the cropped JPEG; processBack deletes this file when leaving after a shot.
	 */
	protected String captureImagePath;
	protected String url;
	protected String action;
	protected String uid;
	protected Bitmap bitMap;
	/**
	 * File the camera writes to; both the camera branch and the fallback dialog read it.
	 */
	protected String TempImagePath;
	protected CustomDialog dialog;
	protected AlertDialog show_photo_dialog;
	protected AccountSys account;
	private UserInfo user;
	/**
	 * Counts calls to processBack, so the first back press after a shot can act differently from
	 * later ones.
	 */
	private int backPressCount=0;
	protected int uploadIconState=UPLOAD_ICON_STATE_INIT;
	/**
	 * Set by the back key so that a crop result arriving afterwards finishes the activity instead
	 * of being saved.
	 */
	private boolean button_back=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared account object supplies dbHelp, which stores the user parsed from the upload
		// reply.
		account = AccountSys.getInstance(this);
		user=new UserInfo();
	}

	/**
	 * Called once a cropped image is saved. It must be set before any crop finishes, because both
	 * callers dereference it without a null check.
	 */
	private LoadIconListener loadIconListener;

	public interface LoadIconListener {

		public void onloadIconFunc();
	}

	protected void setLoadIconListener(LoadIconListener loadIconListener) {
		this.loadIconListener = loadIconListener;
	}

	/**
	 * Both buttons route to this activity's onClick. The dialog is kept in a field so onClick can
	 * dismiss it, so this must run before any of those clicks.
	 */
	protected void initChooseImageDialog() {
		View layout = getLayoutInflater()
				.inflate(R.layout.travel_photo, null);
		Button takePhotos = (Button) layout.findViewById(R.id.take_photos);
		Button findAlbums = (Button) layout.findViewById(R.id.find_albums);
		takePhotos.setOnClickListener(this);
		findAlbums.setOnClickListener(this);
		show_photo_dialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.choose_photo))
				.setView(layout)
				.setNegativeButton(
						getResources().getString(
								R.string.cancel), null).show();
	}

	protected void postContentToUrl(String url, RequestParams params) {
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try {
					// The state becomes success as soon as the reply re-decodes, whether or not
					// the XML below parses.
					String utf8=new String(content.getBytes("ISO8859-1"),"utf-8");
					uploadIconState=UPLOAD_ICON_STATE_SUCCESS;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Any parse or database failure is swallowed, so user and the stored record keep
				// their earlier values.
				try{
					InputStream is = new ByteArrayInputStream(content.getBytes());
					BasicConnectHandler defaulthandler = new BasicConnectHandler();
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// refuse external entities where the parser supports it
					try {
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {}
					SAXParser parser = factory.newSAXParser();
					parser.parse(is, defaulthandler);
					user=defaulthandler.getFeedBackBean().getUser();
					account.dbHelp.updateUserInfo(user);
				}catch(Exception e){}
			}
		});
	}
	protected void doTakePhoto(String path) {
		// Removes the previous shot so the camera writes a fresh file. onClick passes
		// TempImagePath, which the camera branch of onActivityResult decodes.
		deleteFile(path);
		Intent mIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path)));
		startActivityForResult(mIntent, REQUEST_IMAGE_CAPTURE);
	}

	protected void doSelectImageFromLoacal() {
		Intent localIntent = new Intent();
		localIntent.setType("image/*");
		localIntent.setAction(Intent.ACTION_GET_CONTENT);
		Intent localIntent2 = Intent.createChooser(localIntent,
				getResources().getString(R.string.choose_photo));
		startActivityForResult(localIntent2, PHOTO_PICKED_WITH_DATA);

	}
	/**
	 * Finds a power-free sample factor from the image bounds alone, without decoding pixels. For
	 * 1000x800: 1000/300=3 and 800/300=2 under integer division, the larger is 3, so insample=4.
	 */
	private int getInSampleSizeFromPath(String path){
		int insample=1;
		int maxWidth=300,maxHeight=300;
		int width=0,height=0;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, opt);
		width = opt.outWidth;
		height = opt.outHeight;
		if(width>maxWidth||height>maxHeight){
			float wscale=0,hscale=0;
			wscale=width/maxWidth;
			hscale=height/maxHeight;
			float scale=wscale>hscale?wscale:hscale;
			insample=1+(int)scale;
		}
		Log.i("UploadImage","insample size is:"+insample);
		return insample;
	}
	/**
	 * Works like getInSampleSizeFromPath but uses a 200-pixel limit. For 900x400: 900/200=4 and
	 * 400/200=2, giving 5.
	 */
	private int getInSampleSizeFromUri(Uri uri){
		int insample=1;
		int maxWidth=200,maxHeight=200;
		int width=0,height=0;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		try {
			BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		width = opt.outWidth;
		height = opt.outHeight;
		if(width>maxWidth||height>maxHeight){
			float wscale=0,hscale=0;
			wscale=width/maxWidth;
			hscale=height/maxHeight;
			float scale=wscale>hscale?wscale:hscale;
			insample=1+(int)scale;
		}
		return insample;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Camera reply: the picture is read from TempImagePath, not from the intent, because
		// EXTRA_OUTPUT sent it to that file.
		if (requestCode == REQUEST_IMAGE_CAPTURE) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = getInSampleSizeFromPath(TempImagePath);
				Log.i("UploadImage", "shot inSampleSize:"+getInSampleSizeFromPath(TempImagePath));
				// RGB_565 uses two bytes per pixel instead of four, which halves the memory of the
				// decoded bitmap.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;  
				bitMap = BitmapFactory.decodeFile(TempImagePath,opts);
				if (bitMap != null) {
					Log.i("UploadImage", "call Shot Image Dialog:"+getInSampleSizeFromPath(TempImagePath));
					doCropPhoto(bitMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
			// Gallery reply: the picture arrives as a content URI, which is opened once for the
			// bounds and again for the pixels.
			if (data != null) {
				if (data.getData() != null) {
					Uri selectedImageUri = data.getData();
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = getInSampleSizeFromUri(selectedImageUri);
						opts.inPreferredConfig = Bitmap.Config.RGB_565;  
						bitMap = BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(selectedImageUri),null,opts);
						if (bitMap != null) {
							doCropPhoto(bitMap);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == IMAGE_CROP_FUNC) {
			// Releases the decoded source bitmap, since the crop screen returns its own bitmap.
			if (bitMap != null && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
			if(button_back){
				finish();
			}else{
				if (data != null) {
					Bundle extras = data.getExtras();
					// a crop screen that answers with a URI holds no bitmap under "data"
					if (extras != null && extras.getParcelable("data") != null) {
						bitMap = (Bitmap) extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						saveMyBitmap(bitMap,captureImagePath);
						// The file is written before the listener runs, so the listener can read
						// captureImagePath.
						loadIconListener.onloadIconFunc();
						uploadIconState=UPLOAD_ICON_STATE_SHOT;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Each choice closes the dialog before leaving for the camera or the picker.
		switch (v.getId()) {
		case R.id.take_photos:
			show_photo_dialog.dismiss();
			doTakePhoto(TempImagePath);
			break;
		case R.id.find_albums:
			show_photo_dialog.dismiss();
			doSelectImageFromLoacal();
			break;
		default:
			break;
		}

	}

	/**
	 * First tries the generic crop action. If starting it throws, it retries with an explicit
	 * gallery crop component using the same extras.
	 * When the device has neither crop screen, the shot dialog crops instead.
	 */
	protected void doCropPhoto(Bitmap bit) {

		if (bit != null) {
			try {
				Intent intent = getCropImageIntentByCamera(bit);
				Log.i("UploadImage", "doCropPhoto occured");
				startActivityForResult(intent, this.IMAGE_CROP_FUNC);
			} catch (Exception e) {
				// fall back to the gallery's crop activity
				Intent intent = getCropImageIntentByXiaomi(bit);
				Log.i("UploadImage", "doCropPhoto occured");
				// A null resolve means this explicit component is not installed either.
				if (getPackageManager().resolveActivity(intent, 0) == null) {
					showShotDialog(bit);
					return;
				}
				startActivityForResult(intent, this.IMAGE_CROP_FUNC);
			}
		}
	}
	/** No crop screen on the device: the shot dialog crops the picture into captureImagePath. */
	protected void showShotDialog(Bitmap bit) {
		dialog = new CustomDialog(this, bit, TempImagePath, captureImagePath);
		// Any dismissal runs the listener and marks the state as shot.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				loadIconListener.onloadIconFunc();
				uploadIconState = UPLOAD_ICON_STATE_SHOT;
			}
		});
		dialog.show();
	}
	private boolean apkExists(){
		PackageManager pManager;
		boolean ret=false;
		pManager=getPackageManager();
		List<PackageInfo> packageInfoList=pManager.getInstalledPackages(0);
		for(int i=0;i<packageInfoList.size();i++){
			PackageInfo pkg=packageInfoList.get(i);
			if (pkg.packageName.equals("com.android.camera.action.CROP")) {
			    ret=true;
				break;
			}
		}
		return ret;
	}
	public Intent getCropImageIntentByCamera(Bitmap data) {
		Log.i("UploadImage", "getCropImage occured");
		// Requests a square 320x320 crop. With return-data set, the result comes back as a bitmap
		// under the "data" extra, which onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("noFaceDetection", true);
		intent.setType("image/*");
		intent.putExtra("data", data);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		return intent;
	}
	public Intent getCropImageIntentByXiaomi(Bitmap data) {
		Log.i("UploadImage", "getCropImage occured");
		Intent intent = new Intent();
		// Same extras as the generic crop, but aimed at a named gallery component.
		intent.setClassName("com.android.gallery","com.android.gallery.ui.CropImage");
		intent.putExtra("noFaceDetection", true);
		intent.setType("image/*");
		intent.putExtra("data", data);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		return intent;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only records the back key; the default handling still runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			button_back=true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The file is created if missing and overwritten otherwise. Its directory must already exist,
	 * or no stream can be opened and nothing is written. The JPEG is written at quality 70.
	 */
	protected void saveMyBitmap(Bitmap mBitmap, String path) {
		File f = new File(path);
		try {
			// A failure here is ignored; whether the stream below opens decides if anything is
			// written.
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// Flush and close failures are only logged, so the caller cannot tell a partial write from
		// a complete one.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean deleteFile(String path) {
		boolean result=false;
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			file.delete();
			result=true;
		}
		return result;
	}
	protected void processBack(){
		// On the first press while a cropped image is pending, nothing beyond the count happens. A
		// later press deletes the file and then finishes. In any other state, the activity
		// finishes at once.
		backPressCount++;
		if(backPressCount==1&&uploadIconState==UPLOAD_ICON_STATE_SHOT){
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
				}
			});
		}else if(uploadIconState==UPLOAD_ICON_STATE_SHOT){
			// delete the cropped image, then finish once deletion is reported
			final Handler mhandler=new Handler(){
				public void handleMessage(Message msg){
					if(msg.what==DEL_IMAGE_FILE_COMPLETE){
						UploadImageFuncActivity.this.finish();
					}

				}
			};
			// The handler is bound to the current thread's looper, so deletion runs as a later
			// step on that thread, and its message then triggers finish.
			mhandler.post(new Runnable(){
				@Override
				public void run() {
					deleteFile(captureImagePath);
					mhandler.sendEmptyMessage(DEL_IMAGE_FILE_COMPLETE);
				}
			});
		}else{
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Frees the last decoded or cropped bitmap unless the crop branch already recycled it.
		if (bitMap != null && !bitMap.isRecycled()) {
			bitMap.recycle();
		}
		super.onDestroy();
	}
}
