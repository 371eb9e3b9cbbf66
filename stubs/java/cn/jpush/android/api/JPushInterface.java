// Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves. There
// is no push service here: it keeps what the app registers (tags, alias, notification styles)
// and answers the tag request itself on the main thread, as the service's callback would.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
	private static final Pattern TAG = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]{1,40}$");
	public static boolean initialized;
	public static boolean resumed;
	public static String alias;
	public static Set<String> tags;
	public static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** Answers 0 when every tag is valid, else 6005, through the callback on the main thread. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
		int code = 0;
		// A null tags set throws here, and a null alias replaces the kept one, while the JPush
		// client takes null in either to leave that value unchanged.
		for (String tag : tags) {
			if (!TAG.matcher(tag).matches()) {
				code = 6005;
			}
		}
		if (code == 0) {
			JPushInterface.alias = alias;
			JPushInterface.tags = tags;
		}
		Log.i("JPushInterface", "tags " + tags + " -> " + code);
		final int result = code;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(result, alias, tags);
			}
		});
	}
}
