/*
 * Robolectric tests that drive the sns screens end to end against the device's server: timeline
 * paging, a post's detail, comment lists and the comment composer, forwarding, sharing and account
 * binding. Each test starts from Device.setUp, opens a module, and polls with Device.until, since
 * list loads and server replies land asynchronously. The static helpers chain: logIn makes user
 * "1001" the default and waits for its "sinaupdate" token, openNewestPost adds logIn on top of the
 * loaded timeline, and forResult and signIn walk a child activity through to its result. Several
 * tests read the server back directly, through timeline or raw URLs, to check what the UI sent.
 */
package com.jalvonex.oularapp.sns;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.handler.SAXCommentSinaList;
import com.jalvonex.common.handler.SAXUser;
import com.jalvonex.common.handler.SAXWeibo;
import com.jalvonex.common.javabean.CommentSina;
import com.jalvonex.common.javabean.User;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.ShareSnsActivity;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.newaccount.MyBindActivity;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class SnsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one starts from the state Device.setUp builds rather
		// than from what an earlier test left behind.
		Device.setUp();
	}


	/** J36/J37's readers keep each text whole when the parser hands it over in pieces: posts, comments, a user. */
	@Test
	public void postsCommentsAndUsersReadInPieces() throws Exception {
		// The feeder splits each document into several character callbacks, so a handler that kept
		// only the last chunk would fail the joined-string asserts below.
		SnsBean post = inPieces("<body page=\"2\"><user><aid>901</aid><uid>44</uid><comnum>5</comnum><name>Star</name>"
				+ "<other><aid>77</aid><name>Fan</name></other></user></body>", new SAXWeibo()).getParsedData().get(0);
		// Joining every field into one string means a single assertion shows every field that came
		// out cut or empty, including the nested <other> block's aid of 77.
		assertEquals("901|44|5|Star|77", post.aid + "|" + post.uid + "|" + post.comnum + "|" + post.name + "|" + post.weiboOther.aid);
		CommentSina c = inPieces("<comments><comment><id>1201</id><mid>901</mid><icon>http://api.example/media/img/fan.png</icon>"
				+ "<time>1700000000</time><content>So good</content></comment></comments>", new SAXCommentSinaList()).getListCommentSina().get(0);
		assertEquals("1201|901|http://api.example/media/img/fan.png|1700000000|So good", c.id + "|" + c.mid + "|" + c.icon + "|" + c.time + "|" + c.content);
		User u = inPieces("<userinfo><id>44</id><name>Star</name><followers_count>1200</followers_count></userinfo>", new SAXUser()).getUser();
		assertEquals("44|Star|1200", u.id + "|" + u.name + "|" + u.followers_count);
	}

	/** Logs fan@example.com in on this device with the app's account code and makes it the default user. */
	static void logIn() {
		// AccountSys is fetched as a singleton on the application context, so the account set up
		// here is the same one the open activities see afterwards.
		final AccountSys account = AccountSys.getInstance(RuntimeEnvironment.getApplication());
		// The listener ignores every reply; login progress is checked by polling the stored state
		// below instead.
		account.setOnAccountSysListener(bean -> { });
		// the start's own account replies (the device's new account) land first
		assertTrue(Device.until(() -> account.getDefaultUserLocal().uid != null, 10000));
		UserInfo fan = new UserInfo();
		fan.email = "fan@example.com";
		fan.password = "secret123";
		// The new user is stored asynchronously, so the next line polls the local database until a
		// record with uid "1001" appears, and only then makes it the default.
		account.addAnotherUser(fan, "false");
		assertTrue(Device.until(() -> "1001".equals(account.dbHelp.retrieveByUserUid("1001").uid), 10000));
		account.setDefaultUser(account.dbHelp.retrieveByUserUid("1001"));
		// The wait ends only once the stored "sinaupdate" value is user 1001's token, so calls
		// made later that read this key send the new user's token.
		assertTrue(Device.until(() -> "sina-tok-1001".equals(DataAccess.getInstance().getString("sinaupdate")), 10000));
	}

	/** Opens the newest post of the timeline. */
	static WeiboDesc openNewestPost() {
		final SnsActivity sns = Device.openModule("sns");
		// The timeline is loaded before logging in, so the login cannot race the first page load.
		assertTrue(Device.until(() -> rows(sns.listview) == 20, 10000));
		logIn();
		// A null view with position 0 and id 0 is enough for the list's item click listener to
		// open the detail of row 0.
		sns.listview.performItemClick(null, 0, 0);
		return Device.launch(shadowOf(sns).getNextStartedActivity());
	}

	/** Starts the activity the caller started for a result, lets the body act on it, and hands its result back. */
	static <T extends Activity> T forResult(Activity caller, java.util.function.Consumer<T> body) {
		// Takes the most recent start-for-result from the caller; its intent is kept so the result
		// can later be matched to the same request.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		T callee = Device.launch(intent);
		body.accept(callee);
		// The result code and intent are read only after the callee is finishing, so they hold
		// what it set before it closed.
		assertTrue(Device.until(() -> callee.isFinishing(), 10000));
		// Hands the result back to the caller's onActivityResult, which a real task stack would
		// do; without this the caller would never see the callee's result.
		shadowOf(caller).receiveResult(intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		return callee;
	}

	/** The text a list row shows in the view with this id. */
	static String text(ListView list, int position, int id) {
		// Passing null as the convertView makes the adapter build a fresh row on each call, so the
		// text is what that position shows now rather than a recycled view's text.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		// The adapter count includes footer views (the load-more button), so they are subtracted;
		// before any adapter is set the list counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void timelinePagesThroughStarsPosts() {
		final SnsActivity sns = Device.openModule("sns");
		final ListView list = sns.listview;
		assertTrue(Device.until(() -> rows(list) == 20, 10000));
		assertEquals("Star", text(list, 0, R.id.weibo_title));
		assertEquals("See you at the harbour in September.", text(list, 0, R.id.weibo_content));
		assertEquals("@StarFanClub:Drawings sent in by young fans this week.", text(list, 11, R.id.textview_weibo_other));
		// With 20 data rows, position 20 is the first footer, so this returns the footer view
		// itself, which is why its button can be clicked.
		View footer = list.getAdapter().getView(20, null, list);
		footer.findViewById(R.id.btn_listview_footer).performClick();
		// Page two adds 2 posts, so the list grows from 20 to 22 rows.
		assertTrue(Device.until(() -> rows(list) == 22, 10000));
		assertEquals("Song of the year! Thank you to every one of you.", text(list, 21, R.id.weibo_content));
		// the third page is empty: the footer goes, paging ends
		footer.findViewById(R.id.btn_listview_footer).performClick();
		assertTrue(Device.until(() -> list.getFooterViewsCount() == 0, 10000));
		assertEquals(22, rows(list));
	}

	@Test
	public void detailShowsPostAndRetweetAndZoomsItsImage() {
		final SnsActivity sns = Device.openModule("sns");
		final ListView list = sns.listview;
		assertTrue(Device.until(() -> rows(list) == 20, 10000));
		// Row 18 holds a post with a forwarded post inside it, which the detail screen shows under
		// textview_weibodesc_other.
		list.performItemClick(null, 18, 18);
		WeiboDesc desc = Device.launch(shadowOf(sns).getNextStartedActivity());
		assertEquals("This made my day.", ((TextView) desc.findViewById(R.id.weibo_desc_content)).getText().toString());
		assertEquals("@StarFanClub:Our members built a paper boat as tall as a door.",
				((TextView) desc.findViewById(R.id.textview_weibodesc_other)).getText().toString());
		// The forward button shows this post's forward count as its text.
		assertEquals("5", ((TextView) desc.findViewById(R.id.btn_weibo_desc_redirect)).getText().toString());
		desc.findViewById(R.id.imageview_weibodesc_other).performClick();
		Intent zoom = shadowOf(desc).getNextStartedActivity();
		assertEquals(ImageViewZoomActivity.class.getName(), zoom.getComponent().getClassName());
		// Clicking the forwarded post's image starts ImageViewZoomActivity with the image address
		// in its "url" extra; launching it below checks that the viewer opens from that intent.
		assertTrue(zoom.getStringExtra("url").endsWith("weibo-26.png"));
		Device.launch(zoom);
	}

	@Test
	public void commentAndReplyShowInTheList() {
		WeiboDesc desc = openNewestPost();
		desc.findViewById(R.id.btn_weibo_desc_comment).performClick();
		Intent intent = shadowOf(desc).getNextStartedActivityForResult().intent;
		// The comment list is opened for a result, so this launch stands in for the system
		// starting it from the detail.
		final ShowListCommentActivity comments = Device.launch(intent);
		final ListView list = comments.listview;
		assertTrue(Device.until(() -> rows(list) == 2, 10000));
		assertEquals("Cannot wait.", text(list, 0, R.id.show_list_comment_content));
		// btnRight opens the comment composer for a result, which forResult then drives.
		comments.btnRight.performClick();
		forResult(comments, (CommentSinaActivity c) -> {
			((TextView) c.findViewById(R.id.editview_sns)).setText("Front row for me [hearta]");
			c.findViewById(R.id.btn_basic_title_right).performClick();
		});
		assertTrue(Device.until(() -> rows(list) == 3, 10000));
		assertEquals("Sent", ShadowToast.getTextOfLatestToast());
		// The newest comment is listed first, so FanOne's new comment is at row 0.
		assertEquals("FanOne", text(list, 0, R.id.show_list_comment_name));
		TextView shownText = list.getAdapter().getView(0, null, list).findViewById(R.id.show_list_comment_content);
		assertEquals("Front row for me [hearta]", shownText.getText().toString());
		// The text keeps the literal [hearta] tag, while exactly one ImageSpan is laid over it; a
		// count of 0 would mean the tag was not turned into an image.
		assertEquals(1, ((Spanned) shownText.getText()).getSpans(0, shownText.length(), ImageSpan.class).length);
		// Row 2 is the older of the two original comments, now pushed down by the new one; item 0
		// of its dialog opens a reply composer aimed at that comment.
		list.performItemClick(null, 2, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		forResult(comments, (CommentSinaActivity c) -> {
			((TextView) c.findViewById(R.id.editview_sns)).setText("See you there");
			c.findViewById(R.id.btn_basic_title_right).performClick();
		});
		assertTrue(Device.until(() -> rows(list) == 4, 10000));
		// The reply is prefixed with "@" plus the name of the comment's author and a colon, here
		// Lily.
		assertEquals("@Lily:See you there", text(list, 0, R.id.show_list_comment_content));
	}

	@Test
	public void anEmptyListSaysSoAndARejectedCommentIsNotShown() {
		final SnsActivity sns = Device.openModule("sns");
		assertTrue(Device.until(() -> rows(sns.listview) == 20, 10000));
		logIn();
		// Row 1's post has no comments on the server, so opening its list raises the
		// comment_is_empty toast instead of showing rows.
		sns.listview.performItemClick(null, 1, 1);
		WeiboDesc desc = Device.launch(shadowOf(sns).getNextStartedActivity());
		desc.findViewById(R.id.btn_weibo_desc_comment).performClick();
		final ShowListCommentActivity comments = Device.launch(shadowOf(desc).getNextStartedActivityForResult().intent);
		assertTrue(Device.until(() -> desc.getString(R.string.comment_is_empty).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// blank text passes the screen's check but the server refuses it
		comments.btnRight.performClick();
		CommentSinaActivity refused = forResult(comments, (CommentSinaActivity c) -> {
			((TextView) c.findViewById(R.id.editview_sns)).setText("   ");
			c.findViewById(R.id.btn_basic_title_right).performClick();
		});
		// forResult returns the composer so its result code can be checked: a refused comment ends
		// with RESULT_CANCELED and adds no row.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertEquals(desc.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
		comments.btnRight.performClick();
		forResult(comments, (CommentSinaActivity c) -> {
			((TextView) c.findViewById(R.id.editview_sns)).setText("First!");
			c.findViewById(R.id.btn_basic_title_right).performClick();
		});
		// After the refusal the list is still usable; the accepted comment makes it 1 row.
		assertTrue(Device.until(() -> rows(comments.listview) == 1, 10000));
		assertEquals("First!", text(comments.listview, 0, R.id.show_list_comment_content));
	}

	/**
	 * The sign-in stand-in as the WebView would run it: opens the page the activity loads, follows its Allow link
	 * and hands the result page to the activity's own WebView callbacks; waits until the binding is stored.
	 */
	static void signIn(NewSnsLoginActivity login, String key) {
		// The stored value before sign-in is kept so the wait at the end cannot be satisfied by an
		// older binding under the same key.
		final String before = DataAccess.getInstance().getString(key);
		try {
			// The login screen's WebView is the first child of its content frame.
			WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
			Matcher link = Pattern.compile("id=\"callback\" href=\"([^\"]+)\"").matcher(get(shadowOf(web).getLastLoadedUrl()));
			assertTrue(link.find());
			// The href comes out HTML-escaped, so &amp; is turned back into & before the callback
			// address is fetched.
			String callback = link.group(1).replace("&amp;", "&");
			String page = get(callback);
			// onPageFinished is called first and onJsAlert after, the order in which a WebView
			// would report a loaded page and then its script's alert.
			shadowOf(web).getWebViewClient().onPageFinished(web, callback);
			// The alert message is the result page from <body> up to </html>, prefixed with an
			// empty head; if either marker is missing, indexOf returns -1 and substring throws,
			// failing the test.
			shadowOf(web).getWebChromeClient().onJsAlert(web, callback,
					"<head></head>" + page.substring(page.indexOf("<body>"), page.indexOf("</html>")), new JsResult(r -> { }));
		} catch (IOException e) {
			// Network failure becomes an AssertionError so the helper needs no throws clause and
			// the test fails at this point.
			throw new AssertionError(e);
		}
		// Passes only when the key is non-empty and differs from its earlier value.
		assertTrue(Device.until(() -> DataAccess.getInstance().getString(key).length() > 0 && !before.equals(DataAccess.getInstance().getString(key)), 10000));
	}

	static String get(String url) throws IOException {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body in one token.
			return in.useDelimiter("\\A").next();
		}
	}

	static ArrayList<SnsBean> timeline(String type, String name) {
		// Reads page 1 of a user's timeline straight from the server address stored under
		// "SNS_URL", bypassing the UI, so tests can check what the app actually sent.
		return SAXMain.readweibos(DataAccess.getInstance().getString("SNS_URL") + "&type=" + type + "&username=" + name + "&page=1");
	}

	@Test
	public void forwardAndShareReachTheServer() {
		WeiboDesc desc = openNewestPost();
		desc.findViewById(R.id.btn_weibo_desc_redirect).performClick();
		forResult(desc, (ShareSnsActivity share) -> {
			// The forward composer comes prefilled with "Check this out!:" followed by the post's
			// text.
			assertEquals("Check this out!:See you at the harbour in September.",
					((TextView) share.findViewById(R.id.editview_sns)).getText().toString());
			share.findViewById(R.id.btn_basic_title_right).performClick();
		});
		// Once the forward returns, the detail's forward button shows the post's new count.
		assertEquals("10", ((TextView) desc.findViewById(R.id.btn_weibo_desc_redirect)).getText().toString());
		// The newest post on FanOne's "sina" timeline must carry the original post as its
		// forwarded part.
		assertEquals("See you at the harbour in September.", timeline("sina", "FanOne").get(0).weiboOther.content);
		// share to QQ: not bound yet, so its sign-in comes first
		desc.findViewById(R.id.btn_desc_share).performClick();
		desc.shareQq.performClick();
		// With no "qqupdate" binding yet, the share button opens the login screen with a plain
		// start, not for a result; signIn waits for the "qqupdate" key to be stored.
		signIn(Device.launch(shadowOf(desc).getNextStartedActivity()), "qqupdate");
		desc.findViewById(R.id.btn_desc_share).performClick();
		desc.shareQq.performClick();
		// Now bound, the same taps open the share composer for a result, and it is sent without
		// editing its text.
		forResult(desc, (ShareSnsActivity share) -> share.findViewById(R.id.btn_basic_title_right).performClick());
		// The shared post must contain the original text on FanOne's "qq" timeline, read from the
		// server.
		assertTrue(timeline("qq", "FanOne").get(0).content.contains("See you at the harbour in September."));
	}

	@Test
	public void bindingStoresTheSinaAccountAndUnbindingClearsIt() {
		// The setting module is opened before logIn, so the screens opened below read the account
		// state that logIn leaves.
		Activity settings = Device.openModule("setting");
		logIn();
		settings.findViewById(R.id.account_bind_content).performClick();
		final MyBindActivity bind = Device.launch(shadowOf(settings).getNextStartedActivity());
		final TextView name = bind.findViewById(R.id.sina_bind_name), state = bind.findViewById(R.id.sina_bind_ornot);
		assertEquals("FanOne", name.getText().toString());
		// The account starts bound, so the first tap on the row unbinds it; the state label and
		// weiboStr are both checked as cleared.
		bind.findViewById(R.id.account_sina_bind_content).performClick();
		assertTrue(Device.until(() -> "Not bound".equals(state.getText().toString()), 10000));
		assertEquals("", AccountSys.getInstance(bind).getDefaultUserLocal().weiboStr);
		// A second tap on the now unbound row opens the login screen for a result, and signIn
		// binds it again.
		bind.findViewById(R.id.account_sina_bind_content).performClick();
		forResult(bind, (NewSnsLoginActivity login) -> signIn(login, "sinaupdate"));
		assertEquals("FanOne", name.getText().toString());
		assertEquals("Unbind", state.getText().toString());
		// The new binding is stored on the default user with the same "sina-tok-" prefix as the
		// token logIn waits for.
		assertTrue(AccountSys.getInstance(bind).getDefaultUserLocal().weiboStr.startsWith("sina-tok-"));
	}

	/** An alert of the sign-in page itself is no binding reply; an account bound to QQ alone shows bound in the settings. */
	@Test
	public void qqAloneBindsAndShowsBound() throws Exception {
		// Lily's account starts with no binding, so the settings row shows account_not_bind.
		Activity settings = com.jalvonex.oularapp.account.Phone.settings("lily@example.com", "lily2025");
		assertEquals(settings.getString(R.string.account_not_bind), ((TextView) settings.findViewById(R.id.account_bind_or_not)).getText().toString());
		settings.findViewById(R.id.account_bind_content).performClick();
		final MyBindActivity bind = Device.launch(shadowOf(settings).getNextStartedActivity());
		bind.findViewById(R.id.account_qq_bind_content).performClick();
		forResult(bind, (NewSnsLoginActivity login) -> {
			WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
			// The alert here carries a plain prompt from the login page rather than a body
			// fragment, and the screen must keep running.
			shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "Please enter your account name", new JsResult(r -> { }));
			assertFalse(login.isFinishing());
			signIn(login, "qqupdate");
		});
		assertEquals("Lily", ((TextView) bind.findViewById(R.id.qq_bind_name)).getText().toString());
		// Relaunching settings from a copy of its intent builds the screen anew, so the label
		// reflects the stored binding rather than the old screen's state.
		Activity again = Device.launch(new Intent(settings.getIntent()));
		assertEquals(settings.getString(R.string.account_bind), ((TextView) again.findViewById(R.id.account_bind_or_not)).getText().toString());
	}

	/** Scrolls the list to its last row and waits until it shows the given number of rows. */
	static boolean scrollTo(final ListView list, final int rows) {
		// The last adapter index is the footer, so selecting it scrolls to the bottom, where the
		// list asks for its next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		return Device.until(() -> rows(list) == rows, 10000);
	}

	@Test
	public void aCommentIsCutAtTheLimitAndAfterPostingItPagingStartsOver() throws Exception {
		WeiboDesc desc = openNewestPost();
		DataAccess data = DataAccess.getInstance();
		// The post already has 2 comments, so 19 more make 21, which is 20 on page one and 1 on
		// page two.
		for (int i = 1; i <= 19; i++) { // 21 comments: two pages
			// Posts each comment through the server's accountPubComments call with the logged-in
			// user's token and an empty cid; opening and closing the stream is enough to send the
			// request.
			new URL(data.getString("SERVER_WEIBO_APPID") + "&a=accountPubComments&type=sina&str=" + data.getString("sinaupdate")
					+ "&comment=Comment+" + i + "&id=" + desc.weiboBean.aid + "&cid=").openStream().close();
		}
		desc.findViewById(R.id.btn_weibo_desc_comment).performClick();
		final ShowListCommentActivity comments = Device.launch(shadowOf(desc).getNextStartedActivityForResult().intent);
		final ListView list = comments.listview;
		assertTrue(Device.until(() -> rows(list) == 20, 10000));
		assertTrue(scrollTo(list, 21));
		// The return value is ignored: the row count stays 21, and the wait that follows checks
		// that the footer is gone.
		scrollTo(list, 21); // the third page is empty: paging ends
		assertTrue(Device.until(() -> list.getFooterViewsCount() == 0, 10000));

		// A char array starts as all '\0', so replacing them yields a string of 140 'x'
		// characters.
		final String limit = new String(new char[140]).replace('\0', 'x');
		comments.btnRight.performClick();
		forResult(comments, (CommentSinaActivity c) -> {
			EditText text = (EditText) c.findViewById(R.id.editview_sns);
			text.setText(limit);
			text.setSelection(140);
			// The field holds at most 140 characters, so the extra 'y' is dropped, leaving the
			// text unchanged and the cursor at 140.
			text.getText().insert(140, "y"); // a 141st character typed at the end
			assertEquals(limit, text.getText().toString());
			assertEquals(140, text.getSelectionStart());
			c.findViewById(R.id.btn_basic_title_right).performClick();
		});
		// the list is page one again, and the next page follows it
		assertTrue(Device.until(() -> rows(list) == 20 && limit.equals(text(list, 0, R.id.show_list_comment_content)), 10000));
		// Now 22 comments exist: page one shows 20, and scrolling to the end loads the other 2.
		assertTrue(scrollTo(list, 22));
	}
}
