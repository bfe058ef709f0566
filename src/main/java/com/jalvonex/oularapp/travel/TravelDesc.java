/*
 * Shows one travel activity, held in travelBean, across four tabs: an HTML description with map,
 * registration and check-in rows; a comment list; interested and joined counts with a user list;
 * and photo browsing and upload. onCreate parses the module cell colours, then must call
 * findViews, setListeners and initDatas in that order, because initDatas creates and sets up the
 * TabHost that onCreate then fills with tabs. Switching tabs reloads data: tab2 fetches comments
 * and tab3 fetches the user list. Photos flow from doTakePhoto or doSelectImageFromLoacal, which
 * name captureFilename, through onActivityResult into bitMap, then saveMyBitmap writes a shrunk
 * JPEG to that file and uploadPhoto posts it. The isclick flag stops a second count request from
 * starting while one is still running.
 */
package com.jalvonex.oularapp.travel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.ListCommentAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.DateTimeUtil;
import com.jalvonex.common.api.Utility;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.handler.SAXResult;
import com.jalvonex.common.http.async.AsyncHttpClient;
import com.jalvonex.common.http.async.AsyncHttpResponseHandler;
import com.jalvonex.common.http.async.RequestParams;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.album.AlbumActivity1;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Uses travelBean, mod, modId, dataAccess, text_title, shareSina and addContentView without
 * declaring them here, so they come from DescBaseActivity; travelBean must be set before onCreate
 * reaches its null check.
 */
public class TravelDesc extends DescBaseActivity {

	private RelativeLayout metting;
	private RelativeLayout show_map;
	private RelativeLayout check_in;
	private TextView textview_meeting;
	private TabHost tabHost;

	private WebView webview;
	private ListView listviewTravelComment;
	private ListView listviewTravelUser;
	private RelativeLayout relative_interest;
	private RelativeLayout relative_join;
	private TextView textview_count_interest;
	private TextView textview_count_join;
	private Button btn_interest;
	private Button btn_join;

	private RelativeLayout look_photos;
	private RelativeLayout share_photos;
	private Button btn_addPhotos;

	private ProgressBar progressBar;
	private ProgressBar progressBar_travel;

	private TextView title;
	private TextView address;
	private TextView pubTime;
	private ImageView image;

	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private TextView tv_tab4;

	/**
	 * Parsed once in onCreate from the module cell style; backColor1 and backColor2 alternate as
	 * row backgrounds on tab1 and tab4 so adjacent rows differ.
	 */
	private int titleColor;
	private int contentColor;
	private int pubDateColor;
	private int backColor1;
	private int backColor2;

	/**
	 * Raw body of the last UPDATE_TRAVEL_COUNT response, written only when the server answers with
	 * status 200, then parsed by LoadPresentTask.
	 */
	private String xml;

	/**
	 * Replaced as a whole by each comment load that returns a non-null list; a null result keeps
	 * the previous list.
	 */
	ArrayList<CommentBean> listTravelComment = new ArrayList<CommentBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Restores the photo file name, because the camera can outlive this activity and
		// onActivityResult must read the same path it was told to write.
		if (savedInstanceState != null) {
			captureFilename = savedInstanceState.getString("captureFilename");
		}
		addContentView(R.layout.travel_desc);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		// 获取列表的样式
		AppModuleCellStyle cell = mod.getStyle().getCellStyle();
		// Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
		// a malformed style value stops onCreate here.
		titleColor = Color.parseColor(cell.getTitleColor());
		contentColor = Color.parseColor(cell.getContentColor());
		pubDateColor = Color.parseColor(cell.getTimeColor());
		backColor1 = Color.parseColor(cell.getBackgroundColor());
		backColor2 = Color.parseColor(cell.getBackgroundColor2());

		text_title.setText(R.string.travel_desc_detail);
		// Without a bean nothing can be shown, so the screen closes before any view lookup that
		// would dereference it.
		if (travelBean == null) {
			finish();
			return;
		}

		// Order matters: setListeners needs the views found by findViews, and initDatas assigns
		// tabHost and calls setup(), which addTab below requires.
		findViews();
		setListeners();
		initDatas();

		// ///////////////////////////// tabs start///////////////////////////
		RelativeLayout tab1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.travel_indicator, null);
		// Each indicator is inflated from the same layout; the label views are kept in fields so
		// setTabTextColor can recolour them later.
		tv_tab1 = (TextView) tab1.findViewById(R.id.tab_label);
		tv_tab1.setText(getResources().getString(R.string.travel_tab1));
		RelativeLayout tab2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.travel_indicator, null);
		tv_tab2 = (TextView) tab2.findViewById(R.id.tab_label);
		tv_tab2.setText(getResources().getString(R.string.travel_tab2));
		RelativeLayout tab3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.travel_indicator, null);
		tv_tab3 = (TextView) tab3.findViewById(R.id.tab_label);
		tv_tab3.setText(getResources().getString(R.string.travel_tab3));
		RelativeLayout tab4 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.travel_indicator, null);
		tv_tab4 = (TextView) tab4.findViewById(R.id.tab_label);
		tv_tab4.setText(getResources().getString(R.string.travel_tab4));

		// The tags "tab1" to "tab4" are the ids that onTabChanged and setTabTextColor compare
		// against, so renaming one means changing every comparison.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(tab1).setContent(R.id.journery_desc_tab1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(R.id.journery_desc_tab2));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(tab3).setContent(R.id.journery_desc_tab3));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(tab4).setContent(R.id.journery_desc_tab4));

		// tab字体颜色更改
		setTabTextColor("tab1");

		// ///////////////////////////// tabs end///////////////////////////
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				setTabTextColor(tabId);

				// Returning to tab1 reloads the HTML and repeats the registration row layout from
				// initDatas, so a registration made meanwhile shows its updated label; a
				// registerable value other than "0" or "1" leaves the rows as they were.
				if ("tab1".equals(tabId)) {
					loadContent(travelBean.contents);
					if ("0".equals(travelBean.registerable)) {
						metting.setVisibility(View.GONE);
						show_map.setBackgroundColor(backColor1);
						check_in.setBackgroundColor(backColor2);
					} else if ("1".equals(travelBean.registerable)) {
						metting.setVisibility(View.VISIBLE);
						if (dataAccess.getBoolean(travelBean.aid + "_isRegister")) {
							textview_meeting.setText(getResources().getString(R.string.travel_desc_metting_hasRegister));
						} else {
							textview_meeting.setText(getResources().getString(R.string.travel_desc_metting));
						}
						metting.setBackgroundColor(backColor1);
						show_map.setBackgroundColor(backColor2);
						check_in.setBackgroundColor(backColor1);
					}
				} else if ("tab2".equals(tabId)) {
					loadComment();
				} else if ("tab3".equals(tabId)) {

					// pubtime is in seconds
					if (System.currentTimeMillis() > Long.parseLong(travelBean.pubtime) * 1000L) {
						// pubtime is in seconds and is scaled to milliseconds before comparing,
						// e.g. 1500000000 becomes 1500000000000; once now is past the start only
						// the join row remains, before it only the interest row. Neither row is
						// made visible again here, and a non-numeric pubtime makes Long.parseLong
						// throw.
						relative_interest.setVisibility(View.GONE);
					} else {
						relative_join.setVisibility(View.GONE);
					}
					// The list URL is the stored SHOW_TRAVEL_USERLIST prefix with the activity id
					// appended; the task itself adds appModuleId.
					LoadTravelUserlistTask task = new LoadTravelUserlistTask();
					task.execute(new String[] { dataAccess.getString("SHOW_TRAVEL_USERLIST") + travelBean.aid });

				} else if ("tab4".equals(tabId)) {
					share_photos.setBackgroundColor(backColor1);
					look_photos.setBackgroundColor(backColor2);

				}
			}
		});

	}

	private void setListeners() {
		metting.setOnClickListener(button);
		show_map.setOnClickListener(button);
		check_in.setOnClickListener(button);
		look_photos.setOnClickListener(button);
		btn_addPhotos.setOnClickListener(button);
		btn_interest.setOnClickListener(button);
		btn_join.setOnClickListener(button);
	}

	/**
	 * One listener serves every clickable view, including the buttons inside the photo dialog, and
	 * dispatches on the view id.
	 */
	private View.OnClickListener button = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in;
			int id = v.getId();
			switch (id) {
			// 显示地图
			case R.id.travel_desc_tab1_show_map:
				try {
					// Asks any installed map app to show the coordinates with the address as
					// query; if no app handles the geo URI, startActivity throws and the catch
					// opens a web map URL with the same coordinates instead.
					Uri uri = Uri.parse("geo:" + travelBean.latitude + "," + travelBean.longitude + "?q=" + travelBean.address);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + travelBean.latitude + "," + travelBean.longitude));
					startActivity(i);
				}
				break;

			// 登记
			case R.id.travel_desc_tab1_check_in:
				// The check-in row calls shareSina from the base class.
				shareSina();
				break;

			// 观看图片
			case R.id.travel_desc_tab4_look_photos:
				in = new Intent(TravelDesc.this, AlbumActivity1.class);
				// The album screen receives the activity id, the travel type constant and the
				// module id so it can load this activity's photos.
				Bundle bundle = new Bundle();
				bundle.putString("aid", travelBean.aid);
				bundle.putInt("type", DataSet.TYPE_TRAVEL);
				bundle.putInt("modId", modId);
				in.putExtras(bundle);
				startActivity(in);
				break;

			// 发表图片
			case R.id.travel_desc_tab4_add_photos:
				View layout = getLayoutInflater().inflate(R.layout.travel_photo, null);
				Button takePhotos = (Button) layout.findViewById(R.id.take_photos);
				Button findAlbums = (Button) layout.findViewById(R.id.find_albums);
				// The dialog's buttons reuse this listener; the dialog is kept in
				// show_photo_dialog so the take_photos and find_albums cases can dismiss it first.
				takePhotos.setOnClickListener(button);
				findAlbums.setOnClickListener(button);
				show_photo_dialog = new AlertDialog.Builder(TravelDesc.this).setTitle(getResources().getString(R.string.choose_photo)).setView(layout).setNegativeButton(getResources().getString(R.string.cancel), null).show();
				break;

			// 打开相机
			case R.id.take_photos:
				show_photo_dialog.dismiss();
				doTakePhoto();
				break;

			// 从相册中找照片
			case R.id.find_albums:
				show_photo_dialog.dismiss();
				doSelectImageFromLoacal();
				break;

			// 上传图片
			case R.id.upload_photo:
				uploadPhoto();
				break;

			// 感兴趣
			case R.id.button_travel_interest:
				// isclick is cleared here and set again only in LoadPresentTask.onPostExecute, so
				// repeated taps start at most one request. The array order (URL, uid, nickname,
				// jointype, aid, module id) matches the params indices read in doInBackground;
				// jointype "1" marks interest and "2" marks joining.
				if (isclick) {
					isclick = false;
					LoadPresentTask task = new LoadPresentTask();
					task.execute(new String[] { dataAccess.getString("UPDATE_TRAVEL_COUNT"), dataAccess.getString("appuid", "408366772"), dataAccess.getString("nickname", TravelDesc.this.getResources().getString(R.string.profile_default_name)), "1", travelBean.aid,
							String.valueOf(modId) });
				}
				break;

			// 参加
			case R.id.button_travel_join:
				if (isclick) {
					isclick = false;
					LoadPresentTask task2 = new LoadPresentTask();
					// Same request as the interest button, differing only in jointype "2".
					task2.execute(new String[] { dataAccess.getString("UPDATE_TRAVEL_COUNT"), dataAccess.getString("appuid", "408366772"), dataAccess.getString("nickname", TravelDesc.this.getResources().getString(R.string.profile_default_name)), "2", travelBean.aid,
							String.valueOf(modId) });
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Lays out the tab1 rows, loads the HTML, creates the TabHost and fills the header; onCreate
	 * relies on tabHost being set up when this returns.
	 */
	private void initDatas() {

		if ("0".equals(travelBean.registerable)) {
			metting.setVisibility(View.GONE);
			show_map.setBackgroundColor(backColor1);
			check_in.setBackgroundColor(backColor2);
		} else if ("1".equals(travelBean.registerable)) {
			metting.setVisibility(View.VISIBLE);
			// Whether the user has registered is read from a stored boolean keyed by the activity
			// id plus "_isRegister".
			if (dataAccess.getBoolean(travelBean.aid + "_isRegister")) {
				textview_meeting.setText(getResources().getString(R.string.travel_desc_metting_hasRegister));
			} else {
				textview_meeting.setText(getResources().getString(R.string.travel_desc_metting));
			}
			metting.setBackgroundColor(backColor1);
			show_map.setBackgroundColor(backColor2);
			check_in.setBackgroundColor(backColor1);
		}

		loadContent(travelBean.contents);
		tabHost = (TabHost) findViewById(R.id.tabs);
		tabHost.setup();

		title.setText(travelBean.title);
		address.setText(travelBean.address);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format_hour = new SimpleDateFormat("HH:mm");
		// Times are seconds since the epoch, multiplied by 1000 for Date. An endTime of "0" shows
		// only the start; otherwise a range under one day, as judged by
		// DateTimeUtil.getDaysBetweenDates, becomes "yyyy-MM-dd HH:mm~HH:mm", and a longer one
		// repeats the full end date after "~". A non-numeric time makes new Long throw
		// NumberFormatException.
		String time = format.format(new Date(new Long(travelBean.pubtime).longValue() * 1000));
		if (!"0".equals(travelBean.endTime)) {
			String str = format.format(new Date(new Long(travelBean.endTime) * 1000));
			int day = DateTimeUtil.getDaysBetweenDates(time, str);
			if (day < 1) {
				time += "~" + format_hour.format(new Date(new Long(travelBean.endTime) * 1000));
			} else {
				time += "~" + str;
			}
		}
		pubTime.setText(time);
		title.setTextColor(titleColor);
		address.setTextColor(contentColor);
		pubTime.setTextColor(pubDateColor);
		// loadDrawable returns a cached drawable at once or null; in the null case the callback
		// sets the image once it arrives, and the app icon fills the view meanwhile.
		Drawable cachedImage = asyncImageLoader.loadDrawable(travelBean.thumblink, new AsyncImageLoaderPhoto.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (image != null && imageDrawable != null) {
					image.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			image.setImageResource(R.drawable.icon);
		} else {
			image.setImageDrawable(cachedImage);
		}
	}

	private void findViews() {
		metting = (RelativeLayout) findViewById(R.id.travel_desc_tab1_metting);
		show_map = (RelativeLayout) findViewById(R.id.travel_desc_tab1_show_map);
		check_in = (RelativeLayout) findViewById(R.id.travel_desc_tab1_check_in);
		textview_meeting = (TextView) findViewById(R.id.travel_desc_tab1_textview_metting);
		webview = (WebView) findViewById(R.id.travel_tab1_contents);
		listviewTravelComment = (ListView) findViewById(R.id.list_travel_comment);
		listviewTravelComment.setDivider(getResources().getDrawable(R.drawable.listview_divider));

		listviewTravelUser = (ListView) findViewById(R.id.listview_travel_user);
		listviewTravelUser.setDivider(getResources().getDrawable(R.drawable.listview_divider));
		// Divider height is 2 pixels, set only on the user list; the comment list keeps its
		// default height.
		listviewTravelUser.setDividerHeight(2);

		relative_interest = (RelativeLayout) findViewById(R.id.travel_desc_tab3_interest);
		relative_join = (RelativeLayout) findViewById(R.id.travel_desc_tab3_join);

		textview_count_interest = (TextView) findViewById(R.id.textview_count_interest);
		textview_count_join = (TextView) findViewById(R.id.textview_count_join);

		btn_interest = (Button) findViewById(R.id.button_travel_interest);
		btn_join = (Button) findViewById(R.id.button_travel_join);

		look_photos = (RelativeLayout) findViewById(R.id.travel_desc_tab4_look_photos);
		share_photos = (RelativeLayout) findViewById(R.id.travel_desc_tab4_share_photos);
		btn_addPhotos = (Button) findViewById(R.id.travel_desc_tab4_add_photos);

		progressBar = (ProgressBar) findViewById(R.id.web_map_loading);
		progressBar_travel = (ProgressBar) findViewById(R.id.progressBar_travel_user);

		title = (TextView) findViewById(R.id.travel_title);
		address = (TextView) findViewById(R.id.travel_address);
		pubTime = (TextView) findViewById(R.id.travel_pubtime);
		image = (ImageView) findViewById(R.id.travel_image);

		image.setBackgroundResource(R.drawable.bg_image_square);
		// The first setLayoutParams gives the image 150 by 150 pixels so that getLayoutParams can
		// be copied into margin params; the final LinearLayout params keep that size and add
		// margins of 10, 20, 10 and 30 pixels.
		image.setLayoutParams(new ViewGroup.LayoutParams(150, 150));

		ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
		marginParams.setMargins(10, 20, 10, 30);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);
		image.setLayoutParams(layoutParams);
	}

	/**
	 * The two private request codes tell a camera result from a gallery result in
	 * onActivityResult; request code 0 is handled there as a registration result.
	 */
	private final int REQUEST_IMAGE_CAPTURE = 0x4232;

	private String captureFilename = null;

	protected void doTakePhoto() {

		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		captureFilename = System.currentTimeMillis() + ".jpg";
		// The camera writes the full image to STORE plus ".images/" plus a millisecond timestamp
		// name; no directory is created here, so that folder must already exist.
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dataAccess.getString("STORE") + ".images/" + captureFilename)));
		startActivityForResult(mIntent, REQUEST_IMAGE_CAPTURE);

	}

	private final int PHOTO_PICKED_WITH_DATA = 0x4231;

	private void doSelectImageFromLoacal() {
		// A fresh name is chosen even for a gallery pick, because saveMyBitmap and uploadPhoto
		// both use captureFilename as the local copy of the chosen image.
		captureFilename = System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.choose_photo));
		startActivityForResult(chooser, PHOTO_PICKED_WITH_DATA);

	}

	private Bitmap bitMap;
	private AlertDialog show_photo_dialog;

	private AsyncImageLoaderPhoto asyncImageLoader;
	private AlertDialog.Builder show_upload_photo_dialog;
	private boolean isclick = true;

	/**
	 * Only RESULT_OK is handled; any other result skips everything here, including the super call.
	 * Comment and share results return early from the photo handling through the first branches,
	 * request code 0 marks registration and returns, and camera or gallery results end in a saved
	 * file and an upload confirmation dialog.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DT.log("resultCode==" + resultCode);
		DT.log("requestCode==" + requestCode);
		if (resultCode == RESULT_OK) {

			if (resultCode == RESULT_OK && requestCode == DataSet.COMMENT) {
				loadComment();
			} else if (resultCode == RESULT_OK && requestCode == DataSet.SHARE) {
				DT.log("转发成功");
			} else {
				if (requestCode == REQUEST_IMAGE_CAPTURE) {
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Decoding at one quarter of each side keeps memory low, e.g. a 2000 by
						// 1500 photo loads as 500 by 375.
						opts.inSampleSize = 4;
						bitMap = BitmapFactory.decodeFile(dataAccess.getString("STORE") + ".images/" + captureFilename, opts);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestCode == PHOTO_PICKED_WITH_DATA) {
					// The previous picture is recycled before it is replaced; the gallery image is
					// decoded at full size and only shrunk later by saveMyBitmap.
					if (bitMap != null && !(bitMap.isRecycled())) {
						bitMap.recycle();
					}
					bitMap = null;
					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						Log.i("uri", selectedImageUri.toString());
						try {
							bitMap = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (requestCode == 0) {
					textview_meeting.setText(getResources().getString(R.string.travel_desc_metting_hasRegister));
					return;
				}
				// A picture that could not be read offers nothing to upload.
				if (bitMap == null) {
					return;
				}
				// Overwrites captureFilename with the shrunk JPEG, and uploadPhoto then reads that
				// file, so saving must happen before the dialog's confirm button can be pressed.
				saveMyBitmap(bitMap);
				View layout = getLayoutInflater().inflate(R.layout.upload_photo, null);
				ImageView image = (ImageView) layout.findViewById(R.id.upload_photo);
				image.setImageBitmap(bitMap);
				show_upload_photo_dialog = new AlertDialog.Builder(this);
				show_upload_photo_dialog.setTitle(getResources().getString(R.string.upload_photo));
				show_upload_photo_dialog.setView(layout);
				show_upload_photo_dialog.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uploadPhoto();
					}
				});
				show_upload_photo_dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
				show_upload_photo_dialog.show();

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Re-encodes the bitmap as JPEG at quality 70 into captureFilename, first scaling so the
	 * longer side is at most 480 pixels. If the output stream cannot be opened it returns without
	 * writing. Reassigning mBitmap only changes the local reference, so the caller's bitmap is the
	 * one shown in the dialog.
	 */
	public void saveMyBitmap(Bitmap mBitmap) {
		File f = new File(dataAccess.getString("STORE") + ".images/" + captureFilename);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return;
		}
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// Proportion is height over width: 1000 by 600 gives 0.6 and is resized to 480 by 288; 600
		// by 1000 gives about 1.667 and becomes 288 by 480; a square image takes the width branch.
		float proportion = (float) height / (float) width;
		int max = width > height ? width : height;
		if (max == width && width > 480) {
			Float scaledheight = new Float(480 * proportion);
			mBitmap = API.resizeImage(mBitmap, 480, scaledheight.intValue());
		} else if (max == height && height > 480) {
			Float scaledwidth = new Float(480 / proportion);
			mBitmap = API.resizeImage(mBitmap, scaledwidth.intValue(), 480);
		}

		mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 上传图片
	private void uploadPhoto() {
		// The progress dialog opened here is closed in both response callbacks, so every path out
		// of the request must call cancel.
		AppProgressDialog.show(this, getResources().getString(R.string.uploading_wait));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appModuleId", String.valueOf(modId));
		params.put("uid", dataAccess.getString("appuid", "408366772"));
		params.put("username", dataAccess.getString("nickname", TravelDesc.this.getResources().getString(R.string.profile_default_name)));
		params.put("aid", travelBean.aid);
		try {
			// If the file cannot be opened the exception is only logged and the post goes ahead
			// without the Filedata part.
			params.put("Filedata", new FileInputStream(dataAccess.getString("STORE") + ".images/" + captureFilename), captureFilename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post(dataAccess.getString("ADD_JOURNEY_PHTOT"), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// Success is judged by finding the literal "<err_code>0</err_code>" in the
				// response body, not by parsing the XML.
				if (content.contains("<err_code>0</err_code>")) {
					DT.showToast(TravelDesc.this, getResources().getString(R.string.publish_success));
				} else {
					DT.showToast(TravelDesc.this, getResources().getString(R.string.publish_fail));
				}
				AppProgressDialog.cancel();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				DT.showToast(TravelDesc.this, getResources().getString(R.string.publish_fail));
				AppProgressDialog.cancel();
			}
		});
	}

	/**
	 * Wraps the HTML fragment with a link to the bundled common.css asset; JavaScript is enabled
	 * and tapped links load inside this same WebView because shouldOverrideUrlLoading loads them
	 * and returns true.
	 */
	private void loadContent(String content) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String link_css = "<link rel=\"stylesheet\" href=\"file:///android_asset/common.css\" type=\"text/css\">";
		String str = "<html><header>" + link_css + "</header>" + content + "</body></html>";
		webview.loadDataWithBaseURL("x-data://base", str, "text/html", "UTF-8", null);
		webview.setBackgroundColor(Color.parseColor("#e5e5e5"));
	}

	private void loadComment() {
		LoadTravelCommentTask task = new LoadTravelCommentTask();
		// Requests only the first page of comments, built from the stored COMMENTLIST_URL prefix,
		// the activity id and the module id.
		String url = dataAccess.getString("COMMENTLIST_URL") + "activityid&page=1" + "&id=" + travelBean.aid + "&appModuleId=" + modId;
		task.execute(new String[] { url });
	}

	/**
	 * Fetches and parses comments off the UI thread with SAXMain.readcomment; the progress bar is
	 * shown before the request and hidden when the result arrives, whether or not it is null.
	 */
	class LoadTravelCommentTask extends AsyncTask<String, Void, ArrayList<CommentBean>> {

		@Override
		protected ArrayList<CommentBean> doInBackground(String... params) {
			return SAXMain.readcomment(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(ArrayList<CommentBean> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				listTravelComment = result;
				listviewTravelComment.setAdapter(new ListCommentAdapter(TravelDesc.this, listTravelComment, mod.getStyle().getCellStyle()));
				Utility.setListViewHeightBasedOnChildren(listviewTravelComment);
			}
		}

	}

	/**
	 * Posts the interest or join choice as a UTF-8 form and parses the XML reply with SAXResult.
	 * Any exception in sending or parsing is logged and yields null, which onPostExecute treats as
	 * no answer.
	 */
	class LoadPresentTask extends AsyncTask<String, Void, com.jalvonex.common.javabean.Result> {

		@Override
		protected com.jalvonex.common.javabean.Result doInBackground(String... params) {
			SAXParserFactory sf = SAXParserFactory.newInstance();
			HttpPost httpPost = new HttpPost(params[0]);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("uid", params[1]));
			param.add(new BasicNameValuePair("username", params[2]));
			param.add(new BasicNameValuePair("jointype", params[3]));
			param.add(new BasicNameValuePair("aid", params[4]));
			param.add(new BasicNameValuePair("appModuleId", params[5]));
			DT.log(dataAccess.getString("UPDATE_TRAVEL_COUNT") + param.toString());
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					xml = EntityUtils.toString(httpResponse.getEntity());
				}
				SAXParser sp = sf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				SAXResult xh = new SAXResult();
				xr.setContentHandler(xh);
				InputSource is = new InputSource(new StringReader(xml));
				xr.parse(is);
				com.jalvonex.common.javabean.Result result = xh.getResult();

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(com.jalvonex.common.javabean.Result result) {
			super.onPostExecute(result);
			// The flag is reset before the result is checked, so a failed or null request still
			// re-enables the interest and join buttons.
			isclick = true;
			if (result != null) {
				if (result.err_code == 0) {
					DT.openDialog(TravelDesc.this, getResources().getString(R.string.handle_success));
					// After a successful update the user list is reloaded so the interested and
					// joined counts reflect the new choice.
					LoadTravelUserlistTask task = new LoadTravelUserlistTask();
					task.execute(new String[] { dataAccess.getString("SHOW_TRAVEL_USERLIST") + travelBean.aid });
				} else {
					DT.openDialog(TravelDesc.this, result.err_msg);
				}
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen: the name it writes to must survive a recreation.
		outState.putString("captureFilename", captureFilename);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call below so the analytics session covers only the time this
		// screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 动态设置tab标题的颜色
	 */
	private void setTabTextColor(String tabId) {
		// Every branch sets all four labels to white, so the selected tab is not marked by colour;
		// an unknown id changes nothing.
		if ("tab1".equals(tabId)) {
			tv_tab1.setTextColor(Color.WHITE);
			tv_tab2.setTextColor(Color.WHITE);
			tv_tab3.setTextColor(Color.WHITE);
			tv_tab4.setTextColor(Color.WHITE);
		} else if ("tab2".equals(tabId)) {
			tv_tab1.setTextColor(Color.WHITE);
			tv_tab2.setTextColor(Color.WHITE);
			tv_tab3.setTextColor(Color.WHITE);
			tv_tab4.setTextColor(Color.WHITE);
		} else if ("tab3".equals(tabId)) {
			tv_tab1.setTextColor(Color.WHITE);
			tv_tab2.setTextColor(Color.WHITE);
			tv_tab3.setTextColor(Color.WHITE);
			tv_tab4.setTextColor(Color.WHITE);
		} else if ("tab4".equals(tabId)) {
			tv_tab1.setTextColor(Color.WHITE);
			tv_tab2.setTextColor(Color.WHITE);
			tv_tab3.setTextColor(Color.WHITE);
			tv_tab4.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Loads the interested and joined counts and the user list for this activity, adding the
	 * module id to the given URL before SAXMain.readTravelUserList fetches and parses it.
	 */
	class LoadTravelUserlistTask extends AsyncTask<String, Void, TravelUserList> {

		@Override
		protected TravelUserList doInBackground(String... params) {
			return SAXMain.readTravelUserList(params[0] + "&appModuleId=" + modId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar_travel.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(TravelUserList result) {
			super.onPostExecute(result);
			progressBar_travel.setVisibility(View.GONE);
			// A null result shows both counts as zero; a non-zero err_code leaves the counts and
			// list unchanged. Counts are prefixed to their labels, e.g. want 5 shows "5" followed
			// by the interest label text.
			if (result == null) {
				textview_count_interest.setText("0" + getResources().getString(R.string.travel_interest));
				textview_count_join.setText("0" + getResources().getString(R.string.travel_join));
			} else if (result.err_code == 0) {

				textview_count_interest.setText(result.want + getResources().getString(R.string.travel_interest));
				textview_count_join.setText(result.join + getResources().getString(R.string.travel_join));
				// Logs each user before the adapter is built; the list view then gets its height
				// set from its children.
				for (TravelUser user : result.arrayListTravelUser) {
					DT.log("travelBean " + user);
				}
				listviewTravelUser.setAdapter(new TravelUserListAdapter(TravelDesc.this, result.arrayListTravelUser, mod.getStyle().getCellStyle()));
				Utility.setListViewHeightBasedOnChildren(listviewTravelUser);
			}

		}

	}

}
