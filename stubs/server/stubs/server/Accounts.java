// Stand-in replacement of the app's content server, written from the app's client code: accounts per device, Weibo/QQ binding and posts (c=account).
package stubs.server;

import static stubs.server.ContentServer.BASE;
import static stubs.server.ContentServer.img;
import static stubs.server.ContentServer.xml;
import static stubs.server.Db.get;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.ContentServer.Reply;
import stubs.server.ContentServer.Req;

final class Accounts {
	/** Auth codes by email (getAuthCode), as a real server would have mailed them. */
	static final Map<String, String> authCodes = new HashMap<String, String>();
	/** Device id to the uids added to it; the first entry of each list is the device's default user. */
	private static final Map<String, List<String>> devices = new HashMap<String, List<String>>();
	/** Open bind requests: code to {uid, type, device id}. */
	private static final Map<String, String[]> bindCodes = new HashMap<String, String[]>();
	private static final SecureRandom RANDOM = new SecureRandom();
	/** Account fields and the request parameters (lower case, no "_") that set them. */
	private static final String[][] FIELDS = { { "uname", "uname", "name", "nickname", "nick", "username" }, { "sign", "sign", "signature" },
			{ "email", "email" }, { "sex", "sex", "sextype", "gender" }, { "age", "age", "agetype" }, { "emotion", "emotion", "emotiontype" },
			{ "qq", "qq", "qqno", "qqtype" }, { "tel", "tel", "teltype", "telephone", "phone", "mobile" }, { "status", "status" },
			{ "industry", "industry" }, { "interest", "interest" }, { "country", "country" }, { "contactemail", "contactemail" },
			{ "realname", "realname", "truename" }, { "remark", "remark", "remarktype" }, { "level", "level", "grade", "membergrade" } };
	private static final String[] SNS = { "sina", "qq", "rr" };

	private Accounts() {
	}

	static void reset() {
		authCodes.clear();
		devices.clear();
		bindCodes.clear();
	}

	private static Db db() {
		return ContentServer.db;
	}

	/** Answers the account and Weibo actions; null for any other action. */
	static Reply handle(String a, Req q) {
		List<String> device = device(q.p("deviceid"));
		Map<String, String> user = db().find("account", "uid", q.any("uid", "userid"));
		if (a.equals("getAllUserInfoFromDevice")) {
			return users(0, "ok", device, device);
		} else if (a.equals("newAppReg")) {
			Map<String, String> def = db().find("account", "uid", q.p("defaultuid"));
			if (def != null) {
				device.remove(def.get("uid"));
				device.add(0, def.get("uid"));
			} else if (device.isEmpty()) {
				def = db().add("account", "uid", Db.row());
				def.put("uname", "Fan" + def.get("uid"));
				device.add(def.get("uid"));
			}
			db().find("account", "uid", device.get(0)).put("lastlogin", Db.now());
			return users(0, "Device registered", device, device);
		} else if (a.equals("addUserToDevice")) {
			Map<String, String> acc = byEmail(q.p("email"));
			if (acc == null && !("true".equals(q.p("create")) || "1".equals(q.p("create")))) {
				return users(2, "No such account. Create it?", device);
			}
			String msg = acc == null ? "Account created" : "Account added";
			if (acc == null) {
				if (!q.p("email").contains("@") || q.p("pass").length() < 6) {
					return users(1, "A valid email and a password of 6 or more characters are needed", device);
				}
				acc = db().add("account", "uid", Db.row("email", q.p("email"), "pass", q.p("pass"),
						"uname", q.p("email").substring(0, q.p("email").indexOf('@')), "score", "0"));
			} else if (!acc.get("pass").equals(q.p("pass"))) {
				return users(1, "Wrong password", device);
			}
			acc.put("lastlogin", Db.now());
			if (!device.contains(acc.get("uid"))) {
				device.add(acc.get("uid"));
			}
			return users(0, msg, device, acc.get("uid"));
		} else if (a.equals("setDefaultUser") || a.equals("logoutFromDevice")) {
			if (user == null || !device.contains(user.get("uid"))) {
				return users(1, "This account is not on this device", device);
			}
			device.remove(user.get("uid"));
			if (a.equals("setDefaultUser")) {
				device.add(0, user.get("uid"));
				return users(0, "设置成功", device);
			}
			return users(0, "Logged out", device);
		} else if (a.equals("memberInfo")) {
			if (user == null) {
				return Content.result(2, "No such user");
			}
			return user.containsKey("member") ? Content.result(0, "Membership applied for, grade " + get(user, "level")) : Content.result(1, "Not a member yet");
		} else if (a.equals("getAuthCode")) {
			if (byEmail(q.p("email")) == null) {
				return users(1, "No account with this email", device);
			}
			authCodes.put(q.p("email"), String.valueOf(100000 + RANDOM.nextInt(900000)));
			return users(0, "A code was sent to " + q.p("email"), device);
		} else if (a.equals("resetUserPass")) {
			Map<String, String> acc = byEmail(q.p("email"));
			if (acc == null || !q.p("authcode").equals(authCodes.get(q.p("email"))) || q.p("newpass").length() == 0) {
				return users(1, "Wrong email or code", device);
			}
			authCodes.remove(q.p("email"));
			acc.put("pass", q.p("newpass"));
			if (!device.contains(acc.get("uid"))) {
				device.add(acc.get("uid"));
			}
			return users(0, "Password reset", device, acc.get("uid"));
		} else if (a.equals("updateUserPassword")) {
			Map<String, String> acc = byEmail(q.p("email"));
			if (acc == null || !acc.get("pass").equals(q.p("pass")) || q.p("newpass").length() == 0) {
				return users(1, "Wrong email or password", device);
			}
			acc.put("pass", q.p("newpass"));
			return users(0, "Password changed", device, acc.get("uid"));
		} else if (a.equals("bindAccount") || a.equals("bindToRenRen")) {
			return bindPage(user, a.equals("bindToRenRen") ? "rr" : q.p("type"), q.p("deviceid"));
		} else if (a.startsWith("account")) {
			return weibo(a, q);
		} else if (!(a.equals("emailBindToUser") || a.equals("completeUserInfo") || a.equals("memberRequest") || a.equals("cancelBind")
				|| a.equals("uploadUserIcon"))) {
			return null;
		}
		// the actions on one account
		if (user == null) {
			return users(1, "No such user", device);
		}
		String uid = user.get("uid");
		if (a.equals("emailBindToUser")) {
			Map<String, String> other = byEmail(q.p("email"));
			if (other != null && other != user) {
				return users(1, "This email is already registered", device);
			} else if (!q.p("email").contains("@") || q.p("pass").length() == 0) {
				return users(1, "A valid email and a password are needed", device);
			}
			user.put("email", q.p("email"));
			user.put("pass", q.p("pass"));
			return users(0, "Email bound", device, uid);
		} else if (a.equals("completeUserInfo") || a.equals("memberRequest")) {
			Map<String, String> given = new HashMap<String, String>();
			for (Map.Entry<String, String> e : q.params.entrySet()) {
				given.put(e.getKey().toLowerCase(Locale.US).replace("_", ""), e.getValue());
			}
			for (String[] f : FIELDS) {
				for (int i = 1; i < f.length; i++) {
					if (given.containsKey(f[i])) {
						user.put(f[0], given.get(f[i]));
					}
				}
			}
			if (a.equals("memberRequest")) {
				user.put("member", "applied");
			}
			return users(0, a.equals("memberRequest") ? "Application received" : "Saved", device, uid);
		} else if (a.equals("cancelBind")) {
			String type = q.p("type");
			if (get(user, type + "str").length() == 0) {
				return users(1, "Not bound to " + type, device);
			}
			for (String f : new String[] { "uid", "name", "str", "exp" }) {
				user.remove(type + f);
			}
			return users(0, "Unbound", device, uid);
		}
		// uploadUserIcon
		byte[] icon = q.files.get("upimg");
		if (icon == null || icon.length == 0) {
			return users(1, "No picture", device);
		}
		user.put("icon", ContentServer.upload(icon, q.p("upimg")));
		return users(0, "Icon saved", device, uid);
	}

	/** A device's user list (created on first use); the same device id always gets the same list. */
	private static List<String> device(String id) {
		List<String> d = devices.get(id);
		if (d == null) {
			d = new ArrayList<String>();
			devices.put(id, d);
		}
		return d;
	}

	private static Map<String, String> byEmail(String email) {
		for (Map<String, String> acc : db().all("account")) {
			if (email.length() > 0 && email.equalsIgnoreCase(get(acc, "email"))) {
				return acc;
			}
		}
		return null;
	}

	/** The name shown for a uid (fans wall, comments). */
	static String name(String uid) {
		Map<String, String> acc = db().find("account", "uid", uid);
		return acc != null && get(acc, "uname").length() > 0 ? acc.get("uname") : "Fan";
	}

	static String icon(String uid) {
		Map<String, String> acc = db().find("account", "uid", uid);
		return acc != null && acc.containsKey("icon") ? acc.get("icon") : img("user-" + uid);
	}

	/** err_code and err_msg, then the users named (a device list or single uids). */
	private static Reply users(int code, String msg, List<String> device, Object... shown) {
		return xml(users(Xml.result(code, msg), device, shown).close("result"));
	}

	private static Xml users(Xml x, List<String> device, Object... shown) {
		List<String> uids = new ArrayList<String>();
		for (Object o : shown) {
			if (o instanceof List) {
				for (Object uid : (List<?>) o) {
					uids.add((String) uid);
				}
			} else {
				uids.add((String) o);
			}
		}
		for (String uid : uids) {
			Map<String, String> u = db().find("account", "uid", uid);
			x.open("user", "isdefault", !device.isEmpty() && device.get(0).equals(uid) ? "true" : "false");
			x.els("uid", uid, "uname", get(u, "uname"), "email", get(u, "email"), "sign", get(u, "sign"), "icon", icon(uid), "micon", icon(uid),
					"bicon", icon(uid), "score", get(u, "score"), "tel", get(u, "tel"), "qq", get(u, "qq"), "lastlogin", get(u, "lastlogin"));
			for (String f : new String[] { "sex", "emotion", "age" }) {
				(get(u, f).length() > 0 ? x.open(f, "type", get(u, f)) : x.open(f)).close(f);
			}
			for (String type : SNS) {
				if (get(u, type + "str").length() > 0) {
					x.open(type + "str").els("uid", u.get(type + "uid"), "uname", u.get(type + "name"), "icon", img("sns-" + u.get(type + "uid")),
							"str", u.get(type + "str"), "expires", get(u, type + "exp")).close(type + "str");
				}
			}
			x.close("user");
		}
		return x;
	}

	// ---- binding a Weibo/QQ/Renren account (web pages) ----

	private static String service(String type) {
		return "sina".equals(type) ? "Sina Weibo" : "qq".equals(type) ? "Tencent Weibo" : "Renren";
	}

	/** The sign-in stand-in: a form whose Allow button goes to the callback on service.example. */
	private static Reply bindPage(Map<String, String> user, String type, String deviceId) {
		if (user == null || !(type.equals("sina") || type.equals("qq") || type.equals("rr"))) {
			return ContentServer.html("<html><body><p>Unknown user or service.</p></body></html>");
		}
		String code = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
		bindCodes.put(code, new String[] { user.get("uid"), type, deviceId });
		return ContentServer.html("<html><head><title>" + service(type) + " sign-in</title></head><body><h3>" + service(type)
				+ " sign-in (stand-in)</h3><form id=\"allow\" method=\"get\" action=\"http://service.example/index.php\">"
				+ "<input type=\"hidden\" name=\"c\" value=\"account\"/><input type=\"hidden\" name=\"a\" value=\"bindAccount\"/>"
				+ "<input type=\"hidden\" name=\"type\" value=\"" + type + "\"/><input type=\"hidden\" name=\"uid\" value=\"" + user.get("uid") + "\"/>"
				+ "<input type=\"hidden\" name=\"code\" value=\"" + code + "\"/><p>Account name: <input name=\"account\" value=\""
				+ Xml.esc(get(user, "uname")) + "\"/></p><p>Let Star Fan Club post for you?</p><input type=\"submit\" value=\"Allow\"/></form>"
				+ "<p>Or open: <a id=\"callback\" href=\"http://service.example/index.php?c=account&amp;a=bindAccount&amp;type=" + type + "&amp;uid="
				+ user.get("uid") + "&amp;code=" + code + "\">Allow</a></p></body></html>");
	}

	/**
	 * The callback on service.example: binds the account and answers a page whose body holds the result, which
	 * NewSnsLoginActivity reads from the page (err_code 0 bound, 1 failed, 2 already bound, 3 bound by another user).
	 */
	static Reply bindCallback(Req q) {
		String[] req = bindCodes.remove(q.p("code"));
		Map<String, String> user = req == null ? null : db().find("account", "uid", req[0]);
		Xml x = new Xml(false).raw("<html><body>");
		if (user == null || !req[1].equals(q.p("type"))) {
			x.els("err_code", 1, "err_msg", "Sign-in failed or expired");
		} else {
			String type = req[1], name = q.any("account").length() > 0 ? q.p("account") : get(user, "uname");
			List<String> device = device(req[2]);
			Map<String, String> holder = null;
			for (Map<String, String> acc : db().all("account")) {
				holder = name.equals(acc.get(type + "name")) ? acc : holder;
			}
			if (get(user, type + "str").length() > 0) {
				users(x.els("err_code", 2, "err_msg", "Already bound"), device, user.get("uid"));
			} else if (holder != null) {
				users(x.els("err_code", 3, "err_msg", "Bound by another user"), device, holder.get("uid"));
			} else {
				user.put(type + "uid", (type.equals("qq") ? "33" : "19") + String.format("%08d", (name.hashCode() & 0x7fffffff) % 100000000));
				user.put(type + "name", name);
				user.put(type + "str", type + "-tok-" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE));
				user.put(type + "exp", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 86400));
				users(x.els("err_code", 0, "err_msg", "Bound to " + service(type)), device, user.get("uid"));
			}
		}
		return ContentServer.html(x.raw("</body></html>").toString());
	}

	// ---- Weibo / QQ posts ----

	/** The account bound with this token for this type, or null. */
	private static Map<String, String> bound(String str, String type) {
		return str.length() == 0 ? null : db().find("account", type + "str", str);
	}

	/** Posts on the bound account's timeline; null when the token is not bound. */
	static Map<String, String> post(String str, String type, String text, String picurl, String retweet) {
		Map<String, String> acc = bound(str, type);
		if (acc == null) {
			return null;
		}
		return db().add("weibo", "id", Db.row("type", type, "owner", acc.get(type + "name"), "ouid", acc.get(type + "uid"), "rt", "0",
				"retweet", retweet, "image", picurl, "text", text));
	}

	private static Reply weibo(String a, Req q) {
		String type = q.p("type").length() > 0 ? q.p("type") : "sina";
		if (a.equals("accountViewUser")) {
			List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : db().where("weibo", "type", type)) {
				if (p.get("owner").equalsIgnoreCase(q.p("username"))) {
					posts.add(p);
				}
			}
			int page = q.i("page", 1);
			Xml x = new Xml().open("body", "page", String.valueOf(page + 1));
			for (Map<String, String> p : Db.page(Db.newest(posts, "date"), page, 20)) {
				x.open("user").els("appid", q.p("appid"), "appModuleId", q.p("appModuleId"), "aid", p.get("id"), "uid", p.get("ouid"),
						"comnum", db().where("wcomment", "post", p.get("id")).size(), "rt", get(p, "rt"));
				postFields(x, p);
				Map<String, String> other = db().find("weibo", "id", get(p, "retweet"));
				if (other != null) {
					postFields(x.open("other").els("aid", other.get("id"), "uid", other.get("ouid")), other).close("other");
				}
				x.close("user");
			}
			return xml(x.close("body"));
		} else if (a.equals("accountShowComments")) {
			Xml x = new Xml().open("comments");
			for (Map<String, String> c : Db.page(Db.newest(db().where("wcomment", "post", q.p("id")), "date"), q.i("page", 1), q.i("count", 20))) {
				x.open("comment").els("id", c.get("id"), "mid", c.get("post"), "icon", img("sns-" + c.get("author")), "time", Db.epoch(c.get("date")),
						"content", c.get("text"), "name", c.get("author")).close("comment");
			}
			return xml(x.close("comments"));
		}
		Map<String, String> acc = bound(q.p("str"), type);
		String comment = q.p("comment").trim();
		if (acc == null) {
			return sns(1, "Not bound to " + type + ", please bind again", null, type);
		} else if (comment.length() == 0) {
			return sns(1, "The text is empty", acc, type);
		} else if (a.equals("accountUpdate")) {
			post(q.p("str"), type, comment, q.p("picurl"), "");
			return sns(0, "Posted", acc, type);
		}
		Map<String, String> target = db().find("weibo", "id", a.equals("accountForward") ? q.p("faram") : q.p("id"));
		if (target == null) {
			return sns(1, "No such post", acc, type);
		} else if (a.equals("accountForward")) {
			post(q.p("str"), type, comment, "", target.get("id"));
			Db.bump(target, "rt");
			return sns(0, "Forwarded", acc, type);
		} else if (a.equals("accountReplyComments") && db().find("wcomment", "id", q.p("cid")) == null) {
			return sns(1, "No such comment", acc, type);
		} else if (a.equals("accountPubComments") || a.equals("accountReplyComments")) {
			db().add("wcomment", "id", Db.row("post", target.get("id"), "author", acc.get(type + "name"), "text", comment));
			return sns(0, "Comment posted", acc, type);
		}
		return ContentServer.notFound("action " + a);
	}

	private static Xml postFields(Xml x, Map<String, String> p) {
		String image = get(p, "image").length() > 0 ? p.get("image") : "1".equals(p.get("pic")) ? img("weibo-" + p.get("id")) : "";
		return x.els("time", Db.epoch(p.get("date")), "name", p.get("owner"), "icon", img("sns-" + p.get("ouid")), "content", p.get("text"),
				"image", image, "bigimage", image, "link", BASE + "/page/weibo/" + p.get("id"));
	}

	private static Reply sns(int code, String msg, Map<String, String> acc, String type) {
		return xml(Xml.result(code, msg).els("name", acc == null ? "" : acc.get(type + "name"), "str", acc == null ? "" : acc.get(type + "str"), "type", type)
				.close("result"));
	}
}
