/*
 * Builds the rows of one album's song list. Each row shows a zero-padded track number and the song
 * name on alternating theme backgrounds, and the row the player last reported gets a playing icon
 * and a highlight color. Which row is playing comes from static fields in Data that MusicActivity
 * updates before it redraws the list.
 */
package com.jalvonex.oularapp.music;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.data.Data;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.List;

public class ListSongAdapter extends BaseAdapter
{
	private Context con;
	private List<MusicBean> songalbum;
	private AppModuleCellStyle cellStyle;
	private int titleColor;
	private int backColor;// 主题颜色
	private int backColor2;// 主题颜色2
	/**
	 * Style colors are parsed once here rather than for every row.
	 */
	public ListSongAdapter(Context con, List<MusicBean> songalbum,AppModuleCellStyle cell)
	{
		this.con = con;
		this.songalbum = songalbum;
		this.cellStyle = cell;
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getTitleColor());
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup)
	{
		Holder holder;
		// Only a new row is inflated and searched for its child views; a reused row gets them back
		// from its Holder tag.
		if (view == null)
		{
			LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = li.inflate(R.layout.music_listitem, null);
			holder = new Holder();

			holder.adapter_music = (LinearLayout) view.findViewById(R.id.adapter_music_listitem);
			holder.songname = (TextView) view.findViewById(R.id.music_listitem_songName);
			holder.albumname = (TextView) view.findViewById(R.id.music_listitem_albumName);
			holder.songIsPlay = (ImageView) view.findViewById(R.id.songisplay);
			view.setTag(holder);
		}
		else
		{
			holder = (Holder) view.getTag();
		}

		// Even indices use backColor and odd ones use backColor2.
		if (position % 2 == 0)
		{
			holder.adapter_music.setBackgroundColor(backColor);
		}else{
			holder.adapter_music.setBackgroundColor(backColor2);
		}
		
		// A row is highlighted only when both the song index and the shown album (Data.albumid)
		// match what the player reported. The else branch resets the icon and color of recycled
		// rows.
		if (Data.music_position == position && Data.albumid==Data.album_change_id)
		{
			holder.songIsPlay.setImageResource(R.drawable.isplaying);
			holder.songname.setTextColor(0xff19cce7);
		}
		else
		{
			holder.songIsPlay.setImageResource(R.drawable.music_not_play);
			
			holder.songname.setTextColor(titleColor);
		}
		// Index 0 shows "01.", index 8 shows "09.", and index 9 shows "10.".
		if (position < 9)
		{
			holder.songname.setText("0" + (position + 1) + "." + songalbum.get(position).getAudioname());
		}
		else
		{
			holder.songname.setText((position + 1) + "." + songalbum.get(position).getAudioname());
		}
		return view;
	}

	@Override
	public int getCount()
	{
		return songalbum.size();
	}

	@Override
	public Object getItem(int position)
	{
		return songalbum.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	static class Holder
	{
		LinearLayout adapter_music;
		TextView songname;
		TextView albumname;
		ImageView songIsPlay;
	}
}
