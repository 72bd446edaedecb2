package com.youdao.reciteword.adapter.base;

/**
 * Ignores its argument. -1 matches what MultiTypeRecyclerAdapter returns for positions that have
 * no item.
 */
public final class ItemViewTypes {
    /** Returns -1, meaning the item has no view type. */
    public static int noViewType(MultiItem item) {
        return -1;
    }
}
