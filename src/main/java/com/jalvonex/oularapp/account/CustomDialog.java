/*
 * Untitled dialog that shows a bitmap inside an ImageShotView so the user can zoom and pan it.
 * Pressing the shot button takes the cropped capture back from the ImageShotView, writes it as a
 * JPEG to aimImagePath and dismisses the dialog. The Activity passed to the four-argument
 * constructor is needed later by ImageShotView to read display metrics.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomDialog extends Dialog {

	ImageShotView is;
	Bitmap bitMap;
	String aimImagePath;
	String srcImagePath;
	Activity con;
	Button btn;

	public CustomDialog(Context context) {
		super(context);

	}

	/**
	 * requestWindowFeature must be called before any content is set; setContentView only happens
	 * later in onCreate, when the dialog is first shown.
	 */
	public CustomDialog(Activity context, Bitmap bit, String srcImagePath,
			String aimImagePath) {
		super(context);
		this.con=context;
		this.bitMap=bit;
		this.srcImagePath = srcImagePath;
		this.aimImagePath = aimImagePath;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.z_shaderview);
		is = new ImageShotView(con);
		is.setBitmap(bitMap);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_shader);
		ll.addView(is);
		btn = (Button) findViewById(R.id.shot_btn);
		btn.setHeight(5);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Takes a fresh cropped capture at click time, so the saved image reflects the
				// user's current zoom and position.
				bitMap = is.getBitmap();
				saveMyBitmap(bitMap, aimImagePath);
				dismiss();
			}
		});
	}

	/**
	 * Writes the bitmap as a JPEG at quality 70 out of 100, replacing any existing contents of the
	 * file; nothing is written when the file cannot be opened.
	 */
	protected void saveMyBitmap(Bitmap mBitmap, String filePath) {
		File f = new File(filePath);
		try {
			// A failure here is ignored; the FileOutputStream open below is what decides whether
			// saving goes ahead.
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
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
		// flush and close each have their own try, so close is still attempted when flush fails.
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
}
