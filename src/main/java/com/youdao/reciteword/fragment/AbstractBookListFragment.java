/*
 * Base for book-list fragments, holding a shared list adapter that subclasses create and attach.
 */
package com.youdao.reciteword.fragment;

import com.youdao.reciteword.adapter.BaseListAdapter;
import com.youdao.reciteword.fragment.base.BaseFragment;

public abstract class AbstractBookListFragment extends BaseFragment {

    public BaseListAdapter adapter;

}
