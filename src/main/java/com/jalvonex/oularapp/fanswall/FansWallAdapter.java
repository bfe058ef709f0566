/*
 * Builds the rows of the fan-wall message list, each showing the author and text, the post time,
 * an optional avatar icon and an optional attached photo. Rows come in two layouts chosen by the
 * message's type_flag, each with its own background colour from the cell style. Both images are
 * requested from the async loader. Each target view is tagged with its URL so that a late callback
 * only draws into a view still showing that URL, and a placeholder stands in until then.
 */
package com.jalvonex.oularapp.fanswall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class FansWallAdapter extends BaseAdapter {
    private String TAG = "FansWallAdapter";
    // adapter中要显示的数据
    private ArrayList<FansWallMessage> items;
    private FansWallMessage fansmessage;
    private LayoutInflater mInflater;
    private Context con;
    private ListView listView;
    private ViewHolder holder;
    private AsyncImageLoaderPhoto asyncImageLoader;
    private Bitmap bitmap;
    private Boolean TYPE_ITEM;
    private AppModuleCellStyle cellStyle;
    private DataAccess dataAccess;
    private int backColor;
    private int titleColor;
    private int contentColor;
    private int dateColor;
    private int backColor2;
    private String fileName;
    private String imageUrl;
    private String fans_photoUrl;
    SmileyParser parser;

    /**
     * Both background colours are parsed once here from the cell style's strings; Color.parseColor
     * throws IllegalArgumentException for a string it cannot read, so a bad style fails at
     * construction rather than on every row.
     */
    public FansWallAdapter(Context context, ListView list_fanswords, ArrayList<FansWallMessage> it, AppModuleCellStyle cell) {
        mInflater = LayoutInflater.from(context);
        items = it;
        con = context;
        listView = list_fanswords;
        cellStyle = cell;
        dataAccess = new DataAccess(con);
        backColor = Color.parseColor(cellStyle.getBackgroundColor());
        backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
        asyncImageLoader = new AsyncImageLoaderPhoto();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // true maps to 0 and false to 1; these values must stay within 0 to getViewTypeCount()
        // minus 1, because the list uses them to keep separate pools of recycled rows.
        return items.get(position).type_flag ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types tell the list to hand back a convertView only to a row of the same type, so
        // the tag cast and the layout-specific views below always match.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup par) {
        int type = getItemViewType(position);
        if (type == 0) {// type_flag为true时的样式
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fanswall_adapter, null);
                holder = new ViewHolder();
                holder.fanswall_adapter = (LinearLayout) convertView.findViewById(R.id.fanswall_adapter);
                holder.image_icon = (ImageView) convertView.findViewById(R.id.imageview_fans_icon);
                holder.fans_words = (TextView) convertView.findViewById(R.id.fans_author_content);
                holder.imageview_fans_photo = (ImageView) convertView.findViewById(R.id.imageview_fans_photo);
                holder.fans_puttime = (TextView) convertView.findViewById(R.id.fans_puttime);
                // The colour is applied only when a row is first inflated; since rows are recycled
                // only within their own type, a reused row already carries the right one.
                holder.fanswall_adapter.setBackgroundColor(backColor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } else if (type == 1) {// type_flag为false时的样式
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fanswall_adapter_new, null);
                holder = new ViewHolder();
                holder.fanswall_adapter_new = (LinearLayout) convertView.findViewById(R.id.fanswall_adapter_new);
                holder.image_icon = (ImageView) convertView.findViewById(R.id.imageview_fans_icon_new);
                holder.fans_words = (TextView) convertView.findViewById(R.id.fans_author_content_new);
                holder.imageview_fans_photo = (ImageView) convertView.findViewById(R.id.imageview_fans_photo_new);
                holder.fans_puttime = (TextView) convertView.findViewById(R.id.fans_puttime_new);
                holder.fanswall_adapter_new.setBackgroundColor(backColor2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        }
        // fansmessage, holder, imageUrl and fans_photoUrl are fields overwritten for every row;
        // the callbacks below capture the final locals photoView and iconView instead, so they do
        // not depend on these fields when they run later.
        fansmessage = items.get(position);
        // 先设置一个tag，用来支持多线程获取图片
        imageUrl = fansmessage.icon;
        holder.image_icon.setTag(imageUrl);
        fans_photoUrl = fansmessage.thumblink;
        holder.imageview_fans_photo.setTag(fans_photoUrl);
        // 评论带图片
        if (fans_photoUrl != null && !fans_photoUrl.equals("")) {
            holder.imageview_fans_photo.setVisibility(View.VISIBLE);
            final ImageView photoView = holder.imageview_fans_photo;
            Drawable cachedImage = asyncImageLoader.loadDrawable(fans_photoUrl, new AsyncImageLoaderPhoto.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // Each row's own view, so rows that share the URL all get the picture.
                    ImageView imageViewByTag = imageUrl.equals(photoView.getTag()) ? photoView : null;
                    // 如果获取的图片下载后URL地址和tag值所显示的一致，则作为显示位置
                    if (imageViewByTag != null) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                    }
                }
            });
            if (cachedImage == null) {
                // 若无法获得缓存图片，先放一个默认图片
                holder.imageview_fans_photo.setImageResource(R.drawable.pic_bg);

            } else {// 若能获取到数据
                holder.imageview_fans_photo.setImageDrawable(cachedImage);
            }

        } else {
            holder.imageview_fans_photo.setVisibility(View.GONE);
        }

        // The icon follows the same rule as the photo: no URL means the icon view is removed from
        // the layout.
        if (imageUrl != null && !imageUrl.equals("")) {
            holder.image_icon.setVisibility(View.VISIBLE);
            final ImageView iconView = holder.image_icon;
            Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // Each row's own view, so rows that share the URL all get the icon.
                    ImageView imageViewByTag = imageUrl.equals(iconView.getTag()) ? iconView : null;
                    // 如果获取的图片下载后URL地址和tag值所显示的一致，则作为显示位置
                    if (imageViewByTag != null) {
                        // Rounded corners with radius 15 are applied on both the async and the
                        // cached path, so the icon looks the same either way.
                        imageViewByTag.setImageBitmap(API.getRoundedIcon(imageDrawable, 15f));
                    }
                }
            });
            if (cachedImage == null) {
                // 若无法获得缓存图片，先放一个默认图片
                holder.image_icon.setImageResource(R.drawable.icon);

            } else {// 若能获取到数据
                // 此处图片要显示是圆角，所以在加载后转圆角
                holder.image_icon.setImageBitmap(API.getRoundedIcon(cachedImage, 15f));
            }
        } else {
            holder.image_icon.setVisibility(View.GONE);
        }
        holder.fans_puttime.setText(fansmessage.puttime);
        // For example, author "Ann" and message "hi" are shown as "Ann:hi".
        holder.fans_words.setText(fansmessage.author + ":" + fansmessage.message);

        return convertView;
    }

    /**
     * Only one of the two LinearLayout fields is filled, depending on which layout was inflated;
     * the other stays null.
     */
    class ViewHolder {
        LinearLayout fanswall_adapter;
        LinearLayout fanswall_adapter_new;
        ImageView image_icon;
        TextView fans_words;
        TextView fans_puttime;
        ImageView imageview_fans_photo;

    }

}
