// Stand-in for Google Maps v1 (no map service here, no tiles): a view that projects GeoPoints onto its bounds, draws its overlays, places its children and passes taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	private ZoomControls zoomControls;
	private float downX, downY;

	/** Equirectangular: the whole world is (256 << zoom) pixels wide, centred on the map centre. */
	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			// Latitude is scaled exactly like longitude, unlike Google Maps v1, whose Mercator
			// projection stretches latitudes away from the equator, so points far north or south
			// land at other pixels than on a real map; e.g. at zoom 1 both axes get 512 / 360 ≈
			// 1.42 pixels per degree.
			double scale = pixelsPerDegree();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * scale);
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * scale);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double scale = pixelsPerDegree();
			int lon = center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2.0) / scale * 1e6);
			int lat = center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2.0) / scale * 1e6);
			return new GeoPoint(lat, lon);
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private double pixelsPerDegree() {
		return (256.0 * (1 << zoom)) / 360.0;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	GeoPoint getMapCenter() {
		return center;
	}

	int getZoomLevel() {
		return zoom;
	}

	/** Returns false when the zoom would leave its range (the centre still moves). */
	boolean moveTo(GeoPoint point, int newZoom) {
		center = point;
		boolean zoomed = newZoom >= MIN_ZOOM && newZoom <= MAX_ZOOM;
		if (zoomed) {
			zoom = newZoom;
		}
		if (zoomControls != null) {
			zoomControls.setIsZoomInEnabled(zoom < MAX_ZOOM);
			zoomControls.setIsZoomOutEnabled(zoom > MIN_ZOOM);
		}
		requestLayout();
		invalidate();
		return zoomed;
	}

	public void setBuiltInZoomControls(boolean on) {
		if (on && zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.zoomIn();
				}
			});
			zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					controller.zoomOut();
				}
			});
			addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_RIGHT));
			moveTo(center, zoom);
		} else if (!on && zoomControls != null) {
			removeView(zoomControls);
			zoomControls = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** A child with a point sits at the point's pixel plus (x, y); without one, at (x, y), or at the corner its alignment names for the zoom controls. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.point != null) {
				projection.toPixels(lp.point, p);
			} else if (child == zoomControls) {
				p.set(getWidth(), getHeight());
			} else {
				p.set(0, 0);
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = p.x + lp.x;
			int top = p.y + lp.y;
			int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= w / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= w;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				top -= h / 2;
			} else if (vertical == Gravity.BOTTOM) {
				top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/** A tap (down and up close together) goes to the overlays, topmost first, until one handles it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return super.onTouchEvent(event);
		}
		// A drag neither pans nor flings the map in this stub, unlike Google Maps v1's clickable
		// MapView, which pans on a drag; here only a tap within the touch slop reaches the
		// overlays.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				GeoPoint tap = projection.fromPixels((int) event.getX(), (int) event.getY());
				List<Overlay> copy = new ArrayList<Overlay>(overlays);
				for (int i = copy.size() - 1; i >= 0; i--) {
					if (copy.get(i).onTap(tap, this)) {
						break;
					}
				}
				invalidate();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public static final int BOTTOM_RIGHT = Gravity.BOTTOM | Gravity.RIGHT;

		/** Pixel offset from the point (or from the view's top left when point is null). */
		public int x;
		public int y;
		public GeoPoint point;
		/** Which part of the child sits on the position: Gravity bits. */
		public int alignment = TOP_LEFT;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
