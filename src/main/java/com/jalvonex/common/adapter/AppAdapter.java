/*
 * Shows one page of app modules in a list-style view, each cell an icon and a name. The
 * constructor copies only the slice of the full module list that belongs to the requested page.
 * getView then binds each cell, loading the icon from the app's assets and switching to an
 * "@2x.png" variant when the stored "isHigh" flag is set. A holder kept in each row's tag saves
 * repeated view lookups on recycled rows.
 */
package com.jalvonex.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppModule;

import java.io.IOException;
import java.util.ArrayList;

public class AppAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The constructor overwrites this with counts, so the initial 6 never affects paging.
     */
    private int APP_PAGE_SIZE = 6;
    private DataAccess dataAccess;
    ArrayList<AppModule> list;
    private String bgPath;
    static class Holder{
        ImageView imageView;
        TextView text;
    }

    private int textColor;

    public AppAdapter(Context mContext,ArrayList<AppModule> appModules,int startnum,int counts, String textColor) {
        this.mContext = mContext;
        dataAccess = new DataAccess(this.mContext);
        list = new ArrayList<AppModule>();
        APP_PAGE_SIZE = counts;
        // Color.parseColor throws IllegalArgumentException for a colour string it does not
        // recognise, so construction fails on bad input.
        this.textColor = Color.parseColor(textColor);

        // Page slice: startnum 2 with counts 6 takes indexes 12 to 17. If the full list has only
        // 14 entries, the loop stops after 13, and a start past the end gives an empty page.
        int start = startnum * APP_PAGE_SIZE;
        int end = start + APP_PAGE_SIZE;
        for(int i= start;i < appModules.size() && i < end;i++){
            list.add(appModules.get(i));
        }
    }

    @Override
    public int getCount() {
        return list.size();  
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);  
    }
    
    
    @Override
    public long getItemId(int position) {
        return position;  
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mainadapter, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
            holder.text = (TextView) convertView.findViewById(R.id.textView_ItemText);
            convertView.setTag(holder);
        }
        else{
            holder = (Holder)convertView.getTag();
        }
        holder.text.setText(list.get(position).getName());
        holder.text.setTextColor(textColor);
        bgPath = list.get(position).getIcon();
        if(dataAccess.getBoolean("isHigh")){
            bgPath = bgPath.substring(0,bgPath.lastIndexOf(".")) + "@2x.png";
            try {
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(mContext.getAssets().open(bgPath)));
            } catch (IOException e) {
                // When the asset cannot be opened, the image view keeps whatever bitmap it already
                // showed.
                e.printStackTrace();
            }
        }
        else{
            try {
                holder.imageView.setImageBitmap(BitmapFactory.decodeStream(mContext.getAssets().open(bgPath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
    
}
