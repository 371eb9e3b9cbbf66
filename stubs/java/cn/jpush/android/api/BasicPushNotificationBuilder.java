// Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves: a
// notification style the app registers.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;
	protected final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
