/*
 * DisplayImage tags the view with the id and queues getBitmap on a shared pool. getBitmap
 * downloads into the FileCache file when that file is missing, then decodes it sampled down to
 * about a megapixel at most. The bitmap is set on the UI thread. computeSampleSize picks the
 * power-of-two factor for that decode.
 */
package com.example.travelzoo.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.example.travelzoo.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the server's image of an id in an ImageView: from the file cache when it is there,
 * otherwise downloaded from /NewsApp/mb/dl/{id} into the cache first. A third-party picture is
 * given by its whole address instead.
 */
public class Landimage {
	/** The bitmap decoded last; a screen may recycle it when it stops. */
	public static Bitmap staticbitmap;
	/**
	 * Static, so across all instances at most three downloads or decodes run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final FileCache fileCache;

	public Landimage(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String id, final Activity activity, final ImageView imageView) {
		// The tag is the token checked on the UI thread before the bitmap is set.
		imageView.setTag(id);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(id);
				// A failed load leaves the view's current image as it is.
				if (bitmap == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// the view may have been handed another id meanwhile
						if (id.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String id) {
		File f = fileCache.getFile(id);
		// Any existing file for the key is decoded, however old it is.
		if (!f.exists()) {
			try {
				// An id starting with http is used as the address itself; any other id is appended
				// to the server's download path.
				HttpURLConnection conn = (HttpURLConnection) new URL(id.startsWith("http") ? id : Constants.SERVER + "/NewsApp/mb/dl/" + id).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// Any status other than 200 returns null before a file is created.
				if (conn.getResponseCode() != 200) {
					return null;
				}
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				ImageUtil.CopyStream(is, os);
				os.close();
				is.close();
			} catch (Exception e) {
				Log.e("Landimage", id + ": " + e);
				// Deletes a partly written file so the next call downloads again instead of
				// decoding a fragment.
				f.delete();
				return null;
			}
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the image's dimensions.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		// -1 drops the side bound, so only the 1024*1024 pixel cap applies.
		o.inSampleSize = computeSampleSize(o, -1, 1024 * 1024);
		o.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), o);
		if (bitmap != null) {
			// Only a successful decode replaces the shared bitmap.
			staticbitmap = bitmap;
		}
		return bitmap;
	}

	/**
	 * The power of two to sample an image down by, so that its shorter side stays at least
	 * minSideLength and its pixel count at most maxNumOfPixels (-1 leaves either bound out).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// Example: a 4000 x 3000 image against a 1048576 cap gives lower = ceil(sqrt(12000000 /
		// 1048576)) = ceil(3.38) = 4. With no side bound, the loop then returns 4.
		double w = options.outWidth;
		double h = options.outHeight;
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? Integer.MAX_VALUE
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int size = upper < lower ? lower : Math.max(lower, 1);
		int sampleSize = 1;
		// Rounds up to a power of two: 3 becomes 4, 5 becomes 8, and 1 stays 1.
		while (sampleSize < size) {
			sampleSize <<= 1;
		}
		return sampleSize;
	}
}
