/*
 * Keeps the device's app accounts in step between an account server and a local database. Each
 * request method stores the UserInfo it works on in the user field, builds a query URL on the
 * configured server URL and starts a CustThread. That thread fetches and SAX-parses the XML reply
 * into a BasicConnectBean and posts it to handler, using the request's code as what. The handler
 * keeps the reply in the bean field and, on success, runs the matching AccountDBHelper change on a
 * fresh thread; the helper calls back onDBComplete, which hands the bean field to the listener and
 * reloads the default user into DataAccess. Failed replies reach the listener straight from the
 * handler only when adding a user or binding an email; password requests only show a toast.
 */
package com.jalvonex.oularapp.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * account system , deal with the user logic
 * 
 */
public class AccountSys implements AccountDBHelper.onDBCompleteListener {
	private static final String TAG = "AccountSys";
	/**
	 * Callback that handleAccount runs with a parsed reply; every handler case supplies its own
	 * anonymous one.
	 */
	public interface Result {
		void handleResult(BasicConnectBean bean);
	}
	/**
	 * Request codes, sent as the Message.what of each reply; most handler cases also copy them
	 * into bean.func so the bean records which request produced it.
	 */
	public static final int ACCOUNT_LAUNCH_HANDLER=17;
	public static final int ACCOUNT_ADD_NEW_USER = 18;
	public static final int ACCOUNT_PERFECT_USER_INFO = 19;
	public static final int ACCOUNT_SET_DEFAULT_USER = 20;
	public static final int ACCOUNT_LOGOFF_USER = 21;
	public static final int ACCOUNT_GET_ALL_ACCOUNT = 22;
	public static final int ACCOUNT_BIND_EMAIL_AND_PWD = 23;
	public static final int ACCOUNT_UPDATE_USER_PWD = 24;
	public static final int ACCOUNT_RESET_PWD = 25;
	public static final int ACCOUNT_CANCEL_WEIBO = 33;
	public static final int ACCOUNT_CANCEL_QQ = 34;
	public static final int ACCOUNT_CANCEL_RR = 35;
	public static boolean just_sign_name =false;
	private static Object INSTANCE_LOCK = new Object();
	private Context context;
	/**
	 * Last reply the handler received, or the no-network bean built in its place; onDBComplete
	 * passes this field, so a listener gets the most recent reply rather than one tied to the DB
	 * change that just finished.
	 */
	private BasicConnectBean bean;

	/**
	 * Receives a reply after its DB change completes, or directly from the handler when adding a
	 * user or binding an email fails.
	 */
	public interface onAccountCompleteListener {
		void onAccountComplete(BasicConnectBean bean);
	}

	private static AccountSys instance;

	/** A call at the same time as the first one waits until that one's init is done. */
	public static synchronized AccountSys getInstance(Context context) {
		// With the SD card flag off no instance is made, and callers get null and must check for
		// it.
		if (!DataSet.SDCARD_ENABLE) {
			return null;
		}
		if (instance == null) {
			synchronized (INSTANCE_LOCK) {
				if (instance == null) {
					instance = new AccountSys();
				}
			}
			// Runs once, when the instance is first created, and uses the application context so
			// the long-lived singleton does not hold on to the caller's context.
			instance.init(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Order matters: dbHelp and da must exist before the image path and server URL are read, and
	 * the DB listener is registered before any DB work starts. For example, if DB_STOTRE is
	 * "/sdcard/app", captureImagePath becomes "/sdcard/app/.portrait/". It then loads the default
	 * user in the background and requests the account list.
	 */
	public void init(Context context) {
		this.context = context;
		dbHelp = AccountDBHelper.getInstance(context);
		da = new DataAccess(context);
		captureImagePath = da.getString("DB_STOTRE") + "/.portrait/";
		serverUrl = da.getString("SERVER_WEIBO_APPID");
		Log.i(TAG, "serverUrl:" + serverUrl);
		dbHelp.SetOnDBCompleteListener(this);
		updateDefaultInfo();
		getAllUserInfoFromUrl();
	}

	/**
	 * Registers the app with the local default uid; the reply goes to the ACCOUNT_LAUNCH_HANDLER
	 * case.
	 */
	public void launchAccount() {
		String url = getServerUrl() + "&a=newAppReg&defaultuid="
				+ dbHelp.getDefaultUid();
		Log.i(TAG, "launchAccount:" + url);
		CustThread thread = new CustThread(url, ACCOUNT_LAUNCH_HANDLER);
		thread.start();
	}

	protected String captureImagePath;
	public String captureImageFileName = ".jpg";
	onAccountCompleteListener listener;
	private String serverUrl = null;
	private UserInfo returnInfo = null;
	private UserInfo user;
	CustThread thread;
	DataAccess da;
	DataAccess dataAccess;
	public AccountDBHelper dbHelp;
	private UserInfo defaultUserInfo = null;
	ArrayList<UserInfo> all = new ArrayList<UserInfo>();
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds AccountSys (the
	 * first getInstance caller), which must have a Looper; every Result and every listener call
	 * made from here runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "handleMessage occured");
			bean = (BasicConnectBean) msg.obj;
			if(bean==null){
				// the request failed (no network, a reply that is no account XML): it is handled
				// as the server's refusal, so a screen waiting on it hears of it
				bean = new BasicConnectBean();
				bean.setErr_code("1");
				bean.setErr_msg(context.getString(R.string.no_net));
			}
			switch (msg.what) {
			case ACCOUNT_LAUNCH_HANDLER:
				handleAccount(new Result() {

					@Override
					public void handleResult(BasicConnectBean bean) {
						all = bean.getUsers();
						Log.i(TAG, "launch init occured");
						// The returned users are written to the database only while the helper's
						// default uid is "0".
						if (dbHelp.getDefaultUid().equals("0") && all != null) {
							new Thread(new Runnable() {
								public void run() {
									// this reply's users: the field all may already hold the next reply's
									dbHelp.updateOrAddAll(bean.getUsers());
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_ADD_NEW_USER:
				bean.func = ACCOUNT_ADD_NEW_USER;
				handleAccount(new Result() {
					@Override
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							returnInfo = bean.getUser();
							// The returned user is stored only when its uid is set and is not the
							// same String object as user.uid; a success reply that fails this
							// check notifies no one.
							if (!(returnInfo.uid == null || returnInfo.uid == "")
									&& returnInfo.uid != user.uid) {
								Log.i(TAG, "addNew occured");
								new Thread(new Runnable() {
									public void run() {
										dbHelp.addUser(returnInfo);
									}
								}).start();
							}
						} else {
							// Failures skip the DB step; listener is not null-checked here, so it
							// must have been set before the request.
							listener.onAccountComplete(bean);
						}
					}
				}, bean);
				break;
			case ACCOUNT_PERFECT_USER_INFO:
				bean.func =ACCOUNT_PERFECT_USER_INFO;
				handleAccount(new Result() {

					@Override
					public void handleResult(BasicConnectBean bean) {
						// Also reached by perfectMemberInfo. err_code is not checked: any reply
						// whose user carries a uid is written to the database.
						returnInfo = bean.getUser();
						if (!(returnInfo.uid == null || returnInfo.uid == "")) {
							Log.i(TAG, "perfectUser info occured:returninfo:"
									+ returnInfo.toString());
							new Thread(new Runnable() {
								public void run() {
									dbHelp.updateUserInfo(returnInfo);
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_SET_DEFAULT_USER:
				bean.func = ACCOUNT_SET_DEFAULT_USER;
				Log.i(TAG, "set default user occured");
				handleAccount(new Result() {
					public void handleResult(BasicConnectBean bean) {
						// Success is judged by the exact text of err_msg, not by err_code; on a
						// match, the user from the user field is marked as default.
						if (bean.getErr_msg().equals("设置成功")) {
							new Thread(new Runnable() {
								public void run() {
									dbHelp.changeDefault(user.getUid(), "true");
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_LOGOFF_USER:
				bean.func = ACCOUNT_LOGOFF_USER;
				Log.i(TAG, "log off user occured");
				handleAccount(new Result() {
					@Override
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							Log.i(TAG, "logoff occured");
							new Thread(new Runnable() {
								public void run() {
									// The user field is read when this thread runs, so it refers
									// to the UserInfo of the latest request method called.
									dbHelp.delUserByUid(user.getUid());
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_GET_ALL_ACCOUNT:
				bean.func = ACCOUNT_GET_ALL_ACCOUNT;
				handleAccount(new Result() {

					@Override
					public void handleResult(BasicConnectBean bean) {
						all = bean.getUsers();
						Log.i(TAG, "get all account from url occured");
						if (all != null) {
							new Thread(new Runnable() {
								public void run() {
									// this reply's users: the field all may already hold the next reply's
									dbHelp.updateOrAddAll(bean.getUsers());
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_BIND_EMAIL_AND_PWD:
				bean.func = ACCOUNT_BIND_EMAIL_AND_PWD;
				handleAccount(new Result() {
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							returnInfo = bean.getUser();
							// The locally entered password and email replace those in the reply
							// before storing, but only when they are non-null and not the ""
							// literal.
							if (user.password != null
									&& user.password != "") {
								returnInfo.password = user.password;
							}
							if(user.email!=null&&user.email!=""){
								returnInfo.email = user.email;
							}
							Log.i(TAG, returnInfo.toString());
							new Thread(new Runnable() {
								public void run() {
									dbHelp.updateUserInfo(returnInfo);
								}
							}).start();
						} else {
							listener.onAccountComplete(bean);
						}
					}
				}, bean);
				break;
			case ACCOUNT_UPDATE_USER_PWD:
				handleAccount(new Result() {

					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							// Password updates only show a toast: no database change and no
							// listener call.
							DT.showToast(
									context,
									context.getResources().getString(
											R.string.edit_success));
						} else {
							DT.showToast(
									context,
									context.getResources().getString(
											R.string.edit_fail));
						}
					}
				}, bean);
				break;
			case ACCOUNT_RESET_PWD:
				handleAccount(new Result() {
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							DT.showToast(
									context,
									context.getResources().getString(
											R.string.edit_success));
							// On success, the user in the reply is stored through addUser, as when
							// an account is added.
							returnInfo = bean.getUser();
							Log.i(TAG, "reset_pwd:" + returnInfo.toString());
							if (!(returnInfo.uid == null || returnInfo.uid == "")) {
								Log.i(TAG, "addNew occured");
								new Thread(new Runnable() {
									public void run() {
										dbHelp.addUser(returnInfo);
									}
								}).start();
							}
						} else {
							DT.showToast(
									context,
									context.getResources().getString(
											R.string.edit_fail));
						}
					}
				}, bean);
				break;
			case ACCOUNT_CANCEL_WEIBO:
				handleAccount(new Result() {
					@Override
					public void handleResult(BasicConnectBean bean) {
						Log.i(TAG, "account_cancel_weibo response error code:"
								+ bean.getErr_code());
						if (bean.getErr_code().equals("0")) {
							// returnInfo is taken from the reply, but the delete uses the uid of
							// the user field.
							returnInfo = bean.getUser();
							new Thread(new Runnable() {
								public void run() {
									Log.i(TAG, "del weibo:" + user.uid);
									dbHelp.delWeiboInfo(user.uid);
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_CANCEL_QQ:
				handleAccount(new Result() {
					@Override
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							new Thread(new Runnable() {
								public void run() {
									Log.i(TAG, "del qq :" + user.uid);
									dbHelp.delQqInfo(user.uid);
								}
							}).start();
						}
					}
				}, bean);
				break;
			case ACCOUNT_CANCEL_RR:
				handleAccount(new Result() {

					@Override
					public void handleResult(BasicConnectBean bean) {
						if (bean.getErr_code().equals("0")) {
							new Thread(new Runnable() {
								public void run() {
									Log.i(TAG, "del rr :" + user.uid);
									dbHelp.delRrInfo(user.uid);
								}
							}).start();
						}
					}

				}, bean);
				break;
			}
		}

	};

	/**
	 * state is sent as the create parameter. The method returns true whenever the request thread
	 * starts; the outcome arrives later through the handler.
	 */
	public boolean addAnotherUser(UserInfo newUser,String state) {
		user = newUser;
		String url = getServerUrl() +"&a=addUserToDevice"+ UserInfo.pin("pass",
				newUser.password) + UserInfo.pin("email", newUser.email) +"&create="+state;
		Log.i(TAG, "addAnotherUser:"+newUser.email);
		thread = new CustThread(url, ACCOUNT_ADD_NEW_USER);
		thread.start();
		return true;
	}

	public boolean perfectUserInfo(UserInfo user) {
		// 帐号信息完善
		this.user = user;
		// The uid always goes first, and each optional field is appended only when it is non-null
		// and non-empty. The sign is an exception: it needs only to be non-null, so an empty sign
		// is still sent. For example, a name "Ann" with an empty email adds the name piece but no
		// email piece.
		String url = getServerUrl()
				+ "&a=completeUserInfo"+ user.getPinUid();
		if (user.getSign() != null) {
			url = url + user.getPinSign();
		}
		if (user.getName() != null && !user.getName().equals("")) {
			url = url + user.getPinName();
		}
		if (user.getEmail() != null && !user.getEmail().equals("")) {
			url = url + user.getPinEmail();
		}
		if (user.getEmotionType() != null && !user.getEmotionType().equals("")) {
			url = url + user.getPinEmotionType();
		}
		if (user.getSexType() != null && !user.getSexType().equals("")) {
			url = url + user.getPinSexType();
		}
		if (user.getQq_no() != null && !user.getQq_no().equals("")) {
			url = url + user.getPinQq();
		}
		if (user.getAgeType() != null && !user.getAgeType().equals("")) {
			url = url + user.getPinAgeType();
		}
		if (user.getTelephone() != null && !user.getTelephone().equals("")) {
			url = url + user.getPinTel();
		}
		if (user.status != null && !user.status.equals("")) {
			url = url + user.getPinStatus();
		}
		if (user.industry != null && !user.industry.equals("")) {
			url = url + user.getPinIndustry();
		}
		if (user.interest != null && !user.interest.equals("")) {
			url = url + user.getPinInterest();
		}
		if (user.country != null && !user.country.equals("")) {
			url = url + user.getPinCountry();
		}
		if (user.contactEmail != null && !user.contactEmail.equals("")) {
			url = url + user.getPinContactEmail();
		}
		Log.i(TAG, "perfectUserInfo:" + url);
		thread = new CustThread(url, ACCOUNT_PERFECT_USER_INFO);
		thread.start();
		return true;
	}

	/**
	 * Leaves the user field unchanged, and sends its reply through the ACCOUNT_PERFECT_USER_INFO
	 * case.
	 */
	public boolean perfectMemberInfo(UserInfo user) {
		// 会员信息完善
		String member_apply_url = getServerUrl()
								+ "&a=memberRequest"+ user.getPinUid();
		if (user.getReal_name() != null && !user.getReal_name().equals("")) {
			member_apply_url = member_apply_url + user.getPinRealname();
		}
		if (user.getRemark() != null && !user.getRemark().equals("")) {
			member_apply_url = member_apply_url + user.getPinRemark();
		}
		if (user.getMember_grade() != null && !user.getMember_grade().equals("")) {
			member_apply_url = member_apply_url + user.getPinLevel();
		}
		if (user.getEmail() != null && !user.getEmail().equals("")) {
			member_apply_url = member_apply_url + user.getPinEmail();
		}
		if (user.getTelephone() != null && !user.getTelephone().equals("")) {
			member_apply_url = member_apply_url + user.getPinTel();
		}
		thread = new CustThread(member_apply_url,
				ACCOUNT_PERFECT_USER_INFO);
		thread.start();
		return true;
	}

	public boolean setDefaultUser(UserInfo user) {
		this.user = user;
		String url = getServerUrl()
				+ "&a=setDefaultUser"+ user.getPinUid();
		Log.i(TAG, "setdefaultUser:" + url);
		thread = new CustThread(url, ACCOUNT_SET_DEFAULT_USER);
		thread.start();
		return true;
	}

	public boolean logoffUser(UserInfo user) {
		this.user = user;
		String url = getServerUrl()
				+ "&a=logoutFromDevice" + user.getPinUid();
		Log.i(TAG, "logoffUser:" + url);
		thread = new CustThread(url, ACCOUNT_LOGOFF_USER);
		thread.start();
		return true;
	}

	/**
	 * These bind methods only build and return a URL; no request is sent, and only the user field
	 * changes.
	 */
	public String getBindWeiBoUrl(UserInfo user) {
		this.user = user;
		String url = getServerUrl()
				+ "&a=bindAccount"+ user.getPinUserid()
				+ "&type=sina";
		Log.i(TAG, "bindToWeibo:" + url);
		return url;
	}

	public String getBindQqUrl(UserInfo user) {
		this.user = user;
		String url = getServerUrl()
				+ "&a=bindAccount"+ user.getPinUserid()
				+ "&type=qq";
		Log.i(TAG, "bindToQq:" + url);
		return url;
	}

	public String getBindRRUrl(UserInfo user) {
		this.user = user;
		String url = getServerUrl()
				+ "&a=bindToRenRen"+ user.getPinUserid();
		Log.i(TAG, "bindToRenRen:" + url);
		return url;
	}

	public void bindEmailAndPwd(UserInfo user) {
		Log.i(TAG, "bindEmailAndPwd occured");
		this.user = user;
		// If uid, email or password is null, nothing is sent and no callback ever comes.
		if(!(user.uid==null||user.email==null||user.password==null)){
			String url = getServerUrl()
					+ "&a=emailBindToUser"+ user.getPinUid()
					+ user.getPinEmail() + UserInfo.pin("pass", user.password);
			Log.i(TAG, "bindEmailAndPwd:" + user.email);
			thread = new CustThread(url, ACCOUNT_BIND_EMAIL_AND_PWD);
			thread.start();
		}
	}

	/**
	 * Refreshes the whole account list; init calls this once at start-up.
	 */
	public void getAllUserInfoFromUrl() {
		String url = getServerUrl() +"&a=getAllUserInfoFromDevice";
		Log.i(TAG, "getAllUserInfo:" + url);
		thread = new CustThread(url, ACCOUNT_GET_ALL_ACCOUNT);
		thread.start();
	}

	public void updateUserPwd(UserInfo user, String newPwd) {
		String url = getServerUrl()
				+ "&a=updateUserPassword"+ user.getPinEmail() + UserInfo.pin("pass", user.password)
				+ UserInfo.pin("newpass", newPwd);
		Log.i(TAG, "updateUserPwd:" + user.email);
		thread = new CustThread(url, ACCOUNT_UPDATE_USER_PWD);
		thread.start();
	}

	/**
	 * Here user.password carries the new password, sent as newpass together with the auth code.
	 */
	public void resetUserPwd(UserInfo user, String authcode) {
		String url = getServerUrl()
				+ "&a=resetUserPass"+ user.getPinEmail() + UserInfo.pin("newpass", user.password)
				+ UserInfo.pin("authcode", authcode);
		Log.i(TAG, "resetUserPass:" + user.email);
		thread = new CustThread(url, ACCOUNT_RESET_PWD);
		thread.start();
	}

	/**
	 * Returns the server URL as it is, with no action parameter added.
	 */
	public String uploadImageUrl() {
		String url = getServerUrl();
			return url;
	}

	public UserInfo getDefaultUserLocal() {
		return dbHelp.retrieveDefaultUser();
	}

	public void setOnAccountSysListener(onAccountCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * For example, uid "42" gives captureImagePath + "42.jpg"; the temp variants give "temp42.jpg"
	 * and "temp242.jpg".
	 */
	public String getIconLocation(String uid) {
		return captureImagePath + uid + captureImageFileName;
	}

	public String getTempIconLocation(String uid) {
		return captureImagePath + "temp" + uid + captureImageFileName;
	}

	public String getTempIconLocation2(String uid) {
		return captureImagePath + "temp2" + uid + captureImageFileName;
	}

	public String getAuthUrl(String email) {
		String url = getServerUrl()
				+"&a=getAuthCode";
		return url + UserInfo.pin("email", email);
	}

	public void cancelWeiBoBind(UserInfo user) {
		this.user = user;
		String uid = user.uid;
		String url = getServerUrl()
				+ "&a=cancelBind&uid=" + uid
				+ "&type=sina";
		Log.i(TAG, "cancel weibo bind"+url);
		thread = new CustThread(url, ACCOUNT_CANCEL_WEIBO);
		thread.start();
	}
	public void cancelQqBind(UserInfo user) {
		this.user = user;
		String uid = user.uid;
		String url = getServerUrl()
				+"&a=cancelBind&uid="+ uid
				+ "&type=qq";
		 Log.i(TAG, "cancel qq bind:"+url);
		thread = new CustThread(url, ACCOUNT_CANCEL_QQ);
		thread.start();
	}
	public void cancelRrBind(UserInfo user) {
		this.user = user;
		String uid = user.uid;
		// Uses a fixed address rather than getServerUrl, so setServerUrl has no effect on this
		// request.
		String url = "http://203.0.113.10/speedphp/lib/weibo/user.php?a=cancelBind&uid="
				+ uid + "&type=rr";
		Log.i(TAG, "cancel rr bind:"+url);
		thread = new CustThread(url, ACCOUNT_CANCEL_RR);
		thread.start();
	}

	/**
	 * One new thread per request, with no pool; the thread field holds only the most recently
	 * started one.
	 */
	public class CustThread extends Thread {
		String url;
		int msgwhat;

		public CustThread(String url, int msgwhat) {
			this.url = url;
			this.msgwhat = msgwhat;
		}

		public void run() {
			// The reply travels in its own message: replies of requests running at once (the
			// start sends two) must not overwrite each other in the bean field.
			handler.sendMessage(handler.obtainMessage(msgwhat, basicConnection(url)));
		}
	}

	/**
	 * Runs the callback synchronously on the caller's thread, which is the handler's thread for
	 * every call shown.
	 */
	public void handleAccount(final Result result, BasicConnectBean bean) {
		result.handleResult(bean);
	}
	/**
	 * SAXParser.parse with a String treats url as a URI and opens it itself. Any exception, from
	 * the network or from parsing, returns null, which the handler turns into the no-network bean.
	 */
	public static BasicConnectBean basicConnection(String url) {
		BasicConnectHandler defaulthandler = new BasicConnectHandler();
		BasicConnectBean bean = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(url, defaulthandler);
		} catch (Exception e) {
			return bean;
		}
		Log.i(TAG, "basicConnection:"+defaulthandler.getFeedBackBean().toString());
		bean = defaulthandler.getFeedBackBean();
		return bean;
	}

	/** load the default user info from DB */
	private void updateDefaultInfo() {
		// Each call starts a new thread. The lock on the AccountSys instance makes reload-and-save
		// runs happen one after another.
		new Thread(new Runnable() {
			public void run() {
				// one at a time: a thread that read the table before a later change must not write last
				synchronized (AccountSys.this) {
					defaultUserInfo = dbHelp.retrieveDefaultUser();
					syncAccount();
				}
			}
		}).start();
	}

	/** 主要是为了同步帐号功能 */
	private void syncAccount() {
		// Writes into the DataAccess singleton, not the da field. It is called only from
		// updateDefaultInfo, under the lock, right after defaultUserInfo is loaded.
		DataAccess dataAccess = DataAccess.getInstance();
		dataAccess.saveString("qqupdate", defaultUserInfo.qqStr);
		dataAccess.saveString("sinaupdate", defaultUserInfo.weiboStr);
		dataAccess.saveString("rrupdate", defaultUserInfo.rrStr);
		dataAccess.saveString("nickname", defaultUserInfo.name);
		dataAccess.saveString("appuid", defaultUserInfo.uid);
		dataAccess.saveString("telephone_NO", defaultUserInfo.telephone);
		dataAccess.saveString("qq_NO", defaultUserInfo.qq_no);
	}
	/**
	 * Called by dbHelp when a DB change finishes. Only the ADD_USER and DEL_*_INFO branches, plus
	 * UPDATE_USER_INFO, check listener for null; CHANGE_DEFAULT and DEL_USER_BY_UID check only
	 * bean.
	 */
	public void onDBComplete(int func) {
		switch (func) {
		case AccountDBHelper.UPDATE_OR_ADD_ALL:
			break;
		case AccountDBHelper.ADD_USER:
			Log.i("Thread", "AccountSys Add_user Thread:" + Thread.currentThread().getName());
			if (listener != null) {
				listener.onAccountComplete(bean);
			}
			break;
		case AccountDBHelper.CHANGE_DEFAULT:
			if (bean != null) {
				listener.onAccountComplete(bean);
			}
			break;
		case AccountDBHelper.SET_DEFAULT_USER:
			break;
		case AccountDBHelper.DEL_USER_BY_UID:
			if (bean != null) {
				listener.onAccountComplete(bean);
			}
			break;
		case AccountDBHelper.UPDATE_USER_INFO:
			if (bean != null && listener != null) {
				listener.onAccountComplete(bean);
				Log.i(TAG, "update user info occured");
			}
			break;
		case AccountDBHelper.DEL_WEIBO_INFO:
			if (listener != null) {
				listener.onAccountComplete(bean);
			}
			break;
		case AccountDBHelper.DEL_QQ_INFO:
			if (listener != null) {
				listener.onAccountComplete(bean);
			}
			break;
		case AccountDBHelper.DEL_RR_INFO:
			if (listener != null) {
				listener.onAccountComplete(bean);
			}
			break;
		}
		// Every completion reloads the default user and republishes it to DataAccess, including
		// codes that notify no one.
		updateDefaultInfo();
	}

	public boolean isBindSina(UserInfo user) {
		// A binding counts as present when its stored string is non-null and non-empty; the same
		// rule is used for QQ and RR below.
		return user.weiboStr != null && !"".equals(user.weiboStr);
	}

	public boolean isBindQQ(UserInfo user) {
		return user.qqStr != null && !"".equals(user.qqStr);
	}

	public boolean isBindRR(UserInfo user) {
		return user.rrStr != null && !"".equals(user.rrStr);
	}

	/**
	 * Affects only URLs built after this call.
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

}
