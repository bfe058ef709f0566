/*
 * Plays one saved track, looping it, with a play/pause button, a seek bar and labels for elapsed
 * and total time. The track comes from a MusicBean that the launching intent passes in. onCreate
 * binds the views, and init fills the labels and builds the file path. playSong then prepares and
 * starts the player on a worker thread, which reports to handler h with message 1 for started and
 * 2 for failure. On message 1 a ticker thread starts and posts message 0 each second to refresh
 * the position. The ticker's loop is governed by the shared flag isPlayerActive.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.tools.db.DBUrlPath;

import java.io.File;
import java.util.List;

public class FavMusic extends Activity {
	private Button backButton; //返回按钮
	private TextView songname; //歌曲名
	private TextView singer; //歌手
	private TextView songname1; //歌曲名
	private ImageView albumcover; //专辑封面
	private ImageButton playButton; //播放暂停按钮
	private SeekBar seekbar; //播放进度条
	private TextView playtime; //播放时间点
	private TextView durationTime; //持续时间
	private MediaPlayer mediaPlayer; //播放工具
	private boolean isPlayerActive = true; //是否播放
	/**
	 * True after the user pauses. It picks between pause and start on a tap, and lets
	 * onBackPressed stop a paused player.
	 */
	private boolean isPaused = false; //是否停止
	private DBUrlPath db;
	private String songName;
	private String Singer;
	/**
	 * Holds the bean's audioid until init prefixes it with the stored root and albumsong/.
	 */
	private String SongPath = "";
	boolean IsPlayed=true;
	Boolean Issongexist = false;
	private DataAccess dataAccess;
	private MusicBean musicBean;
	List<MusicBean> dataArray;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);								//启动bug反馈
		dataAccess = new DataAccess(this);
		setContentView(R.layout.favmusicplayer);
		db = new DBUrlPath(this);
		mediaPlayer = new MediaPlayer();
		findViews();
		setListeners();
		init(); 
		// When the file is missing, only a toast shows and no playback thread is started.
		File file = new File(this.SongPath);		
		if(file.exists()){
			playSong(SongPath);
		}else{
			DT.showToast(this, getResources().getString(R.string.file_not_exits));
		}
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// isPaused starts false, so the first tap pauses and swaps the button to the play
				// image.
				if (!FavMusic.this.isPaused) {
					// 则暂停
					FavMusic.this.isPaused = true;
					//将播放按钮背景图片更改为播放图片
					FavMusic.this.playButton.setBackgroundResource(R.drawable.play);
						mediaPlayer.pause();
				} else {
					// 继续播放
					isPaused = false;
					//将播放按钮背景图片更改为暂停图片
					playButton.setBackgroundResource(R.drawable.pause);
					mediaPlayer.start();
				}
			}
		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The ticker's setProgress also fires this callback, with fromUser false. Only a
				// drag seeks, and progress is in milliseconds because the max is the track
				// duration.
				if (fromUser) {
					mediaPlayer.seekTo(progress);
					playtime.setText(toTime(progress));

				}
			}
		});
	}
	private void setListeners() {
	}
	private void findViews() {
		backButton = (Button) findViewById(R.id.favbtn_back);
		songname = (TextView) findViewById(R.id.favmusic_songname);
		singer = (TextView) findViewById(R.id.favmusic_singer);
		songname1 = (TextView) findViewById(R.id.favmusic_songname1);
		albumcover = (ImageView) findViewById(R.id.favmusic_albumn_cover);
		seekbar = (SeekBar) findViewById(R.id.favmusic_seekbar);
		playtime = (TextView) findViewById(R.id.favmusic_playtime);
		durationTime = (TextView) findViewById(R.id.favmusic_duration);
		playButton = (ImageButton) findViewById(R.id.favmusic_playButton);
		
	}
	/**
	 * Shows a progress dialog, then runs setDataSource, prepare and start off the UI thread
	 * because prepare blocks. The outcome reaches h as message 1 or 2.
	 */
	private void playSong(final String strPath) {
		AppProgressDialog.show(this);
		
		final Thread t1 = new Thread(new Runnable() {
			public void run() {
				try {
					mediaPlayer.setDataSource(strPath);
					mediaPlayer.prepare();
					mediaPlayer.start();
					h.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					h.sendEmptyMessage(2);
				}
			}
		});
		t1.start();
		// Loops the track by seeking back to zero and restarting whenever playback completes.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		});
	}
	//将毫秒转换成分秒格式
	public String toTime(int time) {
		// Example: 754000 ms gives 754 s, which is 12 min 34 s, so "12:34". Whole hours wrap:
		// 3725000 ms gives 62 min, shown as "02:05".
		int i = time / 1000;
		int minute = i / 60;
		int second = i % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Created on the main thread, so the worker and ticker threads reach the views only through
	 * these messages.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//播放时间刷新操作
			case 0:
				// Exceptions are ignored, so a tick that cannot read the player leaves the labels
				// unchanged.
				try{
					playtime.setText(toTime(mediaPlayer.getCurrentPosition()));
					seekbar.setProgress(mediaPlayer.getCurrentPosition());
				}catch(Exception e){
					
				}
				break;
			//开始播放
			case 1:
				// The ticker below keeps posting message 0 about once per second while isPlayerActive
				// stays true. onBackPressed and the failure case clear it to end the loop. A start
				// that lands after back was pressed (the track was still preparing) releases the
				// player instead, and no ticker starts.
				isPlayerActive = !isFinishing();
				AppProgressDialog.cancel();
				if (!isPlayerActive) {
					mediaPlayer.release();
					break;
				}
				try{
				// Seek bar max is the duration in milliseconds, the same unit that
				// getCurrentPosition and toTime use.
				seekbar.setMax(mediaPlayer.getDuration());
				durationTime.setText(toTime(mediaPlayer.getDuration()));
				}catch (Exception e){				
				}
				Runnable r = new Runnable() {
					public void run() {
						try {
							while (isPlayerActive) {
								h.sendEmptyMessage(0);
								Thread.sleep(1000);// 线程暂停1秒，单位毫秒
							}
						} catch (Exception e) {
						}
					}
				};
				new Thread(r).start();
				break;
			case 2:
				// Failure clears the ticker flag, shows an error toast and closes the player
				// screen.
				AppProgressDialog.cancel();
				isPlayerActive = false;
				DT.showToast(FavMusic.this, getResources().getString(R.string.music_error));
				finish();
				break;
			}
		}
	};

	public void onBackPressed(){
		isPlayerActive = false;
		// isPlayerActive is cleared first so the ticker stops reading the player. stop() and release()
		// run while the track plays or is paused; one still preparing is released when it starts.
		if (mediaPlayer.isPlaying() || isPaused) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		finish();
	}

	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    private void init(){
    	// With a null bean it shows a toast and finishes before touching any label or path.
    	Intent in=getIntent();
    	musicBean=(MusicBean)in.getExtras().getSerializable("bean");
    	if(musicBean==null){
    		DT.showToast("data error");
    		finish();
    		return;
    	}
    		songName = musicBean.audioname;
    		SongPath =  musicBean.audioid;
    		Singer =  musicBean.audioartist;
    		this.songname.setText(songName);
    		this.songname1.setText(songName);
    		this.singer.setText(Singer);
    		// The concatenation adds no separator between the STORE value and albumsong/.
    		SongPath=dataAccess.getString("STORE")+"albumsong/"+SongPath;
    		// The cover is decoded from the local path that db returns for the bean's image link.
    		this.albumcover.setImageBitmap(BitmapFactory.decodeFile(db.getPath(musicBean.audioimagelink)));
    	
    }
}
