/*
 * Renders a bitmap under an observed ImageZoomState. It draws the bitmap passed to setImage, not
 * the state's own, so callers set both. Each onDraw rebuilds one matrix from the fit scale, zoom
 * and pan.
 */
package com.jalvonex.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap as its ImageZoomState says: fitted into the view at zoom 1, scaled by the zoom
 * around the pan point, which sits at the view's centre. Redraws whenever the state notifies.
 */
public class ImageZoomView extends View implements Observer {

	private Bitmap mBitmap;
	private ImageZoomState mState;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix mMatrix = new Matrix();

	public ImageZoomView(Context context) {
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setImageZoomState(ImageZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		if (mState != null) {
			mState.addObserver(this);
		}
		invalidate();
	}

	/**
	 * The scale at which the whole bitmap fits the view at zoom 1; 0 when there is nothing to
	 * draw yet.
	 */
	static float fitScale(View view, Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return 0f;
		}
		// The smaller ratio keeps the whole bitmap inside: a 1000x800 bitmap in a 500x600 view
		// gives min(0.5, 0.75) = 0.5.
		return Math.min((float) view.getWidth() / bitmap.getWidth(),
				(float) view.getHeight() / bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mState == null || mState.getZoom() <= 0) {
			return;
		}
		float scale = fitScale(this, mBitmap) * mState.getZoom();
		mMatrix.reset();
		// The matrix moves the pan point to the origin, scales, then moves the origin to the view
		// centre. Take a 1000x800 bitmap in a 500x400 view at zoom 1 with pan 0.5: (-500,-400)
		// scaled by 0.5 is (-250,-200), and adding (250,200) puts the bitmap's corner at 0,0, so
		// it fills the view.
		mMatrix.postTranslate(-mState.getPanX() * mBitmap.getWidth(), -mState.getPanY() * mBitmap.getHeight());
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
	}

	@Override
	public void update(Observable observable, Object data) {
		// postInvalidate, unlike invalidate, may be called from any thread, so a notification from
		// off the UI thread still redraws.
		postInvalidate();
	}
}
