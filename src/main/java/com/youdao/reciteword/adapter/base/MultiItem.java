package com.youdao.reciteword.adapter.base;

/**
 * Implement the method to indicate the item info in {@link MultiTypeAdapter}
 */
public interface MultiItem {

    /**
     * @return item type
     */
    int getItemType();

    /**
     * @return layout resource id
     */
    int getLayoutId();
}
