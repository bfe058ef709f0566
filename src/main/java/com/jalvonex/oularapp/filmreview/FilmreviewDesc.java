/*
 * Shows the detail screen for one film review, passed in the launching Intent's extras as a
 * serialized "bean". onCreate inflates the layout, looks up the views, fills them from the bean
 * and colours them from the module's cell style. It then loads the icon, either from a copy in
 * local storage or through the async image loader. The nested AsyncTask fetches a review list by
 * id through the SAX reader on a background thread and fills the same views from its first entry;
 * it relies on cellStyle having been set by onCreate.
 */
package com.jalvonex.oularapp.filmreview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.io.File;
import java.util.ArrayList;

public class FilmreviewDesc extends DescBaseActivity{
	private Filmreview filmreview;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private AppModuleCellStyle cellStyle;
	private ImageView filmereview_icon;
	private TextView filmreview_time;
	private TextView filmreview_author;
	private LinearLayout linear_other;
	private TextView filmereview_message;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the MobclickAgent calls in onPause and onResume below, so the agent sees
		// each time the screen is shown and left.
		MobclickAgent.onError(this);
		
		addContentView(R.layout.filmreview_desc);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		// findViews has to run after addContentView, because it looks up ids inside the layout
		// that call inflates.
		frame_Bottom.setVisibility(View.GONE);
		findViews();
		
		Bundle e = this.getIntent().getExtras();
		// Without extras, the views keep their layout defaults and cellStyle stays null.
		if (e != null) {
			cellStyle = mod.getStyle().getCellStyle();
			
			filmreview = (Filmreview) e.getSerializable("bean");
			// Titles longer than 8 characters are cut to their first 6 plus "...". For example, a
			// 10-character title shows 9 characters, while an 8-character title is shown whole.
			text_title.setText(filmreview.title.length() > 8 ? filmreview.title.subSequence(0, 6) + "..." : filmreview.title);
			filmreview_time.setText(filmreview.pubtime);
			filmreview_author.setText(filmreview.author);
			// Only the exact text "<br/>" is removed; other spellings of the tag stay in the
			// message.
			filmereview_message.setText(filmreview.content.replace("<br/>", ""));

			// Color.parseColor throws IllegalArgumentException if a style colour string cannot be
			// parsed.
			filmreview_time.setTextColor(Color.parseColor(cellStyle.getTimeColor()));
			filmreview_author.setTextColor(Color.parseColor(cellStyle.getTitleColor()));
			filmereview_message.setTextColor(Color.parseColor(cellStyle.getContentColor()));
			
			
			// A null or empty icon leaves the image the layout defines.
			if (!(filmreview.icon == null || "".equals(filmreview.icon))) {
				init(filmreview.icon);
			}
		}
		linear_center.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	private void init(String imageUrl) {
		String imageName = imageUrl;
		// Keeps only the part after the last "/", so "img/a/b.jpg" becomes "b.jpg", which is then
		// looked up under STORE + ".images/".
		imageName = imageName.substring(imageName.lastIndexOf("/") + 1);
		File file = new File(dataAccess.getString("STORE") + ".images/" + imageName);
		// A stored file with zero length is treated as missing and goes to the network loader
		// instead.
		if ((file.exists() || file.isDirectory()) && file.length() != 0) {
			filmereview_icon.setImageDrawable(Drawable.createFromPath(file.toString()));
		} else {
			Drawable iconDb = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					filmereview_icon.setImageDrawable(imageDrawable);
				}
			});
			// If the loader has no drawable to return at once, the app icon shows until the
			// callback replaces it.
			if (iconDb == null) {
				filmereview_icon.setImageResource(R.drawable.icon);
			} else {
				filmereview_icon.setImageDrawable(iconDb);
			}
		}
	}

	private void findViews() {
		filmreview_author = (TextView)findViewById(R.id.filmreview_desc_author);
		filmreview_time = (TextView)findViewById(R.id.filmreview_desc_time);
		filmereview_message = (TextView)findViewById(R.id.filmreview_desc_message);
		filmereview_icon = (ImageView)findViewById(R.id.filmreview_desc_image);
	}
	private void setListeners() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	
		class LoadFilmreviewDescTask extends AsyncTask<String, Void, ArrayList<Filmreview>> {

			@Override
			protected ArrayList<Filmreview> doInBackground(String... params) {
				ArrayList<Filmreview> list;
				// The request URL is FILMREVIEW_DESC + params[0] + "&appModuleId=" + modId, so
				// execute must be given the id as its first argument.
				list = SAXMain.readFilmreview(dataAccess.getString("FILMREVIEW_DESC") + params[0] + "&appModuleId=" + modId);
				return list;
			}

			@Override
			protected void onPreExecute() {
				// The progress dialog opened here is closed first thing in onPostExecute, whether
				// or not a result arrived.
				AppProgressDialog.show(FilmreviewDesc.this);
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(ArrayList<Filmreview> result) {
				AppProgressDialog.cancel();
				
				if (result != null) {
					// Only the first review in the parsed list is shown.
					Filmreview filmreview = result.get(0);

					filmreview_time.setText(filmreview.pubtime);
					filmreview_author.setText(filmreview.author);
					filmereview_message.setText(filmreview.content.replace("<br/>", ""));

					filmreview_time.setTextColor(Color.parseColor(cellStyle.getTimeColor()));
					filmreview_author.setTextColor(Color.parseColor(cellStyle.getTitleColor()));
					filmereview_message.setTextColor(Color.parseColor(cellStyle.getContentColor()));
					
					if (!(filmreview.icon == null || "".equals(filmreview.icon))) {
						init(filmreview.icon);
					}
				}

				super.onPostExecute(result);
			}
		}
}
