/*
 * Pages are measured to the layout's full width and placed one after another, so page n starts at
 * scrollX n*width. A drag moves scrollX directly. On release a Scroller animates to a whole page,
 * and computeScroll applies its steps frame by frame. mCurScreen is the page at rest; it changes
 * only in snapToScreen, which is also the one place that notifies DataCache.handler_home.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jalvonex.common.data.DataCache;

/**
 * Lays its children (the home screen's module pages) side by side, one page per width, and pages
 * horizontally on a drag or fling. It always comes to rest on a whole page, and each change of
 * page is sent to DataCache.handler_home with the page index as msg.what.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In pixels per second, because the velocity is computed per 1000 ms below.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen = 0;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mDragging = false;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The height is that of the tallest page, fitted to the parent's height spec by
		// resolveSize.
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(childLeft, 0, childLeft + width, height);
				childLeft += width;
			}
		}
		// Re-aligns to the current page after a size change, but not during a snap, which this
		// would cut short.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	private int getLastScreen() {
		return Math.max(0, getChildCount() - 1);
	}

	/**
	 * Snaps to whichever page covers more than half of the view.
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Adding half a width rounds to the nearest page: at width 480, scrollX 700 gives 940/480
		// = 1 and scrollX 730 gives 970/480 = 2.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getLastScreen()));
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// The duration is 2 ms per pixel, so moving half of a 480 px page takes 480 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (DataCache.handler_home != null) {
				DataCache.handler_home.sendEmptyMessage(whichScreen);
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * A horizontal move past the touch slop is taken from the page's grid and pages the layout;
	 * anything else goes on to the grid, so taps still open modules.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch that lands while a snap is still running is taken at once, so it can catch
			// the moving page.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(x - mLastMotionX);
			float dy = Math.abs(y - mLastMotionY);
			if (dx > mTouchSlop && dx > dy) {
				mDragging = true;
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int maxScroll = getLastScreen() * getWidth();
			// Dragging is clamped between the first and the last page, so the edges do not
			// overscroll.
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive X velocity means the finger moved right, which brings in the previous
			// page. A fling moves at most one page, whatever the drag distance.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getLastScreen()) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is recycled after each gesture, and a fresh one is obtained on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
