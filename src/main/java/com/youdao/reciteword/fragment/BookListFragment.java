/*
 * Shows a list of books passed in through the fragment arguments and, when one is tapped, makes it
 * the book being learned. newInstance stores the list under "data"; loadData reads it back and
 * saves a summary for each book; setupViews wraps the same list in the adapter, so it relies on
 * loadData having run first. onItemClick updates the tapped and previous books in the database,
 * stores the choice in the learnBook preference, sends stats, then either opens the main screen or
 * clears the cached learning and exam models, and finishes the activity in both cases.
 */
package com.youdao.reciteword.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.BookListActivity;
import com.youdao.reciteword.adapter.BookListAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.model.BookModel;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.LearningModel;

import java.util.ArrayList;
import java.util.HashMap;

public class BookListFragment extends AbstractBookListFragment implements AdapterView.OnItemClickListener {

    @ViewId(R.id.listview)
    private ListView listView;

    private ArrayList<BookModel> bookModels;

    @Override
    protected int getLayoutId() {
        return R.layout.booklist_fragment_layout;
    }

    @Override
    protected void loadData() {
        // Relies on the fragment having been made through newInstance, which puts the list under
        // this key.
        bookModels = getArguments().getParcelableArrayList("data");

        /**
         * 保存基本信息
         */
        for (BookModel bookModel : bookModels) {
            // Each book is saved with its id, its toString text and 0.
            WordDao.saveBookSummary(bookModel.getBookId(), bookModel.toString(), 0);
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Fills the inherited adapter field, which onItemClick later reads items from.
        adapter = new BookListAdapter(getContext(), bookModels);
        listView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    public static BookListFragment newInstance(ArrayList<BookModel> bookModels) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", bookModels);

        BookListFragment bookListFragment = new BookListFragment();
        bookListFragment.setArguments(bundle);

        return bookListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The cast holds because the adapter was built from the BookModel list.
        BookModel bookModel = (BookModel) adapter.getItem(i);

        // A null or empty preference means no earlier book, so only the tapped one is updated;
        // otherwise the earlier book is updated first, e.g. earlier "A", tap "B" gives
        // updateBook("A") then updateBook("B").
        if (PreferenceClient.learnBook.getString() == null || PreferenceClient.learnBook.getString().length() == 0) {
            WordDao.updateBook(bookModel.getBookId(), "");
        } else {
            WordDao.updateBook(PreferenceClient.learnBook.getString(), "");
            WordDao.updateBook(bookModel.getBookId(), "");
        }

        // Written only after the updates, so the else branch above still read the earlier book id.
        PreferenceClient.learnBook.set(bookModel.getBookId());

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("type", bookModel.getBookId());
        Stats.trackAction("choose_book", paramsMap);

        HashMap<String, String> paramsMap2 = new HashMap<String, String>();
        paramsMap2.put("show", "my_wordbank");
        // The source value is chosen from the same static flag that picks the branch below.
        paramsMap2.put("source", BookListActivity.forceRefresh ? "mine_page" : "home_page");
        Stats.sendEvent(paramsMap2);

        // Without forceRefresh the main screen is opened; with it the application's learning and
        // exam models are set to null and the flag is reset to false.
        if (!BookListActivity.forceRefresh) {
            Navigator.startMainActivity(activity);
        } else {
            WordApplication.getInstance().setLearningModel((LearningModel) null);
            WordApplication.getInstance().setExamModel((ExamModel) null);
            BookListActivity.forceRefresh = false;
        }

        // Runs on both branches, closing the list screen.
        activity.finish();
    }
}
