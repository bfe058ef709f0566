/*
 * Item overlay that holds the map markers, draws a red circle under each one and drives the shared
 * popup bubble. addOverlay appends items and calls populate, so ItemizedOverlay re-reads them
 * through size and createItem. When focus moves to an item, onFocusChanged pins the popup above
 * the marker, fills in its texts, pans the map there and shows it. Clicking the shown popup opens
 * FansWallSingleMsgActivity for the focused item's message.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

/**
 * 地图标注事件监听
 * 
 */
public class MyItemizedOverlay extends ItemizedOverlay implements ItemizedOverlay.OnFocusChangeListener,View.OnClickListener{
		
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;	
	private View mPopView;
	private MapController mMapCtrl;
	private MapView mMapView;
	private GeoPoint point = null;
	private int layout_x = 0;
	private int layout_y = -30;	
	private Drawable itemDrawable;
	
	/**
	 * Read when the popup is clicked, so a click opens the item that was focused last.
	 */
	private OverlayItem selectItem;
	
	public MyItemizedOverlay(Drawable defaultMarker,Context context,MapView mapView,View view,MapController mapController) {
		// boundCenterBottom sets the marker's bounds so its bottom center sits on the point, and
		// returns the same drawable. The bounds read below are therefore already set.
		super(boundCenterBottom(defaultMarker));
		itemDrawable = defaultMarker;			
		mContext = context;
		// With those bounds a 48x48 marker spans (-24,-48) to (24,0). layout_x is then 0 and
		// layout_y is -48, so the popup's bottom center lands on the marker's top edge.
		layout_x = itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height();
		mMapView = mapView;
		mPopView = view;
		mMapCtrl = mapController;
		setOnFocusChangeListener(this);
		// Populated while still empty, so the overlay can be drawn and tapped before any item is
		// added.
		populate();
	}

	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	public int size() {
		return mOverlays.size();
	}
	
	/**
	 * 添加标注
	 * @param overlay
	 */
	public void addOverlay(OverlayItem overlay) {
	    mOverlays.add(overlay);
	    // populate re-reads every item through size and createItem, so it runs after each add.
	    populate();
	}


	/**
	 * Returning true marks a tap on item i as handled.
	 */
	protected boolean onTap(int i) {
	    return (true);
	}
	
	private static final int LAYER_FLAGS = Canvas.MATRIX_SAVE_FLAG
    | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
	
	/**
	 * 绘制地图覆盖物
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Circles are drawn only in the non-shadow pass, so each appears once per frame.
		if (shadow == false) {
			// 保存所有以前的图层变换,以至于我们可以旋转,投影基地图
			canvas.save(LAYER_FLAGS);

			Projection projection = mapView.getProjection();

			final int size = mOverlays.size();
			Point point = new Point();
			Paint mPaint = new Paint();
			mPaint.setAntiAlias(true);
			for (int i=0;i<size;i++) {
				OverlayItem overLayItem = mOverlays.get(i);
				Drawable marker = overLayItem.getMarker(0);

				// 站标标注
				projection.toPixels(overLayItem.getPoint(), point);

				// 设置标注后的图标，没有就不修改
				if (marker != null) {
					boundCenterBottom(marker);
				}
				
				mPaint.setColor(Color.RED);
				// Draws a 20-pixel circle centered on the projected point. super.draw runs
				// afterwards, so the markers appear on top of it.
				canvas.drawCircle(point.x, point.y, 20, mPaint);
			}

			// 还原原有的图层投影效果
			canvas.restore();
		}
		// 绘制ItemOverlay
		super.draw(canvas, mapView, shadow);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		//点击了弹出层的视图
		case R.id.map_bubblebtn:
			break;

		default:
			break;
		}		
	}

	@Override
	public void onFocusChanged(ItemizedOverlay overlay,OverlayItem newFocus) {
		if(newFocus!=null){
			// This cast holds because GoogleMapActivity added the popup with MapView.LayoutParams.
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mPopView.getLayoutParams();
			//修改地图点
			geoLP.x = layout_x;
			geoLP.y = layout_y;
			point = newFocus.getPoint();
			geoLP.point = point;
			mMapCtrl.animateTo(point);
			selectItem = newFocus;
			
			RelativeLayout popImgButtonLay = (RelativeLayout) mPopView.findViewById(R.id.map_bubblebtn);
            popImgButtonLay.setOnClickListener(this);
            
            TextView title_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
		    title_TextView.setText(newFocus.getTitle()+":");
		    title_TextView.setVisibility(View.VISIBLE);
			
			TextView desc_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleText);
			desc_TextView.setText(newFocus.getSnippet()+ " ");
			desc_TextView.setVisibility(View.VISIBLE);
			//修改图层
			mMapView.updateViewLayout(mPopView,geoLP);
			
			mPopView.setVisibility(View.VISIBLE);
			mPopView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast requires focused items to be CustOverLayItem, as every item added
					// by GoogleMapActivity is.
					CustOverLayItem item = (CustOverLayItem) selectItem;
					clickPopView(mContext,item.getMessage());
				}
			});
		}else{
			mPopView.setVisibility(View.GONE);
		}
	}

	/**
	 * context must be an Activity: the modId of its launching intent, or 0 if absent, is passed on
	 * to the single-message screen.
	 */
	public void clickPopView(Context context,FansWallMessage selectFansMessage) {
		Intent intent = new Intent(context,FansWallSingleMsgActivity.class);
		
		Bundle bundle = new Bundle();
		// The single-message screen (a DescBaseActivity) reads the message as "bean" of type 4390, in the map's module.
		bundle.putSerializable("bean", selectFansMessage);
		bundle.putInt("type", DataSet.TYPE_FANSWALL);
		bundle.putInt("modId", ((Activity) context).getIntent().getIntExtra("modId", 0));
				
		intent.putExtras(bundle);  
        context.startActivity(intent);		
	}
	
}
