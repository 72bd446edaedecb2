/*
 * Immutable width and height pair whose natural order is by pixel area, used in SizeMap's sorted
 * sets.
 */
package com.youdao.reciteword.camera.ratio;

import android.support.annotation.NonNull;

/**
 * 尺寸对象，封装长宽
 */
public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // Area difference: 1920x1080 against 1280x720 gives 2073600 - 921600 = 1152000, so it
        // sorts later. Sizes of equal area, such as 1600x1200 and 1200x1600, compare as 0, and a
        // TreeSet keeps only one of them.
        return width * height - another.width * another.height;
    }

}
