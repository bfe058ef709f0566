/*
 * Path-based helpers that create, delete, download and copy files for the app's storage folders.
 * Creating and downloading make missing parent folders first. All stream work goes through copy,
 * which closes both streams whether or not it finishes. Failures are printed and reported through
 * return values or a toast, not thrown.
 */
package com.jalvonex.common.api;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File helpers for the app's folders on external storage.
 */
public class FileUtil {

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Does nothing if the path exists, even when it is a file.
	 */
	public static void createNewFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Creates an empty file (and its folders) unless it already exists.
	 */
	public static void createNewFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates path + ".oular", the list file that API.readObject and saveObject use; an existing one
	 * keeps its content.
	 */
	public static void createNewFileEndWithOular(String path) {
		createNewFile(path + DataSet.FAV_END);
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles is null for a plain file, so files skip the loop. Folders are emptied
		// depth-first, since a folder can only be deleted once it is empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFiles(child);
			}
		}
		file.delete();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * Downloads url into dir/name. Returns false, leaving no file, when the download fails.
	 */
	public static boolean downFile(String url, String dir, String name) {
		createNewFolder(dir);
		File file = new File(dir, name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Non-2xx replies return before the FileOutputStream is opened, so no file is created
			// for them.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			copy(conn.getInputStream(), new FileOutputStream(file));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies a cached image into the folder of saved pictures and tells the user.
	 */
	public static void saveImgFile(String srcPath) {
		boolean saved = false;
		if (isFileExists(srcPath)) {
			File src = new File(srcPath);
			createNewFolder(DataSet.IMG_SAVE_STORE);
			String name = src.getName();
			// A name without a dot gets ".jpg", so a cached "abc123" is saved as "abc123.jpg"; a
			// saved picture with the same name is overwritten.
			if (name.indexOf('.') < 0) {
				name += ".jpg";
			}
			try {
				copy(new FileInputStream(src), new FileOutputStream(new File(DataSet.IMG_SAVE_STORE, name)));
				saved = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Without Util.m_context the result is shown to no one.
		if (Util.m_context != null) {
			DT.showToast(Util.m_context.getResources().getString(
					saved ? R.string.picture_save_success : R.string.picture_save_failure));
		}
	}

	/**
	 * Closes both streams in finally, so callers must not reuse them after it returns or throws.
	 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
