/*
 * Groups sizes by reduced aspect ratio: each add goes into one set of all sizes and into the
 * area-sorted set of its matching ratio, creating that set the first time a ratio is seen.
 */
package com.youdao.reciteword.camera.ratio;

import android.support.v4.util.ArrayMap;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SizeMap {

    private final ArrayMap<AspectRatio, SortedSet<Size>> ratioToSizes = new ArrayMap<>();

    private final SortedSet<Size> allSizes = new TreeSet<>();

    /**
     * 把大小对象放入比例，同时放入大小映射表
     * 底层为TreeSet，每个比例都对应一个按照尺寸从小到大的TreeSet
     *
     * @param size 每个尺寸
     * @return true 是否放入成功
     */
    public boolean add(Size size) {
        // Added here even when the call later returns false for a duplicate.
        allSizes.add(size);
        for (AspectRatio ratio : ratioToSizes.keySet()) {
            if (ratio.matches(size)) {
                SortedSet<Size> sizes = ratioToSizes.get(ratio);
                if (sizes.contains(size)) {
                    // The same size again returns false and leaves the bucket unchanged.
                    return false;
                } else {
                    sizes.add(size);
                    return true;
                }
            }
        }

        SortedSet<Size> sizes = new TreeSet<>();
        sizes.add(size);
        // Example: 1920x1080 first creates the 16:9 bucket; a later 1280x720 matches it in the
        // loop above.
        ratioToSizes.put(AspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public SortedSet<Size> getAllSizes() {
        return allSizes;
    }

    /**
     * @return 所有画幅比例
     */
    public Set<AspectRatio> getRatios() {
        return ratioToSizes.keySet();
    }

    /**
     * @param ratio AspectRatio 对象
     * @return 根据KEY取得该画幅比例下面其中的尺寸列表
     */
    public SortedSet<Size> getSizesForRatio(AspectRatio ratio) {
        // Null for a ratio that no added size matched.
        return ratioToSizes.get(ratio);
    }
}
