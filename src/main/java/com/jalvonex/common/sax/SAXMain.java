/*
 * Downloads XML from URLs or from HTTP POST replies and turns it into app data objects by running
 * a JAXP SAX parser with one dedicated handler per kind of data. Every read method builds its own
 * factory, parser and handler, parses, and only then asks the handler for what it collected, so
 * calls share no state and can run independently of each other. Any exception during download or
 * parsing is printed and turned into a null return, except in readSinaForward, which returns the
 * handler's result regardless. readMusicUrl and readVideoUrl first POST form parameters to an
 * endpoint looked up through DataAccess and parse the reply body from a string.
 */
package com.jalvonex.common.sax;

import android.content.Context;
import android.util.Log;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.handler.SAXAlbumList;
import com.jalvonex.common.handler.SAXAlbumnCover;
import com.jalvonex.common.handler.SAXAlbumnSong;
import com.jalvonex.common.handler.SAXBook;
import com.jalvonex.common.handler.SAXCateList;
import com.jalvonex.common.handler.SAXComment;
import com.jalvonex.common.handler.SAXCommentSinaList;
import com.jalvonex.common.handler.SAXComment_fanswallmsg;
import com.jalvonex.common.handler.SAXCopyRight;
import com.jalvonex.common.handler.SAXFansWallMessage;
import com.jalvonex.common.handler.SAXFansWallPhoto;
import com.jalvonex.common.handler.SAXFansWall_FansRecent;
import com.jalvonex.common.handler.SAXFilmreview;
import com.jalvonex.common.handler.SAXIP;
import com.jalvonex.common.handler.SAXInformation;
import com.jalvonex.common.handler.SAXIntroduction;
import com.jalvonex.common.handler.SAXLink;
import com.jalvonex.common.handler.SAXLogin;
import com.jalvonex.common.handler.SAXMeetingPeople;
import com.jalvonex.common.handler.SAXRecommend;
import com.jalvonex.common.handler.SAXMovie;
import com.jalvonex.common.handler.SAXMusicUrl;
import com.jalvonex.common.handler.SAXNews;
import com.jalvonex.common.handler.SAXPhoto;
import com.jalvonex.common.handler.SAXResult;
import com.jalvonex.common.handler.SAXSNS;
import com.jalvonex.common.handler.SAXSignHistory;
import com.jalvonex.common.handler.SAXStore;
import com.jalvonex.common.handler.SAXTravel;
import com.jalvonex.common.handler.SAXTravelUserList;
import com.jalvonex.common.handler.SAXUpdate;
import com.jalvonex.common.handler.SAXUser;
import com.jalvonex.common.handler.SAXVideo;
import com.jalvonex.common.handler.SAXVideoUrl;
import com.jalvonex.common.handler.SAXWeibo;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.javabean.CommentSina;
import com.jalvonex.common.javabean.Login;
import com.jalvonex.common.javabean.MeetingPeople;
import com.jalvonex.common.javabean.Result;
import com.jalvonex.common.javabean.SNS;
import com.jalvonex.common.javabean.Update;
import com.jalvonex.common.javabean.User;
import com.jalvonex.common.javabean.IP;
import com.jalvonex.oularapp.album.AlbumBean;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.fanswall.FansWallMessage;
import com.jalvonex.oularapp.fanswall.FansWallPhoto;
import com.jalvonex.oularapp.filmreview.Filmreview;
import com.jalvonex.oularapp.information.InformationBean;
import com.jalvonex.oularapp.introduction.Introduction;
import com.jalvonex.oularapp.music.MusicAlbumBean;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.oularapp.music.MusicUrlBean;
import com.jalvonex.oularapp.news.NewsBean;
import com.jalvonex.oularapp.setting.Recommend;
import com.jalvonex.oularapp.shop.StoreBean;
import com.jalvonex.oularapp.sign.SignHistoryBean;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.travel.TravelUserList;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.oularapp.video.VideoUrlBean;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds only static methods and no fields; every call blocks the calling thread until the network
 * read and the parse have finished.
 */
public class SAXMain {

	
	
	/**
	 * Parses the category list found at URL. The string goes straight to SAXParser.parse, which
	 * treats it as a system identifier, so it must be an absolute URI such as an http address. A
	 * failure in opening, reading or parsing yields null, so callers must check before iterating.
	 */
	public static ArrayList<Category> readCateList(String URL)
	{
		
		// Logging before the parse makes the requested address appear even when the parse then
		// fails.
		DT.log("catelist url "+URL);
		SAXCateList handler=new SAXCateList();
		SAXParserFactory factory;
		SAXParser parser;
		try{
			factory=SAXParserFactory.newInstance();
			parser = factory.newSAXParser();	
			// The handler collects data from the SAX callbacks while the document streams in;
			// parse returns only after the whole document is consumed.
			parser.parse(URL,handler);

		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		// Reached only after a complete parse with no exception, so a half-read document never
		// gets here.
		return handler.getParsedData();
	}
	
	/**
	 * Same fetch-and-parse sequence as readCateList, using the video handler; null on any failure.
	 */
	public static ArrayList<VideoBean> readvideo(String URL)
	{
		DT.log("videolist url "+URL);
		SAXVideo handler=new SAXVideo();
		SAXParserFactory factory;
		SAXParser parser;
		try{
			factory=SAXParserFactory.newInstance();
			parser = factory.newSAXParser();	
			parser.parse(URL,handler);

		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return handler.getvideos();
	}
	
	/**
	 * Album category variant of the same sequence; the result comes from the handler's getData.
	 */
	public static ArrayList<AlbumBean> readAlbumCateList(String URL)
	{
		DT.log("albumcatelist url "+URL);
		SAXAlbumList handler=new SAXAlbumList();
		SAXParserFactory factory;
		SAXParser parser;
		try{
			factory=SAXParserFactory.newInstance();
			parser = factory.newSAXParser();	
			parser.parse(URL,handler);

		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
		return handler.getData();
	}
	
	/**
	 * Photo list variant. On failure it also writes the exception text to logcat with Log.i under
	 * the tag "wzy4", besides the stack trace.
	 */
	public static ArrayList<PhotoAlbumBean> readphoto(String URL)
	{
		DT.log("photo url "+URL);
		SAXPhoto handler=new SAXPhoto();
		SAXParserFactory factory;
		SAXParser parser;
		try{
			factory=SAXParserFactory.newInstance();
			parser = factory.newSAXParser();	
			parser.parse(URL,handler);

		}catch(Exception ex){
			ex.printStackTrace();
	Log.i("wzy4", ex.toString());
			return null;
		}
		return handler.getParseData();
	}
	
	/**
	 * Parses the weibo list at url with SAXWeibo; null if the download or parse throws.
	 */
	public static ArrayList<SnsBean> readweibos(String url)
	{
		DT.log("sns url "+url);
		SAXWeibo handler = new SAXWeibo();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getParsedData();
	}
	
	
	/**
	 * Parses music album entries with the SAXAlbumnCover handler and returns them as
	 * MusicAlbumBean items.
	 */
	public static ArrayList<MusicAlbumBean> readmusic(String url)
	{
		DT.log("music url "+url);
		SAXAlbumnCover handler = new SAXAlbumnCover();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getMusicAlbumn();
	}
	
	
	/**
	 * Comment list variant; commentURL is parsed directly, so it has to be a complete URI.
	 */
	public static ArrayList<CommentBean> readcomment(String commentURL)
	{
		DT.log("comment "+commentURL);
		SAXComment handler = new SAXComment();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(commentURL, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getParseData();
	}
	
	/**
	 * Song list variant with extra logcat output under the tag "wzy": the URL before parsing, then
	 * the URL and the exception text if parsing fails.
	 */
	public static ArrayList<MusicBean> readsong(String musicurl)
	{
		DT.log("songalbum url "+musicurl);
		SAXAlbumnSong handler = new SAXAlbumnSong();
		SAXParserFactory factory;
		SAXParser parser;
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
	Log.i("wzy","music url is"+musicurl);
			parser.parse(musicurl, handler);
		} catch (Exception e) {
			e.printStackTrace();
	Log.i("wzy","this exception url is:"+musicurl);
	Log.i("wzy","this exception is:"+e.toString());
			return null;
		}
		return handler.getParseData();
	}
	
	/**
	 * Resolves a song's play address in two steps: it POSTs the song details to the endpoint
	 * stored under "MUSIC_LINK", then parses the reply body in memory with SAXMusicUrl. Returns
	 * null if the request, the reply or the parse fails.
	 */
	public static MusicUrlBean readMusicUrl(Context con, String id, String singer, String songName, String playlink){
		DataAccess dataAccess = new DataAccess(con);
		SAXParserFactory sf = SAXParserFactory.newInstance();
		String xml = null;				
		MusicUrlBean music = new MusicUrlBean();
		try {
			// The endpoint is read from DataAccess each call, so a changed stored value takes
			// effect on the next call.
			HttpPost httpPost = new HttpPost(dataAccess.getString("MUSIC_LINK"));
			DT.log("music url url=="+dataAccess.getString("MUSIC_LINK"));
			// A null playlink is replaced by a single space so the "link" form field is always
			// sent with a value.
			if(playlink == null)
				playlink = " ";
			List<NameValuePair>params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("link", playlink));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("artist", singer));
			params.add(new BasicNameValuePair("title", songName));
			// Parameters are form-encoded as UTF-8, so non-ASCII artist and title text is
			// percent-encoded as UTF-8 bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));	
			DT.log("params="+params.toString());
			// A new DefaultHttpClient is created for every call; no connection state carries over
			// between requests.
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response =  client.execute(httpPost);
			// Only a 200 reply fills xml. For any other status, for example 404, xml stays null,
			// the StringReader constructor at the parse throws a NullPointerException, and the
			// catch turns the result into null.
			if(response.getStatusLine().getStatusCode() == 200)
			{
				xml = EntityUtils.toString(response.getEntity());
			}
			DT.log("xml="+xml);
			SAXParser sp = sf.newSAXParser();
			// The XMLReader is driven directly with setContentHandler because the input is an
			// in-memory string, not a URI that SAXParser.parse could open.
			XMLReader xr = sp.getXMLReader();		
			SAXMusicUrl xh = new SAXMusicUrl();
			xr.setContentHandler(xh);
			xr.parse(new InputSource(new StringReader(xml)));						
			// On success the handler's object replaces the bean built at the start; on failure
			// null replaces it, so that initial bean is never returned.
			music = xh.getMusicUrl();	
		} catch (Exception e) {
			e.printStackTrace();
			music=null;
		}
		return music;
	}	
	
	/**
	 * Resolves a video's play address by POSTing id, link and module id to the endpoint stored
	 * under "GET_VIDEO_URL" and parsing the reply with SAXVideoUrl. Returns null on any failure.
	 */
	public static VideoUrlBean readVideoUrl(Context con, String id, String videoUrl, int modId){
		DataAccess dataAccess = new DataAccess(con);
		SAXParserFactory sf = SAXParserFactory.newInstance();
		// xml starts empty rather than null: if the status is not 200, the parser gets an empty
		// document, throws a SAXParseException, and the catch makes the result null.
		String xml = "";			
		VideoUrlBean video = new VideoUrlBean();
		try {
			HttpPost httpPost = new HttpPost(dataAccess.getString("GET_VIDEO_URL"));
			DT.log("read video url "+dataAccess.getString("GET_VIDEO_URL"));
			List<NameValuePair>params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", id));			
			params.add(new BasicNameValuePair("link", videoUrl));
			// The numeric module id is sent as its decimal text, for example 3 becomes "3".
			params.add(new BasicNameValuePair("appModuleId", String.valueOf(modId)));
			DT.log("params "+params.toString());
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));	
			DefaultHttpClient client = new DefaultHttpClient();
			HttpResponse response =  client.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == 200)
			{
				xml = EntityUtils.toString(response.getEntity());
				DT.log(" video xml "+xml);
			}			
			SAXParser sp = sf.newSAXParser();
			XMLReader xr = sp.getXMLReader();		
			SAXVideoUrl xh = new SAXVideoUrl();
			xr.setContentHandler(xh);
			// Parsing happens even when the status was not 200, which is why the empty-string
			// start value matters.
			xr.parse(new InputSource(new StringReader(xml)));						
			video = xh.getVideoUrl();	
			DT.log(video.videoplaylink);
		} catch (Exception e) {
			e.printStackTrace();
			video=null;
		}
		return video;
	}
	
	/**
	 * Information list variant of the URL fetch-and-parse sequence; null on failure.
	 */
	public static ArrayList<InformationBean> readInformation(String url)
	{
		DT.log("infro url "+url);
		SAXInformation handler = new SAXInformation();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getParsedData();
	}
	
	/**
	 * Parses a news list from newsurl and then tags every parsed item with the caller's modId.
	 */
	public static ArrayList<NewsBean> readNews(String newsurl, String modId)
	{
		DT.log("newsURL =="+newsurl);
		SAXNews handler = new SAXNews();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(newsurl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<NewsBean> parsedData = handler.getParsedData();
		// The loop runs only after a successful parse. For example, three parsed items and modId
		// "7" give three NewsBeans whose appModuleId is "7".
		for(NewsBean news: parsedData)
			news.appModuleId = modId;
		return parsedData;
	}
	
	/**
	 * Parses a single SNS object from url. Unlike its siblings, it never returns null on its own:
	 * after an exception it still returns whatever the handler holds.
	 */
	public static SNS readSinaForward(String url)
	{
		DT.log("sns zhuanfa : "+url);
		SAXSNS handler = new SAXSNS();
		SAXParserFactory factory;
		SAXParser parser;
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			// No return here, so control falls through to the handler's getter even after a failed
			// or partial parse.
			e.printStackTrace();
		}
		return handler.getSns();
	}
	
	/**
	 * Parses a list of CommentSina items from url; null if anything throws.
	 */
	public static ArrayList<CommentSina> readListCommentSina(String url)
	{
		DT.log("sns comment url : "+url);
		SAXCommentSinaList handler = new SAXCommentSinaList();
		SAXParserFactory factory;
		SAXParser parser;
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListCommentSina();
	}
	
	/**
	 * Parses book data with SAXBook. The declared return type is Object, so callers must cast the
	 * result to the type the handler actually produces.
	 */
	public static Object readbooks(String bookurl)
	{
		DT.log("book url "+bookurl);
		SAXBook handler = new SAXBook();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(bookurl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getbooks();
	}
	
	/**
	 * Parses with SAXMovie and, like readbooks, returns Object, so the caller must cast; null on
	 * failure.
	 */
	public static Object readMovies(String bookurl)
	{
		DT.log("books url "+bookurl);
		SAXMovie handler = new SAXMovie();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(bookurl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getmovies();
	}
	
	/**
	 * Parses one Introduction object from the given URL; null on failure.
	 */
	public static Introduction readIntroduction(String introductionurl) {
		DT.log("intro url "+introductionurl);
		SAXIntroduction handler = new SAXIntroduction();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(introductionurl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getintroduction();
	}
	
	/**
	 * Parses a single Update object from updateUrl; null on any download or parse error.
	 */
	public static Update readUpdate(String updateUrl)
	{
		DT.log("update url "+updateUrl);
		SAXUpdate handler = new SAXUpdate();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(updateUrl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getData();
	}
	
	/**
	 * Parses the Recommend list at url with SAXRecommend; null on failure.
	 */
	public static ArrayList<Recommend> readRecommend(String url) {
		DT.log("read comment url "+url);
		SAXRecommend handler = new SAXRecommend();
		SAXParserFactory factory;
		SAXParser parser;
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListRecommend();
	}

	/**
	 * Parses travel entries from journeyUrl into TravelBean items; null on failure.
	 */
	public static ArrayList<TravelBean> readJourney(String journeyUrl)
	{
		DT.log("travel url "+journeyUrl);
		SAXTravel handler = new SAXTravel();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(journeyUrl, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListJourney();
	}
	
	/**
	 * Parses a single TravelUserList object rather than a list of items; null on failure.
	 */
	public static TravelUserList readTravelUserList(String url) {
		DT.log("travel user "+url);
		SAXTravelUserList handler = new SAXTravelUserList();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getTravelUserList();
	}
	
	/**
	 * Parses a User from url. No address is logged here, unlike most siblings.
	 */
	public static User readUser(String url) {
		SAXUser handler = new SAXUser();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getUser();
	}
	
	/**
	 * Parses a Login result from url; null if the request or parse throws, without logging the
	 * address.
	 */
	public static Login readLogin(String url) {
		SAXLogin handler = new SAXLogin();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getLogin();
	}
	
	/**
	 * Parses fans-wall messages into FansWallMessage items; null on failure.
	 */
	public static ArrayList<FansWallMessage> readFansMessage(String url) {
		DT.log("fanswall url "+url);
		SAXFansWallMessage handler = new SAXFansWallMessage();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListFansMessage();
	}
	
	/**
	 * Parses fans-wall photos with SAXFansWallPhoto; null on failure, with no address logged.
	 */
	public static ArrayList<FansWallPhoto> readFansPhoto(String url) {
		SAXFansWallPhoto handler = new SAXFansWallPhoto();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListFansPhoto();
	}
	
	/**
	 * Returns CommentBean items like readcomment but uses a separate handler,
	 * SAXComment_fanswallmsg, so the XML it expects may differ.
	 */
	public static ArrayList<CommentBean> readFansMsgcomment(String commentURL)
	{
		DT.log("fanswall comment "+commentURL);
		SAXComment_fanswallmsg handler = new SAXComment_fanswallmsg();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(commentURL, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getcomments();
	}
	
	/**
	 * Produces the same FansWallMessage type as readFansMessage but through
	 * SAXFansWall_FansRecent, whose getter is also named getListFansMessage.
	 */
	public static ArrayList<FansWallMessage> readFansRecentMessage(
			String url) {
		SAXFansWall_FansRecent handler = new SAXFansWall_FansRecent();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListFansMessage();
	}
	
	/**
	 * Parses a single Result object from url; null on failure.
	 */
	public static Result readResults(String url) {
		DT.log("result url =="+url);
		SAXResult handler = new SAXResult();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getResult();
	}
	
	/**
	 * Parses film review items with SAXFilmreview; null on failure.
	 */
	public static ArrayList<Filmreview> readFilmreview(String url) {
		SAXFilmreview handler = new SAXFilmreview();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListFilm();
	}
	
	/**
	 * Parses with SAXLink and returns the handler's getResult as Object, so callers must cast;
	 * null on failure.
	 */
	public static Object readLink(String url)
	{
		DT.log("link url == "+url);
		SAXLink handler = new SAXLink();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getResult();
	}
	
	/**
	 * Parses with SAXCopyRight and returns its getData as Object; null on failure, with no address
	 * logged.
	 */
	public static Object readCopyRight(String url) {
		SAXCopyRight handler = new SAXCopyRight();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getData();
	}
	
	/**
	 * Parses MeetingPeople items with SAXMeetingPeople; null on failure.
	 */
	public static ArrayList<MeetingPeople> readMeetingPeople(String url){
		SAXMeetingPeople handler = new SAXMeetingPeople();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getListMeetingPeople();
	}
	
	/**
	 * Parses store entries into StoreBean items; the address is logged first, and the result is
	 * null on failure.
	 */
	public static ArrayList<StoreBean> readStore(String url)
	{
		DT.log("store url =="+url);
		SAXStore handler = new SAXStore();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getParseData();
	}
	
	/**
	 * Parses a single IP object from url with SAXIP; null on failure.
	 */
	public static IP readIP(String url)
	{
		SAXIP handler = new SAXIP();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getIp();
	}
	
	/**
	 * Parses sign history entries into SignHistoryBean items; null if the download or parse
	 * throws.
	 */
	public static ArrayList<SignHistoryBean> readSignHistory(String url)
	{
		DT.log("read sign history url "+url);
		SAXSignHistory handler = new SAXSignHistory();
		SAXParserFactory factory;
		SAXParser parser;
		
		try {
			factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
			parser.parse(url, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return handler.getData();
	}
}
