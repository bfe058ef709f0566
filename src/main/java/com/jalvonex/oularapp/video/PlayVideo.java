/*
 * Plays one video. onCreate sets the controller and the three listeners before setting the URI and
 * starting, so each listener is in place before the player prepares. Preparing sends the
 * play-count request, completion closes the screen, and an error shows a toast and closes it.
 */
package com.jalvonex.oularapp.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;

/**
 * Plays the video at the "videoURL" extra with the standard media controls. When playback starts
 * the play is counted for "videoid"; the screen closes when the video ends or cannot be played.
 */
public class PlayVideo extends Activity {
	private VideoView vv;
	private String videoid;
	private DataAccess dataAccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.playvideo);
		dataAccess = new DataAccess(this);
		videoid = getIntent().getStringExtra("videoid");
		vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Sent each time the player prepares, with the intent's video id appended to the
				// configured ADD_PLAY_URL.
				API.requestHttpUrl(dataAccess.getString("ADD_PLAY_URL") + "videoid&id=" + videoid);
			}
		});
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				DT.showToast(PlayVideo.this, getResources().getString(R.string.video_cannot_play));
				finish();
				// Returning true marks the error as handled, so the completion listener is not
				// also called and finish runs only once here.
				return true;
			}
		});
		// Uri.parse throws on a null string, so the videoURL extra must be present.
		vv.setVideoURI(Uri.parse(getIntent().getStringExtra("videoURL")));
		vv.requestFocus();
		vv.start();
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
}
