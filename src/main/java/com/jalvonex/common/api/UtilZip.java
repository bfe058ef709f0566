/*
 * Extracts every entry of a zip file under DataSet.RES_STORE, creating folders as needed and
 * overwriting files already there.
 */
package com.jalvonex.common.api;

import com.jalvonex.common.data.DataSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded resource pack into the resource folder (DataSet.RES_STORE), over the files
 * already there.
 */
public class UtilZip {

	public static void unZip(String zipPath) throws IOException {
		File base = new File(DataSet.RES_STORE);
		base.mkdirs();
		String basePath = base.getCanonicalPath() + File.separator;
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(base, entry.getName());
				// Each entry's canonical path must start with the resource folder plus a
				// separator. A name such as "../x" that resolves outside it stops the unpack with
				// an IOException, and entries already written stay.
				if (!out.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("zip entry outside the resource folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fout = new FileOutputStream(out);
				try {
					int n;
					// zin.read returns -1 at the end of the current entry, not of the whole
					// archive.
					while ((n = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, n);
					}
				} finally {
					fout.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
