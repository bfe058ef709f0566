// Stand-in for Google Maps v1 (no map service here): an overlay of markers that focuses the tapped item.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay extends Overlay {
	/** Extra pixels around a marker that still count as a tap on it. */
	private static final int TOUCH_SLOP = 10;

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private OverlayItem focus;
	private OnFocusChangeListener focusListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract OverlayItem createItem(int i);

	public abstract int size();

	/** Puts the anchor (0,0) of the drawable at its bottom center. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = Math.max(marker.getIntrinsicWidth(), 0);
		int h = Math.max(marker.getIntrinsicHeight(), 0);
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	/** Rereads the items from size() and createItem(). */
	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++) {
			items.add(createItem(i));
		}
		if (focus != null && !items.contains(focus)) {
			focus = null;
		}
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	private void setFocus(OverlayItem item) {
		if (item == focus) {
			return;
		}
		focus = item;
		if (focusListener != null) {
			focusListener.onFocusChanged(this, item);
		}
	}

	private Drawable markerOf(OverlayItem item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing in this stub, unlike Google Maps v1, where ItemizedOverlay
		// also draws a shadow for each marker when shadow is true.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (OverlayItem item : items) {
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/** Focuses the topmost item whose marker holds the tap and calls onTap(index); a tap elsewhere clears the focus. */
	@Override
	public boolean onTap(GeoPoint tap, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point t = projection.toPixels(tap, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			projection.toPixels(item.getPoint(), p);
			Drawable marker = markerOf(item);
			Rect hit = marker != null ? new Rect(marker.getBounds()) : new Rect();
			hit.inset(-TOUCH_SLOP, -TOUCH_SLOP);
			if (hit.contains(t.x - p.x, t.y - p.y)) {
				setFocus(item);
				return onTap(i);
			}
		}
		setFocus(null);
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
