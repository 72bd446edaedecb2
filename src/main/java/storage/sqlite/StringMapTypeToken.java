/*
 * Subclasses Gson's TypeToken to capture Map<String, String>, so PageLogDao can decode its params
 * JSON.
 */
package storage.sqlite;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
    final PageLogDao pageLogDao;

    StringMapTypeToken(PageLogDao pageLogDao) {
        super();
        this.pageLogDao = pageLogDao;
    }
}
