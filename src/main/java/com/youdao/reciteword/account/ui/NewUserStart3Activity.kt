/*
 * Shows the new-user book picker. After a 500 ms delay, recommended books cached as JSON in
 * preferences are resolved through SyncManager and the mappers, then listed in a RecyclerView
 * backed by items. Choosing a book logs it and, for a ListBook, collects it on the server first.
 * startLearning then saves it off the main thread and opens MainActivity as a new task.
 */
package com.youdao.reciteword.account.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.youdao.reciteword.R
import com.youdao.reciteword.activity.base.BaseActivityKt
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.home.ui.MainActivity
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend
import com.youdao.reciteword.sync.ListSyncManager
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor

class NewUserStart3Activity : BaseActivityKt() {
    /**
     * Backing list shared with BookListAdapter. fetchData appends footerItem to it once the mapped
     * books arrive.
     */
    internal val items = mutableListOf<MultiItem>()
    private lateinit var footerItem: MultiItem
    private lateinit var adapter: MultiTypeRecyclerAdapter
    internal var selectedPosition = -1

    override fun getLayoutId(): Int = 2131492920

    override fun initViews(savedInstanceState: Bundle?) {
        ViewCompat.setTransitionName(findViewById(R.id.new_user_back3), "frame:back")
        findViewById<ImageView>(R.id.new_user_back3).setOnClickListener(Start3BackClickListener(this))
        // The adapter and footerItem are both set before the delayed load is posted, so these
        // lateinit fields are ready when fetchData's onNext uses them.
        initRecyclerView()
        footerItem = PlaceholderItem
        Handler().postDelayed(DataLoadRunnable(this), 500)

        findViewById<TextView>(R.id.btn_new_user_confirm).setOnClickListener(BookSelectListener(this))
    }

    @SuppressLint("CheckResult")
    internal fun fetchData() {
        Gson().fromJson<List<NewUserRecommend.DataBean.RecommendBooksBean>>(PreferenceClient.recommendBooks.getString(),
                RecommendBooksTypeToken().type).let { s ->
            val listBook = s.filter { t -> "list" == t.reciteType }
            val normalBook = s.filter { t -> "normal" == t.reciteType }
            // The network is checked after parsing. With no connection the screen closes without
            // making any request.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(this, R.string.list_net_not_available, Toast.LENGTH_SHORT).show()
                finish()
            } else {
                // Only list-type books are fetched by id, and null bookIds are dropped. With two
                // list books and one normal book, idList holds two ids and the normal book goes to
                // RecommendBooksMapper. BookSortMapper receives the full list s.
                val idList = listBook.mapNotNull(NewUserRecommend.DataBean.RecommendBooksBean::bookId)
                // Results are observed on the main thread. Each onNext appends footerItem,
                // refreshes the whole adapter and runs showContent. onError shows a toast and
                // finishes.
                SyncManager.fetchBooksInfo(idList, "list")
                        .flatMap (RecommendBooksMapper(this, normalBook))
                        .map(BookSortMapper(this, s)).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                        onError = {
                            Toast.makeText(this, R.string.list_net_not_available, Toast.LENGTH_SHORT).show()
                            finish()
                        },
                        onNext = {
                            items.add(footerItem)
                            adapter.notifyDataSetChanged()
                            showContent()
                        }
                )
            }
        }

    }

    private fun initRecyclerView() {
        adapter = BookListAdapter(this, this, items)
        findViewById<RecyclerView>(R.id.new_user_book_list).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    /**
     * Over 500 ms the list fades in, the loading view fades out and the confirm button slides up
     * by 55 dp.
     */
    private fun showContent() {
        findViewById<FrameLayout>(R.id.btn_new_user_layout).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.new_user_book_list).animate().alpha(1f).setDuration(500).start()
        findViewById<LinearLayout>(R.id.new_user_gif).animate().alpha(0f).setDuration(500).start()
        findViewById<TextView>(R.id.btn_new_user_confirm).animate().translationYBy(-dip(55).toFloat()).setDuration(500).start()
    }

    /**
     * Without a network this only shows a toast and opens no dialog. Otherwise the dialog stays up
     * until startLearning ends or an error closes it.
     */
    internal fun chooseBook(c: BaseBook) {
        if (NetworkUtils.isNetworkAvailable()) {
            displayDialog()
            Stats.trackAction("choose_recommend_book_for_newUser", hashMapOf("UserGender" to PreferenceClient.userGender.get(), "UserStatus" to PreferenceClient.userStatus.get(),
                 "UserProfession" to PreferenceClient.userProfession.get(), "book_name" to c.title, "book_id" to c.id))
            // A ListBook must be collected on the server by bid before learning starts. On failure
            // the dialog closes, the error message is shown, and learning does not start.
            if (c is ListBook) {
                ListSyncManager.collectList(c.bid).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                    onError = {
                        closeDialog()
                        Toast.makeText(this, it.message!!, Toast.LENGTH_SHORT).show()
                    },
                    onNext = {
                        startLearning(c)
                    }
                )
            } else {
                startLearning(c)
            }
        } else {
            Toast.makeText(this, R.string.list_net_not_available2, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("CheckResult")
    private fun startLearning(book: BaseBook) {
        // The save runs on the io scheduler and its result is handled on the main thread. The
        // dialog closes on both success and error.
        Observable.create(BookSaveOnSubscribe(book)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onError = {
                closeDialog()
                Toast.makeText(this, R.string.list_net_not_available, Toast.LENGTH_SHORT).show()
            },
            onNext = {
                closeDialog()
                if (!isFinishing) {
                    // MainActivity then starts with clearTask and FLAG_ACTIVITY_NEW_TASK, which
                    // clears the task's back stack.
                    finish()
                }

                startActivity(intentFor<MainActivity>().clearTask().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        )
    }

    companion object
}
