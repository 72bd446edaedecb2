/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling the source bitmap once it has been
 * encoded.
 */
package app.share.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	// 把一个Bitmap对象转化为byte数组
	public static byte[] toPngBytes(final Bitmap bitmap, boolean recycled) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 压缩位图
		// Recycling comes after compress, so the caller must not draw that bitmap again.
		if (recycled) bitmap.recycle();

		final byte[] bytes = baos.toByteArray();

		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
}
