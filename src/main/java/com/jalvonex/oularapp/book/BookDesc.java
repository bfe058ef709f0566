/*
 * Shows the details of one book held in the inherited bookBean: labelled author, publisher, date
 * and price, a rating, the summary and a cover image. Two tab-like labels switch between the
 * summary and a comment list, swapping the container background to mark the chosen side. Tapping
 * the cover opens a popup with the larger image in back_drawable, which loads in the background.
 * Comments are fetched in onCreate and fetched again when a returning activity reports RESULT_OK
 * for the DataSet.COMMENT request.
 */
package com.jalvonex.oularapp.book;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.ListCommentAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.GetCommentList;
import com.jalvonex.common.api.Utility;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

/**
 * 书籍描述界面
 * 
 * */
public class BookDesc extends DescBaseActivity {

	private AsyncImageLoaderPhoto asyncImageLoader;

	private TextView text_author, text_publish, text_pubdate, text_price,
			text_desc, text_rating;
	private ImageView image_ablum;
	private RatingBar ratingBar;
	private LinearLayout linearLayout;
	private TextView book_left_click, book_right_click;
	private ListView list_comment;
	/**
	 * Starts as whatever loadDrawable returns for bimage, possibly null, and is replaced when the
	 * callback delivers the image; the popup gets whatever value it holds at the moment of the
	 * tap.
	 */
	private Drawable back_drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		// The layout must be added before findViews, and findViews must run before init,
		// setListeners and loadComment, since they all use the fields it sets.
		addContentView(R.layout.bookdesc);

		findViews();
		init();
		setListeners();
		loadComment();
	}

	private void findViews() {
		linearLayout = (LinearLayout) findViewById(R.id.book_click_select);
		book_left_click = (TextView) findViewById(R.id.select_btn_left);
		book_right_click = (TextView) findViewById(R.id.select_btn_right);

		text_author = (TextView) findViewById(R.id.textview_desc_author);
		text_publish = (TextView) findViewById(R.id.textview_desc_publish);
		text_pubdate = (TextView) findViewById(R.id.textview_desc_pubdate);
		text_price = (TextView) findViewById(R.id.textview_desc_price);
		text_desc = (TextView) findViewById(R.id.textview_desc_look);
		text_rating = (TextView) findViewById(R.id.textview_desc_rating);
		image_ablum = (ImageView) findViewById(R.id.imageview_desc_small);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_desc);
		list_comment = (ListView) findViewById(R.id.listview_desc_comment);
		// Hidden at start so that the summary side shows first.
		list_comment.setVisibility(View.GONE);

		text_title.setText(R.string.desc_book_detail);

		// The left label shows the summary and hides the comments; the right label does the
		// reverse.
		book_left_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list_comment.setVisibility(View.GONE);
				text_desc.setVisibility(View.VISIBLE);
				linearLayout
						.setBackgroundResource(R.drawable.button_left_comment_music);
			}
		});
		book_right_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list_comment.setVisibility(View.VISIBLE);
				text_desc.setVisibility(View.GONE);
				linearLayout
						.setBackgroundResource(R.drawable.button_right_lrc_music);
			}
		});
	}

	private void init() {
		// Each label is a resource prefix followed by the field, so a null field shows as null.
		text_author.setText(getResources().getString(R.string.desc_author)
				+ bookBean.author);
		text_publish.setText(getResources().getString(R.string.desc_publish)
				+ bookBean.publisher);
		text_pubdate.setText(getResources().getString(R.string.desc_pubdate)
				+ bookBean.pubdate);
		text_price.setText(getResources().getString(R.string.desc_price)
				+ bookBean.price);
		// The rating is halved for the bar, e.g. "8.6" shows 4.3 stars, while the raw value is
		// shown in brackets. A book without a rating shows no stars.
		ratingBar.setRating(bookBean.rating == null || "".equals(bookBean.rating) ? 0 : Float.parseFloat(bookBean.rating) / 2);
		text_rating.setText("(" + bookBean.rating + ")");
		text_desc.setText(bookBean.summary);

		asyncImageLoader = new AsyncImageLoaderPhoto();
		Drawable cacheAlbumPic = asyncImageLoader.loadDrawable(bookBean.image,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// This screen has a single cover view, so the callback sets it directly
						// without a tag check.
						image_ablum.setImageDrawable(imageDrawable);
					}
				});
		if (cacheAlbumPic == null) {
			image_ablum.setImageResource(R.drawable.pic_bg);
		} else {
			image_ablum.setImageDrawable(cacheAlbumPic);
		}

		back_drawable = asyncImageLoader.loadDrawable(bookBean.bimage,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						back_drawable = imageDrawable;
					}
				});
	}

	private void setListeners() {
		// The cover is the one view given this listener.
		image_ablum.setOnClickListener(button);
	}

	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_desc_small:
				API.openPopupwin(BookDesc.this,
						findViewById(R.id.linearLayout_desc), back_drawable);
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comments reload only when the returning activity succeeded and the request was
		// DataSet.COMMENT; every other result just goes on to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == DataSet.COMMENT) {
				loadComment();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void loadComment() {
		// The URL is COMMENTLIST_URL, then idtype, then page 1 with the book's bookid and the
		// module id, so only the first page is ever requested.
		new GetCommentList(BookDesc.this, (dataAccess
				.getString("COMMENTLIST_URL"))
				+ idtype
				+ "&page=1&id="
				+ bookBean.bookid
				+ "&appModuleId=" + modId, true,
				new GetCommentList.OnGetCommentListListener() {

					@Override
					public void getData(ArrayList<CommentBean> commentList) {
						// Each load builds a fresh ListCommentAdapter with the module's cell
						// style, replacing any earlier one, and the height helper runs afterwards
						// so that it sees the new rows.
						list_comment.setAdapter(new ListCommentAdapter(
										BookDesc.this, commentList, mod
												.getStyle().getCellStyle()));
						Utility.setListViewHeightBasedOnChildren(list_comment);
					}

				});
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

}
