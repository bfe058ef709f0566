/*
 * Shows one store's details from the storeBean and modId inherited from DescBaseActivity. onCreate
 * sets the layout, finds the views and sets the title; init then fills the labels, wires the
 * clicks, renders the store's HTML contents in a WebView styled by a bundled asset stylesheet, and
 * loads the store image from cache or asynchronously. The address row and the map button both open
 * PoiSearch with the store bean; the phone row confirms and then dials; the order button opens
 * StoreOrder with the store's sid and modId.
 */
package com.jalvonex.oularapp.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.demo.PoiSearch;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;

public class StoreDesc extends DescBaseActivity implements View.OnClickListener{
	private TextView title,store_branch_name,store_name,store_phone,store_address;
	private WebView webview;
	private ImageView store_image;//门店图标
	private Button store_map,store_order;
	RelativeLayout store_call_tele,store_map_look;//为查看具体的门店地图和打电话使用的
	private Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.storeinformation);
		// findViews must run before init, which dereferences every view field.
		findViews();
		title.setText(R.string.store_information);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		this.store_name.setText(storeBean.title);//店名称
		this.store_phone.setText(storeBean.phone);//店电话
		this.store_branch_name.setText("XXDXXX分店");//分店名称
		this.store_address.setText(storeBean.address);//店地址
		store_map.setOnClickListener(this);//门店地图
		store_order.setOnClickListener(this);//电话预约
		
		this.back.setOnClickListener(this);
		this.store_call_tele.setOnClickListener(this);
		this.store_map_look.setOnClickListener(this);
		
		// JavaScript is enabled and the text is decoded as UTF-8 for the store's contents.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应内容大小
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			DT.showToast(this, getResources().getString(R.string.get_message_error));
			this.finish();
		}
		
		// The stylesheet is loaded from the app's assets through a file URL.
		String headers = "<link rel=\"stylesheet\" href=\"file:///android_asset/store_style.css\" type=\"text/css\">";
		String body = "<html><header>"
				+ headers +"</header>"+ storeBean.contents + "</body></html>";
		webview.loadDataWithBaseURL("x-data://base", body, "text/html", "UTF-8", null);
		
		asyncImageLoader = new AsyncImageLoaderPhoto();
		
		// Returns the cached drawable at once, or null while a download runs; the callback sets
		// the image later and falls back to the default icon when it gets null.
		Drawable cacheDrawable = asyncImageLoader.loadDrawable(storeBean.imglink,new AsyncImageLoaderPhoto.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable == null) {
					store_image.setImageResource(R.drawable.store_icon_big);
				} else {
					store_image.setImageDrawable(imageDrawable);
				}
			}
		});
		// Until the callback fires, a cache miss shows the default big store icon.
		if (cacheDrawable == null) {//如果没有本地缓存图片，显示默认图片 
			store_image.setImageResource(R.drawable.store_icon_big);
		} else {//如果有本地缓存图片显示
			store_image.setImageDrawable(cacheDrawable);
		}
	}

	private void findViews() {
		this.webview = (WebView) findViewById(R.id.store_content);
		title = (TextView)findViewById(R.id.title_text);
		store_image = (ImageView)findViewById(R.id.store_image);
		store_branch_name = (TextView)findViewById(R.id.store_branch_name);
		store_name = (TextView)findViewById(R.id.store_name);
		store_phone = (TextView)findViewById(R.id.store_phone_content);
		store_address = (TextView)findViewById(R.id.store_address_content);
		back = (Button)findViewById(R.id.btn_basic_title_back);
		store_map = (Button)findViewById(R.id.store_map_view);//门店地图
		store_order = (Button)findViewById(R.id.store_phone_order);
		store_map_look = (RelativeLayout)findViewById(R.id.store_address);
		store_call_tele = (RelativeLayout)findViewById(R.id.store_phone);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_basic_title_back:
			finish();
			break;
		case R.id.store_address://查看地图
			// Does the same as the store_map_view case: PoiSearch receives the whole bean under
			// "store_bean".
			Intent map = new Intent(StoreDesc.this, PoiSearch.class);
			map.putExtra("store_bean", storeBean);
			startActivity(map);
			break;
		case R.id.store_phone://拨打电话
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.call_store_tele);
			ad.setMessage(getResources().getString(R.string.make_call)+storeBean.phone+getResources().getString(R.string.phone_order));
			ad.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							try {
								// ACTION_CALL dials the number directly. Any failure, such as a
								// missing call permission or no app to handle tel:, ends in a
								// toast.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + storeBean.phone));
								startActivity(intent);
							} catch (Exception e) {
								DT.showToast(getResources().getString(R.string.current_tele_notuse));
							}
						}
					});
			ad.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						// The negative button does nothing beyond the dialog's default dismissal.
						public void onClick(DialogInterface dialog, int i) {
						}
					});
			ad.show();
			break;
		case R.id.store_map_view://门店地图
			//点击门店地图跳转地图经纬度定位显示出来
			Intent map_view = new Intent(StoreDesc.this, PoiSearch.class);
			map_view.putExtra("store_bean", storeBean);
			startActivity(map_view);
			break;
		case R.id.store_phone_order://电话预约
			Intent order = new Intent(StoreDesc.this, StoreOrder.class);
			// The order screen gets only the store's sid and the module id, not the whole bean.
			order.putExtra("sid", storeBean.sid);
			order.putExtra("appmodID", modId);
			startActivity(order);
			break;
		}
	}

	/**
	 * Assigned in init and used only for the store image.
	 */
	private AsyncImageLoaderPhoto asyncImageLoader;
}
