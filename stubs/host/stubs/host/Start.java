// Host stand-in: the start under Robolectric (there is no device). Run with `mvn test -Dtest=Start [-Dmodule=NAME]`:
// starts the content server replacement, launches ShowLogo as a launcher would, waits for Home, prints its tiles and
// writes target/screens/home.png; with -Dmodule it taps that tile and screenshots the module's screen.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.jalvonex.oularapp.Home;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Device.setUp();
		Home home = Device.startHome();
		System.out.println("Home shows tiles: " + tiles(home));
		screenshot(home, "home");
		String module = System.getProperty("module");
		if (module == null || module.isEmpty()) return;
		Activity screen = Device.launch(Device.tapTile(home, module));
		Device.until(() -> false, 3000);
		System.out.println("Opened " + screen.getClass().getName());
		screenshot(screen, module);
	}

	/** The tile names on Home's pages, in order. */
	static java.util.List<String> tiles(Home home) {
		java.util.List<String> tiles = new java.util.ArrayList<String>();
		android.view.ViewGroup scroll = (android.view.ViewGroup) home.findViewById(R.id.ScrollLayoutTest);
		for (int p = 0; p < scroll.getChildCount(); p++) {
			GridView grid = (GridView) scroll.getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				tiles.add(((TextView) cell.findViewById(R.id.textView_ItemText)).getText().toString());
			}
		}
		return tiles;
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
