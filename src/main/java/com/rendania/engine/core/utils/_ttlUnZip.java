/*
 * Extracts a zip archive in its constructor into the folder that holds the archive, keeping each
 * entry's relative path. Entries whose canonical path would land outside that folder are logged
 * and skipped. Directory entries are created with mkdirs and file entries are copied in 1024-byte
 * chunks. getStaus reports the outcome afterwards.
 */
package com.rendania.engine.core.utils;

import com.rendania.engine.core._log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class _ttlUnZip {
	
	/**
	 * Becomes true once any file is written; a failed mkdir or an IOException sets it false, and
	 * an archive with only directories or skipped entries leaves it false.
	 */
	private boolean staus = false;
	
	public _ttlUnZip(String zipFileName) {
		ZipEntry entry = null;
		ZipInputStream zip = null;

		try {
			File path = new File(zipFileName);
			zip = new ZipInputStream(new FileInputStream(
					zipFileName));

			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					File f = new File(path.getParent(), entry.getName());
					// With no parent, File("") resolves to the working directory when made
					// canonical.
					File base = path.getParentFile() != null ? path.getParentFile() : new File("");
					if (!_isInside(base, f)) {
						_log.d("skip " + entry.getName());
						zip.closeEntry();
						continue;
					}
					if (!f.exists()) {
						if (!f.mkdirs()) {

							_log.e("It can not mkdir "
									+ f.getAbsoluteFile());
							staus = false;
							// Returning still runs the finally block, which closes the stream.
							return;

						}
					}
					zip.closeEntry();
				}
				if (!entry.isDirectory()) {
					File ff = new File(entry.getName());
					_log.d("unziping " + entry.getName());
					// The target root is the text before the last '/', e.g. "/data/x/a.zip" gives
					// "/data/x".
					String p1 = _getFileDir(zipFileName);
					File f1 = new File(p1);
					if (!f1.exists()) {
						_log.d("mkdirs " + zipFileName);
						f1.mkdirs();
					}
					// E.g. entry "img/a.png" becomes "/data/x/img/a.png"; an entry like "../b"
					// fails the check below.
					String fn = p1 + "/" + ff.getPath();
					if (!_isInside(new File(p1 + "/"), new File(fn))) {
						_log.d("skip " + entry.getName());
						zip.closeEntry();
						continue;
					}
					String p2 = _getFileDir(fn);

					File f2 = new File(p2);
					if (!f2.exists()) {
						_log.d("mkdirs " + _getFileDir(fn));
						f2.mkdirs();
					}
					// An existing file at this path is overwritten.
					FileOutputStream file = new FileOutputStream(fn);
					DataOutputStream dos = new DataOutputStream(file);
					byte[] buffer = new byte[1024];
					int read = 0;
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((read = zip.read(buffer)) != -1) {
						dos.write(buffer, 0, read);
					}
					dos.close();
					file.close();
					zip.closeEntry();
					_log.d("unzip success " + entry.getName());
					staus = true;
				}
			}
		} catch (IOException ioe) {
			staus = false;
			ioe.printStackTrace();
			_log.d(ioe.getMessage());
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					_log.d(e.getMessage());
				}
			}
		}
	}
	
	private static boolean _isInside(File base, File target) throws IOException {
		String b = base.getCanonicalPath();
		String t = target.getCanonicalPath();
		// Canonical paths resolve ".." and links; adding the separator keeps base "/data/x" from
		// matching "/data/xy".
		return t.equals(b) || t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}
	
	private String _getFileDir(String p) {// 得到该路径文件夹所在的路径
		// Returns null when there is no '/', e.g. for "a.zip", and "" for "/a.zip".
		int start = p.lastIndexOf("/");
		String s = null;
		if (start != -1) {
			s = p.substring(0, start);
		}
		return s;
	}
	
	// 获取解压文件状态
	public boolean getStaus(){
		return staus;
		
	}
}
