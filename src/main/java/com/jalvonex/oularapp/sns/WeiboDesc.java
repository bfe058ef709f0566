/*
 * Shows one social-network post in detail (author, text with smiley images, time, avatar, an
 * optional attached image and an optional quoted post) and lets the user forward it, comment on it
 * or list its comments. onCreate reads the "app_sns_type" setting into snsType, which the shared
 * click listener then uses to choose the sina or qq path. init fills the views from the inherited
 * weiboBean. Each image shows a cached drawable at once, or a placeholder until the loader's
 * callback sets the fetched one. Comment and forward counts shown on the buttons are raised
 * locally when a child activity returns RESULT_OK.
 */
package com.jalvonex.oularapp.sns;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

public class WeiboDesc extends DescBaseActivity {

	private AsyncImageLoaderPhoto asyncImageLoader ;
	private SmileyParser parser;

	private TextView text_weibo_desc_title;
	private TextView text_weibo_desc_content;
	private TextView text_weibo_desc_time;
	private Button btnRedirect;
	private Button btnComment;
	private ImageView imageview_weibo_desc_smallImage;
	private ImageView imageview_weibo_desc_icon;

	private LinearLayout linear_other;
	private TextView text_weibo_desc_other;
	private ImageView imageview_weibo_desc_other;
	private SnsBean weiboOther;
	private LinearLayout linear_forword_comment;
	private String small_image;
	private AppModuleCellStyle cellStyle;//样式
	/**
	 * Text handed to the share helpers; it stays empty when the intent has no extras, because init
	 * then fills nothing.
	 */
	private String descContent = "";
	private String imageUrl;
	/**
	 * Stays 0 when the setting matches none of "sina", "qq" or "rr", and then no branch of the
	 * click listener's snsType switches runs.
	 */
	private int snsType=0;

	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.weibo_desctwo);

		// Must be created before init, which loads all three images through it.
		asyncImageLoader = new AsyncImageLoaderPhoto();

		findViews();

		// The setting is read again for each test with "sina" as its default, so a missing setting
		// picks the sina path.
		if("sina".equals(dataAccess.getString("app_sns_type", "sina"))){
			snsType = DataSet.SNS_SINA;
			linear_forword_comment.setVisibility(View.VISIBLE);
		}else if("qq".equals(dataAccess.getString("app_sns_type", "sina"))){
			snsType = DataSet.SNS_QQ;
			linear_forword_comment.setVisibility(View.VISIBLE);
		}else if("rr".equals(dataAccess.getString("app_sns_type", "sina"))){
			snsType = DataSet.SNS_RR;
			linear_forword_comment.setVisibility(View.GONE);
			// For "rr" both the forward/comment row and the inherited comment button are hidden,
			// since the listener has no rr branch.
			btn_comment.setVisibility(View.GONE);
		}

		// setListeners needs the views found above, and init runs after it, so views that init
		// hides still have their listeners.
		setListeners();
		init();
		text_title.setText(R.string.sns_desc);
		// Both popup share buttons pass the post text set by init and close the popup pw when it
		// exists.
		shareSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareSina2(descContent);
				if(pw!=null){pw.dismiss();}
			}
		});
		shareQq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareQQ2(descContent);
				if(pw!=null){pw.dismiss();}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result counts. Both commentSina and showListCommentSina start with
		// COMMENT_SUCCESS, so a successful return from either raises the comment count.
		if (resultCode == RESULT_OK) {
			if (requestCode == DataSet.COMMENT_SUCCESS) {// 评论
				// The raised count is written back into the bean, so later reads of weiboBean see
				// it too.
				weiboBean.comnum = API.addCount(weiboBean.comnum);
				btnComment.setText(weiboBean.comnum);
			} else if (requestCode == DataSet.FORWORD_SUCCESS) {// 转发
				weiboBean.rt = API.addCount(weiboBean.rt);
				btnRedirect.setText(weiboBean.rt);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		// The parser must be initialised with this context before getInstance is called.
		SmileyParser.init(this);
		parser = SmileyParser.getInstance();
		Bundle bundle = getIntent().getExtras();
		// Only the presence of extras is checked; the post data itself comes from the inherited
		// weiboBean.
		if (bundle != null) {
			cellStyle = mod.getStyle().getCellStyle();
			text_weibo_desc_title.setText(weiboBean.name);
			text_weibo_desc_content.setText(parser
					.addSmileySpans(weiboBean.content));
			descContent = weiboBean.content;
			text_weibo_desc_time.setText(weiboBean.time);
			// Color.parseColor throws IllegalArgumentException if the style's color string is
			// malformed.
			text_weibo_desc_title.setTextColor(Color
					.parseColor(cellStyle.getUserNameColor()));// 用户名颜色
			text_weibo_desc_content.setTextColor(Color.parseColor(cellStyle
					.getUserContentColor()));// 内容颜色
			// The time color is a fixed opaque value, not taken from cellStyle.
			text_weibo_desc_time.setTextColor(0xff0a92c2);// 时间颜色
			// 用户头像
			Drawable cacheImage = asyncImageLoader.loadDrawable(
					weiboBean.icon, new AsyncImageLoaderPhoto.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
												String imageUrl) {
							imageview_weibo_desc_icon
									.setImageDrawable(imageDrawable);
						}
					});
			if (cacheImage == null) {
				imageview_weibo_desc_icon.setImageResource(R.drawable.icon);
			} else {
				imageview_weibo_desc_icon.setImageDrawable(cacheImage);
			}

			small_image = weiboBean.image;
			// A null or empty image URL hides the small image view entirely.
			if (small_image != null && !small_image.equals("")) {
				cacheImage = asyncImageLoader.loadDrawable(small_image,
						new AsyncImageLoaderPhoto.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
													String imageUrl) {
								imageview_weibo_desc_smallImage
										.setImageDrawable(imageDrawable);
							}
						});
				if (cacheImage == null) {
					imageview_weibo_desc_smallImage
							.setImageResource(R.drawable.pic_bg);
				} else {
					imageview_weibo_desc_smallImage
							.setImageDrawable(cacheImage);
				}
			} else {
				imageview_weibo_desc_smallImage.setVisibility(View.GONE);
			}

			// The quoted post is shown as "@name:content", so name "a" and content "b" give
			// "@a:b"; with no quoted post its whole block is hidden.
			weiboOther = weiboBean.weiboOther;
			if (weiboOther != null) {
				linear_other.setVisibility(View.VISIBLE);
				text_weibo_desc_other.setText("@" + weiboOther.name + ":"
						+ weiboOther.content);
				text_weibo_desc_other.setTextColor(Color.parseColor(cellStyle
						.getOtherContentColor()));
				imageUrl = weiboOther.image;
				if (imageUrl != null && !"".equals(imageUrl)) {
					imageview_weibo_desc_other.setVisibility(View.VISIBLE);
					cacheImage = asyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoaderPhoto.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
														String imageUrl) {
									imageview_weibo_desc_other
											.setImageDrawable(imageDrawable);
								}
							});
					if (cacheImage == null) {
						imageview_weibo_desc_other
								.setImageResource(R.drawable.pic_bg);
					} else {
						imageview_weibo_desc_other
								.setImageDrawable(cacheImage);
					}
				} else {
					imageview_weibo_desc_other.setVisibility(View.GONE);
				}
			} else {
				linear_other.setVisibility(View.GONE);
			}

			// These counts are later replaced by onActivityResult after a successful comment or
			// forward.
			btnRedirect.setText(weiboBean.rt);
			btnComment.setText(weiboBean.comnum);
		}

	}

	private void findViews() {
		btnComment = (Button) findViewById(R.id.btn_weibo_desc_comment);
		btnRedirect = (Button) findViewById(R.id.btn_weibo_desc_redirect);

		text_weibo_desc_title = (TextView) findViewById(R.id.weibo_desc_title);
		text_weibo_desc_content = (TextView) findViewById(R.id.weibo_desc_content);
		text_weibo_desc_time = (TextView) findViewById(R.id.weibo_desc_time);

		imageview_weibo_desc_icon = (ImageView) findViewById(R.id.imageview_weibo_desc_icon);
		imageview_weibo_desc_smallImage = (ImageView) findViewById(R.id.imageview_weibo_desc_small_image);

		linear_other = (LinearLayout) findViewById(R.id.linear_weibodesc_other);
		text_weibo_desc_other = (TextView) findViewById(R.id.textview_weibodesc_other);
		imageview_weibo_desc_other = (ImageView) findViewById(R.id.imageview_weibodesc_other);

		linear_forword_comment = (LinearLayout) findViewById(R.id.weibo_desc_forword_comment);
	}

	private void setListeners() {

		// One listener serves all five views and branches on the clicked view's id.
		btnComment.setOnClickListener(button);
		btn_comment.setOnClickListener(button);
		btnRedirect.setOnClickListener(button);
		imageview_weibo_desc_smallImage.setOnClickListener(button);
		imageview_weibo_desc_other.setOnClickListener(button);
	}

	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Without a network connection, as reported by API.checkNet, no click does anything.
			if (API.checkNet(WeiboDesc.this)) {
				switch (v.getId()) {
					// With a stored sina or qq credential this opens the comment composer,
					// otherwise the matching bind flow; the qq branch also calls commentSina.
					case R.id.btn_desc_comment:
						switch (snsType) {
							case DataSet.SNS_SINA:// sina
								if (isHaveSinaStr()) {
									commentSina();// 评论
								} else {
									bindSina();
								}
								break;
							case DataSet.SNS_QQ:// QQ
								if (isHaveQQStr()) {
									commentSina();// 评论
								} else {
									bindQQ();
								}
								break;
						}
						break;

					case R.id.imageview_weibo_desc_small_image:// 展示图片
						showImage(weiboBean.bigImage);
						break;

					case R.id.imageview_weibodesc_other:
						showImage(weiboOther.bigImage);
						break;

					// Forwarding reuses the same share helpers as the popup buttons, with the post
					// text.
					case R.id.btn_weibo_desc_redirect:
						switch (snsType) {
							case DataSet.SNS_SINA:// sina
								shareSina2(descContent);
								break;
							case DataSet.SNS_QQ:// QQ
								shareQQ2(descContent);
								break;
						}

						break;

					// The count button opens the comment list, after the same credential check as
					// the comment button.
					case R.id.btn_weibo_desc_comment:
						switch (snsType) {
							case DataSet.SNS_SINA:// sina
								if (isHaveSinaStr()) {
									showListCommentSina();// 评论
								} else {
									bindSina();
								}
								break;
							case DataSet.SNS_QQ:// QQ
								if (isHaveQQStr()) {
									showListCommentSina();// 评论
								} else {
									bindQQ();
								}
								break;
						}
						break;
				}
			}
		}
	};

	// 条目里面展示图片
	protected void showImage(String url) {
		// Opens the zoom screen with the weibo type and the large-image URL.
		Intent in = new Intent(this, ImageViewZoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", DataSet.TYPE_WEIBO);
		bundle.putString("url", url);
		in.putExtras(bundle);
		startActivity(in);
	}

	// 显示评论
	protected void showListCommentSina() {
		Intent intent = new Intent(this, ShowListCommentActivity.class);
		Bundle b = new Bundle();
		// The post, module id and module are passed so the list screen can load its comments; the
		// result code comes back to onActivityResult.
		b.putSerializable("weibo", weiboBean);
		DT.log("weibo position " + modId);
		b.putInt("mod_id", modId);
		b.putSerializable("mod", mod);
		intent.putExtras(b);
		startActivityForResult(intent, DataSet.COMMENT_SUCCESS);
	}

	// 评论
	protected void commentSina() {
		Intent intent = new Intent(this, CommentSinaActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("weibo", weiboBean);
		// The action string goes to CommentSinaActivity together with the post.
		b.putString("action", "accountPubComments");
		intent.putExtras(b);
		startActivityForResult(intent, DataSet.COMMENT_SUCCESS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired with the lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
