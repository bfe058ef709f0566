/*
 * Robolectric tests of the fans wall module against the stubbed device and content server. Most
 * tests open the wall through wall(), which waits for its first page, then post through the
 * comment form. In that flow the wall starts the form for a result, send types, taps send and
 * waits for the form to finish, and the form's result must be handed back to the wall before the
 * new post is expected on top. Other tests page the list through its footer, open single messages
 * with their comments and replies, and mark located messages on a map. Further tests check that a
 * captured or picked photo survives recreation and a cancelled pick. One test feeds the wall's XML
 * readers their input in pieces.
 */
package com.jalvonex.oularapp.fanswall;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.maps.MapView;
import com.jalvonex.common.handler.SAXComment_fanswallmsg;
import com.jalvonex.common.handler.SAXFansWallPhoto;
import com.jalvonex.common.handler.SAXFansWall_FansRecent;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Device;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FansWallTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}


	/** A message of several lines shows whole on the wall (the parser hands such a text over in pieces). */
	@Test
	public void messageOfSeveralLinesShowsWhole() {
		final FanswallActivity wall = wall();
		// btnRight starts the post form for a result; that request is what the wall later gets
		// back.
		wall.btnRight.performClick();
		IntentForResult post = shadowOf(wall).getNextStartedActivityForResult();
		FansWallCommentActivity form = Device.launch(post.intent);
		// The text is three lines joined by \n, and message 0 must equal the whole string, not
		// only its last line.
		send(form, "Front row!\nSecond night.\nBest show yet.");
		// Once handed this result, the wall is expected to show the new message at position 0.
		shadowOf(wall).receiveResult(post.intent, shadowOf(form).getResultCode(), null);
		assertTrue(Device.until(() -> "Front row!\nSecond night.\nBest show yet.".equals(message(wall, 0).message), 10000));
	}

	/** The wall's other readers keep each text whole when the parser hands it over in pieces: recent fans, photos, comments. */
	@Test
	public void recentFansPhotosAndCommentsReadInPieces() throws Exception {
		// &amp; must come back as one & and the negative longitude as written, even when delivered
		// in pieces.
		FansWallMessage fan = inPieces("<list><RecentFans><mid>31</mid><author>Nora</author><message>Hello &amp; welcome</message>"
				+ "<longitude>-3.19</longitude></RecentFans></list>", new SAXFansWall_FansRecent()).getListFansMessage().get(0);
		assertEquals("31|Nora|Hello & welcome|-3.19", fan.mid + "|" + fan.author + "|" + fan.message + "|" + fan.longitude);
		FansWallPhoto photo = inPieces("<list><img><appid>10280</appid><imglink>http://api.example/media/img/fan.png</imglink></img></list>",
				new SAXFansWallPhoto()).getListFansPhoto().get(0);
		// Each reader's fields are joined with | so one assertion checks them all.
		assertEquals("10280|http://api.example/media/img/fan.png", photo.appid + "|" + photo.imglink);
		CommentBean c = inPieces("<list><comment><putime>1700000000</putime><id>58</id><message>Me too</message></comment></list>",
				new SAXComment_fanswallmsg()).getcomments().get(0);
		assertEquals("1700000000|58|Me too", c.putime + "|" + c.id + "|" + c.message);
	}

	/** The fans wall from the launcher, once its first page is in. */
	private static FanswallActivity wall() {
		final FanswallActivity wall = Device.openModule("fanswall");
		// A count above 1 means at least one message besides the load-more footer, which the
		// adapter also counts.
		assertTrue(Device.until(() -> wall.listview.getAdapter().getCount() > 1, 10000));
		return wall;
	}

	private static FansWallMessage message(FanswallActivity wall, int position) {
		return (FansWallMessage) wall.listview.getAdapter().getItem(position);
	}

	/** Types the text into the form and taps its send button; returns once the form has closed. */
	private static void send(final FansWallCommentActivity form, String text) {
		((EditText) form.findViewById(R.id.editview_sns)).setText(text);
		// The form's right title button sends it. The form finishes whether the post succeeds or
		// fails, as the blank and unreachable-server tests show.
		form.findViewById(R.id.btn_basic_title_right).performClick();
		assertTrue(Device.until(() -> form.isFinishing(), 10000));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesPageByPageUntilTheLastPage() {
		final FanswallActivity wall = wall();
		final ListAdapter list = wall.listview.getAdapter();
		assertEquals(10 + 1, list.getCount()); // a page and the load-more footer
		// A row's text is the author, a colon, then the message.
		assertEquals("Nora:Counting the days to the weekend shows.",
				((TextView) list.getView(0, null, wall.listview).findViewById(R.id.fans_author_content_new)).getText().toString());
		assertEquals("Kate", message(wall, 9).author);

		// The footer is the adapter's last position, and its button asks for the next page.
		list.getView(list.getCount() - 1, null, wall.listview).findViewById(R.id.btn_listview_footer).performClick();
		// The second page brings two more messages, 12 in all, plus the footer.
		assertTrue(Device.until(() -> wall.listview.getAdapter().getCount() == 12 + 1, 10000));
		assertEquals("See you all at the harbour show!", message(wall, 11).message);
		// The next page is empty: the footer goes.
		list.getView(list.getCount() - 1, null, wall.listview).findViewById(R.id.btn_listview_footer).performClick();
		assertTrue(Device.until(() -> wall.listview.getFooterViewsCount() == 0, 10000));
		// Without a footer the adapter counts only the 12 messages.
		assertEquals(12, wall.listview.getAdapter().getCount());
	}

	@Test
	public void postedMessageWithACameraPhotoShowsOnTheWall() throws Exception {
		final FanswallActivity wall = wall();
		wall.btnRight.performClick();
		IntentForResult post = shadowOf(wall).getNextStartedActivityForResult();
		FansWallCommentActivity form = Device.launch(post.intent);
		form.findViewById(R.id.btn_upload_image).performClick();
		// take_photos picks the camera in the dialog that the upload button shows.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_photos).performClick();
		// The camera answers with a picture written where the app asked, as a device's would.
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app chooses the camera's output path. The test writes a 640 by 480 JPEG at quality
		// 90 there before answering.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The result carries no data intent, so the picture must be read from the output path.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A visible thumbnail shows the photo was loaded from that file.
		assertEquals(View.VISIBLE, form.findViewById(R.id.upload_thumbnail).getVisibility());
		send(form, "Front row at the harbour!");

		shadowOf(wall).receiveResult(post.intent, shadowOf(form).getResultCode(), null);
		assertTrue(Device.until(() -> "Front row at the harbour!".equals(message(wall, 0).message), 10000));
		// A thumblink under /media/up/ shows the photo was uploaded with the post.
		assertTrue(message(wall, 0).thumblink.contains("/media/up/"));
		// Its picture shows in the message, and a tap opens it in the zoom view.
		wall.listview.performItemClick(null, 0, 0);
		final FansWallSingleMsgActivity msg = Device.launch(shadowOf(wall).getNextStartedActivity());
		// The picture loads asynchronously, so its view turns visible only after a wait.
		assertTrue(Device.until(() -> msg.findViewById(R.id.singlemsg_image).getVisibility() == View.VISIBLE, 10000));
		msg.findViewById(R.id.singlemsg_image).performClick();
		Activity zoom = Device.launch(shadowOf(msg).getNextStartedActivity());
		assertTrue(zoom instanceof ImageViewZoomActivity);
		assertFalse(zoom.isFinishing());
	}

	@Test
	public void blankMessageIsRefusedByTheServer() {
		FanswallActivity wall = wall();
		wall.btnRight.performClick();
		FansWallCommentActivity form = Device.launch(shadowOf(wall).getNextStartedActivityForResult().intent);
		// Blanks are not stopped by this form; they are sent, and the refusal shows as a toast and
		// a cancelled result.
		send(form, "   ");
		assertEquals("Could not post", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
		// The server's fans rows, one per line, are still 12, so nothing was stored.
		assertEquals(12, ContentServer.rows("fans").split("\n").length);
	}

	@Test
	public void commentAndReplyShowUnderTheMessage() {
		FanswallActivity wall = wall();
		wall.listview.performItemClick(null, 0, 0);
		// A controller keeps the message screen's lifecycle in hand, so pause and resume can be
		// driven later.
		ActivityController<FansWallSingleMsgActivity> c = Robolectric.buildActivity(FansWallSingleMsgActivity.class,
				shadowOf(wall).getNextStartedActivity()).setup();
		FansWallSingleMsgActivity msg = c.get();
		final ListView comments = (ListView) msg.findViewById(R.id.singlemsg_comment_list);
		// The first message comes with two comments.
		assertTrue(Device.until(() -> comments.getAdapter().getCount() == 2, 10000));
		assertEquals("Counting the days to the weekend shows.", text(msg, R.id.fanswall_singlemsg_comment_tv));

		// btn_right opens the comment form for this message. It is launched directly, so no result
		// comes back.
		msg.btn_right.performClick();
		send((FansWallCommentActivity) Device.launch(shadowOf(msg).getNextStartedActivity()), "Me too!");
		// Tapping a comment opens the form as a reply to that comment's author.
		comments.performItemClick(null, 0, 0); // the newest comment, Sam's
		send((FansWallCommentActivity) Device.launch(shadowOf(msg).getNextStartedActivity()), "Nine days, yes");

		// As neither form hands back a result, the pause and resume cycle is what brings the
		// comments up to four.
		c.pause().resume();
		assertTrue(Device.until(() -> comments.getAdapter().getCount() == 4, 10000));
		String shown = "";
		for (int i = 0; i < 4; i++) {
			shown += ((TextView) comments.getAdapter().getView(i, null, comments).findViewById(R.id.comment_msg_tv)).getText() + "|";
		}
		// A reply shows as @-, the replied author, a colon and its text. The joined string doubles
		// as the failure message.
		assertTrue(shown, shown.contains("Me too!|") && shown.contains("@-Sam:Nine days, yes|"));
	}

	@Test
	public void mapMarksLocatedMessagesAndItsBubbleOpensOne() {
		FanswallActivity wall = wall();
		wall.findViewById(R.id.fanswall_tab2).performClick();
		GoogleMapActivity map = Device.launch(shadowOf(wall).getNextStartedActivity());
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		// The overlay at index 0 holds the message markers.
		MyItemizedOverlay markers = (MyItemizedOverlay) mapView.getOverlays().get(0);
		assertEquals(3, markers.size()); // of the page's 10 messages, 3 have a location

		// A finger taps the topmost marker (Omar's, Edinburgh).
		Point p = mapView.getProjection().toPixels(markers.createItem(2).getPoint(), null);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same spot 50 ms apart make a tap, placed 2 pixels above the projected
		// point.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
		// The bubble is the title view's grandparent; the tap must make it visible with the author
		// and a colon.
		View bubble = (View) map.findViewById(R.id.map_bubbleTitle).getParent().getParent();
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("Omar:", text(map, R.id.map_bubbleTitle));

		// Tapping the bubble starts that message's single-message screen.
		bubble.performClick();
		FansWallSingleMsgActivity msg = Device.launch(shadowOf(map).getNextStartedActivity());
		assertEquals("My new poster arrived today.", text(msg, R.id.fanswall_singlemsg_comment_tv));
		assertEquals("Omar", text(msg, R.id.fanswall_commentername_tv));
	}

	/** Taps the upload button and then the dialog's camera or album button; returns the request the form started. */
	private static IntentForResult photo(FansWallCommentActivity form, int button) {
		form.findViewById(R.id.btn_upload_image).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		// Returns the request the dialog's button started, so the caller can answer it with any
		// result.
		return shadowOf(form).getNextStartedActivityForResult();
	}

	/** The picture the form's thumbnail shows, or null. */
	private static Bitmap thumbnail(Activity form) {
		Object shown = ((ImageView) form.findViewById(R.id.upload_thumbnail)).getDrawable();
		// A null drawable means no picture is shown. Any other drawable is cast to BitmapDrawable,
		// and the cast throws if it is of another kind.
		return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
	}

	/** Opens the form from the wall's button, as a controller, so the system can recreate it. */
	private static ActivityController<FansWallCommentActivity> form(FanswallActivity wall) {
		wall.btnRight.performClick();
		// setup runs the form through create, start and resume. The controller is returned so a
		// test can recreate the form.
		return Robolectric.buildActivity(FansWallCommentActivity.class, shadowOf(wall).getNextStartedActivityForResult().intent).setup();
	}

	/** The wall gets the result the closed form set, as the system hands it back. */
	private static void back(FanswallActivity wall, FansWallCommentActivity form) {
		// The form's own intent is the one the wall started it with, so it serves as the request
		// being answered.
		shadowOf(wall).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
	}

	private static void tapFooter(FanswallActivity wall) {
		// Finds the footer's button among the list's current views and taps it for the next page.
		wall.listview.findViewById(R.id.btn_listview_footer).performClick();
	}

	@Test
	public void photoOutlivesARecreationWhileTheCameraIsOpenAndACancelledPickKeepsIt() throws Exception {
		FanswallActivity wall = wall();
		ActivityController<FansWallCommentActivity> c = form(wall);
		IntentForResult camera = photo(c.get(), R.id.take_photos);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream o = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// the system needs the memory while the camera app is open: the form is made anew
		c.recreate();
		FansWallCommentActivity form = c.get();
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(thumbnail(form) != null);
		// another pick, cancelled: the photo stays, shown and sent
		shadowOf(form).receiveResult(photo(form, R.id.find_albums).intent, Activity.RESULT_CANCELED, null);
		assertTrue(thumbnail(form) != null);
		send(form, "Photo from the harbour");
		back(wall, form);
		assertTrue(Device.until(() -> "Photo from the harbour".equals(message(wall, 0).message), 10000));
		// String.valueOf turns a null thumblink into "null", so a missing upload fails the
		// assertion instead of throwing.
		assertTrue(String.valueOf(message(wall, 0).thumblink).contains("/media/up/"));
	}

	@Test
	public void aPickThatBringsNoPictureLeavesNoneAndAFailedPostClosesTheForm() {
		FanswallActivity wall = wall();
		FansWallCommentActivity form = form(wall).get();
		// A real image from the app's resources is the album's answer.
		Uri picture = Uri.fromFile(new File("src/main/res/drawable/bg.png"));
		shadowOf(form).receiveResult(photo(form, R.id.find_albums).intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(thumbnail(form) != null);
		// An OK result whose intent has no data clears the thumbnail rather than keeping the
		// earlier picture.
		shadowOf(form).receiveResult(photo(form, R.id.find_albums).intent, Activity.RESULT_OK, new Intent());
		assertEquals(null, thumbnail(form));

		// the server is out of reach: the form says so and closes
		wall.dataAccess.saveString("ADD_FANS", wall.dataAccess.getString("ADD_FANS").replace("api.example", "api.example:9"));
		send(form, "Anyone there?");
		assertEquals("Could not post", ShadowToast.getTextOfLatestToast());
		// The latest dialog must be closed even after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
	}

	@Test
	public void reloadAfterPagingShowsPageOneAndAFailedReloadKeepsTheList() throws Exception {
		final FanswallActivity wall = wall();
		// A never-true condition makes until a fixed 500 ms pause.
		Device.until(() -> false, 500); // the page's pictures land
		tapFooter(wall);
		// The next page arrives while the list is being laid out: the list has not changed unnotified.
		long end = System.currentTimeMillis() + 10000;
		// Polls until the count changes or the main looper has pending work, meaning the next page
		// is waiting to be applied, with a 10-second cap.
		while (wall.listview.getAdapter().getCount() == 11 && shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Laying the list out at 320 by 480 while that page is pending would fail if the adapter's
		// data had changed without notifying the list.
		wall.listview.requestLayout();
		wall.listview.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		wall.listview.layout(0, 0, 320, 480);
		assertTrue(Device.until(() -> wall.listview.getAdapter().getCount() == 12 + 1, 10000));

		// A post reloads the wall from its first page.
		FansWallCommentActivity form = form(wall).get();
		send(form, "Hello from page one");
		back(wall, form);
		assertTrue(Device.until(() -> "Hello from page one".equals(message(wall, 0).message), 10000));
		// After the post the wall is back to its first page: 10 messages and the footer, not the
		// 12 messages paged in before.
		assertEquals(10 + 1, wall.listview.getAdapter().getCount());

		// The next reload fails: the list shown stays usable.
		String showFans = wall.dataAccess.getString("SHOW_FANS");
		// The reload reads SHOW_FANS, so rewriting it makes the next reload fail; the original is
		// kept to restore later.
		wall.dataAccess.saveString("SHOW_FANS", showFans.replace("api.example", "api.example:9"));
		form = form(wall).get();
		send(form, "Second hello");
		back(wall, form);
		// The dialog closing marks the failed reload as over.
		assertTrue(Device.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
		wall.listview.performItemClick(null, 0, 0);
		FansWallSingleMsgActivity msg = Device.launch(shadowOf(wall).getNextStartedActivity());
		// The list from before the failure is still shown and usable, so row 0 is still the
		// earlier post.
		assertEquals("Hello from page one", text(msg, R.id.fanswall_singlemsg_comment_tv));
		// With the address restored, paging works again: the footer brings the list to 14 messages
		// plus the footer.
		wall.dataAccess.saveString("SHOW_FANS", showFans);
		tapFooter(wall);
		assertTrue(Device.until(() -> wall.listview.getAdapter().getCount() == 14 + 1, 10000));
	}

	@Test
	@Config(qualifiers = "h1000dp") // a tall phone: the page's first eight rows show at once
	public void messagesOfOneAuthorAllGetTheirIcon() {
		final FanswallActivity wall = wall();
		// rows 0 and 6 are Nora's, 1 and 7 Sam's
		assertTrue(Device.until(() -> wall.listview.getChildCount() > 7, 10000));
		assertTrue(Device.until(() -> {
			for (int row : new int[] { 0, 1, 6, 7 }) {
				// Each row's icon view is found by the tag that is its message's icon value.
				ImageView icon = (ImageView) wall.listview.getChildAt(row).findViewWithTag(message(wall, row).icon);
				// An icon still drawn from R.drawable.icon does not count as loaded, so the wait
				// goes on.
				if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon) return false;
			}
			return true;
		}, 10000));
	}
}
