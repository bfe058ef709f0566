/*
 * Lays out sign-in records as rows of four icons, so the list counts rows rather than records.
 * getView builds a new row of four ImageViews on each call and places record i in slot i % 4.
 * Icons load through AsyncImageLoaderPhoto and are matched back to views by their URL tag. A
 * record's icon is shown only when isSign is 1; otherwise, or while the icon is loading,
 * sign_default is shown. Unused slots at the end of the last row are hidden.
 */
package com.jalvonex.oularapp.sign;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

/**
 * 签到历史适配器
 */
public class SignHistoryAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ArrayList<SignHistoryBean> listSigns = new ArrayList<SignHistoryBean>();
	private Context con;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private String imageUrl;
	private ListView listView;
	private int IMG_COUNT_PER_ROW;
	/**
	 * Set in getCount and read in getView, so each row is built from the counts of the latest
	 * getCount call.
	 */
	private int COUNT;
	private final int PER_COUNT = 4;
	/**
	 * Shared slot array, overwritten by each getView call with that row's views.
	 */
	ImageView[] imgs = new ImageView[PER_COUNT];
	
	public SignHistoryAdapter(Context context,
			ArrayList<SignHistoryBean> signs, ListView listview) {
		mInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		listSigns = signs;
		con = context;
		listView = listview;
	}

	@Override
	public int getCount() {
		COUNT = listSigns.size();
		// Four per row, unless there are fewer records in total, e.g. 3 records give 3.
		IMG_COUNT_PER_ROW = PER_COUNT >= COUNT ? COUNT : PER_COUNT;
		return getAdapterCount(COUNT);
	}
	
	/**
	 * 取得行数
	 * @param count 图片总个数
	 */
	private int getAdapterCount(int count) {
		// Rounds up, e.g. 9 records: 9 % 4 is 1, so 9 / 4 + 1 = 3 rows.
		return (count % PER_COUNT == 0 ? count / PER_COUNT : count / PER_COUNT + 1);	//求行数
	}

	@Override
	public Object getItem(int position) {
		return listSigns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows cannot be selected or clicked.
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(con);
		ll.setWeightSum(PER_COUNT);
		ll.setPadding(10, 10, 10, 10);
		for (int k = 0; k < PER_COUNT; k++) {
			ImageView img = new ImageView(con);
			// Weight 1 each against a weight sum of 4 gives four equal columns.
			img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f));		//设置图片的显示样式
			img.setImageResource(R.drawable.icon);
			imgs[k] = img;
			ll.addView(img);
		}
		
		//求一行中需要显示图片的个数
		int start = position * PER_COUNT;
		int end;
		// Caps the row's end at the record count, e.g. 9 records, row 2: start 8, 8 + 4 is not
		// below 9, so end is 9 and one icon is shown.
		if(start + IMG_COUNT_PER_ROW < COUNT){
			end = start + IMG_COUNT_PER_ROW;
		}else{
			end = COUNT;
		}
		for(int i = start; i < end; i++){
			final SignHistoryBean signHistory = listSigns.get(i);
			imageUrl = signHistory.icon;
			//判断图片Url链接地址
        	if(imageUrl == null || "".equals(imageUrl)){
        		// A record without an icon URL keeps the default icon in its slot.
        		continue;
        	}
        	
        	// The tag lets the load callback find this view later with findViewWithTag.
        	imgs[i % PER_COUNT].setTag(imageUrl);
        	Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback() { 
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) { 
                 ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl); 
                 // Skips the update when no view in the list carries that tag any more or when the
                 // load gave no image.
                 if (imageViewByTag != null && imageDrawable != null) {
                	 if(signHistory.isSign == 1){		//签到成功
                		 imageViewByTag.setImageDrawable(imageDrawable); 
                	 }else{
                		 imageViewByTag.setImageResource(R.drawable.sign_default); 
                	 }
                 } 
                } 
               });
        	// A null result means the image is not cached yet; the placeholder stays until the
        	// callback runs.
        	if(cachedImage == null){
        		imgs[i % PER_COUNT].setImageResource(R.drawable.sign_default); 
        	}else{
        		 if(signHistory.isSign == 1){		//签到成功
            		 imgs[i % PER_COUNT].setImageDrawable(cachedImage);
            	 }else{
            		 imgs[i % PER_COUNT].setImageResource(R.drawable.sign_default); 
            	 }
        	}
		}     	
    	//对不够一行的图片处理
        if(end - start < PER_COUNT){
        	// Hides slots from the end, e.g. one record in the row: k runs 4, 3, 2, hiding
        	// imgs[3], imgs[2] and imgs[1].
        	for(int k = PER_COUNT; k > end - start; k--){
        		imgs[k-1].setVisibility(View.INVISIBLE);
        	}
        }
        
		return ll;
	}
	
	private class ViewHolder {
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ImageView image4;
	}

}
