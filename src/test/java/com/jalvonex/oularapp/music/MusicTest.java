/*
 * Tests the music module end to end: MusicActivity's album gallery and song list, MusicPlayer, the
 * MusicService it drives, the lyric view, comments, favourites and FavMusic. No service is started
 * here unless the test starts it. deliver() pulls every started-service intent and hands it to one
 * ServiceController made on the first, and each helper that taps a control calls it afterwards.
 * setUp registers five 30 s songs with the shadow media player so preparing them succeeds.
 * devicePlayer makes wrong-state player calls fail, and tearDown clears that property so it cannot
 * reach the next test.
 */
package com.jalvonex.oularapp.music;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.handler.SAXAlbumnSong;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.Comment;
import com.jalvonex.oularapp.FavMusic;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import stubs.host.Device;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	Application app;
	/**
	 * Made by deliver on the first MusicService intent and reused for every later one, so all
	 * commands reach the same service instance.
	 */
	ServiceController<MusicService> service;
	/**
	 * Increases with every delivered command, so each startCommand gets a new start id.
	 */
	int startId;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		app = RuntimeEnvironment.getApplication();
		// Registers the sources of songs 1 to 5, built on the same pattern as the server's song
		// addresses.
		for (int i = 1; i <= 5; i++) {
			decoder("http://api.example/media/song/" + i + ".mp3");
		}
	}

	/** J5's song reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void songsReadInPieces() throws Exception {
		MusicBean song = inPieces("<tracks><track><audioid>105</audioid><audiofav>12</audiofav><audioplaycount>140</audioplaycount>"
				+ "<audioname>Night Drive</audioname></track></tracks>", new SAXAlbumnSong()).getParseData().get(0);
		assertEquals("105|12|140|Night Drive", song.audioid + "|" + song.audiofav + "|" + song.audioplaycount + "|" + song.audioname);
	}

	/** The host's part: the player refuses a call in a wrong state, as a device's does (Robolectric's lets it pass). */
	static void devicePlayer() {
		// A JVM system property the shadow media player reads; EMULATE makes calls in a wrong
		// state fail instead of passing.
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
	}

	@After
	public void tearDown() {
		// Cleared after each test because a system property would otherwise stay set for the
		// following tests.
		System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
	}

	/** The host's part: the device's decoder knows the song at this source (30 s long). */
	static void decoder(String source) {
		// MediaInfo(30000, 0) gives a 30,000 ms duration and no preparation delay; 30 s is the
		// 00:30 that play() waits to see.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(30000, 0));
	}

	/** Hands the intents the screens sent to MusicService, as the system would. */
	void deliver() {
		Intent i;
		// Drains every queued start so that no command sent by a screen is left behind.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			// Intents for other services are dropped without being started.
			if (!MusicService.class.getName().equals(i.getComponent().getClassName())) continue;
			if (service == null) service = Robolectric.buildService(MusicService.class, i).create();
			service.withIntent(i).startCommand(0, ++startId);
		}
	}

	static boolean shows(MusicPlayer player, String song) {
		// Waits up to 5 s for the player's song name to read the given title.
		return Device.until(() -> song.equals(text(player, R.id.songname1)), 5000);
	}

	/** The song at this row of the first album, as the server now lists it. */
	MusicBean onServer(MusicPlayer player, int row) {
		// Reads album 1's song list from the server through the MUSIC_LIST_URL setting and the
		// player's module id, so counts the player sent can be checked on the server's side.
		return SAXMain.readsong(new DataAccess(app).getString("MUSIC_LIST_URL") + "1&appModuleId=" + player.modId).get(row);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	MusicActivity openMusic() {
		MusicActivity music = Device.openModule("music");
		// The gallery must show the server's three albums before any test uses it.
		assertTrue(Device.until(() -> ((Gallery) music.findViewById(R.id.music_albumn)).getCount() == 3, 10000));
		return music;
	}

	/** Taps a song of the shown album and waits until the player shows its length. */
	MusicPlayer play(MusicActivity music, int row) {
		ListView songs = (ListView) music.findViewById(R.id.list_song);
		// Tapping a song starts MusicPlayer; deliver then passes the play command to the service,
		// and a duration of 00:30 shows that the song was prepared.
		songs.performItemClick(songs.getChildAt(row), row, row);
		MusicPlayer player = Device.launch(shadowOf(music).getNextStartedActivity());
		deliver();
		assertTrue(Device.until(() -> "00:30".equals(text(player, R.id.duration)), 10000));
		return player;
	}

	void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		deliver();
		// The condition never holds, so this only lets 200 ms pass for the tap's effects to reach
		// the screen.
		Device.until(() -> false, 200);
	}

	/** A finger drags the seek bar's thumb to ms. */
	void seek(MusicPlayer player, int ms) {
		drag(player, ms);
		// Waits until the shown time reaches the target in whole seconds: 20000 ms means a
		// playtime of at least 20 s.
		assertTrue(Device.until(() -> shownSeconds(player) >= ms / 1000, 5000));
	}

	void drag(MusicPlayer player, int ms) {
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		// The listener gets the calls a real drag makes, in that order: start of touch, a progress
		// change marked as from the user, end of touch.
		l.onStartTrackingTouch(bar);
		bar.setProgress(ms);
		l.onProgressChanged(bar, ms, true);
		l.onStopTrackingTouch(bar);
		// The drag may send a command to the service, so it is delivered before returning.
		deliver();
	}

	static int shownSeconds(MusicPlayer player) {
		String t = text(player, R.id.playtime);
		// The playtime reads mm:ss, so "01:05" gives 1 * 60 + 5 = 65; substring(3) skips the
		// colon.
		return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(3));
	}

	/** Plays to the end of the song; the service goes on as the mode says. */
	void playToEnd(MusicPlayer player) {
		// Dragging to 29.5 s leaves half a second; once the song ends and the next one (or the
		// same one) starts, the time falls below 5 s.
		drag(player, 29500);
		assertTrue(Device.until(() -> shownSeconds(player) < 5, 5000));
	}

	@Test
	public void albumCoversAndSongs() {
		MusicActivity music = openMusic();
		ListView songs = (ListView) music.findViewById(R.id.list_song);
		assertEquals("First Light", text(music, R.id.albumn_name));
		assertEquals(2, songs.getCount());
		assertEquals("02.Paper Boats", ((TextView) songs.getChildAt(1).findViewById(R.id.music_listitem_songName)).getText().toString());
		Gallery covers = (Gallery) music.findViewById(R.id.music_albumn);
		// Waits until the selected cover's image is loaded, which shows as a drawable 160 wide.
		assertTrue(Device.until(() -> ((ImageView) covers.getSelectedView().findViewById(R.id.imageView_ItemImage)).getDrawable().getIntrinsicWidth() == 160, 5000));
		// The right arrow moves to the next album and shows its songs.
		tap(music, R.id.ib_ablum_right);
		assertEquals("Harbour Songs", text(music, R.id.albumn_name));
		assertEquals("Salt and Stone", ((MusicBean) songs.getAdapter().getItem(1)).getAudioname());
		tap(music, R.id.ib_ablum_right);
		assertEquals(1, songs.getCount());
		// The third album is the last, so its right arrow is hidden.
		assertEquals(android.view.View.GONE, music.findViewById(R.id.ib_ablum_right).getVisibility());
	}

	@Test
	public void playPauseNextSeekModesAndCount() {
		MusicActivity music = openMusic();
		MusicPlayer player = play(music, 1);
		assertEquals("Paper Boats", text(player, R.id.songname1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification carries the playing song's name as its ticker.
		assertEquals("Paper Boats", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		// the play count: the screen and the server count the play after 5 s
		assertTrue(Device.until(() -> "97".equals(text(player, R.id.comment_play)), 10000));
		// The server's count for row 1 must reach the same 97 the screen shows.
		assertTrue(Device.until(() -> "97".equals(onServer(player, 1).getAudioplaycount()), 5000));

		tap(player, R.id.playButton);
		// Tapping play pauses the song; the time must then stand still through the 2 s that
		// follow.
		String paused = text(player, R.id.playtime);
		Device.until(() -> false, 2000);
		assertEquals(paused, text(player, R.id.playtime));
		tap(player, R.id.playButton);
		assertTrue(Device.until(() -> !paused.equals(text(player, R.id.playtime)), 5000));

		// Row 1 is the album's last song, so forward wraps to row 0.
		tap(player, R.id.forwardButton);
		assertTrue(shows(player, "Morning Light"));
		// one play count for the song, 5 s after it starts
		assertTrue(Device.until(() -> "141".equals(text(player, R.id.comment_play)), 10000));
		Device.until(() -> false, 500);
		// Half a second more leaves the count at 141, so the song was counted once.
		assertEquals("141", text(player, R.id.comment_play));

		seek(player, 20000);
		// at the end: repeat one (the default), then by the mode button repeat all, shuffle
		playToEnd(player);
		// With the default repeat one mode, the song that ended starts again.
		assertEquals("Morning Light", text(player, R.id.songname1));
		assertEquals("Mode", text(player, R.id.btn_basic_title_right));
		tap(player, R.id.btn_basic_title_right);
		assertEquals("Repeat all", ShadowToast.getTextOfLatestToast());
		playToEnd(player);
		// Repeat all moves from Morning Light to the next song, Paper Boats.
		assertTrue(shows(player, "Paper Boats"));
		tap(player, R.id.btn_basic_title_right);
		assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
		playToEnd(player);
		assertTrue(shows(player, "Morning Light"));
		tap(player, R.id.btn_basic_title_right);
		assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
		// Rewind from Morning Light, the first song, wraps back to Paper Boats.
		tap(player, R.id.rewindButton);
		assertTrue(shows(player, "Paper Boats"));
	}

	@Test
	public void shuffleOnAOneSongAlbumPlaysItAgain() {
		MusicActivity music = openMusic();
		// Two taps on the right arrow reach the third album, which has one song.
		tap(music, R.id.ib_ablum_right);
		tap(music, R.id.ib_ablum_right);
		MusicPlayer player = play(music, 0);
		// Two taps on the mode button go from repeat one through repeat all to shuffle.
		tap(player, R.id.btn_basic_title_right);
		tap(player, R.id.btn_basic_title_right);
		tap(player, R.id.forwardButton);
		// Under shuffle the only song is prepared again, so its duration shows again.
		assertTrue(Device.until(() -> "00:30".equals(text(player, R.id.duration)), 5000));
		assertTrue(shows(player, "Night Drive"));
	}

	/** A skip while paused plays the next song: the lyric tab stays, and one tap on the button pauses it. */
	@Test
	public void skipWhilePausedOnTheLyricTab() {
		MusicPlayer player = play(openMusic(), 0);
		// The lyric tab is opened and the song paused before the skip.
		tap(player, R.id.tvright_lrc);
		tap(player, R.id.playButton);
		tap(player, R.id.forwardButton);
		assertTrue(shows(player, "Paper Boats"));
		assertTrue(Device.until(() -> "00:30".equals(text(player, R.id.duration)), 5000));
		// The lyric view must still be visible after the skip.
		assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.audio_lrc).getVisibility());
		// A single tap pauses, which shows the skipped-to song was playing.
		tap(player, R.id.playButton);
		String paused = text(player, R.id.playtime);
		Device.until(() -> false, 2000);
		assertEquals(paused, text(player, R.id.playtime));
	}

	/** The paused song, opened again from the list, plays on from where it was. */
	@Test
	public void pausedSongOpenedAgainPlaysOn() {
		// With wrong-state calls failing, reopening a paused song must not call the player out of
		// order.
		devicePlayer();
		MusicActivity music = openMusic();
		MusicPlayer player = play(music, 1);
		seek(player, 10000);
		tap(player, R.id.playButton);
		// The same row is tapped again from the list, which opens a second player screen.
		MusicPlayer again = play(music, 1);
		assertEquals("Paper Boats", text(again, R.id.songname1));
		// Over 10 s shows it went on from the 10 s it was paused at rather than starting over.
		assertTrue(Device.until(() -> shownSeconds(again) > 10, 5000));
		// The process must not have been killed along the way.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Next to a song whose stream cannot be played: a toast, and the song after it plays; the app goes on. */
	@Test
	public void unplayableSongIsSkipped() {
		devicePlayer();
		// Setting song 2's source throws, so the skip to it cannot prepare the song.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://api.example/media/song/2.mp3"), new IOException("unreachable"));
		MusicPlayer player = play(openMusic(), 0);
		tap(player, R.id.forwardButton);
		assertTrue(Device.until(() -> ShadowToast.showedToast("Sorry,此首歌不能正常播放,您可选择其他歌曲试听~~"), 10000));
		// After the toast, the song after the broken one, wrapping to Morning Light, plays.
		assertTrue(shows(player, "Morning Light"));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** On a Wi-Fi tablet (no mobile radio) the screen opens; the player's update before any album shows is kept. */
	@Test
	public void wifiTabletAndUpdateBeforeAlbums() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No network info for the mobile type, as on a tablet that has only Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The album list fails, so no album is shown when the player's update comes in.
		ContentServer.down("audioalbumlist", true);
		MusicActivity music = Device.openModule("music");
		assertEquals(0, ((Gallery) music.findViewById(R.id.music_albumn)).getCount());
		// The player's update broadcast names album 0 and position 1.
		app.sendBroadcast(new Intent("com.jalvonex.oularapp.update_ui").putExtra("albumid", 0).putExtra("position", 1));
		Device.until(() -> false, 200);
		// The position from the broadcast is kept in Data.music_position even though no album was
		// on screen.
		assertEquals(1, com.jalvonex.common.data.Data.music_position);
	}

	/** On a phone without Wi-Fi the player's service starts and the song plays. */
	@Test
	public void phoneWithoutWifiPlays() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No network info for the Wi-Fi type, as on a phone using only its mobile network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		play(openMusic(), 0); // the service prepares it: the player shows its length
	}

	/** The lyric line the view draws highlighted. */
	static String highlighted(MusicPlayer player) {
		android.view.View lrc = player.findViewById(R.id.audio_lrc);
		// The view draws onto a shadow canvas, which records every text drawn with its paint.
		Canvas c = new Canvas();
		lrc.draw(c);
		ShadowCanvas sc = shadowOf(c);
		for (int i = 0; i < sc.getTextHistoryCount(); i++) {
			// The first text drawn in yellow is taken as the highlighted line; null when none is
			// yellow.
			if (sc.getDrawnTextEvent(i).paint.getColor() == Color.YELLOW) return sc.getDrawnTextEvent(i).text;
		}
		return null;
	}

	@Test
	public void lyricFollowsTheSong() {
		MusicPlayer player = play(openMusic(), 0);
		// Seeking to 15 s before opening the lyric tab checks that the tab starts at the line for
		// that position.
		seek(player, 15000);
		// the lyric tab shows the line sung at the position, then the next one when its time comes
		tap(player, R.id.tvright_lrc);
		assertTrue(Device.until(() -> "Every quiet street is where the songs begin".equals(highlighted(player)), 1000));
		assertTrue(Device.until(() -> "Hold the light a little longer".equals(highlighted(player)), 5000));
	}

	/** The lyric tab tapped twice, then the song sought back: one lyric goes on from there, its highlight never jumps. */
	@Test
	public void lyricTabTappedTwiceFollowsASeekBack() throws Exception {
		MusicPlayer player = play(openMusic(), 0);
		seek(player, 15000);
		tap(player, R.id.tvright_lrc);
		// The second tap on the lyric tab must not start a second lyric running next to the first.
		tap(player, R.id.tvright_lrc);
		// Dragging back to 2 s moves the lyric back to the song's start.
		drag(player, 2000);
		assertTrue(Device.until(() -> shownSeconds(player) < 5, 5000));
		List<String> lines = Arrays.asList("Morning Light", "Open the window, let the morning in", "Every quiet street is where the songs begin",
				"Hold the light a little longer", "Morning light, make me stronger");
		// the song's clock stands still meanwhile; the lyric runs on its own
		List<String> seen = new ArrayList<String>();
		// Samples the highlight 70 times at 100 ms, about 7 s, recording each change of line once.
		for (int i = 0; i < 70; i++) {
			String line = highlighted(player);
			if (line != null && (seen.isEmpty() || !line.equals(seen.get(seen.size() - 1)))) seen.add(line);
			Thread.sleep(100);
		}
		// Only lines from the first "Morning Light" on are checked; if it never showed, indexOf
		// gives -1, the sublist starts at 0 and the next assertion fails.
		List<String> after = seen.subList(Math.max(0, seen.indexOf("Morning Light")), seen.size());
		assertEquals(seen.toString(), "Morning Light", after.get(0));
		for (int i = 1; i < after.size(); i++) {
			// Each later line must stand after the one before in the lyric's order, so the
			// highlight only moves forward.
			assertTrue(seen.toString(), lines.indexOf(after.get(i)) > lines.indexOf(after.get(i - 1)));
		}
	}

	@Test
	public void publishedCommentShowsInTheList() {
		MusicPlayer player = play(openMusic(), 1);
		ListView comments = (ListView) player.findViewById(R.id.list_musiccomment);
		// The song starts with no comments.
		assertEquals(0, comments.getCount());
		tap(player, R.id.btn_desc_comment);
		// The comment screen is started for a result, which the player waits for before reloading.
		Intent toComment = shadowOf(player).getNextStartedActivityForResult().intent;
		Comment comment = Device.launch(toComment);
		EditText edit = (EditText) comment.findViewById(R.id.edit_comment);
		comment.findViewById(R.id.btn_send).performClick();
		// An empty send is refused with an error on the text field.
		assertEquals("Please write a comment", edit.getError().toString());
		edit.setText("Lovely song");
		comment.findViewById(R.id.btn_send).performClick();
		assertTrue(Device.until(() -> comment.isFinishing(), 10000));
		// The result is handed back to the player by hand, as the system would on the comment
		// screen's finish.
		shadowOf(player).receiveResult(toComment, Activity.RESULT_OK, null);
		assertTrue(Device.until(() -> comments.getCount() == 1, 10000));
		assertEquals("Lovely song", ((com.jalvonex.common.javabean.CommentBean) comments.getAdapter().getItem(0)).message);
		// The comment count label goes to 1.
		assertEquals("1", text(player, R.id.comment_text));
	}

	@Test
	public void favouriteSongPlaysFromTheFavourites() throws Exception {
		MusicPlayer player = play(openMusic(), 1);
		tap(player, R.id.btn_desc_collect);
		// The favourite raises the count to 9 on screen and, shortly after, on the server.
		assertEquals("9", text(player, R.id.comment_fav));
		assertTrue(Device.until(() -> "9".equals(onServer(player, 1).getAudiofav()), 5000));
		tap(player, R.id.btn_desc_collect);
		// A second favourite tap only shows a dialog, and the count stays at 9.
		assertEquals("Already in your favourites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("9", text(player, R.id.comment_fav));
		// on Wi-Fi the service keeps the song in its cache 5 s after it starts
		File cached = new File(new DataAccess(app).getString("STORE") + "albumsong/2");
		assertTrue(Device.until(() -> cached.length() > 0, 15000));
		// Registering the cached file with the decoder lets FavMusic prepare the song from it.
		decoder(cached.getPath());

		com.jalvonex.oularapp.collector.CollectorActivity favs = Device.openModule("collector");
		ExpandableListView list = (ExpandableListView) favs.findViewById(R.id.expandableListView1);
		assertEquals("Paper Boats", ((TextView) list.getChildAt(1).findViewById(R.id.fav_title)).getText().toString());
		// Opening a favourite stops MusicService; when a stop was asked for, the controller is
		// destroyed as the system would destroy the service.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		if (shadowOf(app).getNextStoppedService() != null) service.destroy();
		// the stopped service takes its notification along
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		Intent toFav = shadowOf(favs).getNextStartedActivity();
		FavMusic fav = Device.launch(toFav);
		assertEquals("Paper Boats", text(fav, R.id.favmusic_songname));
		assertTrue(Device.until(() -> "00:30".equals(text(fav, R.id.favmusic_duration)), 5000));
		// paused, then back: the player is let go
		fav.findViewById(R.id.favmusic_playButton).performClick();
		fav.findViewById(R.id.favbtn_back).performClick();
		// After pause and back, the player is in the END state, so it was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(fav, "mediaPlayer")).getState());
		// back while the song still prepares: it does not play on, and the clock stops
		FavMusic early = Robolectric.buildActivity(FavMusic.class, toFav).create().get();
		early.onBackPressed();
		Device.until(() -> false, 500);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(early, "mediaPlayer")).getState());
		// The flag must be false, which the test takes to mean the player was marked inactive.
		assertFalse((Boolean) ReflectionHelpers.getField(early, "isPlayerActive"));
	}
}
