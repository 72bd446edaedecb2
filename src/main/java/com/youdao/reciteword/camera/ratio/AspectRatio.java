/*
 * Immutable width:height ratio kept in lowest terms. of() reduces by the greatest common divisor
 * and caches results by width, then height, so equal ratios share one instance; the Parcel creator
 * also goes through of(). matches() reduces a Size the same way, which SizeMap uses to group
 * sizes. Ordering follows the float value of width/height.
 */
package com.youdao.reciteword.camera.ratio;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    /**
     * Declared before DEFAULT, so the cache exists when DEFAULT calls of().
     */
    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> CACHE =
            new SparseArrayCompat<>(16);
    public static AspectRatio DEFAULT = AspectRatio.of(4, 3);
    public static final Creator<AspectRatio> CREATOR = new SizeCreator();

    private final int ratioWidth;
    private final int ratioHeight;

    private AspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    /**
     * 计算缓存，避免对象的重复创建
     *
     * @param width  画幅的宽度
     * @param height 画幅的高度
     * @return 画幅对象
     */
    public static AspectRatio of(int width, int height) {
        // Example: of(1920, 1080) has gcd 120 and becomes 16:9; of(0, 0) gives gcd 0 and throws
        // ArithmeticException on the division.
        int gcd = gcd(width, height);
        width /= gcd;
        height /= gcd;
        SparseArrayCompat<AspectRatio> arrayWithKnownWidth = CACHE.get(width);
        if (arrayWithKnownWidth == null) {
            AspectRatio ratio = new AspectRatio(width, height);
            arrayWithKnownWidth = new SparseArrayCompat<>();
            arrayWithKnownWidth.put(height, ratio);
            CACHE.put(width, arrayWithKnownWidth);
            return ratio;
        } else {
            AspectRatio ratio = arrayWithKnownWidth.get(height);
            if (ratio == null) {
                ratio = new AspectRatio(width, height);
                arrayWithKnownWidth.put(height, ratio);
            }
            return ratio;
        }
    }

    // 最大公约数
    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120),
        // (120, 0) and returns 120; gcd(a, 0) returns a.
        while (b != 0) {
            int tmp = b;
            b = a % b;
            a = tmp;
        }
        return a;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio size = (AspectRatio) o;
            return ratioWidth == size.ratioWidth && ratioHeight == size.ratioHeight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Height XOR width rotated by 16 bits; for 16:9 this is (16 << 16) ^ 9 = 1048585,
        // consistent with equals on both fields.
        return ratioHeight ^ ((ratioWidth << (Integer.SIZE / 2)) | (ratioWidth >>> (Integer.SIZE / 2)));
    }

    /**
     * @return 宽和高的比例
     */
    public float getRatio() {
        return (float) ratioWidth / ratioHeight;
    }

    @Override
    public String toString() {
        return ratioWidth + ":" + ratioHeight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width then height; SizeCreator reads them back in this order.
        dest.writeInt(ratioWidth);
        dest.writeInt(ratioHeight);
    }

    /**
     * 是否符合当前的画幅比例
     *
     * @param size 尺寸
     * @return 宽高是否匹配
     */
    public boolean matches(Size size) {
        // 1280x720 reduces by 80 to 16:9 and so matches of(16, 9); a 0x0 size divides by zero.
        int gcd = gcd(size.getWidth(), size.getHeight());
        int width = size.getWidth() / gcd;
        int height = size.getHeight() / gcd;
        return ratioWidth == width && ratioHeight == height;
    }

    @Override
    public int compareTo(@NonNull AspectRatio another) {
        // Unequal ratios are ordered by value, so 4:3 (1.333) sorts before 16:9 (1.778).
        if (equals(another)) {
            return 0;
        } else if (getRatio() - another.getRatio() > 0) {
            return 1;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
