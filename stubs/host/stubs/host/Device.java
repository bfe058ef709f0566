// Host stand-in: the device part that Robolectric leaves out (mounted storage, Wi-Fi up) and the content server
// replacement on loopback. Used by the start and by the tests; none of it is the app's code.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.Callable;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.Home;
import com.jalvonex.oularapp.ShowLogo;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubs.server.ContentServer;

public class Device {

	/** A phone with storage on Wi-Fi and a media scanner, talking to a freshly loaded content server. */
	public static void setUp() {
		endEarlierRun();
		freshProcess();
		ContentServer.start();
		ContentServer.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
	}

	/**
	 * On a device the earlier run's process dies with its threads. Here they go on, so before this run starts, the
	 * earlier run's requests still on the way finish and their replies are handled by that run, with its singletons
	 * still in place: none of them lands in this run (an account reply would write an earlier run's users into this
	 * run's database). Threads that only sleep in a loop (the music player's) are left sleeping.
	 */
	static void endEarlierRun() {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end;) {
			boolean working = appThreadWorking();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = working ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static boolean appThreadWorking() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = t.getValue();
			if (t.getKey() == Thread.currentThread() || stack.length == 0 || stack[0].getMethodName().equals("sleep")) continue;
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.jalvonex.")) return true;
			}
		}
		return false;
	}

	/**
	 * Each test is a new run of the app, as a new process would be on a device: the app's singletons and held
	 * contexts from an earlier test in this JVM are dropped, and the storage folders that DataSet computes when it
	 * loads are this run's.
	 */
	static void freshProcess() {
		String[][] fields = { { "com.jalvonex.oularapp.account.AccountSys", "instance" },
				{ "com.jalvonex.oularapp.account.AccountDBHelper", "instance" },
				{ "com.jalvonex.common.api.SmileyParser", "sInstance" }, { "com.jalvonex.common.api.Util", "m_context" },
				{ "com.jalvonex.common.api.AppProgressDialog", "dialog" }, { "com.jalvonex.common.data.DataAccess", "instance" },
				{ "com.jalvonex.common.data.DataSet", "updateList" } };
		try {
			for (String[] f : fields) {
				java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		com.jalvonex.common.api.MTApplication.clearData();
		String storage = Environment.getExternalStorageDirectory().getPath();
		DataSet.DB_STORE = storage + "/oularapp/";
		DataSet.IMG_SAVE_STORE = storage + "/oularapp/oularSaveImage/";
		DataSet.TEMP_DIR = storage + "/oularapp/temp/";
	}

	/** Runs the main looper (and its timed posts) until the condition holds, while worker threads do their I/O. */
	public static boolean until(Callable<Boolean> condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Each round moves the main looper's clock 50 ms, while real time moves only by the 20
			// ms sleep plus the work done. Delayed posts therefore fire sooner than they would on
			// a device.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				if (Boolean.TRUE.equals(condition.call())) return true;
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** A finger dragging from right to left across the view. */
	public static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, v.getWidth() * (0.9f - i * 0.1f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, v.getWidth() * 0.1f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
	}

	/** The start as a launcher does it: ShowLogo, then the Home it starts when its splash ends. */
	public static Home startHome() {
		final ShowLogo logo = Robolectric.buildActivity(ShowLogo.class).setup().get();
		until(() -> shadowOf(logo).peekNextStartedActivity() != null, 20000);
		Home home = Robolectric.buildActivity(Home.class, shadowOf(logo).getNextStartedActivity()).setup().get();
		until(() -> false, 500);
		// as a person would, give the start's account replies (the device's account) time to land
		until(() -> com.jalvonex.oularapp.account.AccountSys.getInstance(home).getDefaultUserLocal().uid != null, 5000);
		return home;
	}

	/** Swipes Home's grid to the module's page and taps its tile; returns the intent Home started. */
	public static Intent tapTile(Home home, String moduleName) {
		int index = 0;
		while (!moduleName.equals(((AppCustom) home.getApplication()).getModules().get(index).getModuleName())) index++;
		View scroll = home.findViewById(R.id.ScrollLayoutTest);
		for (int p = 0; p < index / 4; p++) swipeLeft(scroll);
		GridView page = (GridView) ((android.view.ViewGroup) scroll).getChildAt(index / 4);
		// The tile is clicked through its GridView, not by a touch, so none of the cell's own
		// touch handling runs as it would for a finger on a device.
		page.performItemClick(page.getChildAt(index % 4), index % 4, index % 4);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the system would, and lets its first loads finish. */
	public static <T extends Activity> T launch(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			@SuppressWarnings("unchecked")
			T a = (T) Robolectric.buildActivity(c, intent).setup().get();
			// setup() runs create, start, postCreate, resume and visible in a single call. The 300
			// ms of looper time then lets what those steps posted run.
			until(() -> false, 300);
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the launcher to the module's screen. */
	public static <T extends Activity> T openModule(String moduleName) {
		return launch(tapTile(startHome(), moduleName));
	}
}
