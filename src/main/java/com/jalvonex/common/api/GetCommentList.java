/*
 * Fetches a comment feed from a URL, parses it on a background task and hands the list to a
 * listener on the main thread. It can show a progress dialog while the task runs.
 */
package com.jalvonex.common.api;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.sax.SAXMain;

import java.util.ArrayList;

public class GetCommentList {

	Context context;
	String url;

	public boolean progressBarEnable;

	OnGetCommentListListener mOnGetCommentListListener = null;

	public GetCommentList(Context con, String url, boolean isUseProgressBar,
			OnGetCommentListListener mOnGetCommentListListener) {
		this.context = con;
		this.url = url;
		this.progressBarEnable = isUseProgressBar;
		this.mOnGetCommentListListener = mOnGetCommentListListener;

		// The download starts as soon as the object is built. AsyncTask requires execute to be
		// called on the main thread.
		new LoadCommentListTask().execute(url);
	}

	public GetCommentList(Context con, String url,
			OnGetCommentListListener mOnGetCommentListListener) {
		// Runs the same load without a progress dialog.
		this(con, url, false, mOnGetCommentListListener);
	}

	/**
	 * 异步获取数据
	 */
	class LoadCommentListTask extends
			AsyncTask<String, Void, ArrayList<CommentBean>> {

		@Override
		protected ArrayList<CommentBean> doInBackground(String... params) {
			return SAXMain.readcomment(params[0]);
		}

		@Override
		protected void onPreExecute() {
			if (progressBarEnable) {
				AppProgressDialog.show(context);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<CommentBean> result) {
			// A null parse result skips the listener, but the dialog is still dismissed.
			if (result != null) {
				mOnGetCommentListListener.getData(result);
			}
			if (progressBarEnable) {
				AppProgressDialog.cancel();
			}
			super.onPostExecute(result);
		}
	}

	public interface OnGetCommentListListener {
		public void getData(ArrayList<CommentBean> comments);
	}
}
