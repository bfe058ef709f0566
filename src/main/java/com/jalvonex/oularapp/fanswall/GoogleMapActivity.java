/*
 * Shows the messages handed over in the launching intent as markers on a map. onCreate reads the
 * list, inflates one hidden popup bubble into the MapView and builds a MyItemizedOverlay that
 * shares that popup and the map controller. It then adds one item for each message that has
 * coordinates, and finally puts the overlay on the map. The order matters: the popup must exist
 * before the overlay is built, and the overlay must exist before any item is added.
 */
package com.jalvonex.oularapp.fanswall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends MapActivity {
    private Drawable mFansDrawable;
    private MapView mapView;	
    private MapController mMapCtrl;
    private View popView;
    private List<Overlay> mapOverlays;
    private MyItemizedOverlay itemizedoverlay;
    
    private ArrayList<FansWallMessage> fansmessages;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle)
    {
    	super.onCreate(icicle);
        
    	setContentView(R.layout.map_activity);
    
        mapView = (MapView) findViewById(R.id.mapview);  
        mapView.setBuiltInZoomControls(true);		
        mapView.setClickable( true ); 
        mMapCtrl = mapView.getController();
        
        // Shared default marker. The overlay's constructor sets its bounds, so items without their
        // own marker draw it bottom-centered on their point.
        mFansDrawable = this.getResources().getDrawable(R.drawable.icon);
        mapOverlays = mapView.getOverlays();
        
        getFansMessages();
        initPopView();      
        itemizedoverlay = new MyItemizedOverlay(mFansDrawable, this, mapView, popView, mMapCtrl);
        initFansGeo();
        					       		            		
		//将标注层加入到图层中
		mapOverlays.add(itemizedoverlay);   		
    }
    
    @Override
    protected boolean isRouteDisplayed() {		
        return false;
    }
    
    /**
     * The "fanscontent" extra must be a serializable ArrayList of FansWallMessage. The cast is
     * unchecked, so a list of another element type only fails when an element is read.
     */
    private void getFansMessages(){
    	Intent intent = this.getIntent();
    	Bundle bundle = intent.getExtras();
    	
    	fansmessages = new ArrayList<FansWallMessage>();
    	fansmessages = (ArrayList<FansWallMessage>)bundle.getSerializable("fanscontent");
    	
    }
    
    private void initFansGeo(){
    	
    	// A latitude or longitude equal to "(null)", in any letter case, skips the message; any
    	// other text must parse as a float. Degrees become integer microdegrees: 12.5 and 100.25
    	// give GeoPoint(12500000, 100250000).
    	for(int i=0;i<fansmessages.size();i++){
    		Log.i("FLAG", "latitude:"+fansmessages.get(i).latitude+"    longitude:"+fansmessages.get(i).longitude);
    		if(!(fansmessages.get(i).latitude.equalsIgnoreCase("(null)")) && !(fansmessages.get(i).longitude.equalsIgnoreCase("(null)"))){
    			float latitude = Float.parseFloat(fansmessages.get(i).latitude);
    			float longitude = Float.parseFloat(fansmessages.get(i).longitude);
    			GeoPoint point = new GeoPoint((int) (latitude*1e6f),(int) (longitude*1e6f));
    			// The author becomes the popup title and the message text the snippet. The whole
    			// message is kept so a popup click can open it.
    			OverlayItem overlayitem = new CustOverLayItem(this, point, fansmessages.get(i).author, fansmessages.get(i).message, fansmessages.get(i));
    			itemizedoverlay.addOverlay(overlayitem);
    			Log.i("FLAG2", "latitude:"+(int) (latitude*1e6f)+"   longitude:"+(int) (longitude*1e6f));
    		}
    	}
    	
    }
    
    
    /**
	 * 初始化弹出面板
	 */
	private void initPopView(){
		if(popView == null){
			// Inflated with no parent, so its layout comes only from the params given to addView.
			popView = getLayoutInflater().inflate(R.layout.overlay_pop, null);
	
			// Pinned to no GeoPoint yet. The overlay casts these params back to
			// MapView.LayoutParams and sets the point and offsets when a marker gains focus.
			mapView.addView(popView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					null, MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 查找一个GeoPoint和文字并且为这个点,显示文字
	 * 
	 * @param mapView
	 * @param geoPoint
	 * @param message
	 * @return The EditText View added to the mapView
	 */
	private EditText showScreenGeoPinned(
			MapView mapView,
			GeoPoint geoPoint,
			String message) {
		
		// 设置LayoutParams.TOP_LEFT,这样可以使屏幕指向我们   
		MapView.LayoutParams lp = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				geoPoint,
				MapView.LayoutParams.TOP_LEFT);

		// Add the view relative to the mapView, pinned to geoPoint.
		EditText edittext = new EditText(getApplicationContext());		        
		edittext.setText(message);		        
		mapView.addView(edittext, lp);

		return edittext;
	}
    
  
}
