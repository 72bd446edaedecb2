// Stand-in for the maker's push client library class base.common.android.util.FileUtils (not published):
// a property in the push services' shared files (push.base.common.util.FileStore stand-in).
package base.common.android.util;

import push.base.common.util.FileStore;

public class FileUtils {

	public static void saveProperty(String file, String key, String value) {
		FileStore.write(file, key, value);
	}
}
