/*
 * Shows one tab of a book's word list in a RecyclerView, loading pages through the host activity's
 * shared BookWordsViewModel on an IO thread and applying them on the main thread. The items list
 * is the adapter's data: loaded words followed by one trailing tip item, and every mutation here
 * keeps that shape before notifying the adapter. Rows call into playPronunciation and
 * onCollectClick with their view holder in the view's tag. restoreState must set up the view
 * before any load, reorder or setShowCollect, since adapter and layoutManager are lateinit.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.youdao.reciteword.R
import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter
import com.youdao.reciteword.adapter.base.RecyclerViewHolder
import com.youdao.reciteword.book.bookcontent.data.DataOrder
import com.youdao.reciteword.book.bookcontent.data.WordType
import com.youdao.reciteword.book.bookcontent.viewmodel.BookWordsViewModel
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.common.utils.ToastUtils
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.fragment.base.BaseFragmentKt
import com.youdao.reciteword.model.ItemWithoutData
import com.youdao.reciteword.player.PhonePlayerClient
import com.youdao.reciteword.util.AnimUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class WordFragment : BaseFragmentKt<BookWordsViewModel>() {

    /**
     * Shares the activity's view model, so the cast fails under any other host activity.
     */
    override fun createViewModel(): BookWordsViewModel? = (hostActivity as BookWordsActivity).viewModel


    private lateinit var bookId: String

    private lateinit var bookType: String

    /**
     * Index into WordType.values(), read from the "tab_post" argument.
     */
    internal var tabPosition: Int = 0

    /**
     * Next page to request; loadData post-increments it, so the first call asks for page 0.
     */
    private var pageIndex: Int = 0

    internal var listener: OnWordFragmentInteractionListener? = null

    internal lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter : MultiTypeRecyclerAdapter

    internal var isLoading: Boolean = false
    private var needLoad: Boolean = false  // fragment可见时需要重新加载
    private var hasInitView: Boolean = false  // 是否初始化了view
    private var passedWordCount: Int = 0  // 星标列表中已移除的单词个数

    /**
     * -1 means nothing is playing; otherwise it is the index of the item whose audio plays.
     */
    internal var playingPosition = -1
    private var playingView: ImageView? = null

    internal var showCollectBtn = true

    // 未收藏的单词本中不能标记单词
    private var forbidMode: Boolean = false

    private val items: MutableList<MultiItem> = ArrayList()

    /**
     * Holds page-load subscriptions, which are cleared in onDestroyView so results stop reaching a
     * destroyed view.
     */
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int = R.layout.fragment_book_words

    /**
     * rootView is taken to be the RecyclerView itself.
     */
    private fun setupRecyclerView() {
        adapter = WordListAdapter(this, context!!, items)
        val recyclerView = rootView as RecyclerView
        layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(FooterSpanSizeLookup(recyclerView, recyclerView.context))
        recyclerView.addOnScrollListener(LoadMoreScrollListener(this))
    }

    internal fun playPronunciation(view: View) {
        val viewHolder = view.tag as RecyclerViewHolder
        val position = viewHolder.adapterPosition
        // adapterPosition is -1 once the holder is unbound, and only word items have audio.
        if (position < 0 || position  >= items.size || items[position] !is BaseWord)  return
        val imageView = view as ImageView
        // Stops any earlier playback and its animation first, so only one icon animates at a time.
        resetPlayingIcon()
        imageView.setImageResource(R.drawable.ic_play_enable_24px)
        AnimUtils.playFrameAnimation(imageView, R.drawable.ic_play_enable_24px)

        val word = items[position] as BaseWord
        playingPosition = position
        PhonePlayerClient.getInstance().playWordAudio(word.wordHead, PlaybackStopListener(this, view), true)
        playingView = imageView

        Stats.trackAction("click_pronunciation", hashMapOf("source" to bookType, "word" to word.wordHead))
    }

    /**
     * Does nothing unless a word is playing and its view is known; otherwise it stops the
     * animation and audio and clears both markers.
     */
    private fun resetPlayingIcon() {
        val view = playingView
        if (playingPosition < 0 || playingPosition >= items.size || view == null) {
            return
        }
        AnimUtils.stopPlayAnimation(view, R.drawable.ic_play_24px)
        PhonePlayerClient.getInstance().stopPlayback()
        playingPosition = -1
        playingView = null
    }

    /**
     * Requests the next page for this tab, passing passedWordCount along with the page index. With
     * reset, it restarts at page 0 and clears the list only when the result arrives, so the old
     * rows stay visible in the meantime.
     */
    internal fun loadData(reset: Boolean) {
        isLoading = true
        if (reset) pageIndex = 0
        disposables.add(viewModel!!.getBookWords(bookId, bookType, pageIndex++, WordType.values()[tabPosition], passedWordCount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    isLoading = false
                    if (reset) items.clear()
                    // 去掉末尾的提示条目
                    if (items.size > 0) items.removeAt(items.size - 1)
                    items.addAll(it)
                    if (items.size == 0) {
                        // Nothing was loaded, so only the empty placeholder is shown.
                        items.add(ItemWithoutData(1))
                    } else {
                        // At this point items holds only words. If pages hold 50 words and the tab
                        // has 120, pages 0 and 1 leave 50 and then 100 items from full pages,
                        // giving 2. Page 2 returns 20 and reaches 120, giving 3. A short page
                        // below the total gives 4.
                        val loadMore = when {
                            items.size >= viewModel!!.getWordCount(tabPosition) -> ItemWithoutData(3)
                            it.size >= 50 -> ItemWithoutData(2)
                            else -> ItemWithoutData(4)
                        }
                        items.add(loadMore)
                    }
                    adapter.notifyDataSetChanged()
                },
                onError = {
                    ToastUtils.showToast(R.string.network_exception)
                }
            ))
    }

    /**
     * Toggles a word's star unless forbidMode is on. Once set for an uncollected list book,
     * forbidMode stays on until applyOrder clears it. The listener is told of the click either
     * way.
     */
    internal fun onCollectClick(view: View) {
        val viewHolder = view.tag as RecyclerViewHolder
        val position = viewHolder.adapterPosition
        if (position < 0 ||position >= items.size || items[position] !is BaseWord)  return

        val word = items[position] as BaseWord
        if (bookType == "list") {
            if (!viewModel!!.isListBookCollected()) {
                forbidMode= true
            }
        }

        if (!forbidMode) {
            // The view is disabled during the toggle, then shows the word's new star state.
            view.isEnabled = false
            viewModel!!.toggleStar(word)
            view.isSelected = word.star
            view.isEnabled = true
            // In the star tab, a toggled word leaves the list at once and is counted in
            // passedWordCount, which later page requests pass along.
            if (WordType.values()[tabPosition] == WordType.STAR) {
                passedWordCount ++
                items.remove(word)
                // If only the trailing tip is left, no words remain, so it is swapped for the
                // empty placeholder.
                if (items.size <= 1) {
                    items.clear()
                    items.add(ItemWithoutData(1))
                }
                adapter.notifyDataSetChanged()
            }
            Stats.trackAction(
                "click_collect_word",
                hashMapOf("type" to if (word.star) "on" else "off", "source" to bookType, "word" to word.wordHead)
            )
        }

        listener?.onWordCollected(word)
    }

    /**
     * Fails at once unless the host implements OnWordFragmentInteractionListener.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        listener = if (context is OnWordFragmentInteractionListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnWordFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing strings become empty; these keys must match the ones newInstance writes.
        arguments?.let {
            bookId = it.getString("book_id") ?: ""
            bookType = it.getString("book_type") ?: ""
            tabPosition = it.getInt("tab_post")
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // With no words counted for the tab and nothing held, it shows the placeholder without a
        // request; otherwise it loads page 0. hasInitView then lets visibility changes trigger
        // loads.
        if (rootView is RecyclerView) {
            setupRecyclerView()
            if (viewModel!!.getWordCount(tabPosition) == 0 && items.size == 0) {
                items.add(ItemWithoutData(1))
            } else {
                loadData(true)
            }
            hasInitView = true
        }
    }

    override fun onDestroyView() {
        // clear disposes pending loads but leaves the container usable if the view is created
        // again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onPause() {
        super.onPause()
        resetPlayingIcon()
    }

    /**
     * This can arrive before the view exists, so it does nothing until restoreState has run. A
     * pending reload runs once when the tab is shown, and hiding the tab stops playback.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!hasInitView) return
        if (isVisibleToUser && needLoad) {
            needLoad = false
            loadData(true)
        }
        if (!isVisibleToUser) resetPlayingIcon()
    }

    /**
     * Defers a full reload until this tab is next shown.
     */
    fun markNeedsLoad() {
        needLoad = true
    }

    /**
     * Needs setupRecyclerView to have run first.
     */
    fun setShowCollect(show: Boolean) {
        showCollectBtn = show
        adapter.notifyDataSetChanged()
    }

    /**
     * DEFAULT reloads from page 0. RANDOM shuffles only the rows already loaded, so [w1, w2, w3,
     * tip] may become [w3, w1, w2, tip]. Other orders change nothing. Every order still scrolls to
     * the top when asked and clears forbidMode.
     */
    fun applyOrder(order: DataOrder, needScroll: Boolean) {
        when (order) {
            DataOrder.DEFAULT -> loadData(true)
            DataOrder.RANDOM -> {
                // 10006 为单词条目，其余为末尾的提示条目
                val foundItems = items.filter {
                    it.itemType == 10006
                }.shuffled()
                // The shuffle keeps the tip entry last, when there is one.
                val lastItem = items.lastOrNull {
                    it.itemType != 10006
                }
                items.clear()
                items.addAll(foundItems)
                lastItem?.let { items.add(it) }
                adapter.notifyDataSetChanged()
            }
            else -> Unit
        }
        if (needScroll) layoutManager.scrollToPosition(0)
        forbidMode = false
    }

    interface OnWordFragmentInteractionListener {

        fun onWordSelected(word: BaseWord)

        fun onWordCollected(word: BaseWord)
    }

    companion object {

        internal val iconResIds = listOf(R.drawable.ic_empty_cards, R.drawable.ic_collect_fill_24px, R.drawable.ic_collect_fill_24px, R.drawable.ic_remove_24px)

        internal val emptyMessages = listOf("恭喜你，所有单词都已经记过了，继续加油背单词吧！", "这里只显示你记忆中的单词，目前还没有哦，继续加油背单词吧！", "这里只显示你完全掌握的单词，目前还没有，继续加油背单词吧！", "标记单词后，会在本页显示哦！", "恭喜你已经消灭了所有单词！")

        /**
         * These argument keys must match those read in onCreate.
         */
        @JvmStatic
        fun newInstance(bookId: String, bookType: String, tabPosition: Int) =
            WordFragment().apply {
                arguments = Bundle().apply {
                    putString("book_id", bookId)
                    putString("book_type", bookType)
                    putInt("tab_post", tabPosition)
                }
            }
    }
}
