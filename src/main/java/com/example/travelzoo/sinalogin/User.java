package com.example.travelzoo.sinalogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as users/show gives it.
 */
public class User {
	public String id;
	public String name;
	public String profile_image_url;

	/**
	 * Null for text that is not a user.
	 */
	public static User parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			User user = new User();
			user.id = jo.optString("id");
			// getString makes name required, so a reply without it yields null, as does text that
			// is not a JSON object; a missing id or image URL only falls back to optString's
			// default.
			user.name = jo.getString("name");
			user.profile_image_url = jo.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
