/*
 * Drives an app update from a remote descriptor. doDownloadTheFilexml fetches the XML and stores
 * one element into the static Version or VersionName, and getCurrentVersion gives the installed
 * package's info to compare against. check asks the user, and a yes runs download: it fetches the
 * package on a worker thread into the cache, then opens the installer back on the main thread. The
 * statics are shared by every instance, so VersionName must be read before check puts it in the
 * dialog title.
 */
package com.example.travelzoo.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the update descriptor and fetches the new package. The descriptor is a small XML file:
 * <pre>
 * &lt;update&gt;
 *   &lt;versionCode&gt;2&lt;/versionCode&gt;
 *   &lt;versionName&gt;1.1&lt;/versionName&gt;
 * &lt;/update&gt;
 * </pre>
 */
public class MyAutoUpdate {
	/** The versionCode the descriptor offers, 0 until one was read. */
	public static int Version = 0;
	/** The versionName the descriptor offers. */
	public static String VersionName = "";
	/**
	 * Indexed by the element argument: 0 selects versionCode and 1 versionName; any other index
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] ELEMENTS = { "versionCode", "versionName" };

	private final Context context;
	private final String apkUrl;

	public MyAutoUpdate(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	public PackageInfo getCurrentVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			Log.e("MyAutoUpdate", e.getMessage());
			// A blank PackageInfo has versionCode 0, so callers get a number instead of an
			// exception.
			return new PackageInfo();
		}
	}

	/**
	 * Downloads the descriptor and keeps one of its elements: 0 the versionCode (into Version),
	 * 1 the versionName. True when that element was read.
	 */
	public boolean doDownloadTheFilexml(String xmlUrl, int element) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(xmlUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		// Any status other than 200 returns false before the body is read, and both statics keep
		// their earlier values.
		if (conn.getResponseCode() != 200) {
			return false;
		}
		InputStream in = conn.getInputStream();
		String xml = new String(readAll(in), "UTF-8");
		in.close();
		// The \s* on each side of the lazy group trims whitespace, so "<versionCode> 2
		// </versionCode>" yields "2" and sets Version to 2; only the first match counts.
		Matcher m = Pattern.compile("<" + ELEMENTS[element] + ">\\s*([^<]*?)\\s*</" + ELEMENTS[element] + ">").matcher(xml);
		if (!m.find()) {
			return false;
		}
		if (element == 0) {
			// A versionCode that is not an integer throws NumberFormatException out of this
			// method.
			Version = Integer.parseInt(m.group(1));
		} else {
			VersionName = m.group(1);
		}
		return true;
	}

	/**
	 * Asks whether to update; a yes downloads the package and hands it to the installer.
	 */
	public void check() {
		new AlertDialog.Builder(context).setTitle("发现新版本 " + VersionName)
				.setMessage("是否下载并安装新版本？")
				.setPositiveButton(Constants.YES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton(Constants.NO, null).show();
	}

	private void download() {
		// Indeterminate, because no byte count is reported while the package downloads; it is
		// cancelled in the main-thread post below whether or not the download worked.
		final ProgressDialog progress = ProgressDialog.show(context, null, "正在下载新版本…", true);
		// Bound to the main looper, so the closing work runs on the UI thread even though the
		// worker thread posts it.
		final Handler ui = new Handler(Looper.getMainLooper());
		// A fixed name, so each download overwrites the previous file.
		final File apk = new File(context.getCacheDir(), "update.apk");
		new Thread(new Runnable() {
			public void run() {
				boolean done = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(5000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					out.write(readAll(in));
					out.close();
					in.close();
					done = true;
				} catch (Exception e) {
					Log.e("MyAutoUpdate", e.toString());
				}
				// Copied into a final local because the anonymous Runnable can capture only final
				// variables. On any exception it stays false, so the dialog closes and no
				// installer opens.
				final boolean downloaded = done;
				ui.post(new Runnable() {
					public void run() {
						progress.cancel();
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Required because context need not be an Activity, and starting an
							// activity from another kind of context needs a new task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Buffers the whole body in memory, reading 8192-byte chunks until read returns -1; the caller
	 * closes the stream.
	 */
	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}
}
