/*
 * Shows one song from a list passed in the intent, controls a separate MusicService by sending it
 * start-service intents, and updates the screen from the service's broadcasts. onCreate reads the
 * list and album position, registers the receivers and calls playnextlast, which loads the cover,
 * lyrics and comments and sends the first command. The service then broadcasts the current time,
 * the duration and song changes, which move the seek bar, the time labels and the lyric view. A
 * background UIUpdateThread advances the lyric highlight while isMusicStart holds and posts
 * redraws to the main thread. Play, favourite and comment counts are written back into dataArray
 * and passed to API.asyncMusicCache.
 */
package com.jalvonex.oularapp.music;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.ListCommentAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.GetCommentList;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.views.LyricView;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class MusicPlayer extends DescBaseActivity
{
	/*---------------------------------------------------------------------------------------*/
	private ImageButton imageleft,imageright;// 左右两边的按钮
	private LinearLayout linear_headView, linearLyric, linearLyricTop;// 头部
																		// 、显示歌词的
	private TextView titleName, songname, comment_playcount, comment_favcount,
			comment_textcount, singer, durationTime, playtime;// 标题、歌曲名、播放次数、收藏次数、评论次数、演唱者;时间控件
	private ImageView albumcover;// 歌曲封面
	private ImageButton playButton, rewindButton, forwardButton;// 播放、暂停、快进、后退
	private SeekBar seekbar;// 播放条
	AsyncImageLoaderPhoto asyncImageLoaderPhoto;
	private ListView listmusicComment;
	/**
	 * Only set by the service's update broadcast; loadClip copies it into shareUrl.
	 */
	private String SongPath = "";// 播放地址
	public int album_id = 0, // 专辑ID
			i_position, currentPosition, duration;// 当前歌曲位置、当前时间、总时间
	private String songlrc = null, // 歌词
			songName, Singer;// 歌名、歌星
	private String imageUrl; // 图片地址
	/**
	 * Parsed once in onCreate and reused by loadClip for the three count labels on every song
	 * change.
	 */
	private int countColor;
	ArrayList<CommentBean> listMusiccomment = new ArrayList<CommentBean>();
	/**
	 * Song list from the intent. i_position indexes it, and the whole list goes with every command
	 * sent to the service.
	 */
	ArrayList<MusicBean> dataArray;
	RelativeLayout relativeLayout;// 评论背景、歌词背景
	TextView tv_left_commetn, tv_right_lrc;// 向左、向右

	// -----------------全局变量
	private int flag = 1;// 定义flag用于记录播放、停止音乐按钮
	private String audioId;
	/**
	 * True while the lyric tab is chosen, so loadClip and forward_back keep the lyric view visible
	 * across song changes.
	 */
	private boolean isRight=false;
	/**
	 * Written only by the lyric thread: the delay updateIndex returned for the current line.
	 */
	private long sleeptime;
	/**
	 * isMusicStart keeps the lyric loop running; isSeekMove and isMusicResume make its next pass
	 * resync from the saved play position.
	 */
	private boolean isMusicResume, isMusicStart, isSeekMove;
	/** Counts the lyric threads started; only the latest one runs on. */
	private volatile int lyricRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.musicplayertwo);
		countColor = Color.parseColor("#575757");
		asyncImageLoaderPhoto = new AsyncImageLoaderPhoto();
		init();
		dataArray = (ArrayList<MusicBean>) getIntent().getSerializableExtra(
				"dataArray");
		album_id = getIntent().getIntExtra("album_position1", 0);
		// The stored play mode is loaded before the first command, because transmit sends
		// DataSet.loop_flag with it.
		DataSet.loop_flag = dataAccess.getInt("play_mode");// 获取播放方式
		linear_headView.setBackgroundColor(Color.parseColor(mod.getStyle()
				.getCellStyle().getBackgroundColor2()));
		setListens();// 各个空件监听事件
		register_boardcast();// 配注册广播
		i_position = id;
		// The first load runs inside try. An exception, such as an out-of-range position in
		// loadClip, stops the service, clears all notifications and ends the whole process, not
		// just this screen.
		try {
			playnextlast(100);
		} catch (Exception e) {
			Intent stopIntent = new Intent(this, 
					MusicService.class);  
            stopService(stopIntent);  
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
            nm.cancelAll();  
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		// Touching the bar pauses playback (op 2) and releasing it resumes (op 1). Only user drags
		// send seeks, one intent for each progress change, and they set isSeekMove so the lyric
		// thread resyncs.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				play_pause(1, R.drawable.pause);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				play_pause(2, R.drawable.play);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					seekbar_change(progress);
					isSeekMove = true;
				}
			}
		});
	}

	// -----------------------------------各个空件监听事件--------------------**************************.

	private void register_boardcast() {
		// Four receivers are registered here. onDestroy unregisters each of them, so the two lists
		// must stay in step.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalvonex.oularapp.currentTime");
		filter.addAction("com.jalvonex.oularapp.duration");
		filter.addAction("com.jalvonex.oularapp.update");
		registerReceiver(musicReceiver, filter);
		IntentFilter filter4 = new IntentFilter();
		filter4.addAction("com.jalvonex.oularapp.resumemusic");
		registerReceiver(resume_music, filter4);
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("com.jalvonex.oularapp.loadfinishmusic");
		registerReceiver(load_music, filter3);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.jalvonex.oularapp.loading");
		registerReceiver(show_dialog, filter2);
	}

	private void setListens() {
		btn_right.setOnClickListener(button);
		rewindButton.setOnClickListener(button);
		forwardButton.setOnClickListener(button);
		playButton.setOnClickListener(button);
	}

	private android.view.View.OnClickListener button = new View.OnClickListener() {
		public void onClick(View v) {// 控件的单机事件

			switch (v.getId()) {
			case R.id.rewindButton:
				forward_back(5);
				break;
			case R.id.forwardButton:
				forward_back(6);
				break;
			case R.id.playButton:
				// flag 1 means playing with the pause icon shown. A tap sends op 2, shows the play
				// icon and clears isMusicStart, so the lyric loop exits at its next check. flag 2
				// does the reverse.
				switch (flag) {
				case 1:
					play_pause(2, R.drawable.play);
					isMusicStart = false;
					break;
				case 2:
					play_pause(1, R.drawable.pause);
					isMusicStart = true;
					break;

				}
				break;
			case R.id.btn_basic_title_right:
				// Each tap moves the mode one step in the cycle LOOP_ONE, LOOP_ALL, LOOP_RANDOM,
				// then back to LOOP_ONE. Any other stored value leaves the mode unchanged, but the
				// broadcast below still goes out.
				switch (DataSet.loop_flag) {
				case DataSet.LOOP_ONE:
					play_method(DataSet.LOOP_ALL, getResources().getString(
							R.string.music_play_list), DataSet.LOOP_ALL,
							R.drawable.music_bar_list);
					break;
				case DataSet.LOOP_ALL:
					play_method(DataSet.LOOP_RANDOM, getResources().getString(
							R.string.music_play_random), DataSet.LOOP_RANDOM,
							R.drawable.music_bar_random);
					break;
				case DataSet.LOOP_RANDOM:
					play_method(DataSet.LOOP_ONE, getResources().getString(
							R.string.music_play_single), DataSet.LOOP_ONE,
							R.drawable.music_bar_loop_one);
					break;
				}
				// Tells the running service about the new mode without sending it a play command.
				Intent play_mode = new Intent();
				play_mode.setAction("com.jalvonex.oularapp.music_play_mode");
				play_mode.putExtra("play_mode", DataSet.loop_flag);
				sendBroadcast(play_mode);
				break;
			}
		}
	};

	/**
	 * 5 and 6 are the op codes passed to the service for rewind and forward. On the lyric tab,
	 * both lyric views are shown again before the next song loads.
	 */
	private void forward_back(int operator) {// 播放前一首或后一首歌
		if (isRight) {
			linearLyric.setVisibility(View.VISIBLE);
			lyricView.setVisibility(View.VISIBLE);
		}
		// Resets the duration label to 00:00 until the service broadcasts the new song's duration.
		durationTime.setText(toTime(0));
		playnextlast(operator);
	}

	/**
	 * Saves the mode for the next launch, sets it for this session in DataSet.loop_flag and
	 * changes the button icon. Every caller passes the same value as mode and setMode.
	 */
	private void play_method(int mode, String toast, int setMode, int resId) {
		dataAccess.saveInt("play_mode", mode);
		DT.showToast(this, toast);
		DataSet.loop_flag = setMode;
		btn_right.setBackgroundResource(resId);
	}

	private void init() {// 初始化所有控件
		relativeLayout = (RelativeLayout) findViewById(R.id.music_select);
		tv_left_commetn = (TextView) findViewById(R.id.tvleft_comment);
		tv_right_lrc = (TextView) findViewById(R.id.tvright_lrc);
		imageUrl = dataAccess.getString("imageUrl");
		// The base class's title view is reused, so loadClip's song name becomes the screen title.
		titleName = text_title;
		linear_headView = (LinearLayout) findViewById(R.id.musicplayer_headerViewBackground);// 顶部空件
		singer = (TextView) findViewById(R.id.singer);
		lyricView = (LyricView) findViewById(R.id.audio_lrc);
		songname = (TextView) findViewById(R.id.songname1);
		comment_playcount = (TextView) findViewById(R.id.comment_play);
		comment_favcount = (TextView) findViewById(R.id.comment_fav);
		comment_textcount = (TextView) findViewById(R.id.comment_text);
		linearLyric = (LinearLayout) findViewById(R.id.linear_lyric);
		albumcover = (ImageView) findViewById(R.id.albumn_cover);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		playtime = (TextView) findViewById(R.id.playtime);
		durationTime = (TextView) findViewById(R.id.duration);
		playButton = (ImageButton) findViewById(R.id.playButton);
		rewindButton = (ImageButton) findViewById(R.id.rewindButton);
		forwardButton = (ImageButton) findViewById(R.id.forwardButton);
		listmusicComment = (ListView) findViewById(R.id.list_musiccomment);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.music_button_bar_right_default);
		btn_right.setText(R.string.music_play_mode);
		tv_left_commetn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comment tab: the numbers are Android visibility values (0 visible, 4 invisible,
				// 8 gone). The lyric strip is hidden, the comment list shown and the lyric view
				// removed, and comments are fetched again on each tap.
				relativeLayout
						.setBackgroundResource(R.drawable.button_left_comment_music);
				loadComment();
				choose_comment_lyric(false, 0, 4, 0, 8);// 第一个为判断依据，显示和隐藏相反，第四个为listmusicComment，第五个为lyric
			}
		});
		tv_right_lrc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				relativeLayout
						.setBackgroundResource(R.drawable.button_right_lrc_music);
				choose_comment_lyric(true, 8, 0, 8, 0);
				// A new thread is started on every tap of the lyric tab and ends the one before.
				// Switching back to comments does not stop it.
				new Thread(new UIUpdateThread()).start();
				
			}
		});

	}

	/**
	 * Besides swapping the views, sets isMusicStart and isSeekMove. The next lyric thread can then
	 * run and starts by resyncing from the saved play position.
	 */
	private void choose_comment_lyric(boolean right, int top, int lyric,
			int comment, int lyricview) {
		isRight=right;
		isMusicStart=true;
		isSeekMove=true;
		linearLyric.setVisibility(lyric);
		lyricView.setVisibility(lyricview);
		listmusicComment.setVisibility(comment);
	}

	private void loadClip() {// 处理歌曲封面、歌词
		seekbar.setProgress(0);
		playtime.setText(toTime(0));
			// A null entry ends the activity. An index beyond the list throws instead, and during
			// onCreate that reaches the catch there.
			if (dataArray.get(i_position) ==null) {
				finish();
			} else {
				musicBean = dataArray.get(i_position);
				audioId = musicBean.getAudioid();

				// If loadDrawable returns a drawable at once, it is set as the image. Otherwise
				// the callback sets the drawable it later gets as the background.
				Drawable draw = asyncImageLoaderPhoto.loadDrawable(musicBean.audioimagelink,
						new AsyncImageLoaderPhoto.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								albumcover.setBackgroundDrawable(imageDrawable);
							}
						});
				if (draw != null) {
					albumcover.setImageDrawable(draw);
				}
				songName = musicBean.getAudioname();
				Singer = musicBean.getAudioartist();
				type = DataSet.TYPE_MUSIC;
				shareName = songName;
				shareUrl = SongPath;
				// The service plays the song it loads, so the button pauses next. On the lyric tab
				// the lyric stays shown.
				flag = 1;
				playButton.setBackgroundResource(R.drawable.pause);
				lyricView.setVisibility(isRight ? View.VISIBLE : View.GONE);
				songlrc = musicBean.getAudiolrc();
				songlrc = songlrc.replace('\n', ' ');// \n时会出现“拍”
				lyricView.init(songName, Singer, songlrc);

				// The counts come as strings from the bean and are shown as they are.
				comment_playcount.setText(musicBean.getAudioplaycount());
				comment_favcount.setText(musicBean.getAudiofav());
				comment_textcount.setText(musicBean.getAudiocomcount());
				comment_playcount.setTextColor(countColor);
				comment_favcount.setTextColor(countColor);
				comment_textcount.setTextColor(countColor);

				titleName.setText(songName);
				songname.setText(songName);
				singer.setText(Singer);
				songname.setTextColor(Color.parseColor(mod.getStyle()
						.getCellStyle().getTitleColor()));
				singer.setTextColor(Color.parseColor(mod.getStyle()
						.getCellStyle().getContentColor())); // 设置歌星文字颜色
			}
	}

	/**
	 * flag_play is both the new flag and the op sent to the service, so flag 1 pairs with op 1 and
	 * the pause icon, and flag 2 with op 2 and the play icon.
	 */
	public void play_pause(int flag_play, int resId) {// 播放&暂停
		this.flag = flag_play;
		playButton.setBackgroundResource(resId);
		Intent intent = new Intent(MusicPlayer.this,
				MusicService.class);
		Bundle bundle = new Bundle();
		transmit(bundle, flag_play, DataSet.loop_flag);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * Every command carries the album, position, full list, op and the current DataSet.loop_flag.
	 */
	private void transmit(Bundle bundle, int opeartor, int loop_flag) {// 数据打包
		bundle.putInt("albumid", album_id);
		bundle.putInt("position", i_position);
		bundle.putSerializable("dataarray", dataArray);
		bundle.putInt("op", opeartor);
		bundle.putInt("playMode", DataSet.loop_flag);
	}

	/**
	 * Shows a progress dialog. It closes when the service broadcasts a duration under 1000000 or
	 * sends loadfinishmusic.
	 */
	private void playnextlast(int operator) {// 点击前、后选歌时
		AppProgressDialog.show(this);
		loadClip();// 加载歌词、封面
		loadComment();
		Intent intent = new Intent(MusicPlayer.this,
				MusicService.class);
		Bundle bundle = new Bundle();
		transmit(bundle, operator, DataSet.loop_flag);
		bundle.putInt("modId", modId);
		intent.putExtras(bundle);
		startService(intent);
		// After 5 seconds the handler below adds one to this song's play count.
		handler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Sends the add-play request and adds one to the local count. It then stores the bean back at
	 * i_position and passes it to the cache, so the list sent to the service carries the new
	 * count.
	 */
	private Handler handler = new Handler() {// 播放次数加1
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String addPlayUrl = dataAccess.getString("ADD_PLAY_URL")
						+ "audioid&id=" + musicBean.audioid;
				API.requestHttpUrl(addPlayUrl);
				musicBean.audioplaycount = API
						.addCount(musicBean.audioplaycount);
				comment_playcount.setText(musicBean.audioplaycount);
				dataArray.set(i_position, musicBean);
				API.asyncMusicCache(appId, modId, album_id, i_position,
						musicBean);
			}
		}
	};

	protected BroadcastReceiver musicReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jalvonex.oularapp.currentTime")) {
				// The position is saved so that a lyric thread resyncing after a seek or resume
				// reads the latest reported time.
				currentPosition = intent.getExtras().getInt("currentTime");
				dataAccess.saveInt("MusicCurrentPosition", currentPosition);// 保存当前播放时间
				playtime.setText(toTime(currentPosition));// 进度条显示当前播放时间
				seekbar.setProgress(currentPosition);// 进度条修改
				lyricView.invalidate();
			} else if (action.equals("com.jalvonex.oularapp.duration")) {
				duration = intent.getExtras().getInt("duration");
				// A duration of 1000000 ms or more is ignored. The bar's maximum, the label and
				// the open dialog are then left as they were.
				if(duration < 1000000){
					seekbar.setMax(duration);
					durationTime.setText(toTime(duration));
					AppProgressDialog.cancel();
				}
			} else if (action.equals("com.jalvonex.oularapp.update")) {
				int receive_position = intent.getExtras().getInt("position");
				isMusicStart = intent.getExtras().getBoolean("start_music");
				SongPath = intent.getExtras().getString("songpath");
				// The song is reloaded and a play-count bump is scheduled only when the service
				// reports a different position. Repeated updates for the same song just restart
				// the lyric thread (the new one ends the one before).
				if (i_position != receive_position) {
					i_position = receive_position;
					// Drops a count still pending for the previous song, so only the song now
					// playing is counted after 5 seconds.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 5000);
					loadClip();// 音乐更新时回调函数
				}
				if (isMusicStart) {
					new Thread(new UIUpdateThread()).start();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(musicReceiver);
		unregisterReceiver(resume_music);
		unregisterReceiver(load_music);
		unregisterReceiver(show_dialog);
	}

	public void seekbar_change(int progress) {// seekbar改变
		Intent intent = new Intent(MusicPlayer.this,
				MusicService.class);
		// op 4 is the seek command. The seek bar's maximum is the duration, so progress is a
		// position in milliseconds.
		intent.putExtra("op", 4);
		intent.putExtra("dataarray", dataArray);
		intent.putExtra("progress", progress);
		startService(intent);
	}

	/**
	 * Turns a time in milliseconds into "mm:ss". totalMinutes holds all the whole minutes, and
	 * only minutes modulo 60 are shown, so whole hours are dropped: 125000 ms gives 125 s, 2 min 5
	 * s, "02:05"; 3725000 ms also gives "02:05".
	 */
	public String toTime(int time) {
		int minute;
		int totalMinutes;
		int second = time / 1000;
		totalMinutes = second / 60;
		second = second % 60;
		minute = totalMinutes % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * A resume broadcast with resume_music true sets isMusicResume and starts a new lyric thread.
	 * That thread takes over from any older one and resyncs from the saved position.
	 */
	private BroadcastReceiver resume_music = new BroadcastReceiver() {// 当从暂停恢复播放时
																		// 继续在歌词界面显示歌词
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvonex.oularapp.resumemusic")) {
				isMusicResume = intent.getExtras().getBoolean("resume_music");
				if (isMusicResume) {
					new Thread(new UIUpdateThread()).start();
				}
			}
		}
	};

	/**
	 * Closes the progress dialog when the service reports that the song has loaded.
	 */
	private BroadcastReceiver load_music = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvonex.oularapp.loadfinishmusic")) {
				AppProgressDialog.cancel();
			}
		}
	};

	/**
	 * Lets the service reopen the progress dialog, for example while it loads a song it chose
	 * itself.
	 */
	private BroadcastReceiver show_dialog = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.jalvonex.oularapp.loading")) {
				AppProgressDialog.show(MusicPlayer.this);
			}
		}
	};

	/**
	 * Created on the main thread, so redraws posted to it from the lyric thread run on that
	 * thread.
	 */
	Handler mHandler = new Handler();
	public LyricView lyricView;

	/**
	 * Advances the lyric highlight on a background thread for as long as isMusicStart stays true
	 * and no later lyric thread has started. updateIndex returns how long to sleep before the next
	 * line, and -1 ends the loop.
	 */
	class UIUpdateThread implements Runnable {
		/**
		 * Position in milliseconds that the loop passes to updateIndex. It starts at 10 and grows
		 * by each sleep.
		 */
		long time = 10;
		/**
		 * Each new thread takes the next number. After three starts lyricRun is 3, so threads 1
		 * and 2 leave the loop when they next wake.
		 */
		int number = ++lyricRun;

		@Override
		public void run() {
			while (isMusicStart && number == lyricRun) {
				// After a user seek or a resume, the index and the running total in time are
				// resynced once from the position the service last broadcast. Both flags are then
				// cleared so later passes go on from there.
				if (!isSeekMove && !isMusicResume) {
					sleeptime = lyricView.updateIndex(time);
				} else {
					time = dataAccess.getInt("MusicCurrentPosition");
					sleeptime = lyricView.updateIndex(time);
					isSeekMove = false;
					isMusicResume = false;
				}

				// Adds the sleep to the position, so with time 10 and a returned 2000 the next
				// call gets 2010.
				time += sleeptime;
				mHandler.post(mUpdateResults);
				// The redraw has already been posted, so the last state is still drawn before the
				// -1 ends the loop.
				if (sleeptime == -1)
					break;
				try {
					// An interrupt only cuts the wait short, and the loop goes on.
					Thread.sleep(sleeptime);
				} catch (Exception e) {
				}

			}
		}
	}

	Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			lyricView.invalidate();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comments are reloaded only when request 4608 returns RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == 4608)
			loadComment();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void loadComment() {
		// Uses the audioId set by the latest loadClip, which playnextlast calls just before this.
		String path = dataAccess.getString("COMMENTLIST_URL") + idtype
				+ "&page=1&id=" + audioId + "&appModuleId=" + modId;
		new GetCommentList(MusicPlayer.this, path,
				new GetCommentList.OnGetCommentListListener() {

					@Override
					public void getData(ArrayList<CommentBean> list) {
						// Only page 1 is requested, so the comment count shown and stored is the
						// size of that page, not a total from the server.
						comment_textcount.setText(String.valueOf(list.size()));
						musicBean.audiocomcount = String.valueOf(list.size());
						listmusicComment.setAdapter(new ListCommentAdapter(
								MusicPlayer.this, list, mod.getStyle()
										.getCellStyle()));
						dataArray.set(i_position, musicBean);
						API.asyncMusicCache(appId, modId, album_id, i_position,
								musicBean);
					}
				});
	}

	@Override
	public void onFavFinish() {
		// Same pattern as the play count: sends the request, adds one locally, stores the bean
		// back into dataArray and refreshes the cache.
		API.requestHttpUrl(dataAccess.getString("ADD_FAV_URL") + idtype
				+ "&id=" + musicBean.audioid);
		musicBean.audiofav = API.addCount(musicBean.audiofav);
		comment_favcount.setText(musicBean.audiofav);
		dataArray.set(i_position, musicBean);
		API.asyncMusicCache(appId, modId, album_id, i_position, musicBean);
	}
}
