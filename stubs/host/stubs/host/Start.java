// Host stand-in: the start under Robolectric (there is no device). Run with `mvn test -Dtest=Start [-Dmodule=NAME]`:
// starts the content server replacement, launches ShowLogo as a launcher would, waits for Home, prints its tiles and
// writes target/screens/home.png; with -Dmodule it taps that tile and screenshots the module's screen.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.jalvonex.oularapp.Home;
import com.jalvonex.oularapp.ShowLogo;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		final ShowLogo logo = Robolectric.buildActivity(ShowLogo.class).setup().get();
		Device.until(() -> shadowOf(logo).peekNextStartedActivity() != null, 20000);
		Intent toHome = shadowOf(logo).getNextStartedActivity();
		Home home = Robolectric.buildActivity(Home.class, toHome).setup().get();
		Device.until(() -> false, 1000);
		ViewGroupPages pages = new ViewGroupPages(home);
		System.out.println("Home shows " + pages.tiles.size() + " tiles: " + pages.tiles);
		screenshot(home, "home");
		String module = System.getProperty("module");
		if (module == null || module.isEmpty()) return;
		int index = pages.tiles.indexOf(pages.nameOf(module));
		if (index < 0) throw new IllegalArgumentException("no tile for module " + module);
		for (int p = 0; p < index / 4; p++) Device.swipeLeft(home.findViewById(R.id.ScrollLayoutTest));
		GridView page = (GridView) ((android.view.ViewGroup) home.findViewById(R.id.ScrollLayoutTest)).getChildAt(index / 4);
		page.performItemClick(page.getChildAt(index % 4), index % 4, index % 4);
		Intent toModule = shadowOf(home).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(toModule.getComponent().getClassName()).asSubclass(Activity.class), toModule).setup().get();
		Device.until(() -> false, 3000);
		System.out.println("Opened " + screen.getClass().getName());
		screenshot(screen, module);
	}

	/** The tile names on Home's pages, in order. */
	static class ViewGroupPages {
		final java.util.List<String> tiles = new java.util.ArrayList<String>();
		final Home home;

		ViewGroupPages(Home home) {
			this.home = home;
			android.view.ViewGroup scroll = (android.view.ViewGroup) home.findViewById(R.id.ScrollLayoutTest);
			for (int p = 0; p < scroll.getChildCount(); p++) {
				GridView grid = (GridView) scroll.getChildAt(p);
				for (int i = 0; i < grid.getAdapter().getCount(); i++) {
					View cell = grid.getAdapter().getView(i, null, grid);
					tiles.add(((TextView) cell.findViewById(R.id.textView_ItemText)).getText().toString());
				}
			}
		}

		String nameOf(String moduleName) {
			for (com.jalvonex.oularapp.lib.AppModule m : ((com.jalvonex.oularapp.lib.AppCustom) home.getApplication()).getModules())
				if (moduleName.equals(m.getModuleName())) return m.getName();
			return null;
		}
	}

	static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screenshot: target/screens/" + name + ".png");
	}
}
