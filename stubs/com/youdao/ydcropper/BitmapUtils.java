// Stand-in for the maker's image-crop library ydcropper (com.youdao.ydcropper): its bitmap
// loading helper.
package com.youdao.ydcropper;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtils {

    /**
     * The image at uri, or null when it cannot be read or decoded.
     */
    public static Bitmap getBitmap(Uri uri, ContentResolver resolver) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
