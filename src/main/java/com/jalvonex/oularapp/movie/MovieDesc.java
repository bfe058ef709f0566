/*
 * Shows the detail page for one movie, passed in as the serialized "bean" extra, with tabs
 * switching between the summary text and a comment list. onCreate runs its steps in order. The
 * layout is added before views are looked up, and the bean is read before init fills the texts and
 * starts the poster and large-image loads. Only then are the poster click and the first comment
 * load set up. Tapping the poster opens a popup with the large image, and a RESULT_OK return from
 * request 4608 reloads the comments.
 */
package com.jalvonex.oularapp.movie;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.ListCommentAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.GetCommentList;
import com.jalvonex.common.api.Utility;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.views.SelectView;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class MovieDesc extends DescBaseActivity {
	private TextView text_director, text_writer, text_cast, text_country,
			text_language, text_pubdate, text_movietype, text_desc,
			text_rating;
	private ImageView image_poster;
	private RatingBar ratingBar;
	private ListView list_comment;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private MovieBean movie;
	private Drawable back_drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.moviedesc);
		// Every later step dereferences movie, so the screen needs this extra to be present.
		movie = (MovieBean) getIntent().getSerializableExtra("bean");
		findViews();
		init();
		setListeners();
		loadComment();
	}

	private void findViews() {
		text_director = (TextView) findViewById(R.id.textview_moviedesc_director);
		text_writer = (TextView) findViewById(R.id.textview_moviedesc_writer);
		text_cast = (TextView) findViewById(R.id.textview_moviedesc_cast);
		text_country = (TextView) findViewById(R.id.textview_moviedesc_country);
		text_language = (TextView) findViewById(R.id.textview_moviedesc_language);
		text_pubdate = (TextView) findViewById(R.id.textview_moviedesc_pubdate);
		text_movietype = (TextView) findViewById(R.id.textview_moviedesc_movietype);
		text_desc = (TextView) findViewById(R.id.textview_desc_look);
		text_rating = (TextView) findViewById(R.id.textview_desc_rating);
		image_poster = (ImageView) findViewById(R.id.imageview_desc_small);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_desc);
		list_comment = (ListView) findViewById(R.id.listview_desc_comment);
		// The comment list starts hidden. The SelectView right choice shows it and hides the
		// summary; the left choice does the reverse.
		list_comment.setVisibility(View.GONE);
		new SelectView(this,getResources().getString(R.string.movie_desc), getResources()
				.getString(R.string.desc_comment), new SelectView.OnSelectListener() {

			@Override
			public void rightClicked(TextView tvRight) {
				list_comment.setVisibility(View.VISIBLE);
				text_desc.setVisibility(View.GONE);
			}

			@Override
			public void leftClicked(TextView tvLeft) {
				list_comment.setVisibility(View.GONE);
				text_desc.setVisibility(View.VISIBLE);
			}
		});
	}

	private void init() {
		text_title.setText(movie.name);
		text_director.setText(getResources().getString(
				R.string.movie_direcotr)
				+ movie.director);
		text_writer.setText(getResources().getString(R.string.movie_writer)
				+ movie.writer);
		text_cast.setText(getResources().getString(R.string.movie_cast)
				+ movie.cast);
		text_country.setText(getResources().getString(R.string.movie_country)
				+ movie.country);
		text_language.setText(getResources().getString(R.string.movie_language)
				+ movie.language);
		text_pubdate.setText(getResources().getString(R.string.movie_pubdate)
				+ movie.pubdate);
		text_movietype.setText(getResources().getString(
				R.string.movie_movietype)
				+ movie.movietype);
		// Same halving as the list rows: "8.0" gives 4 stars, while the raw text shows "(8.0)". A
		// movie without a rating shows no stars.
		ratingBar.setRating(movie.rating == null || "".equals(movie.rating) ? 0 : Float.parseFloat(movie.rating) / 2);
		// The raw rating text is shown in parentheses, so an empty rating gives "()" and a null
		// one gives "(null)".
		text_rating.setText("(" + movie.rating + ")");
		text_desc.setText(movie.summary);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		Drawable cachedImage = asyncImageLoader.loadDrawable(movie.image,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The callback sets the drawable directly on the single poster view.
						image_poster.setImageDrawable(imageDrawable);
					}
				});
		if (cachedImage == null) {
			image_poster.setImageResource(R.drawable.pic_bg);
		} else {
			image_poster.setImageDrawable(cachedImage);
		}
		// back_drawable holds whatever loadDrawable returns at once and is replaced when the
		// callback delivers the large image. A tap on the poster before then passes that earlier
		// value to the popup.
		back_drawable = asyncImageLoader.loadDrawable(movie.bimage,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						back_drawable = imageDrawable;
					}
				});
	}

	private void setListeners() {
		image_poster.setOnClickListener(button);
	}

	private android.view.View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the poster id is handled; any other view given this listener does nothing.
			switch (v.getId()) {
			case R.id.imageview_desc_small:
				API.openPopupwin(MovieDesc.this, findViewById(R.id.linearLayout_desc),back_drawable);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comments are refetched only for RESULT_OK on request code 4608; every result still
		// passes to the superclass.
		if (resultCode == RESULT_OK
				&& requestCode == 4608) {
			loadComment();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadComment() {
		// Requests the first page only: COMMENTLIST_URL with idtype appended directly, then page,
		// movie id and module id. For example, movieid 42 and modId 7 end the address with
		// "&page=1&id=42&appModuleId=7". Each load replaces the adapter, and the height helper
		// runs after setAdapter so it works on the new rows.
		new GetCommentList(
				MovieDesc.this,
				dataAccess.getString("COMMENTLIST_URL") + idtype + "&page=1&id="
						+ movie.movieid + "&appModuleId=" + modId, true,
				new GetCommentList.OnGetCommentListListener() {

					@Override
					public void getData(ArrayList<CommentBean> listComment) {
						list_comment.setAdapter(new ListCommentAdapter(
								MovieDesc.this, listComment, mod.getStyle()
										.getCellStyle()));
						Utility.setListViewHeightBasedOnChildren(list_comment);
					}
				});
	}

}
