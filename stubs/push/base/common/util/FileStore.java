// Stand-in for the maker's push library class push.base.common.util.FileStore (not published):
// small key/value files (java.util.Properties) in a directory on external storage that the push
// services of all apps on the device share.
package push.base.common.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

public class FileStore {

    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "netease/pushservice/" + name);
    }

    private static synchronized Properties load(String name) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file(name))) {
            props.load(in);
        } catch (IOException e) {
            // no file yet
        }
        return props;
    }

    private static synchronized void store(String name, Properties props) {
        File f = file(name);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            props.store(out, null);
        } catch (IOException e) {
            Logger.error("Push.FileStore", "cannot write " + f, e);
        }
    }

    public static String read(String name, String key) {
        return load(name).getProperty(key);
    }

    public static synchronized void write(String name, String key, String value) {
        Properties props = load(name);
        props.setProperty(key, value);
        store(name, props);
    }

    public static boolean exists(String name) {
        return file(name).exists();
    }

    /** The entries added with addEntry. */
    public static Set<String> readEntries(String name) {
        return load(name).stringPropertyNames();
    }

    public static synchronized void addEntry(String name, String entry) {
        write(name, entry, "");
    }

    public static void delete(String name) {
        file(name).delete();
    }
}
