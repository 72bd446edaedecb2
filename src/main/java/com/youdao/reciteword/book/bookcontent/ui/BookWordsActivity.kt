/*
 * Shows one word book's detail screen: a cover header with author, tags and intro, a tab per
 * WordType that each holds a WordFragment, and an options menu whose items depend on the book type
 * ("list", "dict" or "normal") and on state kept in BookWordsViewModel. initData reads the intent
 * extras that the Launcher companion writes, and initViews must run after it because the view
 * model factory needs bookId and bookType. Book info arrives through loadBookInfo and is handed to
 * BookLoadConsumer and LoadErrorConsumer, while the internal methods here serve those consumers
 * and the other helper listeners created in this class. Menu actions run Rx streams observed on
 * the main thread and then refresh the screen through sortWords, updateTabTitles and
 * invalidateOptionsMenu, which makes onPrepareOptionsMenu run again.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.graphics.Palette
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.trello.rxlifecycle2.android.ActivityEvent
import com.youdao.reciteword.R
import com.youdao.reciteword.activity.WordExplainActivity
import com.youdao.reciteword.activity.base.BaseActivityKt
import com.youdao.reciteword.adapter.ListFragmentPagerAdapter
import com.youdao.reciteword.book.bookcontent.data.DataOrder
import com.youdao.reciteword.book.bookcontent.data.WordType
import com.youdao.reciteword.book.bookcontent.viewmodel.BookWordsViewModel
import com.youdao.reciteword.book.bookcontent.viewmodel.BookWordsViewModelFactory
import com.youdao.reciteword.common.glide.ReciteImageLoader
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.home.ui.MainActivity
import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.base.share.ShareHelper
import com.youdao.reciteword.util.AppDialogs
import com.youdao.reciteword.util.BitmapUtil
import com.youdao.reciteword.util.DateUtil
import com.youdao.reciteword.util.JsonFormatUtil
import com.youdao.reciteword.view.BookCoverView
import com.youdao.reciteword.view.CommonDialogFragment
import com.youdao.reciteword.view.DownloadDialogFragment
import com.youdao.ydaccount.profile.YDProfileManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.activity_book_words.*

import org.jetbrains.anko.startActivity

/**
 * Listens for word taps and collect events from its WordFragments, for button callbacks from
 * CommonDialogFragment, and for clicks on the start-study button.
 */
class BookWordsActivity : BaseActivityKt(), WordFragment.OnWordFragmentInteractionListener, CommonDialogFragment.CommonDialogListener, View.OnClickListener {

    /**
     * Assigned in initViews; any member that uses it earlier throws for an uninitialized lateinit
     * property.
     */
    lateinit var viewModel: BookWordsViewModel

    /**
     * Stays null until setupViewPagerFragment runs; sortWords uses a safe cast so it does nothing
     * before then.
     */
    private var pagerAdapter: ListFragmentPagerAdapter? = null
    /**
     * Book info can arrive more than once, so this flag makes sure the tabs and fragments are
     * built only on the first delivery.
     */
    private var pagerInitialized = false

    /**
     * Set from the intent and cleared by collectIfNeeded, so the automatic collect runs at most
     * once while the flag stays false.
     */
    private var needCollect = false

    /**
     * Internal so helper classes in this package can read it; it is also the book id sent with the
     * stats events.
     */
    internal lateinit var bookId: String
    private lateinit var bookType: String

    /**
     * Initial tab index from the intent; it becomes the pager's currentItem when the pager is
     * first built.
     */
    private var tabPosition = 0

    /**
     * One WordFragment per WordType, in enum order, so list index, tab index and WordType ordinal
     * all match.
     */
    private val fragments = ArrayList<WordFragment>()
    /**
     * Last intro shown; showBookInfo compares against it to skip rebinding the intro view when a
     * reload brings the same text.
     */
    private var lastIntro: String = ""

    /**
     * Keys match the ones launchWithTab writes; a string extra that is missing comes back null and
     * fails when assigned to the non-null lateinit fields.
     */
    override fun initData() {
        bookId = intent.getStringExtra("book_id")
        bookType = intent.getStringExtra("book_type")

        // Missing extras fall back to no auto-collect and the first tab.
        needCollect = intent.getBooleanExtra("need_collect", false)

        tabPosition = intent.getIntExtra("tab_pos", 0)
    }

    fun needsBackgroundThread(): Boolean {
        return true
    }

    /**
     * Each overload fills one default (no collect, no cover view, tab 0) and passes on, so every
     * launch ends in launchWithTab.
     */
    companion object Launcher {

        @JvmStatic
        fun launch(ct: Context, bookId: String, bookType: String) {
            launchWithCollect(ct, bookId, bookType, false)
        }

        @JvmStatic
        fun launchWithCollect(ct: Context, bookId: String, bookType: String, needCollect: Boolean) {
            launchWithCover(ct, bookId, bookType, needCollect, null)
        }

        @JvmStatic
        fun launchWithCover(ct: Context, bookId: String, bookType: String, needCollect: Boolean, coverView: BookCoverView?) {
            launchWithTab(ct, bookId, bookType, needCollect, coverView, 0)
        }

        @JvmStatic
        fun launchWithTab(ct: Context, bookId: String, bookType: String, needCollect: Boolean, coverView: BookCoverView?, tabPos: Int) {
            val intent = Intent(ct, BookWordsActivity::class.java)
            intent.putExtra("book_id", bookId)
            intent.putExtra("book_type", bookType)

            intent.putExtra("need_collect", needCollect)

            intent.putExtra("tab_pos", tabPos)
            // The shared-element transition needs an Activity and a cover view; "book_cover" must
            // equal the transition name initViews gives book_cover, or the cover does not animate
            // between screens.
            if (coverView != null && ct is Activity) {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(ct, coverView, "book_cover")
                ct.startActivity(intent, options.toBundle())
            } else {
                ct.startActivity(intent)
            }
        }
    }

    /**
     * On success collectBook itself refreshes the word order and the menu, so the flag is the only
     * state kept here.
     */
    internal fun collectIfNeeded() {
        if (needCollect) {
            collectBook()
            needCollect = false
        }
    }

    /**
     * On success it reapplies the default order with manual false and rebuilds the menu, so
     * list-only items such as collect-sync reflect the new collected state.
     */
    fun collectBook() {
        viewModel.addToCollection().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            sortWords(DataOrder.DEFAULT, false)
                            Toast.makeText(this, R.string.collect_success, Toast.LENGTH_SHORT).show()
                            invalidateOptionsMenu()
                        },
                        onError = {
                            Toast.makeText(this, R.string.collect_fail, Toast.LENGTH_SHORT).show()
                        }
                )
    }

    /**
     * The word offset is a three-state value that onPrepareOptionsMenu also reads: 0 offers the
     * download, 1 means downloaded, 2 means in progress.
     */
    private fun downloadBook() {
        // 2: download in progress
        if (viewModel.getWordOffset() == 2) {
            return
        }
        val downloadDialog = DownloadDialogFragment.newInstance()
        downloadDialog.show(supportFragmentManager, "dialog_download")

        // Marking the download as in progress before starting makes a second tap return early and
        // lets the rebuilt menu show a disabled "downloading" item.
        viewModel.setWordOffset(2)
        invalidateOptionsMenu()
        // Progress positions come from the view model's thread and are posted to the UI thread
        // together with the dialog; the subscription is dropped at DESTROY. A true result shows
        // the finish toast and false shows the error toast, and both that path and onError store
        // the outcome with setOffline, rebuild the menu and dismiss the dialog.
        viewModel.downloadBook { catalogPosition ->
            runOnUiThread(PositionCallbackRunnable(downloadDialog, catalogPosition))
        }.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (it) {
                                Toast.makeText(this, R.string.book_detail_offline_article_finish, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this, R.string.book_detail_offline_article_error, Toast.LENGTH_SHORT).show()
                            }
                            viewModel.setOffline(it)
                            invalidateOptionsMenu()
                            downloadDialog.dismiss()
                        },
                        onError = {
                            Toast.makeText(this, R.string.book_detail_offline_article_error, Toast.LENGTH_SHORT).show()
                            viewModel.setOffline(false)
                            invalidateOptionsMenu()
                            downloadDialog.dismiss()
                        }
                )
    }

    /**
     * The view model comes from ViewModelProviders for this activity, built by a factory that
     * takes bookId and bookType, so initData has to have run first. The lint warning about unused
     * subscribe results is suppressed because disposal is handled by bindUntilEvent.
     */
    @SuppressLint("CheckResult")
    override fun initViews(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this, BookWordsViewModelFactory(bookId, bookType))
                .get(BookWordsViewModel::class.java)

        setSupportActionBar(getToolbar())

        btn_book_detail_start.setOnClickListener(this)

        // Matches the transition name used in launchWithTab.
        ViewCompat.setTransitionName(book_cover, "book_cover")

        // The load is disposed when the activity is destroyed, so book info may arrive more than
        // once while the activity lives.
        viewModel.loadBookInfo()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BookLoadConsumer(this), LoadErrorConsumer(this))
    }

    internal fun setupViewPagerFragment() {
        if (!pagerInitialized) {
            pagerInitialized = true
            // Tabs are linked to the pager before the adapter is set; TabLayout picks up the
            // adapter assigned below and makes one tab per page, and updateTabTitles later
            // decorates those tabs.
            book_detail_tabs.setupWithViewPager(book_detail_viewpager)
            fragments.clear()
            for (index in 0 until WordType.values().size) {
                fragments.add(WordFragment.newInstance(viewModel.getBookId(), viewModel.getBookType(), index))
            }
            // The fragments are built with the ids from the view model, and each index picks its
            // WordType.
            pagerAdapter = ListFragmentPagerAdapter(supportFragmentManager, fragments)
            book_detail_viewpager.apply {
                adapter = pagerAdapter
                // Up to three pages on each side of the current page stay attached rather than
                // being destroyed when swiped away.
                offscreenPageLimit = 3
                // Set after the adapter is assigned so the restored index falls inside the page
                // range.
                currentItem = tabPosition
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Maps the page index to a stats label, so selecting position 2 logs type
                    // "mastered"; any index above 3 logs "other".
                    override fun onPageSelected(position: Int) {
                        val type = when (position) {
                            0 -> "new"
                            1 -> "vague"
                            2 -> "mastered"
                            3 -> "sign"
                            else -> "other"
                        }
                        Stats.trackAction("click_intro_word_status", hashMapOf("type" to type))
                    }
                })
            }
        }
    }

    /**
     * Both outcomes close the progress dialog and rebuild the menu, so the release item's
     * visibility, which depends on isRelease and isNeedRelease, is worked out again.
     */
    internal fun releaseList() {
        displayDialog()
        viewModel.fetchShareCollect().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            Toast.makeText(this, R.string.submit_to_public_success, Toast.LENGTH_SHORT).show()
                            closeDialog()
                            invalidateOptionsMenu()
                        },
                        onError = {
                            Toast.makeText(this, R.string.submit_to_public_error, Toast.LENGTH_SHORT).show()
                            closeDialog()
                            invalidateOptionsMenu()
                        }
                )
    }

    /**
     * Casts the local book to ListBook, so it only fits list books; it is shown after an edit
     * returns successfully.
     */
    private fun showEditDialog() {
        val localBook = viewModel.getLocalBook() as ListBook

        val builder = AlertDialog.Builder(this)

        // No reciters gives the fixed message; otherwise the count is formatted in, so 12 reciters
        // puts 12 into edit_list_message.
        val msg = if (localBook.reciteUserNum == 0) {
            getString(R.string.dialog_edit_list_no_user)
        } else {
            String.format(getString(R.string.edit_list_message), localBook.reciteUserNum)
        }

        builder.setMessage(msg)
        builder.setPositiveButton(R.string.ok,
                ActivityDialogClickListener(this))
        builder.setNegativeButton(R.string.dialog_cancel, null)
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_book_words, menu)
        return true
    }

    /**
     * Returns false while no local book is loaded, which keeps the menu hidden until book info
     * arrives; each invalidateOptionsMenu call runs this again with the current view model state.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val localBook = viewModel.getLocalBook()
        if (localBook == null) {
            return false
        } else {
            // Sharing is offered for every type except "dict".
            menu?.findItem(R.id.menu_share)?.isVisible = "dict" != viewModel.getBookType()

            menu?.findItem(R.id.menu_download)?.let {
                // Download is offered only for "normal" books; states 1 and 2 show their title on
                // a disabled item, and any offset other than 0, 1 or 2 hides the item.
                it.isVisible = "normal" == viewModel.getBookType()
                it.title = when (viewModel.getWordOffset()) {
                    0 -> {
                        getText(R.string.global_download)
                    }
                    1 -> {
                        it.isEnabled = false
                        getText(R.string.has_download)
                    }
                    2 -> {
                        it.isEnabled = false
                        getText(R.string.download_ing)
                    }
                    else -> {
                        it.isVisible = false
                        ""
                    }
                }
            }

            // Editing is offered only for lists the user created ("create"), and sync only for
            // lists the user collected ("collect").
            menu?.findItem(R.id.menu_edit_list)?.isVisible = if ("list" == viewModel.getBookType()) {
                val listBook = localBook as ListBook?
                "create" == listBook?.type
            } else false

            menu?.findItem(R.id.menu_collect_sync)?.isVisible = if ("list" == viewModel.getBookType()) {
                val listBook = localBook as ListBook?
                "collect" == listBook?.type
            } else false

            // Release needs isRelease equal to 1 and isNeedRelease both true; this cast is
            // non-null, unlike the two above.
            menu?.findItem(R.id.menu_release)?.isVisible = if ("list" == viewModel.getBookType()) {
                val listBook = localBook as ListBook
                listBook.isRelease == 1 && listBook.isNeedRelease
            } else false

            return true
        }
    }

    /**
     * Only NormalBook carries an offline state; other book types leave the stored offset as it is.
     */
    internal fun updateOffline(book: BaseBook?) {
        if (book is NormalBook) {
            viewModel.setWordOffset(book.offline)
        }
    }

    /**
     * For each tab, the label comes from the WordType with the same index and the count from the
     * view model. If the tab already has a custom view only its count is rewritten; otherwise the
     * freshly inflated view is installed.
     */
    internal fun updateTabTitles() {
        for (i in 0 until book_detail_tabs.tabCount) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_book_detail_tab, null)
            view.findViewById<TextView>(R.id.tab_title).text = WordType.values()[i].label

            val text = viewModel.getWordCount(i).toString()
            view.findViewById<TextView>(R.id.tab_num).text = text

            book_detail_tabs.getTabAt(i)?.customView?.let {
                it.findViewById<TextView>(R.id.tab_num).text = text
            } ?: run {
                book_detail_tabs.getTabAt(i)?.customView = view
            }
        }
    }

    /**
     * After the list data syncs, it opens MainActivity, closes this screen and sets the
     * mainLearnMagnify preference; a failure only closes the dialog and shows a remote-error
     * toast.
     */
    internal fun startLearn() {
        displayDialog()
        viewModel.syncListData().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            closeDialog()
                            startActivity<MainActivity>()
                            finish()
                            PreferenceClient.mainLearnMagnify.set(true)
                        },
                        onError = {
                            closeDialog()
                            Toast.makeText(this, R.string.remote_error, Toast.LENGTH_SHORT).show()
                        }
                )
    }

    /**
     * The start button is disabled while the choice is made and re-enabled on each path, including
     * when no local book is loaded, where the handler returns without logging the stats event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_book_detail_start -> {
                v.isEnabled = false
                val book: BaseBook = viewModel.getLocalBook() ?: run { v.isEnabled = true; return }
                val mastered = JsonFormatUtil.isMastered(book)
                // A fully mastered book gets the mastered dialog with a listener given the button;
                // otherwise learning starts right away.
                if (mastered) {
                    AppDialogs.showMasteredDialog(this, book, EnableOnSuccessListener(this, v))
                    v.isEnabled = true
                } else {
                    startLearn()
                    v.isEnabled = true
                }
                Stats.trackAction("intro_start_study", hashMapOf("book_id" to bookId))
            }
        }
    }

    /**
     * The book is synced every time the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        viewModel.syncBook()
    }

    /**
     * Fills the header for the three known book types; a null book is ignored, and any other type
     * leaves the cover untouched and the intro empty. For "list" books the date comes from
     * versionTs, "dict" books use the signed-in profile and a bundled cover, and "normal" books
     * pick an author logo from the creator name.
     */
    internal fun showBookInfo(book: BaseBook?) {
        book ?: return
        book_detail_title.text = book.title
        book_detail_num.text = Html.fromHtml("<font color='#90949e'>单词量：</font>" + "${book.wordCount}")
        // Stays empty for book types not handled below.
        var intro: String = ""
        when (viewModel.getBookType()) {
            "list" -> {
                (book as ListBook).let {
                    book_cover.apply {
                        // The cover image loads through a listener that gets the cover view, this
                        // activity and the book, so work that needs the loaded bitmap happens in
                        // that listener.
                        setCover(it.cover, BookCoverBitmapListener(this, this@BookWordsActivity, book))
                        setTags(it.tagsString)
                        setTitle(it.title)

                        // A versionTs of 0 counts as unset and the current time is shown instead.
                        val ts = if (it.versionTs == 0L) {
                            System.currentTimeMillis()
                        } else {
                            it.versionTs
                        }
                        val dateString = DateUtil.format2(ts, getString(R.string.book_detail_date_format))
                        setDate(dateString)
                    }

                    ReciteImageLoader.loadAvatar(this, it.creatorAvatar, R.drawable.book_cover_default, book_detail_author_avatar)
                    book_detail_author.text = it.creatorNickName
                    if (it.tags == null || it.tags.isEmpty()) {
                        book_detail_tag.visibility = View.GONE
                    } else {
                        book_detail_tag.text = Html.fromHtml("<font color='#90949e'>标&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;签：</font>" + it.tags.joinToString("、"))
                    }

                    intro = it.intro
                }
            }
            "dict" -> {
                val profile = YDProfileManager.getInstance(this).profile

                book_cover.apply {
                    setCover(R.drawable.dict_book_defalut_cover)
                    // The dict cover is a local drawable, so its bitmap is available right away
                    // and the app bar tint is applied here rather than in a load listener.
                    val bitmap = BitmapUtil.drawableToBitmap(ContextCompat.getDrawable(this@BookWordsActivity, R.drawable.dict_book_defalut_cover))
                    applyPaletteColor(this, bitmap)
                    setTextHidden(true)
                }

                ReciteImageLoader.loadAvatar(this, profile.avatar, R.drawable.book_cover_default, book_detail_author_avatar)
                book_detail_author.text = profile.nickname
                book_detail_tag.text = Html.fromHtml("<font color='#90949e'>标&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;签：</font>" + getText(R.string.dict_tag_simple))

                intro = getText(R.string.dict_simple_intro).toString()
            }

            "normal" -> {
                (book as NormalBook).let {
                    book_cover.apply {
                        setCover(it.cover, BookCoverLoadListener(this, this@BookWordsActivity, book))
                        setTextHidden(true)
                    }

                    val creatorName: String = it.creatorName
                    // The first matching substring wins in the order written; a creator name that
                    // matches none gets the same logo as the first branch.
                    val cover = when {
                        creatorName.contains("有道词典") -> R.drawable.ic_yd_dict_logo
                        creatorName.contains("有道考神") -> R.drawable.ic_yd_doctest_logo
                        creatorName.contains("人教版") -> R.drawable.group_111
                        creatorName.contains("北师大") -> R.drawable.bnu_logo
                        else -> R.drawable.ic_yd_dict_logo
                    }
                    ReciteImageLoader.loadResource(this, cover, R.drawable.book_cover_default, book_detail_author_avatar)
                    book_detail_author.text = creatorName

                    if (it.tags == null || it.tags.isEmpty()) {
                        book_detail_tag.visibility = View.GONE
                    } else {
                        book_detail_tag.text = Html.fromHtml("<font color='#90949e'>标&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;签：</font>" + it.tags.joinToString("、") { tag -> tag.name })
                    }

                    intro = it.introduce
                }
            }
        }

        // Reloads that bring the same intro skip rebinding the text and the more-click listener.
        if (lastIntro != intro) {
            lastIntro = intro
            book_detail_intro.apply {
                text = Html.fromHtml("<font color='#90949e'>简&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;介：</font>" + intro)
                setOnMoreClickListener(IntroMoreListener(this@BookWordsActivity, intro))
            }
        }
    }

    /**
     * Each call adds another ToolbarTitleOffsetListener for the given book to the app bar's offset
     * changes.
     */
    internal fun bindAppBarOffset(book: BaseBook) {
        custom_app_bar.addOnOffsetChangedListener(ToolbarTitleOffsetListener(this, book))
    }

    /**
     * Uses the cover's vibrant swatch, or colorPrimary when the palette finds none, at alpha 75
     * out of 255 (about 29% opacity); the cover view is used only for its context.
     */
    internal fun applyPaletteColor(coverView: BookCoverView, bitmap: Bitmap) {
        val palette = Palette.from(bitmap).generate()
        (custom_app_bar as LinearLayout).setBackgroundColor(ColorUtils.setAlphaComponent(palette.vibrantSwatch?.rgb
                ?: ContextCompat.getColor(coverView.context, R.color.colorPrimary), 75))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 6 is the one passed to openEditList; on RESULT_OK the header, tab
            // counts, word order and menu are refreshed before the edit notice is shown.
            6 -> {
                if (Activity.RESULT_OK == resultCode) {
                    showBookInfo(viewModel.getLocalBook())
                    updateTabTitles()
                    sortWords(DataOrder.DEFAULT, true)
                    invalidateOptionsMenu()
                    showEditDialog()
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * A list book that is not yet collected gets a prompt tagged "dialog_collect" and no refresh;
     * otherwise every tab's fragment is marked to reload and the tab counts are rewritten.
     */
    override fun onWordCollected(item: BaseWord) {
        if ("list" == viewModel.getBookType()) {
            if (!viewModel.isListBookCollected()) {
                CommonDialogFragment.newInstance(
                        R.drawable.dialog_icon,
                        "",
                        getString(R.string.list_collect_note),
                        getString(R.string.collect),
                        getString(R.string.cancel))
                        .show(supportFragmentManager, "dialog_collect")
                return
            }
        }
        for (index in 0 until WordType.values().size) {
            (pagerAdapter?.getFragment(index) as WordFragment).markNeedsLoad()
        }
        updateTabTitles()
    }

    /**
     * This screen takes no action on the positive callback.
     */
    override fun onDialogPositiveClick(dialog: DialogFragment) {

    }

    /**
     * Collecting is tied to the negative callback of the dialog tagged "dialog_collect"; other
     * tags are ignored.
     */
    override fun onDialogNegativeClick(dialog: DialogFragment) {
        when (dialog.tag) {
            "dialog_collect" -> {
                collectBook()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_book_words

    /**
     * Menu actions are ignored, and false is returned, until a local book is loaded.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (viewModel.getLocalBook() == null) {
            return false
        }
        when (item.itemId) {
            R.id.menu_sort_default -> {
                sortWords(DataOrder.DEFAULT, true)
                Stats.track(Stats.StatsType.action, "click_default_sort")
            }
            R.id.menu_sort_disorder -> {
                sortWords(DataOrder.RANDOM, true)
                Stats.track(Stats.StatsType.action, "click_disorder")
            }

            R.id.menu_hidden_meaning -> {
                // Flips the check state and passes the new value to every tab's fragment; checked
                // logs "show", unchecked logs "hide".
                item.isChecked = !item.isChecked
                for (index in 0 until WordType.values().size) {
                    (pagerAdapter?.getFragment(index) as WordFragment).setShowCollect(item.isChecked)
                }
                val type = if (item.isChecked) {
                    "show"
                } else {
                    "hide"
                }
                Stats.trackAction("click_hidden_meaning", hashMapOf("type" to type))
            }

            R.id.menu_download -> {
                downloadBook()
                Stats.trackAction("click_download", hashMapOf("source" to "wordlist_all"))
            }

            R.id.menu_release -> {
                releaseList()
            }

            R.id.menu_edit_list -> {
                val localBook = viewModel.getLocalBook()
                localBook?.let {
                    val learningMgr = LearningBookManager.getInstance()
                    val studyingBook = learningMgr.currentBook
                    // A book that LearningBookManager currently holds as the studied book cannot be
                    // edited; the toast is shown instead.
                    if (studyingBook.id == localBook.id) {
                        Toast.makeText(this, R.string.dialog_release_list_failed, Toast.LENGTH_SHORT).show()
                    } else {
                        IntentNavigator.openEditList(this,
                                localBook.id, 6)
                        Stats.trackAction("click_edit", hashMapOf("book_id" to bookId))
                    }
                }
            }

            R.id.menu_collect_sync -> {
                // Bound to STOP, so a result arriving after the screen stops is dropped; success
                // reorders the words as a manual default sort.
                viewModel.fetchListSyncData().compose(bindUntilEvent(ActivityEvent.STOP)).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                        onNext = {
                            sortWords(DataOrder.DEFAULT, true)
                        },
                        onError = {
                            Toast.makeText(this, R.string.submit_to_public_error, Toast.LENGTH_SHORT).show()
                        }
                )
                Stats.trackAction("click_sync", hashMapOf("book_id" to bookId))
            }

            R.id.menu_share -> {
                // The share uses the released book from the view model; the stats event is logged
                // right away, before the share result arrives, with type "own" for a list the user
                // created and "other" for anything else.
                viewModel.getReleasedBook().observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                                onNext = { book ->
                                    ShareHelper.shareBook(this, book.id, book.reciteType, book.creatorName, book.title)
                                },
                                onError = {
                                    Toast.makeText(this, R.string.share_fail, Toast.LENGTH_SHORT).show()
                                }
                        )

                val localBook = viewModel.getLocalBook()
                val type = if (localBook is ListBook && localBook.type == "create") "own" else "other"
                Stats.trackAction("click_share_wordlist", hashMapOf("book_id" to bookId, "source" to "wordlist_all", "type" to type))
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Applies the order to each tab's fragment; the manual flag is passed through, true from menu
     * actions and false after collectBook.
     */
    internal fun sortWords(order: DataOrder, manual: Boolean) {
        for (index in 0 until WordType.values().size) {
            (pagerAdapter?.getFragment(index) as WordFragment?)?.applyOrder(order, manual)
        }
    }

    /**
     * The book type is passed along so the explain screen can tell which kind of book the word
     * came from.
     */
    override fun onWordSelected(item: BaseWord) {
        WordExplainActivity.start(this, item, bookType)
    }
}
