// Stand-in replacement of the app's content server, written from the app's client code: content reads and writes (c=normalapi, c=fanswall), RSS, pages.
package stubs.server;

import static stubs.server.ContentServer.BASE;
import static stubs.server.ContentServer.img;
import static stubs.server.ContentServer.xml;
import static stubs.server.Db.get;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.server.ContentServer.Reply;
import stubs.server.ContentServer.Req;

final class Content {
	/** Writes per module id: a module's version in appUpdate moves on with each write to it. */
	private static final Map<String, Integer> moduleWrites = new HashMap<String, Integer>();
	/** Comment idtype to the table of the item it is about. */
	private static final String[][] TARGETS = { { "audioid", "song" }, { "videoid", "video" }, { "bookid", "book" }, { "movieid", "movie" },
			{ "activityid", "activity" }, { "storeid", "store" }, { "imgid", "photo" }, { "picid", "photo" }, { "albumid", "palbum" },
			{ "newsid", "news" }, { "informationid", "news" }, { "reviewid", "review" } };
	private static final List<String> PLUMBING = Arrays.asList("ua", "c", "version", "deviceid", "appid", "a", "page", "count");

	private Content() {
	}

	static void reset() {
		moduleWrites.clear();
	}

	private static Db db() {
		return ContentServer.db;
	}

	static Reply handle(String a, Req q) throws Exception {
		String app = q.p("appid"), mod = q.any("appModuleId", "modId");
		if (a.equals("appUpdate")) {
			return appUpdate();
		} else if (a.equals("newsCategoryList") || a.equals("videoCategoryList") || a.equals("activityCategoryList")) {
			String kind = a.startsWith("news") ? "news" : a.startsWith("video") ? "video" : "activity";
			Xml x = new Xml().open("categories");
			for (Map<String, String> c : db().where("cat", "kind", kind)) {
				x.open("category").els("categoryid", c.get("id"), "appid", app, "appModuleId", mod, "categoryname", c.get("name")).close("category");
			}
			return xml(x.close("categories"));
		} else if (a.equals("videolist")) {
			Xml x = new Xml().open("tracks");
			for (Map<String, String> v : Db.page(inCategory("video", q.p("categoryid")), q.i("page", 1), q.i("count", 10))) {
				String id = v.get("id");
				x.open("track").els("appid", app, "appModuleId", mod, "categoryid", v.get("cat"), "videoid", id, "videopubdate", v.get("date"),
						"videolinktype", v.get("type"), "videofav", get(v, "fav"), "videocomcount", comments("videoid", id).size(),
						"videoplaycount", get(v, "play"), "videotitle", v.get("title"), "videoartist", v.get("artist"),
						"videoplaylink", "1".equals(v.get("type")) ? BASE + "/page/video/" + id : BASE + "/media/video/" + id + ".mp4",
						"videoimagelink", img("video-" + id), "videodesc", v.get("desc")).close("track");
			}
			return xml(x.close("tracks"));
		} else if (a.equals("videoPlayLink")) {
			Map<String, String> v = db().find("video", "id", q.p("id"));
			String link = v != null ? BASE + "/media/video/" + v.get("id") + ".mp4" : q.p("link").trim();
			return link.length() == 0 ? xml(Xml.result(1, "No such video").close("result"))
					: xml(new Xml().open("track").els("videoplaylink", link).close("track"));
		} else if (a.equals("albumCateList")) {
			Xml x = new Xml().open("catalog");
			Map<String, String> root = db().find("pcat", "parent", "0");
			if (root != null) {
				photoCategory(x, root, app, mod);
			}
			return xml(x.close("catalog"));
		} else if (a.equals("piclist") || a.equals("showActivityPics")) {
			List<Map<String, String>> photos = a.equals("piclist") ? db().where("photo", "album", q.p("albumid")) : db().where("photo", "aid", q.p("aid"));
			Xml x = new Xml().open("imgs");
			for (Map<String, String> p : Db.page(photos, q.i("page", 1), 30)) {
				photo(x, p, app, mod);
			}
			return xml(x.close("imgs"));
		} else if (a.equals("audioalbumlist")) {
			Xml x = new Xml().open("albums");
			for (Map<String, String> al : db().all("album")) {
				x.open("album").els("albumid", al.get("id"), "albumname", al.get("name"), "albumcover", img("album-" + al.get("id"))).close("album");
			}
			return xml(x.close("albums"));
		} else if (a.equals("audiolist")) {
			Xml x = new Xml().open("tracks");
			for (Map<String, String> s : Db.page(db().where("song", "album", q.p("albumid")), q.i("page", 1), 50)) {
				String id = s.get("id");
				x.open("track").els("appid", app, "appModuleId", mod, "audioid", id, "audiofav", get(s, "fav"), "audioup", get(s, "up"),
						"audiodown", get(s, "down"), "audiocomcount", comments("audioid", id).size(), "audioplaycount", get(s, "play"),
						"audioname", s.get("title"), "albumartist", s.get("artist"), "audioalbum", get(db().find("album", "id", s.get("album")), "name"),
						"audiolrc", s.get("text"), "audioplaylink", URLEncoder.encode(BASE + "/media/song/" + id + ".mp3", "UTF-8"),
						"audioimagelink", img("album-" + s.get("album")), "audiodesc", s.get("desc")).close("track");
			}
			return xml(x.close("tracks"));
		} else if (a.equals("baidump3")) {
			Map<String, String> s = db().find("song", "id", q.p("id"));
			if (s == null) {
				s = db().find("song", "title", q.p("title"));
			}
			String link = s != null ? BASE + "/media/song/" + s.get("id") + ".mp3" : q.p("link").trim();
			return link.length() == 0 ? xml(Xml.result(1, "No such song").close("result"))
					: xml(new Xml().open("track").els("audioplaylink", link).close("track"));
		} else if (a.equals("show_comment")) {
			Xml x = new Xml().open("comments");
			for (Map<String, String> c : Db.page(Db.newest(comments(q.p("idtype"), q.p("id")), "date"), q.i("page", 1), 20)) {
				x.open("comment").els("cid", c.get("cid"), "appid", app, "appModuleId", mod, "authorid", get(c, "authorid"), "id", c.get("target"),
						"idtype", c.get("idtype"), "putime", c.get("date"), "author", c.get("author"), "message", c.get("text"),
						"imglink", img("user-" + get(c, "authorid")), "thumblink", img("user-" + get(c, "authorid"))).close("comment");
			}
			return xml(x.close("comments"));
		} else if (a.equals("add_comment")) {
			if (q.p("message").trim().length() == 0) {
				return result(1, "The comment is empty");
			} else if (target(q.p("idtype"), q.p("id")) == null) {
				return result(1, "No such item");
			}
			db().add("comment", "cid", Db.row("idtype", q.p("idtype"), "target", q.p("id"), "author", q.p("vname"), "authorid", q.p("vid"), "text", q.p("message")));
			wrote(mod);
			return result(0, "Comment published");
		} else if (a.equals("add_count")) {
			Map<String, String> t = target(q.p("idtype"), q.p("id"));
			String field = "play".equals(q.p("actiontype")) ? "play" : "fav";
			return t == null ? result(1, "No such item") : result(0, String.valueOf(Db.bump(t, field)));
		} else if (a.equals("newsRecommendList") || a.equals("newslist")) {
			List<Map<String, String>> news = a.equals("newslist") ? inCategory("news", q.p("categoryid")) : Db.newest(db().where("news", "rec", "1"), "date");
			Xml x = new Xml().open("newslist");
			for (Map<String, String> n : Db.page(news, q.i("page", 1), q.i("count", 10))) {
				x.open("news").els("appModuleId", mod, "categoryid", n.get("cat"), "title", n.get("title"), "source", n.get("source"), "author", n.get("author"),
						"pubtime", Db.epoch(n.get("date")), "isrecommend", n.get("rec"), "image", img("news-" + n.get("id")),
						"bimage", img("news-big-" + n.get("id")), "summary", n.get("summary"), "content", n.get("text")).close("news");
			}
			return xml(x.close("newslist"));
		} else if (a.equals("booklist")) {
			Xml x = new Xml().open("books");
			for (Map<String, String> b : Db.page(db().all("book"), q.i("page", 1), 10)) {
				String id = b.get("id");
				x.open("book").els("appid", app, "appModuleId", mod, "bid", id, "bookid", id, "name", b.get("name"), "alternate", b.get("alternate"),
						"image", img("book-" + id), "bimage", img("book-big-" + id), "isbn10", b.get("isbn10"), "isbn13", b.get("isbn13"),
						"translator", b.get("translator"), "author", b.get("author"), "price", b.get("price"), "publisher", b.get("publisher"),
						"pubdate", b.get("pubdate"), "rating", b.get("rating"), "raters", b.get("raters"), "playcount", get(b, "play"), "fav", get(b, "fav"),
						"up", b.get("up"), "down", b.get("down"), "comcount", comments("bookid", id).size(), "summary", b.get("summary")).close("book");
			}
			return xml(x.close("books"));
		} else if (a.equals("movielist")) {
			Xml x = new Xml().open("movies");
			for (Map<String, String> m : Db.page(db().all("movie"), q.i("page", 1), 10)) {
				String id = m.get("id");
				x.open("movie").els("appid", app, "appModuleId", mod, "mid", id, "movieid", id, "name", m.get("name"), "alternate", m.get("alternate"),
						"image", img("movie-" + id), "bimage", img("movie-big-" + id), "summary", m.get("summary"), "director", m.get("director"),
						"movietype", m.get("type"), "writer", m.get("writer"), "language", m.get("language"), "imdb", m.get("imdb"),
						"website", m.get("website"), "country", m.get("country"), "pubdate", m.get("pubdate"), "cast", m.get("cast"),
						"rating", m.get("rating"), "raters", m.get("raters"), "playcount", get(m, "play"), "fav", get(m, "fav"), "up", m.get("up"),
						"down", m.get("down"), "comcount", comments("movieid", id).size()).close("movie");
			}
			return xml(x.close("movies"));
		} else if (a.equals("reviewList")) {
			List<Map<String, String>> reviews = q.params.containsKey("vid") ? db().where("review", "id", q.p("vid"))
					: Db.page(Db.newest(db().all("review"), "date"), q.i("page", 1), 10);
			Xml x = new Xml().open("reviews");
			for (Map<String, String> r : reviews) {
				x.open("review").els("rid", r.get("id"), "author", r.get("author"), "putime", r.get("date"), "title", r.get("title"),
						"summary", r.get("summary"), "content", r.get("text"), "icon", img("user-" + r.get("author")), "appid", app, "authorid", "").close("review");
			}
			return xml(x.close("reviews"));
		} else if (a.equals("showlink")) {
			Xml x = new Xml().open("links");
			for (Map<String, String> l : db().all("link")) {
				x.open("link").els("linkname", l.get("name"), "linkurl", BASE + "/page/link/" + l.get("id")).close("link");
			}
			return xml(x.close("links"));
		} else if (a.equals("showUserintroduction")) {
			Map<String, String> in = db().one("intro");
			return xml(new Xml().open("userintroduction").els("appid", app, "imglink", img(get(in, "image")), "content", get(in, "text")).close("userintroduction"));
		} else if (a.equals("showTeam")) {
			return ContentServer.html(get(db().one("team"), "text"));
		} else if (a.equals("showCopyright")) {
			return xml(Xml.result(0, "ok").els("appid", app, "content", get(db().one("copyright"), "text")).close("result"));
		} else if (a.equals("recommendApp")) {
			Xml x = new Xml().open("softs");
			for (Map<String, String> s : db().all("soft")) {
				// The client takes the package name from the file name: com.jalvonex.oularapp.app_<id>.
				x.open("soft").els("name", s.get("name"), "icon", img("soft-" + s.get("id")), "downurl", BASE + "/media/app/app_" + s.get("id") + ".apk",
						"comment", s.get("text")).close("soft");
			}
			return xml(x.close("softs"));
		} else if (a.equals("showActivities")) {
			Xml x = new Xml().open("activities");
			for (Map<String, String> t : Db.page(Db.newest(inCategory("activity", q.p("categoryid")), "start"), q.i("page", 1), q.i("count", 10))) {
				String id = t.get("id");
				long start = Db.epoch(t.get("start")), end = Db.epoch(t.get("end"));
				x.open("activity").els("aid", id, "appid", app, "appModuleId", mod, "putime", start, "endtime", end, "longitude", t.get("lon"),
						"latitude", t.get("lat"), "registerable", t.get("reg"), "title", t.get("title"), "contents", t.get("text"),
						"imglink", img("activity-big-" + id), "thumblink", img("activity-" + id), "address", t.get("address"),
						"days", Math.max(1, (end - start + 86399) / 86400)).close("activity");
			}
			return xml(x.close("activities"));
		} else if (a.equals("showActivityUserList")) {
			List<Map<String, String>> joins = Db.newest(db().where("join", "aid", q.p("aid")), "date");
			Xml x = Xml.result(0, "ok").els("aid", q.p("aid"), "want", count(joins, "1"), "goto", count(joins, "2"));
			for (Map<String, String> j : joins) {
				x.open("joinrecord").els("username", j.get("name"), "content", "1".equals(j.get("type")) ? "is interested" : "is going").close("joinrecord");
			}
			return xml(x.close("result"));
		} else if (a.equals("update_activity_count") || a.equals("meetRegister")) {
			String type = a.equals("meetRegister") ? "2" : q.p("jointype");
			if (db().find("activity", "id", q.p("aid")) == null || !(type.equals("1") || type.equals("2"))) {
				return result(1, "No such activity or join type");
			}
			for (Map<String, String> j : db().where("join", "aid", q.p("aid"))) {
				if (j.get("uid").equals(q.p("uid")) && j.get("type").equals(type)) {
					return result(1, type.equals("1") ? "You are already interested" : "You have already joined");
				}
			}
			db().all("join").add(Db.row("aid", q.p("aid"), "uid", q.p("uid"), "name", q.any("username", "name"), "type", type,
					"company", q.p("company"), "position", q.any("position", "job"), "date", Db.now()));
			wrote(mod);
			return result(0, "Done");
		} else if (a.equals("showMeetparticipantsList")) {
			Xml x = new Xml().open("participants");
			for (Map<String, String> j : db().where("join", "aid", q.p("aid"))) {
				if ("2".equals(j.get("type"))) {
					x.open("joinrecord").els("username", j.get("name"), "company", j.get("company"), "position", j.get("position")).close("joinrecord");
				}
			}
			return xml(x.close("participants"));
		} else if (a.equals("upload_activity_pic")) {
			byte[] file = q.files.get("Filedata");
			if (db().find("activity", "id", q.p("aid")) == null || file == null || file.length == 0) {
				return result(1, "No such activity or no picture");
			}
			String url = ContentServer.upload(file, q.p("Filedata"));
			db().add("photo", "id", Db.row("aid", q.p("aid"), "user", q.p("username"), "uid", q.p("uid"), "title", "Photo by " + q.p("username"),
					"fav", "0", "play", "0", "up", "0", "down", "0", "link", url));
			wrote(mod);
			return result(0, "Picture uploaded");
		} else if (a.equals("shopList")) {
			Xml x = new Xml().open("shops");
			for (Map<String, String> s : Db.page(db().all("store"), q.i("page", 1), q.i("count", 10))) {
				String id = s.get("id");
				x.open("shop").els("appid", app, "appModuleId", mod, "id", id, "title", s.get("title"), "address", s.get("address"), "phone", s.get("phone"),
						"longitude", s.get("lon"), "latitude", s.get("lat"), "imglink", img("store-big-" + id), "thumblink", img("store-" + id),
						"sthumblink", img("store-small-" + id), "contents", s.get("text")).close("shop");
			}
			return xml(x.close("shops"));
		} else if (a.equals("reserveShop")) {
			Map<String, String> store = db().find("store", "id", q.any("sid", "storeid", "id"));
			if (store == null) {
				return result(1, "No such store");
			}
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : q.params.entrySet()) {
				if (!PLUMBING.contains(e.getKey())) {
					form.append(form.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
				}
			}
			Map<String, String> order = db().add("order", "id", Db.row("store", store.get("id"), "text", form.toString()));
			wrote(mod);
			return xml(Xml.result(0, "Order " + order.get("id") + " received by " + store.get("title")).els("orderid", order.get("id")).close("result"));
		} else if (a.equals("signinRecord")) {
			Xml x = new Xml().open("sites");
			for (Map<String, String> s : Db.page(db().all("site"), q.i("page", 1), 32)) {
				x.open("site").els("name", s.get("name"), "icon", img("site-" + s.get("id")), "rcodeLink", s.get("code"),
						"issign", signed(s).contains(q.p("uid")) ? 1 : 0).close("site");
			}
			return xml(x.close("sites"));
		} else if (a.equals("signmeeting")) {
			return signIn(q);
		} else if (a.equals("showFansWords")) {
			Xml x = new Xml().open("comments");
			for (Map<String, String> m : Db.page(Db.newest(db().all("fans"), "date"), q.i("page", 1), 10)) {
				x.open("comment").els("mid", m.get("id"), "appid", app, "author", m.get("author"), "icon", Accounts.icon(m.get("uid")),
						"putime", m.get("date"), "message", m.get("text"), "thumblink", fansPicture(m), "longitude", located(m, "lon"),
						"latitude", located(m, "lat")).close("comment");
			}
			return xml(x.close("comments"));
		} else if (a.equals("addFansWords")) {
			return addFansWords(q, mod);
		} else if (a.equals("showComments")) {
			Xml x = new Xml().open("comments");
			for (Map<String, String> c : Db.page(Db.newest(db().where("fcomment", "mid", q.p("id")), "date"), q.i("page", 1), 10)) {
				x.open("comment").els("putime", c.get("date"), "id", c.get("mid"), "author", c.get("author"), "message", c.get("text"),
						"icon", Accounts.icon(c.get("uid"))).close("comment");
			}
			return xml(x.close("comments"));
		} else if (a.equals("pubcomment") || a.equals("commentReply")) {
			if (db().find("fans", "id", q.p("id")) == null || q.p("comment").trim().length() == 0) {
				return xml(Xml.result(1, "No such message or empty comment").close("result"));
			}
			String author = Accounts.name(q.p("uid"));
			db().add("fcomment", "id", Db.row("mid", q.p("id"), "uid", q.p("uid"), "author", author, "text", q.p("comment")));
			wrote(mod);
			return xml(Xml.result(0, "Comment published").els("name", author, "str", "", "type", "fanswall").close("result"));
		} else if (a.equals("showFansPics")) {
			Xml x = new Xml().open("imgs");
			for (Map<String, String> m : Db.newest(db().all("fans"), "date")) {
				if (fansPicture(m).length() > 0) {
					x.open("img").els("appid", app, "imgpubdate", m.get("date"), "imglink", fansPicture(m), "thumblink", fansPicture(m)).close("img");
				}
			}
			return xml(x.close("imgs"));
		} else if (a.equals("showRecentFans")) {
			Xml x = new Xml().open("fans");
			List<String> seen = new ArrayList<String>();
			for (Map<String, String> m : Db.newest(db().all("fans"), "date")) {
				if (!seen.contains(m.get("uid")) && seen.size() < 10) {
					seen.add(m.get("uid"));
					x.open("RecentFans").els("mid", m.get("id"), "appid", app, "author", m.get("author"), "icon", Accounts.icon(m.get("uid")),
							"putime", m.get("date"), "message", m.get("text"), "thumblink", fansPicture(m), "longitude", get(m, "lon"),
							"latitude", get(m, "lat")).close("RecentFans");
				}
			}
			return xml(x.close("fans"));
		}
		return ContentServer.notFound("action " + a);
	}

	static Reply result(int code, String msg) {
		return xml(Xml.result(code, msg).close("result"));
	}

	/** A write to a module: its content version moves on. */
	static void wrote(String mod) {
		moduleWrites.put(mod, moduleWrites.containsKey(mod) ? moduleWrites.get(mod) + 1 : 1);
	}

	private static Reply appUpdate() {
		Map<String, String> app = db().one("app");
		Xml x = new Xml().open("update").els("appversion", app.get("appversion"), "softversion", app.get("softversion"),
				"versioncode", app.get("versioncode"), "downlink", BASE + "/media/app/fanclub-" + app.get("softversion") + ".apk",
				"resourcecode", app.get("resourcecode"), "resourcelink", BASE + "/media/res/pack-" + app.get("resourcecode") + ".zip").open("modules");
		// The modules are the app's own, read from its configuration.
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/assets/custom.xml"));
			for (String tag : new String[] { "app:maincatalog", "app:catalog" }) {
				NodeList mods = doc.getElementsByTagName(tag);
				for (int i = 0; i < mods.getLength(); i++) {
					String id = ((Element) mods.item(i)).getAttribute("id");
					Integer writes = moduleWrites.get(id);
					x.open("module").els("appModuleId", id, "modulename", ((Element) mods.item(i)).getAttribute("class"),
							"version", 1 + (writes == null ? 0 : writes)).close("module");
				}
			}
		} catch (Exception e) {
			// no configuration: no module list
		}
		return xml(x.close("modules").close("update"));
	}

	/** Rows of a table in a category ("" or "0": all), newest first. */
	private static List<Map<String, String>> inCategory(String table, String cat) {
		List<Map<String, String>> rows = cat.length() == 0 || cat.equals("0") ? db().all(table) : db().where(table, "cat", cat);
		return Db.newest(rows, "date");
	}

	private static List<Map<String, String>> comments(String idtype, String id) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : db().where("comment", "idtype", idtype)) {
			if (c.get("target").equals(id)) {
				out.add(c);
			}
		}
		return out;
	}

	private static Map<String, String> target(String idtype, String id) {
		for (String[] t : TARGETS) {
			if (t[0].equals(idtype)) {
				return db().find(t[1], "id", id);
			}
		}
		return null;
	}

	private static int count(List<Map<String, String>> joins, String type) {
		int n = 0;
		for (Map<String, String> j : joins) {
			n += type.equals(j.get("type")) ? 1 : 0;
		}
		return n;
	}

	private static void photoCategory(Xml x, Map<String, String> c, String app, String mod) {
		String id = c.get("id");
		List<Map<String, String>> kids = db().where("pcat", "parent", id), albums = db().where("palbum", "cat", id);
		x.open("category", "haveChild", kids.isEmpty() ? "0" : "1", "havealbum", albums.isEmpty() ? "0" : "1");
		x.els("categoryid", id, "appid", app, "appModuleId", mod, "name", c.get("name"));
		for (Map<String, String> kid : kids) {
			photoCategory(x, kid, app, mod);
		}
		for (Map<String, String> al : albums) {
			String aid = al.get("id");
			x.open("album").els("categoryid", id, "appid", app, "appModuleId", mod, "albumid", aid, "albumname", al.get("name"),
					"piccount", db().where("photo", "album", aid).size(), "imagelink", img("palbum-" + aid), "desc", al.get("desc"),
					"fav", get(al, "fav"), "commentcount", comments("albumid", aid).size()).close("album");
		}
		x.close("category");
	}

	private static void photo(Xml x, Map<String, String> p, String app, String mod) {
		String id = p.get("id");
		Map<String, String> album = db().find("palbum", "id", get(p, "album"));
		String link = p.containsKey("link") ? p.get("link") : img("photo-" + id);
		x.open("img").els("appid", app, "appModuleId", mod, "categoryId", get(album, "cat"), "albumid", get(p, "album"), "imgid", id, "imgsize", "160x120",
				"imgpubdate", p.get("date"), "uploadtime", p.get("date"), "imgalbum", get(album, "name"), "imgplaycount", get(p, "play"),
				"imgfav", get(p, "fav"), "imgup", get(p, "up"), "imgdown", get(p, "down"), "imgcommentcount", comments("imgid", id).size(),
				"username", p.get("user"), "imglink", link, "thumblink", p.containsKey("link") ? link : img("photo-thumb-" + id),
				"imgtitle", p.get("title")).close("img");
	}

	private static List<String> signed(Map<String, String> site) {
		return new ArrayList<String>(Arrays.asList(get(site, "signed").trim().split("\\s+")));
	}

	/** The QR sign-in: some parameter carries the scanned text, which names a site by its code. */
	private static Reply signIn(Req q) {
		String uid = q.any("uid", "appuid");
		for (Map<String, String> site : db().all("site")) {
			for (String v : q.params.values()) {
				if (v.length() > 0 && (v.equals(site.get("code")) || v.contains(site.get("code")))) {
					List<String> who = signed(site);
					if (uid.length() == 0) {
						return result(1, "Sign in first");
					} else if (who.contains(uid)) {
						return result(2, "Already signed in at " + site.get("name"));
					}
					site.put("signed", (get(site, "signed") + " " + uid).trim());
					wrote(q.any("appModuleId", "modId"));
					return result(0, "Signed in at " + site.get("name"));
				}
			}
		}
		return result(1, "Unknown sign-in code");
	}

	private static String fansPicture(Map<String, String> m) {
		return m.containsKey("link") ? m.get("link") : "1".equals(m.get("pic")) ? img("fans-" + m.get("id")) : "";
	}

	/** A message's coordinate; the app reads the text "(null)" as no location. */
	private static String located(Map<String, String> m, String field) {
		return get(m, field).length() > 0 ? m.get(field) : "(null)";
	}

	private static Reply addFansWords(Req q, String mod) {
		String message = q.p("message").trim();
		if (message.length() == 0) {
			return result(1, "The message is empty");
		}
		Map<String, String> row = Db.row("uid", q.p("uid"), "author", Accounts.name(q.p("uid")), "lon", q.any("longitude", "lon"),
				"lat", q.any("latitude", "lat"), "text", message);
		byte[] image = q.files.get("image");
		if (image != null && image.length > 0) {
			row.put("link", ContentServer.upload(image, q.p("image")));
		}
		db().add("fans", "id", row);
		wrote(mod);
		String note = "";
		if ("true".equals(q.p("tosina"))) {
			note = Accounts.post(q.p("sinastr"), "sina", message, get(row, "link"), "") == null ? " (not sent to Sina: not bound)" : " (also sent to Sina)";
		}
		return result(0, "Message published" + note);
	}

	// ---- other hosts ----

	/** The news search feed: items whose title or text holds the keyword w, each with a guid as feeds give; each description starts with a paragraph indent of two ideographic spaces. */
	static Reply rss(Req q) {
		String w = q.p("w").trim();
		Xml x = new Xml().open("rss", "version", "2.0").open("channel").els("title", "News search: " + w, "link", BASE, "description", "News about " + w);
		for (Map<String, String> item : Db.newest(db().all("rss"), "date")) {
			String text = (item.get("title") + " " + item.get("text")).toLowerCase(Locale.US);
			if (w.length() > 0 && text.contains(w.toLowerCase(Locale.US))) {
				x.open("item").els("title", item.get("title"), "link", BASE + "/page/rss/" + item.get("id"),
						"guid", BASE + "/page/rss/" + item.get("id"), "description", "\u3000\u3000" + item.get("text"),
						"pubDate", Db.rfc822(item.get("date")), "source", item.get("source")).close("item");
			}
		}
		return xml(x.close("channel").close("rss"));
	}

	/**
	 * The location offset service: the corrected position, with more digits than the client keeps (it drops the last 6 of the
	 * latitude and the last 7 of the longitude).
	 */
	static Reply offset(Req q) {
		String s;
		try {
			s = String.format(Locale.US, "%.12f,%.13f", Double.parseDouble(q.p("lat")) + 0.0012, Double.parseDouble(q.p("lon")) + 0.0061);
		} catch (NumberFormatException e) {
			return new Reply(400, "text/plain", "lat and lon must be numbers".getBytes(ContentServer.UTF8));
		}
		return new Reply(200, "text/plain; charset=utf-8", s.getBytes(ContentServer.UTF8));
	}

	/** /page/TABLE/ID: a plain web page for an item (news links, Weibo links, links, video pages). */
	static Reply page(String path) {
		String[] parts = path.split("/");
		Map<String, String> row = parts.length == 2 ? db().find(parts[0], "id", parts[1]) : null;
		if (row == null) {
			return ContentServer.notFound(path);
		}
		String title = row.containsKey("title") ? row.get("title") : row.containsKey("name") ? row.get("name") : get(row, "owner");
		String media = parts[0].equals("video") ? "<p><a href=\"" + BASE + "/media/video/" + parts[1] + ".mp4\">Play</a></p>" : "";
		return ContentServer.html("<html><head><title>" + Xml.esc(title) + "</title></head><body><h2>" + Xml.esc(title) + "</h2><p>"
				+ Xml.esc(get(row, "text").length() > 0 ? get(row, "text") : get(row, "desc")) + "</p>" + media + "</body></html>");
	}
}
