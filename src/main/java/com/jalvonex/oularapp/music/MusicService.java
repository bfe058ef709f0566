/*
 * Plays one track at a time from a list of MusicBean items handed over in the start intent, and
 * tells the rest of the app its state by broadcasts. Each onStart reads the list, position, album
 * id and an op code, then plays, pauses, seeks, steps back or forward, or loads the track at the
 * position. load_song takes a file cached under the STORE folder or looks up a play URL on a
 * worker thread; either way it posts to handler_service, which sets the source, prepares, shows
 * the notification and starts playing on the service's thread. Finishing a track steps on by the
 * stored play mode (loop one, loop all or random), with position, the loaded track's id and album,
 * and setup_uri shared across these calls.
 */
package com.jalvonex.oularapp.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalvonex.common.api.FileUtil;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.util.ArrayList;

public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
	private MediaPlayer mp = null;
	private Handler handler = null;
	private NotificationManager nMgr;
	/**
	 * Index into dataArray of the track to play; moved by loop_method and getRandomPostion and
	 * read by showNotification.
	 */
	private int position;
	public boolean first_music;
	public boolean start_music;
	/**
	 * Static, so the random-play history outlives an instance; counts the draws made in the
	 * current random round.
	 */
	public static int randomNum = 0;
	/**
	 * Indexes already drawn this random round, with -1 in unused slots; remade with one slot per
	 * song on every onStart.
	 */
	public static int randomIDs[] = null;
	private int currentTime;
	private int duration;
	/**
	 * Sent with the update broadcast: 2 after a step to another track, 999 once a track fails to
	 * prepare.
	 */
	private int isFirst = 0;
	private int stop_service;
	/**
	 * Album id from the start extras, -3 when none was sent.
	 */
	private int new_albumid;
	private int albumid;
	private int modId;
	/**
	 * Album of the track last loaded; with id it tells load_song whether the asked-for track is
	 * already loaded.
	 */
	private int current_albumid;
	private int sumsong;
	public static ArrayList<MusicBean> dataArray;
	public static ArrayList<MusicBean> dataArray_new;
	private boolean next_back;
	/**
	 * Position of the track last loaded; starts at 10000 so the first load_song sees a change for
	 * any smaller position.
	 */
	private int id = 10000;
	/** The track load_song chose last; guarded by this service, as the URL lookups read it. */
	MusicBean currentSong;
	String audioId;
	String songName;
	String Singer;
	String playlink;
	public boolean resume_music = false;
	String setup_uri;// 音频文件的地址
	private DataAccess dataAccess = null;
	private boolean isWifi = false;
	private ConnectivityManager cm;
	/**
	 * Forces load_song to reload even when position and album match, as after an album change or a
	 * finished track.
	 */
	private boolean chageSong = false;

	@Override
	public void onCreate() {

		super.onCreate();
		dataAccess = new DataAccess(this);
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
		// One player is made per service and reused for every track; completion is routed to
		// onCompletion.
		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		// 设置电话来监听
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener pauses playback when a call rings or is taken.
		mTelephonyMgr.listen(new TeleListener(), PhoneStateListener.LISTEN_CALL_STATE);
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked only here, so a later network change does not affect whether tracks get
		// cached. A device without Wi-Fi has no Wi-Fi network info.
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
			isWifi = true;
		}
	}

	private void register_board() {
		IntentFilter filter2 = new IntentFilter();
		// The receiver copies the chosen play mode into DataSet.loop_flag; it is unregistered in
		// onDestroy.
		filter2.addAction("com.jalvonex.oularapp.music_play_mode");
		registerReceiver(playModeReceiver, filter2);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(playModeReceiver);
		if (mp != null) {
			mp.stop();
			mp = null;
		}
		if (handler != null) {
			handler.removeMessages(1);
			handler = null;
		}
		// The ongoing notification (id 1, see showNotification) cannot be swiped away, so it goes
		// with the service.
		if (nMgr != null) {
			nMgr.cancel(1);
		}

		if (stop_service == 1 && mp != null) {
			mp.stop();
		}
		stopSelf();
		// Cleanup has to come before this, as nothing after it runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		dataArray = new ArrayList<MusicBean>();
		Bundle bundle = intent.getExtras();
		int op;
		position = bundle.getInt("position", 0);
		stop_service = bundle.getInt("stop_Service", 0);
		dataArray_new = (ArrayList<MusicBean>) bundle.getSerializable("dataarray");
		dataArray = (dataArray_new == null ? dataArray : dataArray_new);
		new_albumid = bundle.getInt("albumid", -3);
		// Only a sent and different album forces a reload: with albumid 7, an extra of 7 or none
		// (-3) changes nothing, while 9 sets albumid to 9 and sets chageSong.
		if (new_albumid != albumid && new_albumid != -3) {
			albumid = new_albumid;
			chageSong = true;
		}

		sumsong = dataArray.size();
		modId = Integer.parseInt(dataArray.get(position).appModuleId);
		Log.i("modidxiaozi", String.valueOf(modId));
		// The random history starts over on each start, one -1 slot per song.
		randomIDs = new int[sumsong];
		java.util.Arrays.fill(randomIDs, -1);
		register_board();
		op = bundle.getInt("op", -1);
		// Op codes: 1 starts if not playing, 2 pauses if playing, 4 seeks to the "progress" extra
		// in milliseconds, 5 goes to the previous track, 6 to the next, and any other or missing
		// op (-1) loads the track at position.
		switch (op) {
		case 1:
			if (!mp.isPlaying()) {
				play();
			}
			break;
		case 2:
			if (mp.isPlaying()) {
				pause();
			}
			break;
		case 4:
			currentTime = intent.getExtras().getInt("progress");
			mp.seekTo(currentTime);
			break;
		case 5:
			// A user's skip sets next_back so that loop-one mode still moves to another track.
			next_back = true;
			
			next_last_one(5);
			break;
		case 6:
			next_back = true;
			
			next_last_one(6);
			break;
		default:
			load_song();
			break;
		}
	}

	public void onCompletion(MediaPlayer mp) {
		try {
			sendFinishLoadMusic("com.jalvonex.oularapp.loading");
			mp.reset();
			// next_back false keeps the position under loop-one, so the same track plays again;
			// chageSong makes load_song reload it though position and album are unchanged.
			next_back = false;
			chageSong = true;
			
			next_last_one(6);
		} catch (Exception e) {
		}
	}

	/**
	 * The source is set on a reset player before setup prepares it, and init must make the tick
	 * handler before play; the finish broadcast comes last.
	 */
	private void start_play_music() {
		update_id();
		try {
			mp.reset();
			mp.setDataSource(setup_uri);
		} catch (Exception e) {
			showDialog();
		}
		showNotification(1);
		setup();
		init();
		play();
		sendFinishLoadMusic("com.jalvonex.oularapp.loadfinishmusic");
	}

	/**
	 * Made on the thread that creates the service, so a URL found on the worker thread is played
	 * from this thread; message 0 means setup_uri is ready.
	 */
	private Handler handler_service = new Handler() {
		public void handleMessage(Message msg) {
			if(setup_uri!=null){
			start_play_music();
			// handler exists here, as start_play_music ran init just before.
			handler.removeMessages(1);
			}else{
				showDialog();
			}
		}

	};
	
	/** 错误提示 */
	private void showDialog() {
		
	}
	
	private void showCannotPlayToast() {
		DT.showToast(this, "Sorry,此首歌不能正常播放,您可选择其他歌曲试听~~");
	}

	private void play() {
		if (mp != null) {
			mp.start();
			start_music = true;
		}
	}

	private void pause() {
		if (mp != null) {
			mp.pause();
		}
	}

	private void stop() {
		if (mp != null) {
			mp.stop();
			try {
				// A stopped player must be prepared again before it can seek or start, so it is
				// left ready at the start of the track.
				mp.prepare();
				mp.seekTo(0);
			} catch (Exception e) {
				showDialog();
			}
			// Ends the per-second progress broadcasts.
			handler.removeMessages(1);
		}
	}

	private void init() {
		// 每秒广播一次当前播放进度
		final Intent intent = new Intent();
		intent.setAction("com.jalvonex.oularapp.currentTime");
		if (handler == null) {
			// Made once and reused; each message 1 broadcasts the position in milliseconds and
			// schedules the next one a second later, until stop or onDestroy removes message 1.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 1) {
						currentTime = mp.getCurrentPosition();
						intent.putExtra("currentTime", currentTime);
						sendBroadcast(intent);
						handler.sendEmptyMessageDelayed(1, 1000L);
					}
				}
			};
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * 准备
	 */
	@SuppressWarnings("deprecation")
	private void setup() {
		duration = 0;
		try {
			// A started player cannot be prepared again, so a playing track keeps its state.
			if (!mp.isPlaying()) {
				mp.prepare();
			}
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer arg0) {
					// Starts the per-second progress loop in init's handler.
					handler.sendEmptyMessage(1);
				}
			});

			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp != null) {
						mp.reset();
					}
					return false;
				}
			});

		} catch (Exception e) {
			// A track that cannot be prepared is skipped with a toast; the service and the app go
			// on (stopping the service would end the process in onDestroy).
			next_last_one(6);

			mp.stop();
			showCannotPlayToast();
			isFirst = 999;
		}
		showNotification(1);
		Intent intent = new Intent();
		// Read after preparing, as the duration is known only then; sent in milliseconds.
		duration = mp.getDuration();
		intent.putExtra("duration", duration);
		intent.setAction("com.jalvonex.oularapp.duration");
		sendBroadcast(intent);
	}

	private void next_last_one(int next_or_last) {
		// The mode comes from the stored "play_mode" value, with loop-one as default, not from
		// DataSet.loop_flag.
		int playMode = dataAccess.getInt("play_mode", DataSet.LOOP_ONE);
		isFirst = 2;
		switch (playMode) {
		case DataSet.LOOP_ONE:
			// Loop-one steps only on a user's skip; after a finished track next_back is false and
			// the position stays, and the flag is then set true again for the next call.
			if (next_back) {
				loop_method(next_or_last);
			}
			next_back = true;
			break;
		case DataSet.LOOP_ALL:
			
			loop_method(next_or_last);
			
			break;

		case DataSet.LOOP_RANDOM:// 随机播放
			// The draw replaces position outright, so 5 and 6 act the same in random mode.
			int iRet = getRandomPostion(true);
			if (iRet == -1) {
				stop();

				return;
			}

			position = iRet;

			break;
		}
		// The update broadcast tells listeners the new position before load_song starts loading
		// it.
		Intent intent = new Intent();
		first_music = true;
		start_music = true;
		intent.setAction("com.jalvonex.oularapp.update");

		intent.putExtra("albumid", albumid);
		intent.putExtra("position", position);
		intent.putExtra("isFirst", isFirst);
		intent.putExtra("first_music", first_music);
		intent.putExtra("start_music", start_music);
		intent.putExtra("songpath", setup_uri);

		sendBroadcast(intent);
		load_song();
	}

	/**
	 * Records the current position as played, then draws an index not yet drawn this round.
	 * Example with 3 songs, an empty history and position 1: slot 0 becomes 1, the draw picks 0 or
	 * 2, and randomNum becomes 1. Once randomNum reaches the song count, the history is cleared
	 * and a new round starts.
	 */
	private int getRandomPostion(boolean loopAll) {
		int ret = -1;
		if (randomNum < sumsong) {
			randomIDs[randomNum] = position;
			ret = findRandomSound(sumsong);
			randomNum++;
		} else if (loopAll) {
			// 全部播放过后清空记录重新随机
			randomNum = 0;
			for (int i = 0; i < sumsong; i++)
				randomIDs[i] = -1;

			randomIDs[randomNum] = position;
			ret = findRandomSound(sumsong);
			randomNum++;
		}
		return ret;
	}

	public int findRandomSound(int end) {
		int id = (int) (Math.random() * end);
		// Steps on from a random start to the next index not drawn this round; once every index
		// has been drawn (a one-song list) the random start is kept.
		for (int i = 0; i < end && havePlayed(id, end); i++) {
			id = (id + 1) % end;
		}
		return id;
	}

	/**
	 * Scans the first num slots; unused slots hold -1 and so never match a real index. The
	 * parameter hides the position field.
	 */
	public boolean havePlayed(int position, int num) {
		boolean ret = false;
		for (int i = 0; i < num; i++) {
			if (position == randomIDs[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * 5 steps back and any other value steps forward, both wrapping: with 4 songs, next from 3
	 * gives 0 and previous from 0 gives 3. A position at or past the song count is left as is.
	 */
	private void loop_method(int next_or_last) {
		if (next_or_last == 5) {
			if (position == 0) {
				position = sumsong - 1;
			} else {
				if (position < sumsong) {
					position--;
				}
			}
		} else {
			if (position == sumsong - 1) {
				position = 0;
			} else {
				if (position < sumsong) {
					position++;
				}
			}
		}
	}

	private void load_song() {
		// Reloads when forced or when the asked-for position or album differs from the loaded one:
		// with id 2, position 2, the same album and no force, the else branch resumes instead.
		if (chageSong || (id != position || albumid != current_albumid)) {
			id = position;
			current_albumid = albumid;
			chageSong = false;
			try {
				mp.reset();
				// Guarded so the worker thread's check against currentSong sees the track chosen
				// last.
				synchronized (this) {
					currentSong = dataArray.get(position);
				}

			} catch (Exception e) {
			}
			audioId = currentSong.getAudioid();
			songName = currentSong.getAudioname();
			Singer = currentSong.getAudioartist();
			playlink = currentSong.getAudioplaylink();
			// Cached tracks are files named by their audio id in the STORE folder's albumsong
			// directory.
			if (checkFile(audioId)) {
				chageSong = false;
				setup_uri = dataAccess.getString("STORE") + "albumsong/" + audioId;
				handler_service.sendEmptyMessage(0);
			} else {
				// Kept so a finished lookup can tell whether its track is still the chosen one.
				final MusicBean song = currentSong;
				new Thread(new Runnable() {
					public void run() {
						// Network lookup off the service's thread; a null result leaves setup_uri
						// as it was and nothing is played.
						MusicUrlBean musicurl = SAXMain.readMusicUrl(MusicService.this, audioId, Singer, songName, playlink);
						if (musicurl != null) {
							// Only the lookup for the track still chosen sets the URL: after a quick
							// skip on, an older lookup that ends last is dropped.
							synchronized (MusicService.this) {
								if (song == currentSong) {
									setup_uri = musicurl.audioplaylink;
									handler_service.sendEmptyMessage(0);
								}
							}
							if (isWifi) {
								try {
									Thread.sleep(5000);
									// On Wi-Fi the track is saved into the cache folder under its
									// audio id, so checkFile finds it next time and no lookup is
									// needed.
									FileUtil.downFile(musicurl.audioplaylink,
											dataAccess.getString("STORE") + "albumsong/", audioId);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}).start();
			}

		} else {
			// Same track and album, so it is not reloaded: a paused track plays on from where it
			// was (its player is prepared and may not be prepared again), a playing one goes on.
			chageSong = false;
			try {
				sendPendingMusic();
				play();
				setup();
				sendFinishLoadMusic("com.jalvonex.oularapp.loadfinishmusic");
				if (setup_uri != null && !mp.isPlaying())
					mp.setDataSource(setup_uri);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts an ongoing notification for the track at position that reopens MusicPlayer with its
	 * bean, the list and the album; id here is the parameter, and each caller passes 1, the id
	 * onDestroy cancels.
	 */
	private void showNotification(int id) {
		if (nMgr == null)
			nMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		String Singer = dataArray.get(position).getAudioartist();
		String title = dataArray.get(position).getAudioname();
		String info = Singer + "n";

		Notification notifi = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		notifi.flags = Notification.FLAG_ONGOING_EVENT;
		title = dataArray.get(position).getAudioname();
		Intent intent = new Intent(this, MusicPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putString("fav_id", "m_" + (dataArray.get(position).getAudioid()));
		bundle.putInt("id", position);
		bundle.putInt("type", DataSet.TYPE_MUSIC);
		bundle.putString("idtype", "audioid");
		bundle.putInt("album_position1", current_albumid);
		bundle.putInt("modId", modId);
		bundle.putString("info", info);
		bundle.putSerializable("bean", dataArray.get(position));
		bundle.putSerializable("dataArray", dataArray);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same request code with FLAG_UPDATE_CURRENT makes the one pending intent take the
		// newest extras, so a tap opens the track now shown.
		PendingIntent pIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notifi.setLatestEventInfo(this, title, title + "-" + Singer, pIntent);
		sendPendingMusic();
		update_id();
		nMgr.notify(id, notifi);
	}

	/**
	 * Sends the field id, the position of the track last loaded, with its album; this can differ
	 * from position until load_song runs.
	 */
	private void update_id() {
		final Intent intent1 = new Intent();
		intent1.setAction("com.jalvonex.oularapp.update_ui");
		intent1.putExtra("albumid", current_albumid);
		intent1.putExtra("position", id);
		sendBroadcast(intent1);
	}

	/**
	 * Playback is paused for a call and not resumed when the call ends.
	 */
	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				pause();
				break;
			}
		}
	}

	protected BroadcastReceiver playModeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jalvonex.oularapp.music_play_mode")) {
				DataSet.loop_flag = intent.getIntExtra("play_mode", 0);
			}
		}
	};

	/**
	 * Looks for an exact file name match in the cache folder; if the folder is missing, listFiles
	 * gives null, the loop throws, and the result is false.
	 */
	public boolean checkFile(String savString) {
		String tempString = null;
		try {
			File f;
			f = new File(dataAccess.getString("STORE") + "albumsong/");
			File[] files = f.listFiles();
			for (File file : files) {
				tempString = file.getName();
				if (savString.equals(tempString)) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * resume_music is set true here and never set back to false in this class.
	 */
	private void sendPendingMusic() {
		Intent intent2 = new Intent();
		intent2.setAction("com.jalvonex.oularapp.resumemusic");
		resume_music = true;
		intent2.putExtra("resume_music", resume_music);
		sendBroadcast(intent2);
	}

	/**
	 * Sends a bare broadcast with just the given action, used for the loading and loaded signals.
	 */
	private void sendFinishLoadMusic(String command) {
		Intent intent = new Intent();
		intent.setAction(command);
		sendBroadcast(intent);
	}
}
