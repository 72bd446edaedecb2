/*
 * Drives the home screen: the current word book's cover, title and progress split, a paging banner
 * carousel, and the buttons that lead to study, book lists and uploads. restoreState sets up the
 * pager, fetches banners, loads the book with refresh and shows one-time dialogs. After a pause,
 * onResume reloads progress without refresh and restarts the 4-second paging timer; it also
 * re-fetches banners if the last fetch fell back. While loadLearningBook runs, the loading flag
 * blocks startStudy, and the word counts it stores choose between the finish dialog and a study
 * screen.
 */
package com.youdao.reciteword.home.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.trello.rxlifecycle2.android.FragmentEvent
import com.youdao.reciteword.R
import com.youdao.reciteword.activity.AboutActivity
import com.youdao.reciteword.api.HttpManager
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.AppUtils
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.data.local.ExamWordManager
import com.youdao.reciteword.db.entity.HomeBanner
import com.youdao.reciteword.exam.ui.ExamActivity
import com.youdao.reciteword.fragment.base.BaseFragmentKt
import com.youdao.reciteword.home.viewmodel.MainPageViewModel
import com.youdao.reciteword.learn.ui.LearnWordActivity
import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.sync.SyncManager
import com.youdao.reciteword.util.DateUtil
import com.youdao.reciteword.util.DeviceUtil
import com.youdao.reciteword.view.BookCoverView
import com.youdao.reciteword.view.CommonDialogFragment
import com.youdao.reciteword.view.ReciteModeDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.jetbrains.anko.dip

class MainFragment : BaseFragmentKt<MainPageViewModel>(), View.OnClickListener {

    /**
     * Set in onPause and cleared in onResume, so the progress reload and paging restart run only
     * when coming back from a pause, not on the first resume.
     */
    private var paused: Boolean = false
    /**
     * Filled in by loadLearningBook; startStudy shows the book-finished dialog when this count and
     * learningWordCount are both zero.
     */
    private var newWordCount: Int = 0
    private var learningWordCount: Int = 0
    private var finishedWordCount: Int = 0
    private lateinit var bannerPager: ViewPager
    private var learnAnimation: Animation? = null
    private val handler: Handler = Handler()
    /**
     * True when the last banner fetch fell back to the second request or to the placeholder
     * banner; onResume then fetches again.
     */
    private var refreshBanners: Boolean = false
    /**
     * Starts true, so study clicks are ignored until the first loadLearningBook reaches onNext,
     * onError or onComplete.
     */
    private var loading = true

    override fun createViewModel(): MainPageViewModel? {
        return ViewModelProviders.of(this).get(MainPageViewModel::class.java)
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_main
    }

    @SuppressLint("CheckResult")
    private fun observeBookChanges() {
        // The result goes to LoginStateConsumer and errors to IgnoreErrorConsumer; the
        // subscription is dropped at STOP.
        HttpManager.getInstance()
                .isEuUser()
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .subscribe(LoginStateConsumer(this), IgnoreErrorConsumer.instance)

    }

    private fun showUpgradeHint() {
        // Runs only when the stored version name differs from this literal and at least 3 days
        // have passed since the stored timestamp.
        if ("1.5.8" != PreferenceClient.checkUpgradeVersionName.getString() && DateUtil.daysSince(PreferenceClient.checkUpgradeTimestamp.getLong()) >= 3) {
            AboutActivity.checkSoftUpdate(context, false)
        }
    }

    private fun setupBannerPager(): ViewPager {
        val bannerPager = rootView?.findViewById<ViewPager>(R.id.main_viewpager)
        val screenWidth = DeviceUtil.getScreenWidth(context)
        val cardWidth = requireContext().dip(335)
        val pageMargin = requireContext().dip(10)
        // Centres a 335dp card with at least 20dp of side padding. For example, a 1080px screen at
        // density 3 gives (1080 − 1005) / 2 = 37px, which is below 60px, so 60px is used.
        var padding = (screenWidth - cardWidth) / 2
        padding = if (padding > requireContext().dip(20)) {
            padding
        } else {
            requireContext().dip(20)
        }
        // Without clipping, the neighbouring cards show inside the side padding.
        bannerPager!!.clipToPadding = false
        bannerPager.pageMargin = pageMargin
        bannerPager.setPadding(padding, 0, padding, 0)
        bannerPager.setPageTransformer(false, BannerPageTransformer())
        bannerPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Each page change cancels any pending paging runnable before posting a new one,
                // so only one 4-second timer is pending.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(ViewPagerRunnable(bannerPager, position), 4000)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        return bannerPager
    }

    private fun startLearnAnimation() {
        if (userVisibleHint && view != null && PreferenceClient.mainLearnMagnify.getBoolean()) {
            learnAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_magnify)
            requireView().findViewById<TextView>(R.id.main_start_learn).startAnimation(learnAnimation)
        }
    }

    /**
     * Requests banners with false first; if that errors, it requests again with true; if that also
     * errors, it shows a single default HomeBanner. Only a success on the first request clears
     * refreshBanners. None of the three results are applied once the fragment is detached.
     */
    private fun refreshBanner() {
        mViewModel!!.refreshBanner(false).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onNext = {
                    if (isAdded) {
                        bannerPager.adapter = BannerPageAdapter(childFragmentManager, it)
                        // Starts the pager far from position 0 at list size × 1000, for example 3
                        // banners → 3000.
                        bannerPager.currentItem = it.size * 1000
                        refreshBanners = false
                    }
                },
                onError =  {
                    mViewModel!!.refreshBanner(true).observeOn(AndroidSchedulers.mainThread()).subscribeBy (
                            onNext = {
                                if (isAdded) {
                                    bannerPager.adapter = BannerPageAdapter(childFragmentManager, it)
                                    bannerPager.currentItem = it.size * 1000
                                    refreshBanners = true
                                }
                            },
                            onError =  {
                                if (isAdded) {
                                    bannerPager.adapter = BannerPageAdapter(childFragmentManager, listOf(HomeBanner()))
                                    // Matches size × 1000 for the one-element placeholder list.
                                    bannerPager.currentItem = 1000
                                    refreshBanners = true
                                }
                            }
                    )
                }
        )
    }

    @SuppressLint("SetTextI18n")
    internal fun loadLearningBook(refresh: Boolean) {
        loading = true
        val showedBreadDialog = PreferenceClient.showMainBreadDialog.getBoolean()
        // Only a refreshing load shows the dialog, and only while the showMainBreadDialog
        // preference is false.
        if (refresh && !showedBreadDialog) {
            showDialog()
        }
        val bookObservable = if (NetworkUtils.isNetworkAvailable()) {
            if (refresh) {
                mViewModel!!.loadBaseBook(false)
            } else {
                mViewModel!!.syncDict().flatMap(
                        DictSyncFunction(this)
                )
            }
        } else {
            mViewModel!!.loadBaseBook(true)
        }
        // Bound to STOP, so a load still running when the fragment stops is disposed before it can
        // update views.
        bookObservable.observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .subscribeBy(
                onNext = {
                    val bookCoverView = rootView?.findViewById<BookCoverView>(R.id.book_cover)
                    it.showBookCover(bookCoverView)
                    rootView?.findViewById<TextView>(R.id.book_name)?.text = it.title
                    rootView?.findViewById<TextView>(R.id.main_book_word_count)?.text = "词汇量：${it.wordCount}"
                    newWordCount = it.newWordCount
                    finishedWordCount = it.finishedWordCount
                    learningWordCount = it.learningWordCount
                    val rememberingProgress = Math.round(it.learningWordCount * 100f / it.wordCount)
                    val finishProgress = Math.round(it.finishedWordCount * 100f / it.wordCount)
                    val newWordProgress = 100 - finishProgress - rememberingProgress
                    // Small non-zero shares get a minimum so they stay visible on the bar
                    rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.secondaryProgress = if (finishProgress in 1..3) { 3 } else { finishProgress }
                    val studiedProgress = rememberingProgress + finishProgress
                    rootView?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = if (studiedProgress in 1..5) { 5 } else { studiedProgress }
                    rootView?.findViewById<TextView>(R.id.main_finish_word_progress)?.text = "掌握$finishProgress%"
                    rootView?.findViewById<TextView>(R.id.main_remember_word_progress)?.text = "在背$rememberingProgress%"
                    rootView?.findViewById<TextView>(R.id.main_new_word_progress)?.text = "陌生${newWordProgress}%"
                    loading = false
                },
                onError = {
                    dismissLoading()
                    if (it.message?.contains("403") == true || it.message?.contains("401") == true || it.message?.contains("104") == true) {
                        // An error message containing any of the listed codes sends the user to
                        // login and finishes the host activity; any other error only shows a
                        // sync-failure toast.
                        IntentNavigator.openLogin(context)
                        context?.let { Toast.makeText(it, R.string.switch_account_hint, Toast.LENGTH_SHORT).show() }
                        hostActivity?.finish()
                        loading = false
                    } else {
                        context?.let {
                            Toast.makeText(it, R.string.sync_dict_fail, Toast.LENGTH_SHORT).show()
                        }
                        loading = false
                    }
                },
                onComplete = {
                    if (refresh) {
                        // Local changes are pushed only after a refreshing load, and that push
                        // stays bound until DESTROY, so it outlives a STOP.
                        dismissLoading()
                        SyncManager.pushLocalChanges().flatMap(SyncFunction.instance).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(IgnoreSyncConsumer.instance)
                    }
                    loading = false
                })
    }

    private fun startBookWordsActivity(tab: Int) {
        // Reloads the book with true, then opens its word list on the given tab. The onClick
        // handler passes 0 for new words, 1 for words being learned and 2 for mastered words. The
        // book cover is passed along with it.
        mViewModel?.loadBaseBook(true)?.observeOn(AndroidSchedulers.mainThread())?.subscribeBy(
                onNext = {
                    BookWordsActivity.launchWithTab(hostActivity!!, it.id, it.reciteType, false, view?.findViewById<BookCoverView>(R.id.book_cover), tab)
                }
        )
    }

    private fun showBookFinishDialog() {
        CommonDialogFragment.newInstance(R.drawable.icon_wakeup, getString(R.string.book_finish_title), getString(R.string.book_finish_content),
                getString(R.string.start_new_book), "").show(childFragmentManager, "congratulationDialog")
    }

    private fun showReciteModeDialogIfNeeded() {
        if (PreferenceClient.showReciteModeDialog.getBoolean()) {
            // Shown once: the preference is cleared right after the dialog is shown.
            ReciteModeDialogFragment.newInstance().show(childFragmentManager, "reciteModeDialog")
            PreferenceClient.showReciteModeDialog.setBoolean(false)
        }
    }

    private fun startStudy() {
        // Ignores fast double clicks and any click while a book load is still in progress, so the
        // counts checked below are up to date.
        if (!AppUtils.isFastDoubleClick() && !loading) {
            stopLearnAnimation()
            val bookId = LearningBookManager.getInstance().currentBook.id
            val title= LearningBookManager.getInstance().currentBook.title
            val reciteType = PreferenceClient.reciteType.getString()
            Stats.trackAction("start_study", hashMapOf("type" to reciteType, "source" to title, "book_id" to bookId))
            // With nothing new and nothing being learned, the book is finished. For example, new 0
            // and learning 0 shows the dialog, while new 0 and learning 5 still starts study.
            if (newWordCount == 0 && learningWordCount == 0) {
                showBookFinishDialog()
            } else {
                // Pending test words under this exam id take priority over normal learning.
                if (ExamWordManager.getInstance().hasTestWords("learn_exam_id")) {
                    ExamActivity.start(context, bookId, reciteType, "learn_exam_id")
                } else {
                    LearnWordActivity.start(context, bookId, reciteType)
                }
            }
        }
    }

    /**
     * Acts only when startLearnAnimation has run. Clearing mainLearnMagnify stops the magnify
     * effect from starting again on later resumes.
     */
    private fun stopLearnAnimation() {
        // Clear learn button animation
        if (learnAnimation != null) {
            learnAnimation?.cancel()
            requireView().findViewById<TextView>(R.id.main_start_learn).clearAnimation()
            PreferenceClient.mainLearnMagnify.setBoolean(false)
        }
    }

    override fun onClick(v: View?) {
        // Clicks that arrive while the fragment is detached are dropped.
        val context = context ?: return
        // Each branch compares the clicked view with the view looked up by id, and the first match
        // wins.
        when (v) {
            view?.findViewById<TextView>(R.id.main_switch_book) -> {
                IntentNavigator.openChooseBook(context)
                Stats.track(Stats.StatsType.action, "click_change_book")
            }
            view?.findViewById<ConstraintLayout>(R.id.main_recite_card) -> {
                startBookWordsActivity(0)
                Stats.trackAction("click_wordbook", hashMapOf("type" to "other"))
            }
            view?.findViewById<TextView>(R.id.main_book_progress_finish) -> {
                startBookWordsActivity(2)
                Stats.trackAction("click_wordbook", hashMapOf("type" to "mastered"))
            }
            view?.findViewById<TextView>(R.id.main_book_progress_learning) -> {
                startBookWordsActivity(1)
                Stats.trackAction("click_wordbook", hashMapOf("type" to "vague"))
            }
            view?.findViewById<TextView>(R.id.main_book_progress_new) -> {
                startBookWordsActivity(0)
                Stats.trackAction("click_wordbook", hashMapOf("type" to "new"))
            }
            view?.findViewById<TextView>(R.id.main_start_learn) -> {
                startStudy()
            }
            view?.findViewById<ConstraintLayout>(R.id.main_all_my_book) -> {
                IntentNavigator.openMyBookList(context)
                Stats.track(Stats.StatsType.action, "click_my_wordbank")
            }
            view?.findViewById<ConstraintLayout>(R.id.main_upload_list) -> {
                IntentNavigator.openDictList(context)
                Stats.track(Stats.StatsType.action, "click_upload_word")
            }
        }
    }

    // 保持ViewPager自动翻页
    override fun onPause() {
        super.onPause()
        // Clearing the handler stops the banner paging while the fragment is not in front.
        paused = true
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        if (refreshBanners) {
            refreshBanner()
        }
        // Skipped while the activity is finishing, so no reload starts for a screen that is
        // closing.
        if (paused && activity?.isFinishing != true) {
            paused = false
            // 返回此页面时重新查询当前词书进度, 重新训练后
            loadLearningBook(false)
            // Restarts banner paging 4 seconds after returning, because onPause removed the
            // pending runnable.
            handler.postDelayed(ViewPagerAdvanceRunnable(this), 4000)
        }
        startLearnAnimation()
    }

    /**
     * Lets the learn button animation start when the fragment becomes visible inside a pager, not
     * only on resume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            startLearnAnimation()
        }
    }

    companion object {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.main_switch_book).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.main_all_my_book).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.main_upload_list).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.main_recite_card).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.main_start_learn).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.main_book_progress_finish).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.main_book_progress_new).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.main_book_progress_learning).setOnClickListener(this)
        // Pull-to-refresh is handled by RefreshListener, which holds this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.main_refresh_layout).apply {
            setColorSchemeResources(R.color.themeColor)
            this.setOnRefreshListener(RefreshListener(this@MainFragment))
        }
    }

    /**
     * Order matters: bannerPager must be assigned before refreshBanner, which reads the lateinit
     * field and would otherwise throw. The book then loads with refresh, which may show the dialog
     * and, on completion, pushes local changes.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        bannerPager = setupBannerPager()
        refreshBanner()
        observeBookChanges()
        showUpgradeHint()
        loadLearningBook(true)
        showReciteModeDialogIfNeeded()
    }

}
