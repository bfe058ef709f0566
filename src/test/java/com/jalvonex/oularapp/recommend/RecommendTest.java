/*
 * Robolectric tests of the recommended-apps list, reached both from its module and from the
 * settings' more-apps row. One test registers a package with a launcher activity in Robolectric's
 * package manager, so the list has one installed app and others not installed. It then checks that
 * the row button opens the installed one and downloads the other.
 */
package com.jalvonex.oularapp.recommend;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.setting.MoreAppActivity;
import com.jalvonex.oularapp.setting.SettingActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/** J23: the recommended apps; one installed opens, one not installed is downloaded and offered for install. */
	@Test
	public void openInstalledDownloadOther() {
		String installed = "com.jalvonex.oularapp.app_2";
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo app = new PackageInfo();
		app.packageName = installed;
		// The package is both installed and given a MAIN and LAUNCHER activity, so it is seen as
		// installed and can also be started; the started intent must name that package.
		shadowOf(pm).installPackage(app);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = installed;
		main.activityInfo.name = installed + ".Main";
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed), main);

		RecommendActivity apps = Device.openModule("recommend");
		ListView list = apps.listview;
		assertEquals(3, rows(list, 3).getCount());
		assertEquals("Tour Planner", text(list, 1, R.id.recommend_name));
		assertEquals(apps.getString(R.string.open), text(list, 1, R.id.recommend_btn_download));
		button(list, 1).performClick();
		assertEquals(installed, shadowOf(apps).getNextStartedActivity().getPackage());

		assertEquals(apps.getString(R.string.download), text(list, 0, R.id.recommend_btn_download));
		button(list, 0).performClick();
		// The download finishes only after the click returns, so the test waits up to 10000 for a
		// started activity; it must carry the APK type and point at a non-empty app_1.apk.
		Device.until(() -> shadowOf(apps).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(apps).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).getName().equals("app_1.apk") && new File(install.getData().getPath()).length() > 0);
	}

	/** The same list as "more apps" from the settings. */
	@Test
	public void moreAppsFromSettings() {
		SettingActivity settings = Device.openModule("setting");
		settings.findViewById(R.id.account_get_app).performClick();
		MoreAppActivity more = Device.launch(shadowOf(settings).getNextStartedActivity());
		assertEquals(3, rows(more.listview, 3).getCount());
		assertEquals("Lyric Notes", text(more.listview, 2, R.id.recommend_name));
	}

	/**
	 * Builds a fresh row view from the adapter instead of using a laid-out child, so it does not
	 * depend on the list having measured its children.
	 */
	private static Button button(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return (Button) row.findViewById(R.id.recommend_btn_download);
	}
}
