/*
 * Backs a book's word screen: it loads one book by id and by type "normal", "dict" or "list" from
 * local helpers, syncs it through the sync managers and pages its words by WordType. Calls branch
 * on bookType and return RxJava Observables built from the small Function and Predicate objects in
 * this package. The listBookCollected flag is shared state: loadBookInfo, syncListData and
 * addToCollection set it, and syncBook and getBookWords read it, so the word tabs of a list book
 * depend on those calls having run first.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import android.annotation.SuppressLint
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import com.youdao.reciteword.book.bookcontent.data.WordType
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.db.entity.DictBook
import com.youdao.reciteword.db.entity.DictWord
import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.db.entity.ListWord
import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.db.entity.NormalWord
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.db.helper.DictBookHelper
import com.youdao.reciteword.db.helper.DictRecordHelper
import com.youdao.reciteword.db.helper.DictWordHelper
import com.youdao.reciteword.db.helper.ListBookHelper
import com.youdao.reciteword.db.helper.ListWordHelper
import com.youdao.reciteword.db.helper.NormalBookHelper
import com.youdao.reciteword.db.helper.NormalWordHelper
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel
import com.youdao.reciteword.sync.BookSyncManager
import com.youdao.reciteword.sync.DictSyncManager
import com.youdao.reciteword.sync.ListSyncManager
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BookWordsViewModel(
  private val bookId: String,
  private val bookType: String
) : ViewModel() {

  /**
   * Set to true when a list book is loaded as collected or is collected here, and never reset;
   * while false, list books get no push and only the UNFAMILIAR tab.
   */
  internal var listBookCollected = false
  /**
   * Used for normal books only; setOffline writes the offline flag, 0 or 1, here.
   */
  private var normalOffset = 0

  /**
   * Concatenates a local pass, which emits true if the book is stored, with a network pass. When
   * offline, the network pass rereads the book and emits false, or errors if the book is missing,
   * so an offline stored book yields true then false.
   */
  fun loadBookInfo(): Observable<Boolean> {
    val networkAvailable = NetworkUtils.isNetworkAvailable()

    // Looks the book up at subscription time; a list book with any non-empty userStatus is marked
    // collected.
    fun getBookInfo(local: Boolean): Observable<Boolean> {
      return Observable.create { emitter ->
        val book = when (bookType) {
          "normal" -> NormalBookHelper.getInstance().getBookById(bookId)
          "dict" -> DictBookHelper.getInstance().getBookById(bookId)
          "list" -> ListBookHelper.getInstance().getBookById(bookId)
          else -> null
        }
        if (book != null) {
          if ("list" == bookType && book.userStatus != null && book.userStatus.isNotEmpty()) {
            listBookCollected = true
          }
          emitter.onNext(local)
        } else {
          if (!local) emitter.onError(Exception("network unavailable"))
        }
        emitter.onComplete()
      }
    }

    // This chain is built eagerly, so the list book lookup and the dict setNeedSync call run when
    // loadBookInfo is called, not on subscription.
    val networkObservable = if (!networkAvailable) {
      getBookInfo(false)
    } else when (bookType) {
      "list" -> {
        val localBook = ListBookHelper.getInstance().getBookById(bookId)
        // Sends the stored versionTs only when userStatus equals the string that addToCollection
        // writes; otherwise it sends "0".
        val versionTs = if (localBook != null && "\u6536\u85cf" == localBook.userStatus &&
          localBook.versionTs.toString().isNotEmpty()
        ) {
          localBook.versionTs.toString()
        } else {
          "0"
        }
        ListSyncManager.syncList(bookId, versionTs, "future")
          .flatMap(ListSyncResultHandler(this))
      }
      "dict" -> {
        DictRecordHelper.getInstance().setNeedSync(true)
        DictSyncManager.fetchDictSync()
          .map(DictBookFinder(this))
          .flatMap(BookToSyncBooksMapper)
          .flatMap(ViewModelSyncPullWordsMapper(this))
          .map(FlagWordsMapper)
      }
      "normal" -> {
        SyncManager.fetchBooksInfo(listOf(bookId), bookType)
          .filter(NonEmptyBookListFilter)
          .map(FirstBookSelector)
          .flatMap(SyncBooksMapper)
          .flatMap(SyncBooksPullWordsMapper(this))
          .map(FlagWordsFlaggedFalse)
      }
      else -> {
        Observable.error(IllegalStateException())
      }
    }

    return Observable.concat(getBookInfo(true), networkObservable)
  }

  @SuppressLint("CheckResult")
  fun syncBook() {
    // Uncollected list books are skipped; the push is fire-and-forget and its errors go to an
    // empty consumer.
    if ("list" == bookType && !listBookCollected) return
    SyncManager.pushFlagWords(bookType, bookId)
      .subscribe(FlagTsNoOpConsumer, Consumer<Throwable> { })
  }

  fun fetchShareCollect(): Observable<out Any> {
    if ("list" != bookType) return Observable.empty()
    return if (NetworkUtils.isNetworkAvailable()) {
      ListSyncManager.releaseList(bookId)
    } else {
      Observable.error(IllegalStateException())
    }
  }

  /**
   * Errors when no local book exists; a list book whose isRelease is not 1 is shared and mapped
   * through ShareCollectBookMapper, and any other book is emitted as stored.
   */
  fun getReleasedBook(): Observable<BaseBook> {
    return getLocalBook()?.let {
      if ("list" != bookType) {
        Observable.just(it)
      } else {
        val listBook = it as ListBook
        if (1 != listBook.isRelease) {
          ListSyncManager.shareList(listBook).map(ShareCollectBookMapper(it))
        } else {
          Observable.just(it)
        }
      }
    } ?: Observable.error(IllegalStateException())
  }

  /**
   * Non-list or already collected books emit one empty ListSyncModel; otherwise the flag is set at
   * call time, before collectList runs, and either result passes through SyncFilter on the io
   * scheduler.
   */
  fun syncListData(): Observable<out Any> {
    val listBookCollectObservable = if ("list" != bookType || isListBookCollected()) {
      Observable.just(ListSyncModel())
    } else {
      listBookCollected = true
      ListSyncManager.collectList(bookId)
    }
    return listBookCollectObservable.map(SyncFilter(this))
      .subscribeOn(Schedulers.io())
  }

  fun fetchListSyncData(): Observable<out Any> {
    val book = getLocalBook()
    return if ("list" != bookType) {
      Observable.empty()
    } else if (NetworkUtils.isNetworkAvailable()) {
      ListSyncManager.syncList(bookId, (book as ListBook?)?.versionTs?.toString() ?: "0", "future")
    } else {
      Observable.error(IllegalStateException())
    }
  }

  fun getLocalBook(): BaseBook? {
    return when (bookType) {
      "normal" -> NormalBookHelper.getInstance().getBookById(bookId)
      "dict" -> DictBookHelper.getInstance().getBookById(bookId)
      "list" -> ListBookHelper.getInstance().getBookById(bookId)
      else -> null
    }
  }

  fun getBookId() = bookId

  fun getBookType() = bookType

  fun getBookWords(bookId: String, bookType: String, page: Int, wordType: WordType, offset: Int): Observable<List<BaseWord>> {
    return when (bookType) {
      "normal" -> {
        val book = NormalBookHelper.getInstance().getBookById(bookId)
        loadNormalWords(book, wordType, page, offset)
      }
      "dict" -> {
        val book = DictBookHelper.getInstance().getBookById(bookId)
        loadDictWords(book, wordType, page, offset)
      }
      "list" -> {
        if (!listBookCollected) {
          // Before collection only UNFAMILIAR has content, fetched by checkBeforeCollect and
          // converted by ListWordsConverter; every other tab gets an empty list.
          if (WordType.UNFAMILIAR != wordType) return Observable.just(ArrayList())

          ListSyncManager.checkBeforeCollect(bookId)
            .map(ListWordsConverter(bookId))
        } else {
          val book = ListBookHelper.getInstance().getBookById(bookId)
          loadListWords(book, wordType, page, offset)
        }
      }
      else -> Observable.empty()
    }
  }

  fun setWordOffset(offset: Int) {
    if ("normal" != bookType) return
    normalOffset = offset
  }

  /**
   * Non-normal books report 1; normal books report the last stored value, for example 1 after
   * setOffline(true).
   */
  fun getWordOffset(): Int {
    return if ("normal" != bookType) 1 else normalOffset
  }

  private fun loadDictWords(book: DictBook, type: WordType, page: Int, offset: Int): Observable<List<BaseWord>> {
    return Observable.create(DictWordsSource(type, page, offset, book))
  }

  private fun loadListWords(book: ListBook, type: WordType, page: Int, offset: Int): Observable<List<BaseWord>> {
    return Observable.create(ListWordsSource(type, page, offset, book))
  }

  private fun loadNormalWords(book: BaseBook, type: WordType, page: Int, offset: Int): Observable<List<BaseWord>> {
    return Observable.create(BookWordsSource(type, page, offset, book))
  }

  /**
   * index is an ordinal into WordType.values() and must be in range; with no local book every
   * count is 0.
   */
  fun getWordCount(index: Int): Int {
    val book = getLocalBook()
    val type = WordType.values()[index]
    return when (type) {
      WordType.UNFAMILIAR -> book?.newWordCount ?: 0
      WordType.MEMORY -> book?.learningWordCount ?: 0
      WordType.MASTER -> book?.finishedWordCount ?: 0
      WordType.STAR -> book?.starWordCount ?: 0
    }
  }

  /**
   * Flips star and starOp together and persists the word through the helper for its class; other
   * subclasses change only in memory.
   */
  fun toggleStar(word: BaseWord) {
    word.star = !word.star
    word.starOp = !word.starOp
    if (word is NormalWord) {
      NormalWordHelper.getInstance().updateInTx(word)
    } else if (word is ListWord) {
      ListWordHelper.getInstance().updateInTx(word)
    } else if (word is DictWord) {
      DictWordHelper.getInstance().updateInTx(word)
    }
  }

  /**
   * Sets userStatus in memory on any book it finds, but only list books (also flagged collected)
   * and normal books start a request; dict books and a missing book complete empty.
   */
  fun addToCollection(): Observable<out Any> {
    val book = getLocalBook()
    return if (book != null) {
      book.userStatus = "\u6536\u85cf"
      when (bookType) {
        "list" -> {
          listBookCollected = true
          ListSyncManager.collectList(bookId)
        }
        "normal" -> {
          BookSyncManager.syncNormalBooks(listOf(book as NormalBook))
        }
        else -> Observable.empty()
      }
    } else {
      Observable.empty()
    }
  }

  fun isListBookCollected() = listBookCollected

  /**
   * Non-normal or missing books emit a single false. Otherwise it fetches the offline info, stores
   * offlineUrl on the book, then downloads, sending progress percentages to
   * downloadProgressUpdate.
   */
  fun downloadBook(downloadProgressUpdate: (Int) -> Any): Observable<Boolean> {
    val book = getLocalBook()
    val noDownload = Observable.just(false)
    if (book == null || "normal" != bookType) return noDownload
    book as NormalBook
    val download = BookSyncManager.fetchBookOffline(book.bid)
      .map(OfflineUrlUpdater(book))
      .flatMap(DownloadBookMapper(book, downloadProgressUpdate))
    // An uncollected book is collected first; the download starts on each item addToCollection
    // emits, and does not run at all if it emits none.
    return if (TextUtils.isEmpty(book.userStatus)) {
      addToCollection().flatMap(ConstantObservableMapper(download))
    } else {
      download
    }
  }

  /**
   * Persists offline as 1 or 0 and copies it into normalOffset; non-normal or missing books are
   * ignored.
   */
  fun setOffline(offline: Boolean) {
    val book = getLocalBook()
    if (book == null || "normal" != bookType) return
    book as NormalBook
    book.offline = if (offline) 1 else 0
    setWordOffset(book.offline)
    NormalBookHelper.getInstance().updateBook(book)
  }
}
