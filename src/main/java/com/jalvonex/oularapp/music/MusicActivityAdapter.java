/*
 * Supplies the album covers shown in the music gallery. For each album it first tries a decoded
 * image from the local .images folder under STORE, named after the last part of the cover URL.
 * Failing that, it falls back to AsyncImageLoaderPhoto. A late download is placed only into the
 * gallery view whose tag still equals that URL.
 */
package com.jalvonex.oularapp.music;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class MusicActivityAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemSelectedListener
{
	ArrayList<MusicAlbumBean> musicAlbums;
	private TextView albumname;
	private Gallery gallery;
	private DataAccess dataAccess;
	private String imageUrl;
	private AsyncImageLoaderPhoto asyncImageLoader;

	public MusicActivityAdapter(Context c, ArrayList<MusicAlbumBean> musicAlbums, Gallery gallery)
	{
		mContext = c;
		dataAccess = new DataAccess(mContext);
		asyncImageLoader = new AsyncImageLoaderPhoto();

		this.musicAlbums = musicAlbums;
		this.gallery = gallery;
		TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery);
		// Resource id of the theme's gallery item background, or 0 when the theme sets none.
		GalleryItemBackground = a.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	private Context mContext;

	int GalleryItemBackground;

	public int getCount()
	{
		return musicAlbums.size();
	}

	public Object getItem(int position)
	{
		return musicAlbums.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
		Holder holder;
		if (view == null)
		{
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.musicactivityadapter, null);
			holder = new Holder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView_ItemImage);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setTag(holder);
		}
		else
		{
			holder = (Holder) view.getTag();
		}
		
		// The local name is the part after the last slash, so a cover of a/b/cover.jpg is looked
		// up as .images/cover.jpg. With no slash, lastIndexOf returns -1 and the whole URL is
		// used.
		imageUrl = musicAlbums.get(position).getAlbumcover();

		if (imageUrl != null && !"".equals(imageUrl))
		{

			// The URL tag is set before loading so the callback below can find this view again, or
			// miss it if the view has been recycled for another album.
			holder.imageView.setTag(imageUrl);

			Drawable draw = Drawable.createFromPath(dataAccess.getString("STORE") + ".images/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1));

			if (draw != null)
			{
				holder.imageView.setImageDrawable(draw);
			}
			else
			{
				// 从服务器上下载图片
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback()
				{
					public void imageLoaded(Drawable imageDrawable, String imageUrl)
					{
						ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null)
						{
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

				// When loadDrawable returns null, the app icon shows until the callback supplies
				// the download.
				if (cachedImage == null)
				{
					holder.imageView.setImageResource(R.drawable.icon);
				}
				else
				{
					holder.imageView.setImageDrawable(cachedImage);
				}
			}

		}

		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		albumname.setText(musicAlbums.get(position).getAlbumname());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	static class Holder
	{
		ImageView imageView;
		TextView textView;
	}
}
