/*
 * Shows the comments on one shared post in a paged list and opens CommentSinaActivity to post a
 * new comment or a reply. loadData builds the base url from stored settings and fetches page 1 on
 * a worker thread. Handler h installs a new adapter on message 0 and, on message 1, appends the
 * next page, which the scroll listener requests when the end of the list is visible. page and
 * hasRun are shared between the scroll listener and h. After a post returns RESULT_OK, the list
 * reloads and result becomes RESULT_OK, which is handed back on close.
 */
package com.jalvonex.oularapp.sns;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.CommentSina;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppModule;

import java.util.ArrayList;

public class ShowListCommentActivity extends BasicNaviableActivity {
	/**
	 * Allows one page load at a time. It is cleared when a load starts and set again only when a
	 * non-empty page arrives or the list is loaded anew, so an empty page stops further paging.
	 */
	private boolean hasRun = true;
	/**
	 * Last page requested; reset to 1 on reload and raised before each next-page fetch.
	 */
	private int page = 1;
	private LayoutInflater inflater;
	private ArrayList<CommentSina> listCommentSina = new ArrayList<CommentSina>();
	/**
	 * Latest next-page result, written by the paging thread and read by h on message 1.
	 */
	private ArrayList<CommentSina> cache = new ArrayList<CommentSina>();
	private View footer;
	private CommentSinaAdapter commentSinaAdapter;
	private int pos;
	/**
	 * Base request URL ending in "&page=", built by loadData. Each request appends a page number
	 * and appModuleId, so paging relies on loadData having run.
	 */
	String url = "";
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listCommentSina != null) {
				switch (msg.what) {
				case 0:
					AppProgressDialog.cancel();
					// An empty first page only shows a toast; no adapter or listeners are
					// installed, so paging and item clicks stay off.
					if (listCommentSina.size() != 0) {
						commentSinaAdapter = new CommentSinaAdapter(
								ShowListCommentActivity.this, listCommentSina,
								mod.getStyle().getCellStyle());
						listview.setAdapter(commentSinaAdapter);
						// The list is page 1 again (also after a post), so paging starts over.
						page = 1;
						hasRun = true;
						// Called on every reload, replacing the previous click and scroll
						// listeners.
						setListeners();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.comment_is_empty, Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (cache != null && cache.size() != 0) {
						// pos is the old size, so the list jumps to the first new row, e.g. 20
						// rows plus 20 new ones selects row 20.
						pos = listCommentSina.size();
						for (CommentSina weibo : cache) {
							listCommentSina.add(weibo);
						}
						commentSinaAdapter.notifyDataSetChanged();
						listview.setSelection(pos);
						hasRun = true;
					} else {
						// With no more rows, the loading footer is taken off the list.
						listview.removeFooterView(footer);
					}
					footer.setVisibility(View.GONE);
					break;
				// Sent by loadData when building the URL or fetching throws; only the dialog is
				// closed.
				case 999:
					AppProgressDialog.cancel();
					break;
				}
			} else {
				AppProgressDialog.cancel();
			}
		};
	};
	private AppModule mod;
	private SnsBean weibo;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		titleText.setText(R.string.comment);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.fans_message_btn);
		btnRight.setText(R.string.comment_sns);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.weibo_refresh, null);
		// The footer is added here, before h calls setAdapter, which older ListView versions
		// require.
		listview.addFooterView(footer);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mod = (AppModule) bundle.getSerializable("mod");
			weibo = (SnsBean) bundle.getSerializable("weibo");
			// aid identifies the post in every comment request.
			this.id = weibo.aid;
		} else {
			DT.showToast(this, getResources().getString(R.string.data_error));
			finish();
		}
		// Stays RESULT_CANCELED unless a comment is posted successfully (see onActivityResult).
		result=RESULT_CANCELED;
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ShowListCommentActivity.this,
						CommentSinaActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("weibo", weibo);
				// No cid is passed, so CommentSinaActivity sends a new comment rather than a
				// reply.
				bundle.putString("action", "accountPubComments");			
				in.putExtras(bundle);
				startActivityForResult(in, DataSet.COMMENT);
			}
		});

		loadData();
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowListCommentActivity.this.close();
			}
		});
	}
	@Override
	public void onBackPressed(){
		// close sets the result and finishes before the default back handling.
		close();
		super.onBackPressed();
	}

	private void close() {
		setResult(result);
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		setResult(result);
		super.onDestroy();
	}

	public void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from size onward are the footer, so only real comments react, and only
				// for the sina provider.
				if(position<listCommentSina.size())
				{
					if("sina".equals(dataAccess.getString("app_sns_type", "sina"))){
						showPrompt(position);
					}
				}
				
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row, the footer, is visible. totalItemCount > 1 skips a list
				// that holds only the footer, and a fetch needs a network connection and hasRun.
				if (totalItemCount > 1
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					if (API.checkNet(ShowListCommentActivity.this) && hasRun) {
						// Raised before the fetch, e.g. the first scroll to the end after a load
						// requests page 2.
						page += 1;
						hasRun = false;

						footer.setVisibility(View.VISIBLE);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								cache = SAXMain
										.readListCommentSina(url
												+ page
												+"&appModuleId="+
												modId);
								h.sendEmptyMessage(1);
							}
						});
						thread.start();
					}
				}
			}
		});
	}
	/**
	 * pos indexes listCommentSina.
	 */
	protected void showPrompt(final int pos) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.comment);
		dialog.setItems(
			new String[] { 
				getResources().getString(R.string.answer_comment),
				getResources().getString(R.string.cancel)
			},
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:// 回复评论
						Intent intent = new Intent(
								ShowListCommentActivity.this,
								CommentSinaActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("weibo", weibo);
						bundle.putString("action", "accountReplyComments");
						// The comment's id and author name make CommentSinaActivity send a reply
						// prefixed "@name:".
						bundle.putString("cid",
								listCommentSina.get(pos).id);
						bundle.putString("name",
								listCommentSina.get(pos).name);
						intent.putExtras(bundle);
						startActivityForResult(intent, DataSet.COMMENT);
						dialog.dismiss();
						break;
					case 1:
						dialog.dismiss();
						break;
					}
				}
			});
		dialog.show();
	}
	/*****
	 * 统计 友盟
	 * ****/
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
	int result;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful post reloads the list and changes the result returned to the caller.
		if(resultCode==RESULT_OK && requestCode==DataSet.COMMENT){
			result=RESULT_OK;
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void loadData(){
		AppProgressDialog.show(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The same provider choice as in CommentSinaActivity; url is kept so paging
					// can reuse it.
					if("sina".equals(dataAccess.getString("app_sns_type", "sina"))){
						url = dataAccess.getString("SHOW_SNS_COMMENT")
								+ "&id=" +id
								+"&str="+dataAccess.getString("sinaupdate", "")
								+"&type=sina&page=";
					}else if("qq".equals(dataAccess.getString("app_sns_type", "sina"))){
						url = dataAccess.getString("SHOW_SNS_COMMENT")
								+ "&id=" +id
								+"&str="+dataAccess.getString("qqupdate", "")
								+"&type=qq&page=";
					}else if("rr".equals(dataAccess.getString("app_sns_type", "sina"))){
					
					}							
					// Page 1 is requested directly; any exception goes to message 999.
					listCommentSina = SAXMain.readListCommentSina(url+1+"&appModuleId="+modId);
					h.sendEmptyMessage(0);
				} catch (Exception e) {
					h.sendEmptyMessage(999);
				}
			}
		});
		thread.start();
	}
}
