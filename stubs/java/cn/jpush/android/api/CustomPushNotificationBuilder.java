// Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves: a
// notification style built from the app's own layout and view ids.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
	public int layoutIconDrawable;
	public String developerArg0;
	public final int layout;
	public final int iconId;
	public final int titleId;
	public final int textId;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
		super(context);
		this.layout = layout;
		this.iconId = iconId;
		this.titleId = titleId;
		this.textId = textId;
	}
}
