/*
 * Keeps user accounts in one SQLite table, one row per uid, with profile columns and three groups
 * of linked-account columns (weibo, qq, rr). getInstance builds the single helper, and init
 * prepares the file, makes a first open and then creates the table. Reads hand a query cursor to
 * retrieve or getInfoFromCursor to build UserInfo objects. Writes build ContentValues through
 * getContentValues, which leaves out empty fields, so an update keeps those stored columns. All
 * methods share the one db field and reopen it through openDB when it is closed.
 */
package com.jalvonex.oularapp.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvonex.common.data.DataSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton around one SQLite file whose directory, path and table name come from AccountDBConfig. Each
 * operation opens the database on demand, and most close it again before reporting to the listener
 * with one of the tags below.
 */
public class AccountDBHelper {

    /**
     * Each tag is sent by its matching write method once that method's database work is done, so a
     * listener can tell which call finished.
     */
    public static final int ADD_USER = 17;
    public static final int CHANGE_DEFAULT = 18;
    public static final int SET_DEFAULT_USER = 19;
    public static final int GET_DEFAULT_UID = 20;
    public static final int UPDATE_USER_INFO = 21;
    public static final int UPDATE_OR_ADD_ALL = 22;
    public static final int DEL_USER_BY_UID = 23;
    public static final int DEL_WEIBO_INFO = 24;
    public static final int DEL_QQ_INFO = 25;
    public static final int DEL_RR_INFO = 32;

    /**
     * Set through SetOnDBCompleteListener. Only addUser checks it for null; the other notifying
     * methods call it directly, so it must be set before they run.
     */
    private onDBCompleteListener listener;
    private AccountDBConfig dbConfig;
    private String tableName = null;
    /**
     * Compared with the file's stored user_version in createTable. A file below 8 has its table
     * dropped, losing every row, and is then stamped 8.
     */
    private static final int DB_VERSION = 8;

    /**
     * Shared handle reused by every method. Most methods close it after use, and openDB reopens it
     * only when it is closed, so it must already be non-null; setDB in init ensures this.
     */
    private SQLiteDatabase db;
    private File dbDir;
    private File dbFile;
    private Context context;

    public interface onDBCompleteListener {
        void onDBComplete(int tag);
    }

    private static AccountDBHelper instance;
    /**
     * Guards creation of instance inside getInstance, which is also synchronized on the class
     * itself.
     */
    private static Object INSTANCE_LOCK = new Object();

    /**
     * Returns null whenever DataSet.SDCARD_ENABLE is false, so callers must handle a null helper.
     * init runs only on a call that found no instance yet; a call at the same time waits for it.
     */
    public static synchronized AccountDBHelper getInstance(Context context) {
        // With storage disabled, no helper is built and no file or directory is touched.
        if (!DataSet.SDCARD_ENABLE)
            return null;
        if (instance == null) {
            synchronized (INSTANCE_LOCK) {
                if (instance == null) {
                    instance = new AccountDBHelper();
                }
            }
            // This runs outside the inner lock but still under the class monitor, so two callers
            // cannot both run init. The application context is passed so the helper keeps no
            // shorter-lived context.
            instance.init(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The order is required. The directory and file must exist before setDB opens them, and setDB
     * must give db a value before createTable calls openDB, which reads db.isOpen().
     */
    public void init(Context context) {
        this.context = context;
        dbConfig = new AccountDBConfig();
        dbDir = new File(dbConfig.getFileDir());
        dbFile = new File(dbConfig.getFilePath());
        tableName = dbConfig.getTableName();
        this.createDBFile();
        this.setDB();
        this.createTable();
    }

    public void SetOnDBCompleteListener(onDBCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Creates any missing parent directories and an empty file. An IOException is only printed,
     * and the method returns true in every case, so the result does not report success.
     */
    public boolean createDBFile() {
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        if (!dbFile.exists()) {
            try {
                dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void createTable() {
        this.openDB();
        // A version below DB_VERSION, including 0 on a fresh file, drops the table so the create
        // below builds it with the current columns. At the current version the create does nothing
        // and existing rows stay.
        if (db.getVersion() < DB_VERSION) {
            String sql = "DROP TABLE IF EXISTS " + tableName;
            db.execSQL(sql);
            db.setVersion(DB_VERSION);
        }
        String sql = "create table if not exists "
                + tableName
                + " (uid varchar(50),name varchar(20),password varchar(30),sign varchar(30),"
                + "email varchar(32),isdefault varchar(10),updatetime varchar(20),lastlogin varchar(30),"
                + "score varchar(10),qqno varchar(30),tel varchar(30),icon varchar(100),"
                + "micon varchar(200),bicon varchar(200),emotiontype varchar(5),agetype varchar(5),"
                + "sextype varchar(5),weibostr varchar(3000),weibouid varchar(50),weiboname varchar(50),"
                + "weiboicon varchar(100),weiboexpires varchar(20),qqstr varchar(3000),qquid varchar(50),"
                + "qqname varchar(50),qqicon varchar(100),qqexpires varchar(20),rrstr varchar(3000),"
                + "rruid varchar(50),rrname varchar(50),rricon varchar(100),rrexpires varchar(20));";
        db.execSQL(sql);
        db.close();
    }

    /**
     * Inserts only when no row has this uid. retrieveByUserUid returns a blank UserInfo with a
     * null uid, not null, when nothing matches, and the second check catches that case. An
     * existing uid is left unchanged, yet the listener still gets ADD_USER.
     */
    public synchronized void addUser(UserInfo user) {
        if (this.retrieveByUserUid(user.uid) == null
                || this.retrieveByUserUid(user.uid).uid == null) {
            ContentValues value = this.getContentValues(user);
            this.openDB();
            db.insert(this.tableName, null, value);
            db.close();
        }
        if (listener != null) {
            listener.onDBComplete(ADD_USER);
        }
        Log.i("Thread",
                "AccountDBHelper Add_user func Thread:"
                        + Thread.currentThread().getName());
    }

    /**
     * First clears isdefault on every row, then writes judge on the rows with this uid. With judge
     * "true", only that uid ends up default; with any other value, no row is "true" afterwards.
     */
    public synchronized void changeDefault(String uid, String judge) {
        this.openDB();
        String falseDefaultSql = "update " + this.tableName
                + " set isdefault='false'";
        db.execSQL(falseDefaultSql);
        String sql = "update " + this.tableName + " set isdefault=?"
                + " where uid=?";
        db.execSQL(sql, new Object[] { String.valueOf(judge), String.valueOf(uid) });
        listener.onDBComplete(CHANGE_DEFAULT);
    }

    /**
     * retrieveDefaultUser returns a blank UserInfo when no row is default, so uid is null and "0"
     * is returned instead. With several default rows, the last row read wins.
     */
    public synchronized String getDefaultUid() {
        String uid = this.retrieveDefaultUser().uid;
        if (uid == null) {
            uid = "0";
        }
        return uid;
    }

    /**
     * Removes every row with this uid. An unknown uid deletes nothing but still notifies
     * DEL_USER_BY_UID.
     */
    public synchronized void delUserByUid(String uid) {
        this.openDB();
        db.delete(tableName, "uid=?", new String[] { String.valueOf(uid) });
        db.close();
        listener.onDBComplete(DEL_USER_BY_UID);
    }

    /**
     * Writes only the columns that getContentValues fills, so empty fields keep their stored
     * values, while the three type columns are always written. A uid with no row updates nothing
     * and still notifies.
     */
    public synchronized void updateUserInfo(UserInfo user) {
        ContentValues value = this.getContentValues(user);
        this.openDB();
        db.update(tableName, value, "uid= ?", new String[] { user.uid });
        db.close();
        listener.onDBComplete(UPDATE_USER_INFO);
    }

    /**
     * Null or empty strings are left out, so an update never blanks those columns. The exception
     * is sign, which is kept even when empty, so a blank signature replaces the stored one.
     */
    private ContentValues getContentValues(UserInfo user) {
        ContentValues value = new ContentValues();

        if (user.uid != null && !user.uid.equals("")) {
            value.put("uid", user.uid);
        }
        if (user.name != null && !user.name.equals("")) {
            value.put("name", user.name);
        }
        if (user.score != null && !user.score.equals("")) {
            value.put("score", user.score);
        }
        if (user.sign != null) {
            value.put("sign", user.sign);
        }
        if (user.password != null && !user.password.equals("")) {
            // The stored value is encryptPwd's result, not the raw password field; reads through
            // getInfoFromCursor never load this column back.
            value.put("password", user.encryptPwd());
        }
        if (user.email != null && !user.email.equals("")) {
            value.put("email", user.email);
        }
        if (user.isDefault != null && !user.isDefault.equals("")) {
            value.put("isdefault", user.isDefault);
        }
        if (user.updateTime != null && !user.updateTime.equals("")) {
            value.put("updatetime", user.updateTime);
        }
        if (user.lastLogin != null && !user.lastLogin.equals("")) {
            value.put("lastlogin", user.lastLogin);
        }
        if (user.qq_no != null && !user.qq_no.equals("")) {
            value.put("qqno", user.qq_no);
        }
        if (user.telephone != null && !user.telephone.equals("")) {
            value.put("tel", user.telephone);
        }
        if (user.icon != null && !user.icon.equals("")) {
            value.put("icon", user.icon);
        }
        if (user.m_icon != null && !user.m_icon.equals("")) {
            value.put("micon", user.m_icon);
        }
        if (user.b_icon != null && !user.b_icon.equals("")) {
            value.put("bicon", user.b_icon);
        }

        // These three columns are never left out. Empty or null values become "3", "0" and "4", so
        // an update with those fields blank resets them to these defaults.
        if (user.sexType != null && !user.sexType.equals("")) {
            value.put("sextype", user.sexType);
        } else {
            value.put("sextype", "3");
        }
        if (user.ageType != null && !user.ageType.equals("")) {
            value.put("agetype", user.ageType);
        } else {
            value.put("agetype", "0");
        }
        if (user.emotionType != null && !user.emotionType.equals("")) {
            value.put("emotiontype", user.emotionType);
        } else {
            value.put("emotiontype", "4");
        }

        if (user.weiboStr != null && !user.weiboStr.equals("")) {
            value.put("weibostr", user.weiboStr);
        }
        if (user.weiboUid != null && !user.weiboUid.equals("")) {
            value.put("weibouid", user.weiboUid);
        }
        if (user.weiboName != null && !user.weiboName.equals("")) {
            value.put("weiboname", user.weiboName);
        }
        if (user.weiboIcon != null && !user.weiboIcon.equals("")) {
            value.put("weiboicon", user.weiboIcon);
        }
        if (user.weiboExpires != null && !user.weiboExpires.equals("")) {
            value.put("weiboexpires", user.weiboExpires);
        }

        if (user.qqStr != null && !user.qqStr.equals("")) {
            value.put("qqstr", user.qqStr);
        }
        if (user.qqUid != null && !user.qqUid.equals("")) {
            value.put("qquid", user.qqUid);
        }
        if (user.qqName != null && !user.qqName.equals("")) {
            value.put("qqname", user.qqName);
        }
        if (user.qqIcon != null && !user.qqIcon.equals("")) {
            value.put("qqicon", user.qqIcon);
        }
        if (user.qqExpires != null && !user.qqExpires.equals("")) {
            value.put("qqexpires", user.qqExpires);
        }

        if (user.rrStr != null && !user.rrStr.equals("")) {
            value.put("rrstr", user.rrStr);
        }
        if (user.rrUid != null && !user.rrUid.equals("")) {
            value.put("rruid", user.rrUid);
        }
        if (user.rrName != null && !user.rrName.equals("")) {
            value.put("rrname", user.rrName);
        }
        if (user.rrIcon != null && !user.rrIcon.equals("")) {
            value.put("rricon", user.rrIcon);
        }
        if (user.rrExpires != null && !user.rrExpires.equals("")) {
            value.put("rrexpires", user.rrExpires);
        }
        return value;
    }

    /**
     * Returns a UserInfo for the last matching row, or a new blank UserInfo when none matches,
     * never null. retrieve has already closed the cursor before the close below.
     */
    public synchronized UserInfo retrieveByUserUid(String uid) {
        this.openDB();
        Cursor cur = this.db.query(this.tableName, null, "uid=?",
                new String[] { String.valueOf(uid) }, null, null, null);
        cur.getColumnNames();
        UserInfo user = retrieve(cur);
        cur.close();
        db.close();
        return user;
    }

    /**
     * True when at least one row has this uid. The handle is left open here, and the next openDB
     * call reuses it.
     */
    public synchronized boolean hasUid(String uid) {
        this.openDB();
        Cursor cur = this.db.query(this.tableName, null, "uid=?",
                new String[] { String.valueOf(uid) }, null, null, null);
        int count = cur.getCount();
        cur.close();
        if (count != 0)
            return true;
        else
            return false;
    }

    /**
     * Matches the literal text 'true' in isdefault, as written by changeDefault or
     * getContentValues. With no match it gives the same blank object as retrieveByUserUid.
     */
    public synchronized UserInfo retrieveDefaultUser() {
        this.openDB();
        Cursor cur = this.db.query(this.tableName, null,
                "isdefault='true'", null, null, null, null);
        UserInfo user = retrieve(cur);
        cur.close();
        db.close();
        return user;
    }

    /**
     * Returns one UserInfo per row in query order, and an empty list for an empty table.
     * getInfoFromCursor returns null only for a null cursor, so every row is added.
     */
    public synchronized ArrayList<UserInfo> retrieveAllUser() {
        ArrayList<UserInfo> all = new ArrayList<UserInfo>();
        this.openDB();
        Cursor cur = db.query(this.tableName, null, null, null, null, null,
                null);
        UserInfo user = new UserInfo();
        while (cur.moveToNext()) {
            user = getInfoFromCursor(cur);
            if (user != null)
                all.add(user);
        }

        cur.close();
        return all;
    }

    /**
     * Walks every row and keeps only the last one it reads. With no rows, the freshly made blank
     * UserInfo comes back. The cursor is closed here too.
     */
    private UserInfo retrieve(Cursor cur) {
        UserInfo user = new UserInfo();

        while (cur.moveToNext()) {
            user = getInfoFromCursor(cur);
        }
        cur.close();
        return user;
    }

    /**
     * For each entry, an existing uid is updated and a new one is inserted; null entries are
     * skipped. Each inner call notifies its own tag, so a list [A stored, B new] yields
     * UPDATE_USER_INFO, ADD_USER, then UPDATE_OR_ADD_ALL. The method is not synchronized, so other
     * calls can run between entries.
     */
    public void updateOrAddAll(ArrayList<UserInfo> all) {
        for (UserInfo i : all) {
            if (i != null && this.hasUid(i.uid)) {
                updateUserInfo(i);
            } else if (i != null && !this.hasUid(i.uid)) {
                addUser(i);
            }
        }
        listener.onDBComplete(UPDATE_OR_ADD_ALL);
    }

    /**
     * Reads the row the cursor currently points at, by column name, so the caller must already
     * have moved the cursor onto a row. The password column is not read, and SQL NULL values come
     * back as null strings.
     */
    private UserInfo getInfoFromCursor(Cursor cur) {
        UserInfo user = new UserInfo();
        if (cur != null) {
            user.setUid(cur.getString(cur.getColumnIndex("uid")));
            user.setName(cur.getString(cur.getColumnIndex("name")));
            user.setSign(cur.getString(cur.getColumnIndex("sign")));
            user.setEmail(cur.getString(cur.getColumnIndex("email")));
            user.setIsDefault(cur.getString(cur.getColumnIndex("isdefault")));
            user.setLastLogin(cur.getString(cur.getColumnIndex("lastlogin")));
            user.setUpdateTime(cur.getString(cur.getColumnIndex("updatetime")));
            user.score = cur.getString(cur.getColumnIndex("score"));
            user.qq_no = cur.getString(cur.getColumnIndex("qqno"));
            user.telephone = cur.getString(cur.getColumnIndex("tel"));
            user.setIcon(cur.getString(cur.getColumnIndex("icon")));
            user.setM_icon(cur.getString(cur.getColumnIndex("micon")));
            user.setB_icon(cur.getString(cur.getColumnIndex("bicon")));

            user.setEmotionType(cur.getString(cur.getColumnIndex("emotiontype")));
            user.setSexType(cur.getString(cur.getColumnIndex("sextype")));
            user.setAgeType(cur.getString(cur.getColumnIndex("agetype")));

            user.setWeiboIcon(cur.getString(cur.getColumnIndex("weiboicon")));
            user.setWeiboName(cur.getString(cur.getColumnIndex("weiboname")));
            user.setWeiboStr(cur.getString(cur.getColumnIndex("weibostr")));
            user.setWeiboUid(cur.getString(cur.getColumnIndex("weibouid")));
            user.weiboExpires = cur.getString(cur.getColumnIndex("weiboexpires"));

            user.setQqIcon(cur.getString(cur.getColumnIndex("qqicon")));
            user.setQqName(cur.getString(cur.getColumnIndex("qqname")));
            user.setQqStr(cur.getString(cur.getColumnIndex("qqstr")));
            user.setQqUid(cur.getString(cur.getColumnIndex("qquid")));
            user.qqExpires = cur.getString(cur.getColumnIndex("qqexpires"));

            user.setRrIcon(cur.getString(cur.getColumnIndex("rricon")));
            user.setRrName(cur.getString(cur.getColumnIndex("rrname")));
            user.setRrStr(cur.getString(cur.getColumnIndex("rrstr")));
            user.setRrUid(cur.getString(cur.getColumnIndex("rruid")));
            user.rrExpires = cur.getString(cur.getColumnIndex("rrexpires"));
        } else {
            user = null;
        }
        return user;
    }

    /**
     * Opens the file directly by path only to create it and give db a non-null value, then closes
     * it again. Later opens all go through openDB.
     */
    public synchronized void setDB() {
        this.db = SQLiteDatabase.openOrCreateDatabase(this.dbFile, null);
        db.close();
    }

    public SQLiteDatabase getDB() {
        return this.db;
    }

    /**
     * Reopens through the Context only when db is closed, so an open handle, for example one left
     * open by hasUid or changeDefault, is reused as it is.
     */
    public synchronized void openDB() {
        if (!this.db.isOpen()) {
            this.db = context.openOrCreateDatabase(dbConfig.getFilePath(),
                    Context.MODE_PRIVATE, null);
        }
    }

    /**
     * Sets the five weibo columns to empty strings, not NULL, for rows with this uid. The row and
     * its other columns stay, and an unknown uid changes nothing.
     */
    public synchronized void delWeiboInfo(String uid) {
        openDB();
        String sql = "update " + tableName
                + " set weiboicon='',"
                + "weiboname='',"
                + "weibostr='',"
                + "weibouid='',"
                + "weiboexpires=''"
                + " where uid=?";
        db.execSQL(sql, new Object[] { String.valueOf(uid) });
        db.close();
        listener.onDBComplete(DEL_WEIBO_INFO);
    }

    /**
     * Same pattern as delWeiboInfo, for the five rr columns, and notifies DEL_RR_INFO.
     */
    public synchronized void delRrInfo(String uid) {
        openDB();
        String sql = "update " + tableName
                + " set "
                + "rricon='',"
                + "rrname='',"
                + "rrstr='',"
                + "rruid='',"
                + "rrexpires=''"
                + " where uid=?";
        db.execSQL(sql, new Object[] { String.valueOf(uid) });
        db.close();
        listener.onDBComplete(DEL_RR_INFO);
    }

    /**
     * Same pattern as delWeiboInfo, for the five qq columns, and notifies DEL_QQ_INFO.
     */
    public synchronized void delQqInfo(String uid) {
        openDB();
        String sql = "update " + tableName
                + " set qqicon='',"
                + "qqname='',"
                + "qqstr='',"
                + "qquid='',"
                + "qqexpires=''"
                + " where uid=?";
        db.execSQL(sql, new Object[] { String.valueOf(uid) });
        db.close();
        listener.onDBComplete(DEL_QQ_INFO);
    }
}
