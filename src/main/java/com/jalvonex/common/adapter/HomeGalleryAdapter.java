/*
 * Supplies home-screen background images to a gallery-style view. At construction it chooses
 * between image files under the resource store's homebg folder and backgrounds bundled as
 * drawables. The constructor sets that choice as a flag and fills both the file-path list and the
 * resource-id array from the given names. getView reads the flag to decide which source to bind,
 * and recycles row views through a holder stored in the tag.
 */
package com.jalvonex.common.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.util.ArrayList;

public class HomeGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Holder holder;
    String bg;
    private int[] resIds;
    private boolean bgSdcardEnable = false;
    private ArrayList<String> bgLists = new ArrayList<String>();

    static class Holder{
        ImageView imageView;
    }

    public HomeGalleryAdapter(Activity activity,ArrayList<String> bgs) {
        inflater = activity.getLayoutInflater();
        int num = bgs.size();
        File file = new File(DataSet.RES_STORE+"homebg/");
        if(file.exists()){
            File[] files = file.listFiles();
            // The folder must hold at least one more entry than there are names, so 5 names need 6
            // or more entries. If the folder does not exist, the flag stays false.
            if(files != null && files.length >= num + 1)
                bgSdcardEnable = true;
            else
                bgSdcardEnable = false;
        }
        resIds = new int[num];
        for (int i = 1; i <= num; i++) {
            // bundled backgrounds are consecutive drawable resource ids
            resIds[i-1] = R.drawable.bg1 + i - 1;
            bgLists.add(DataSet.RES_STORE+"homebg/" + bgs.get(i-1));
        }
    }

    @Override
    public int getCount() {
        // Both collections get one entry per name, so either branch returns bgs.size().
        return bgSdcardEnable ? bgLists.size() : resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.galleryadapter, null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
            convertView.setTag(holder);
        }
        else{
            holder = (Holder)convertView.getTag();
        }
        // File images are decoded again on every bind. Drawable.createFromPath returns null for a
        // file it cannot decode, which leaves the view with no background.
        if(bgSdcardEnable)
            holder.imageView.setBackgroundDrawable(Drawable.createFromPath(bgLists.get(position)));
        else
            holder.imageView.setBackgroundResource(resIds[position]);
        return convertView;
    }

}
