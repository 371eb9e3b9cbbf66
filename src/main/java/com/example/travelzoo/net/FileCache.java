/*
 * Maps each key to a file named after the key's hashCode, in an images folder under the cache
 * directory. Keys with equal hash codes share one file.
 */
package com.example.travelzoo.net;

import android.content.Context;

import java.io.File;

/**
 * Files downloaded by key (an image id or an address), kept in the app's cache folder.
 */
public class FileCache {
	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public File getFile(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void clear(String key) {
		getFile(key).delete();
	}
}
