/*
 * Horizontally paged gallery that stacks three LinearLayout pages in one FrameLayout and moves
 * them by scrolling each page's content rather than moving the views. The ring index viewNumber
 * marks which of the three pages holds the current adapter position, and the other two hold the
 * next and previous items one page width plus padding to either side. Every touch goes through a
 * GestureDetector: drags shift all three offsets together, and on release or fling processGesture
 * moves position, refills the page that left the ring, posts the new position to the DataCache
 * handlers and starts ScrollAnimation to snap the pages into place.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvonex.common.data.DataCache;

public class MyGallery extends FrameLayout {

	public interface OnItemClick{
		void click(int pos);
	}
	/**
	 * Minimum horizontal travel in pixels between the down and fling points before onFling changes
	 * page.
	 */
	private long MIN_MOVE = 30;

	/**
	 * Taken from the layout bounds in onLayout and zero until the first layout, so earlier offsets
	 * place pages only the padding apart.
	 */
	private int width = 0;
	/**
	 * index of the last item of the adapter
	 */
	private int length = 0;

	/**
	 * Pending page change: -1 goes to the next item, 1 to the previous one and 0 stays;
	 * processGesture applies it and resets it to 0.
	 */
	private int direction = 0;
	public boolean isTouch = false;
	private boolean isDragging = false;

	/**
	 * processScrollSnap uses width minus width times this ratio as its threshold, so with 0.5 and
	 * a 400-pixel width a drag must reach 200 pixels to change page.
	 */
	private float snapBorderRatio = 0.5f;

	/**
	 * the animation config
	 */
	private int paddingWidth = 5;
	/**
	 * Start time and start offset of the current drag, captured on its first ACTION_MOVE and used
	 * by onScroll to cap its speed.
	 */
	private long scrollTimeamp = 0L;
	private float curretnOffset = 0.0f;
	private int animationDuration = 250;

	private int position = 0;

	/**
	 * Slot 0..2 in singleView of the page showing position; the next page is the following slot
	 * and the previous page the one before it, both wrapping.
	 */
	private int viewNumber = 0;

	private SingleView singleView[];

	private Context context;

	private Adapter adapter;


	public MyGallery(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Each SingleView adds its own LinearLayout to this frame, so the three pages overlap and only
	 * their scroll offsets set them apart.
	 */
	private void init() {
		singleView = new SingleView[3];
		singleView[0] = new SingleView(0, this);
		singleView[1] = new SingleView(1, this);
		singleView[2] = new SingleView(2, this);

		galleryGestureDetector = new GestureDetector(
				new GalleryGestureDetector());
		scrollAnimation = new ScrollAnimation();
		interpolator = AnimationUtils.loadInterpolator(context,
				android.R.anim.decelerate_interpolator);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width is refreshed on every layout, but offsets depend on it and are re-applied only
		// when the bounds changed.
		width = right - left;
		if (changed) {
			singleView[0].setOffset(0, 0, viewNumber);
			singleView[1].setOffset(0, 0, viewNumber);
			singleView[2].setOffset(0, 0, viewNumber);
		}
	}

	private GestureDetector galleryGestureDetector;

	private float xPre=0;
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first, so onDown, onScroll and onFling have already updated
		// isTouch, isDragging and direction when ACTION_UP is handled below.
		boolean retValue = galleryGestureDetector.onTouchEvent(event);

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			xPre = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float xNow = event.getX();
			if(Math.abs(xNow - xPre)>MIN_MOVE){
			}
			// A fling that ran processGesture has already cleared both flags, so it is not snapped
			// a second time here; otherwise the final offset picks the direction and
			// processGesture applies it.
			if (isTouch || isDragging) {
				processScrollSnap();
				processGesture();
			}
			isTouch = false;
		}
		return retValue;
	}

	/**
	 * the next view position
	 * 
	 */
	private int getNextViewNumber(int relativeViewNumber) {
		// Ring successor: 0 to 1, 1 to 2, 2 to 0.
		return relativeViewNumber == 2 ? 0 : relativeViewNumber + 1;
	}

	/**
	 * the previous view position
	 * 
	 */
	private int getPrevViewNumber(int relativeViewNumber) {
		return relativeViewNumber == 0 ? 2 : relativeViewNumber - 1;
	}


	/**
	 * set the adapter which content the image list
	 * 
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if(adapter == null){
			length = 0;
		}else{
			// length is the last index, so an empty adapter gives -1 and a one-item adapter 0.
			// recycleView skips positions outside 0..length.
			length = adapter.getCount() - 1;
		}
		// Rebuilds the ring so page 0 holds position, page 1 the next item and page 2 the previous
		// one, then scrolls page 1 one page to the right and page 2 one page to the left.
		viewNumber = 0;
		singleView[0].recycleView(position);
		singleView[1].recycleView(this.getNextPosition(position));
		singleView[2].recycleView(this.getPrevPosition(position));
		singleView[0].setOffset(0, 0, viewNumber);
		singleView[1].setOffset(0, 0, viewNumber);
		singleView[2].setOffset(0, 0, viewNumber);
	}

	private int getNextPosition(int position){
		int nextPosition = position + 1;
		// Wraps past the last index to 0; with an empty adapter length is -1, so position 0 also
		// yields 0.
		if(nextPosition > length){
			nextPosition = 0;
		}
		return nextPosition;
	}
	
	private int getPrevPosition(int position){
		int prevPosition = position - 1;
		// Wraps below 0 to length: with five items (length 4) the previous of 0 is 4, and with an
		// empty adapter it is -1, which recycleView ignores.
		if(prevPosition < 0){
			prevPosition = length;
		}
		return prevPosition;
	}


	/**
	 * the absolute offset
	 * 
	 * @param viewNumber
	 * @param notFromViewNumber
	 */
	public int getViewOffset(int viewNumber, int notFromViewNumber) {
		// Scroll offset of a page relative to the reference slot: the previous slot gets
		// +(width+padding), which shows it one page to the left, the next slot the negative, and
		// the reference itself 0. With width 400 and padding 5 that is 405, -405 and 0.
		int tempOffset = width + paddingWidth;
		if (viewNumber == getPrevViewNumber(notFromViewNumber)) {
			return tempOffset;
		} else if (viewNumber == getNextViewNumber(notFromViewNumber)) {
			return (tempOffset * -1);
		}
		return 0;
	}

	private ScrollAnimation scrollAnimation;


	/**
	 * With width 400 and ratio 0.5 the threshold is 200: a front-page offset of 200 or more
	 * (dragged left) selects the next item, -200 or less the previous one, and anything between
	 * keeps the direction set by onDown.
	 */
	void processScrollSnap() {
		float rollEdgeWidth = width * snapBorderRatio;
		int rollOffset = width - (int) rollEdgeWidth;
		int currentOffset = singleView[viewNumber].getCurrentOffset();
		if (currentOffset <= (rollOffset * -1)) {
			direction = 1;
		}
		if (currentOffset >= rollOffset) {
			direction = -1;
		}
	}

	private class GalleryGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onDown(MotionEvent e) {
			isTouch = true;
			direction = 0;
			Log.i("gallery", "onDown");
			return true;
		}

		public void onShowPress(MotionEvent e) {
			Log.i("gallery", "onShowPress");
		}

		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("gallery", "onSingleTapUp");
			// The photo handler gets a fixed message code and the information handler gets the
			// current position as the message's what value.
			if (DataCache.handle_photo_position != null) {
				DataCache.handle_photo_position.sendEmptyMessage(34);
			}
			if(DataCache.handler_information_click != null){
				DataCache.handler_information_click.sendEmptyMessage(position);
			}
			direction = 0;
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// At the first and last positions no drag offset is applied; at the last, direction -1
			// is set, which processGesture does not act on because position already equals length.
			if(position == 0){
				direction = 0;
			}else if(position == length){
				direction = -1;
			}else{
				if (e2.getAction() == MotionEvent.ACTION_MOVE) {
					if (!isDragging) {
						isTouch = true;
						isDragging = true;
						direction = 0;
						scrollTimeamp = System.currentTimeMillis();
						curretnOffset = singleView[viewNumber].getCurrentOffset();
					}
					// Limits the drag to one width per animationDuration: with width 400 and 250
					// ms that is 1600 pixels per second, so 100 ms into a drag the pages can be at
					// most 160 pixels from the start offset.
					float maxVelocity = width / (animationDuration / 1000.0f);
					long timestampDelta = System.currentTimeMillis() - scrollTimeamp;
					float maxScrollDelta = maxVelocity * (timestampDelta / 1000.0f);
					float currentScrollDelta = e1.getX() - e2.getX();
					if (currentScrollDelta < (-1) * maxScrollDelta) {
						currentScrollDelta = (-1.0f) * maxScrollDelta;
					}
					if (currentScrollDelta > maxScrollDelta) {
						currentScrollDelta = maxScrollDelta;
					}
					int scrollOffset = Math.round(curretnOffset + currentScrollDelta);
					// Clamps to one page either way so a page never scrolls past its neighbour.
					if (scrollOffset >= width) {
						scrollOffset = width;
					}
					if (scrollOffset <= (width * -1)) {
						scrollOffset = width * -1;
					}
					singleView[0].setOffset(scrollOffset, 0, viewNumber);
					singleView[1].setOffset(scrollOffset, 0, viewNumber);
					singleView[2].setOffset(scrollOffset, 0, viewNumber);
				}
				Log.i("gallery", "onScroll");
			}
			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getX() - e2.getX() > MIN_MOVE) {
				moveNext();
			} else if (e2.getX() - e1.getX() > MIN_MOVE) {
				movePrevious();
			}
			Log.i("gallery", "onFling");
			return false;
		}

		public void onLongPress(MotionEvent e) {
			// A long press drops any pending change and snaps the current page back into place.
			direction = 0;
			processGesture();
		}

	}

	/*
	 * move previous
	 */
	public void movePrevious() {
		direction = 1;
		processGesture();
	}

	/*
	 * move next
	 */
	public void moveNext() {
		direction = -1;
		processGesture();
	}

	/**
	 * Moving back steps viewNumber one slot back and reloads the old next slot with the item
	 * before the new position; moving forward mirrors this. With five items at position 2 in slot
	 * 0 going forward, the slot becomes 1, position becomes 3, and slot 2 is reloaded with item 4.
	 * No move happens back from the first or forward from the last position.
	 */
	private void processGesture() {
		isTouch = false;
		isDragging = false;
		int newViewNumber;
		int tempViewNumber;
		int tempPosition;
		if (direction > 0 && position != 0) {
			newViewNumber = getPrevViewNumber(viewNumber);
			position = getPrevPosition(position);
			tempViewNumber = getNextViewNumber(viewNumber);
			tempPosition = getPrevPosition(position);
			if (newViewNumber != viewNumber) {
				viewNumber = newViewNumber;
				singleView[tempViewNumber].recycleView(tempPosition);
			}
		}
		if (direction < 0 && position != length) {
			newViewNumber = getNextViewNumber(viewNumber);
			position = getNextPosition(position);
			tempViewNumber = getPrevViewNumber(viewNumber);
			tempPosition = getNextPosition(position);
			if (newViewNumber != viewNumber) {
				viewNumber = newViewNumber;
				singleView[tempViewNumber].recycleView(tempPosition);
			}
		}
		if(DataCache.handle_photo_position != null){
			DataCache.handle_photo_position.sendEmptyMessage(position);
		}
		if(DataCache.handler_information != null){
			DataCache.handler_information.sendEmptyMessage(position);
		}
		if(DataCache.handler_home_bg != null){
			DataCache.handler_home_bg.sendEmptyMessage(position);
		}
		singleView[viewNumber].requestFocus();
		
		scrollAnimation.initAnimation(viewNumber);
		startAnimation(scrollAnimation);
		direction = 0;
	}


	/**
	 * Animates the three views from their current offset to the snapped offset.
	 */
	private class ScrollAnimation extends Animation {
		private boolean isRunning = false;
		private int currentView = 0;
		private int initialOffset = 0;
		private int targetOffset = 0;
		private int distance = 0;

		/**
		 * If the slot changes while a snap is still running, and the step (1 back, -1 forward)
		 * equals that snap's sign code (1 when its distance is negative), the pages jump to its
		 * target first; the target is always 0 because the front page is measured against itself.
		 */
		public void initAnimation(int relativeViewNumber) {
			if (currentView != relativeViewNumber) {
				if (isRunning) {
					int detalViewNumber = relativeViewNumber == getPrevViewNumber(currentView) ? 1 : -1;
					int detalDistance = distance < 0 ? 1 : -1;
					if (detalViewNumber == detalDistance) {
						singleView[0].setOffset(targetOffset, 0, currentView);
						singleView[1].setOffset(targetOffset, 0, currentView);
						singleView[2].setOffset(targetOffset, 0, currentView);
					}
				}
				currentView = relativeViewNumber;
			}
			initialOffset = singleView[currentView].getCurrentOffset();
			targetOffset = getViewOffset(currentView, currentView);
			distance = targetOffset - initialOffset;
			setDuration(animationDuration);
			setInterpolator(interpolator);
			isRunning = true;
		}

		/**
		 * Offset is initialOffset plus distance times the eased time: from 200 with distance -200,
		 * pages sit at 100 when the eased time is 0.5.
		 */
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			if (interpolatedTime > 1f) {
				interpolatedTime = 1f;
			}
			int offset = initialOffset + (int) (distance * interpolatedTime);
			for (int i = 0; i < 3; i++) {
				if (distance != 0) {
					singleView[i].setOffset(offset, 0, currentView);
				}
			}
		}

		/**
		 * At the end the pages are set exactly to the target, removing the rounding of the int
		 * cast; while running, a touch or drag makes this return false so the view stops animating
		 * where it is.
		 */
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			boolean isMore = false;
			if (!super.getTransformation(currentTime, outTransformation)) {
				singleView[0].setOffset(targetOffset, 0, currentView);
				singleView[1].setOffset(targetOffset, 0, currentView);
				singleView[2].setOffset(targetOffset, 0, currentView);
				isRunning = false;
			} else if (!isTouch && !isDragging) {
				isMore = true;
			}
			return isMore;
		}
	}

	private Interpolator interpolator;

	
	OnItemClick itemClick;

	public void setOnItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	private class SingleView {
		/**
		 * Passes the old view to the adapter for reuse; for positions outside 0..length the old
		 * view is added back, so the page keeps its previous content.
		 */
		public void recycleView(int recyclePositon){
			if(view!=null){
				linView.removeView(view);
			}
			if(adapter!=null && recyclePositon >=0 && recyclePositon <= length){
				view = adapter.getView(recyclePositon, view, linView);
			}
			if(view!=null){
				linView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			}
		}

		void setOffset(int x, int y, int relativeViewNumber) {
			// viewNumber here is this page's own slot field, which hides the gallery's, so each
			// page is placed relative to the reference slot and then shifted by the shared drag
			// offset x.
			int tempx = getViewOffset(viewNumber, relativeViewNumber) + x;
			linView.scrollTo(tempx, y);
		}

		int getCurrentOffset() {
			return linView.getScrollX();
		}

		SingleView(int viewNumber, FrameLayout ll) {
			this.viewNumber = viewNumber;
			linView = new LinearLayout(context);
			ll.addView(linView);
		}

		void requestFocus() {
			linView.requestFocus();
		}

		private int viewNumber;
		private View view;
		private LinearLayout linView;

	}
	public int getPosition() {
		return position;
	}
	/**
	 * Only stores the index; the pages load around it on the next setAdapter call or gesture.
	 */
	public void setPosition(int pos) {
		this.position = pos;
	}
	public void setSelection(int pos){
		setNextSelectedPositionInt(pos);
		requestLayout();
		invalidate();

	}
	private void setNextSelectedPositionInt(int selection) {
		
	}
}
