package app.volley;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class VolleyFactory {

    public static com.android.volley.RequestQueue createQueue(Context context, File cacheDir, int cacheSize) {
        return createQueue(context, cacheDir, cacheSize, null);
    }

    /**
     * create the TLS socket factory
     *
     * @return {@link SSLSocketFactory} instance, or null if an exception is thrown
     */
    private static SSLSocketFactory createSslSocketFactory() {
        // Null key and trust managers make SSLContext use the platform defaults. Failure returns
        // null, which still reaches SslHttpStack.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a default instance of the worker pool and starts it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack   The HTTP stack to use, or null to pick one based on the
     *                android version.
     * @return A started request queue.
     */
    public static com.android.volley.RequestQueue createQueue(Context context, File cacheDir, int cacheSize,
                                                   com.android.volley.toolbox.HttpStack stack) {
        // Becomes packageName/versionCode, e.g. "app/12", and stays "volley/0" if the package
        // lookup fails. Only the pre-API-9 stack uses it.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            // A caller-supplied stack is kept. Otherwise API 9 and later use SslHttpStack.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new SslHttpStack(null, createSslSocketFactory());
            } else {
                // before API 9, use the HttpClient based stack
                stack = new com.android.volley.toolbox.HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        NetworkAdapter network = new NetworkAdapter(stack);

        // build disk cache
        if (cacheDir == null)
            cacheDir = getCacheFile(context, "volley");

        // A null cacheDir has already become "volley" under getCacheFile. A cacheSize <= 0 uses
        // the size-less DiskBasedCache constructor.
        com.android.volley.RequestQueue queue;
        if(cacheSize <= 0)
            queue = new com.android.volley.RequestQueue(new DiskBasedCache(cacheDir), network);
        else
            queue = new com.android.volley.RequestQueue(new DiskBasedCache(cacheDir, cacheSize), network);

        queue.start();

        return queue;
    }

    public static File getCacheFile(Context context, String path) {
        String cachePath;

        String state = Environment.getExternalStorageState();
        // Uses external cache when storage is mounted or not removable; otherwise it uses the
        // internal cache dir.
        if (Environment.MEDIA_MOUNTED.equals(state) || !isExternalStorageRemovable()) {
            cachePath = VolleyFactory.getDiskCacheRoot(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + path);
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        // Before API 9, external storage is treated as removable.
        return Build.VERSION.SDK_INT >= 9 ? Environment.isExternalStorageRemovable() : true;
    }

    @TargetApi(8)
    public static File getDiskCacheRoot(Context context) {
        // getExternalCacheDir can return null, so the path is then built by hand under external
        // storage.
        if (Build.VERSION.SDK_INT >= 8) {
            File cache = context.getExternalCacheDir();
            if (cache != null) {
                return cache;
            }
        }
        // fall back to building the external cache path by hand
        final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
    }
}
