// Stand-in for the maker's push client library class base.common.android.util.PropertyCache (not published):
// the push settings (NETEASE_DOMAIN, signatures ...) in the SharedPreferences "NetEasePushService" that the
// service reads too; a key not set there comes from the application's <meta-data>.
package base.common.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PropertyCache {

	private final SharedPreferences prefs;
	private Bundle metaData;

	public PropertyCache(Context context) {
		prefs = context.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
		try {
			metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = null;
		}
	}

	/** The value, or "value not exist." */
	public String get(String key) {
		String fallback = metaData != null ? metaData.getString(key, "value not exist.") : "value not exist.";
		return prefs.getString(key, fallback);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
