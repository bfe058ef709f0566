/*
 * List adapter showing each recommended app as an icon, a name and a button that either opens or
 * downloads it. While it is being built, it collects every installed package name and marks each
 * Recommend whose derived package name is among them. After that, getView only reads isInstall.
 * Icons load through AsyncImageLoaderPhoto. A late image finds its row by looking up, in the list
 * view, the ImageView tagged with the icon URL.
 */
package com.jalvonex.oularapp.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.List;

public class ListRecommendAdapter extends BaseAdapter {

	private ArrayList<Recommend> listRecommends = new ArrayList<Recommend>();
	private Context con;
	private ListView listView;
	private AsyncImageLoaderPhoto asyncImageLoader;
	/**
	 * Installed package names as of construction. They are not refreshed, so an app installed
	 * afterwards keeps the download label until a new adapter is built.
	 */
	ArrayList<String> listAppNames = new ArrayList<String>();

	public ListRecommendAdapter(Context con, ArrayList<Recommend> list,
			ListView listview) {
		this.con = con;
		listRecommends = list;
		listView = listview;
		asyncImageLoader = new AsyncImageLoaderPhoto();
		listAppNames = getAppNames();
		// handleApp reads listAppNames, so it must run after getAppNames has filled it.
		handleApp();
	}

	private void handleApp() {
		for (Recommend recommend : listRecommends) {
			// The package name is the file name of downurl without its extension:
			// ".../app_123.apk" gives "com.jalvonex.oularapp.app_123". downurl must be non-null
			// and hold a '.' after its last '/', or substring throws.
			String recommendPackageName = "com.jalvonex.oularapp."
					+ recommend.downurl.substring(
							recommend.downurl.lastIndexOf("/") + 1, recommend.downurl
									.lastIndexOf("."));
			if (listAppNames.contains(recommendPackageName)) {
				recommend.isInstall = true;
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.recommend, null);
			holder = new Holder();
			holder.recommend_image = (ImageView) convertView
					.findViewById(R.id.recommend_imageview);
			holder.recommend_name = (TextView) convertView
					.findViewById(R.id.recommend_name);
			holder.recommend_download = (Button) convertView
					.findViewById(R.id.recommend_btn_download);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Recommend recommend = listRecommends.get(position);
		// The tag ties this ImageView to the URL it should show. When a row is recycled it gets
		// the new row's URL, so an image arriving for the old URL no longer finds it through
		// findViewWithTag.
		holder.recommend_image.setTag(recommend.icon);
		Drawable cachedImage = asyncImageLoader.loadDrawable(recommend.icon,
				new AsyncImageLoaderPhoto.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable!=null) {
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
		// Without a cached image the default icon shows until the callback sets the loaded one.
		if (cachedImage == null) {
			holder.recommend_image.setBackgroundResource(R.drawable.icon);
		} else {
			holder.recommend_image.setBackgroundDrawable(cachedImage);
		}
		holder.recommend_name.setText(recommend.name);
		if (recommend.isInstall) {
			holder.recommend_download.setText(R.string.open);
		} else {
			holder.recommend_download.setText(R.string.download);
		}
		// A fresh listener is set on every bind, so a recycled button acts on the Recommend of its
		// current position.
		holder.recommend_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DT.log("more app "+recommend.downurl);
				if (recommend.isInstall) {
					// Uses the same derivation as handleApp. The two must stay identical, or an
					// app marked as installed would be looked up under a different package name.
					String recommendPackageName = "com.jalvonex.oularapp."
							+ recommend.downurl.substring(
									recommend.downurl.lastIndexOf("/") + 1,
									recommend.downurl.lastIndexOf("."));
					startApp(recommendPackageName);
				}else {
					// Apps not found among the installed packages are handed to the download
					// helper with their downurl.
					API.startDownloadNewVersion(con, recommend.downurl);
				}
			}

		});
		return convertView;
	}

	@Override
	public int getCount() {
		return listRecommends.size();
	}

	@Override
	public Object getItem(int position) {
		return listRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class Holder {
		ImageView recommend_image;
		TextView recommend_name;
		Button recommend_download;
	}

	
	
	/**
	 * Only packageName is read from each PackageInfo. The permission data requested by
	 * GET_PERMISSIONS goes unused.
	 */
	public ArrayList<String> getAppNames() {
		ArrayList<String> listNames = new ArrayList<String>();
		List<PackageInfo> list = con.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo packInfo : list) {
			listNames.add(packInfo.packageName);
		}
		return listNames;
	}

	private void startApp(String appName) {
		try {
			PackageManager packageManager = con.getPackageManager();
			// getLaunchIntentForPackage returns null for a package with no launcher activity. Any
			// exception from starting the activity is only logged.
			Intent intent = packageManager.getLaunchIntentForPackage(appName);
			con.startActivity(intent);
		} catch (Exception e) {
			DT.log("not found");
		}
	}

}
