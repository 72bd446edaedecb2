/*
 * Shows a popup card with a word's translation and phonetic, fetched through QueryService. show()
 * stores the word and the arrow placement, binds the taps and starts a query with token 1. While
 * no translation comes back, onQueryResult retries the same word with tokens 0, 2 and 3 in turn.
 * The first entity with a translation is posted to the content view and drawn by renderEntity,
 * which then places the up or down arrow and notifies the ResultListener. If all four tries fail,
 * ClearQueryRunnable is posted instead.
 */
package com.youdao.reciteword.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.youdao.dict.ydquerysdk.model.LocalDictEntity
import com.youdao.dict.ydquerysdk.querycore.QueryRequest
import com.youdao.dict.ydquerysdk.querycore.QueryResult
import com.youdao.dict.ydquerysdk.querycore.QueryResultHandler
import com.youdao.dict.ydquerysdk.querycore.QueryService
import com.youdao.reciteword.R
import com.youdao.reciteword.common.preference.PreferenceClient
import kotlinx.android.synthetic.main.layout_quick_query.view.*

class QuickQueryView(private val context: Context) : FrameLayout(context), QueryResultHandler {

    // Request tokens are tried in the order 1, 0, 2, 3, not in numeric order.
    companion object {
        private const val PRIMARY_REQ_ID = 1
        private const val ALT_REQ_ID = 0
        private const val THIRD_REQ_ID = 2
        private const val FOURTH_REQ_ID = 3
    }

    private var resultListener: ResultListener? = null
    // Set by show(); null before the first call.
    internal var detailListener: DetailListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_quick_query, this, true)
    }

    // Retries the word with the next request token until a translation is found
    override fun onQueryResult(request: QueryRequest?, result: QueryResult?) {
        // The token picks the step. A null request gives a null token and lands in else. A null
        // result, a non-LocalDictEntity result or a blank translation moves on to the next token.
        when (request?.requestToken) {
            PRIMARY_REQ_ID -> {
                val entity = result?.result as? LocalDictEntity
                if (entity != null && !TextUtils.isEmpty(entity.translationString)) {
                    // post queues the rendering on the view's message queue instead of touching
                    // the views inside the callback.
                    tv_query_content.post(ShowEntityRunnable(this, entity))
                } else {
                    // Same word, next token: when token 1 finds nothing, token 0 is tried.
                    val resentRequest = QueryRequest(ALT_REQ_ID, request!!.word, null)
                    QueryService.getInstance(context).startQuery(resentRequest, this)
                }
            }
            ALT_REQ_ID -> {
                val entity = result?.result as? LocalDictEntity
                if (entity != null && !TextUtils.isEmpty(entity.translationString)) {
                    tv_query_content.post(ShowEntityAltRunnable(this, entity))
                } else {
                    val resentRequest = QueryRequest(THIRD_REQ_ID, request!!.word, null)
                    QueryService.getInstance(context).startQuery(resentRequest, this)
                }
            }
            THIRD_REQ_ID -> {
                val entity = result?.result as? LocalDictEntity
                if (entity != null && !TextUtils.isEmpty(entity.translationString)) {
                    tv_query_content.post(ShowEntityThirdRunnable(this, entity))
                } else {
                    val resentRequest = QueryRequest(FOURTH_REQ_ID, request!!.word, null)
                    QueryService.getInstance(context).startQuery(resentRequest, this)
                }
            }
            FOURTH_REQ_ID -> {
                val entity = result?.result as? LocalDictEntity
                if (entity != null && !TextUtils.isEmpty(entity.translationString)) {
                    tv_query_content.post(ShowEntityFourthRunnable(this, entity))
                } else {
                    // All four tries gave no translation.
                    showEmptyResult()
                }
            }
            else -> showEmptyResult()
        }
    }

    // Word the card shows; PhoneticClickListener reads it to play audio.
    internal var queryWord: String? = null
    // Horizontal position, in pixels, that updateArrow centres the arrow on; set by show().
    private var arrowX = 0
    private var arrowRatio = 0f
    // Picks arrow_up or arrow_down in updateArrow.
    private var arrowUp = true

    // Rebound on each show(), replacing the previous listeners.
    private fun bindClickListeners() {
        tv_query_phone.setOnClickListener(PhoneticClickListener(this))
        tv_query_more.setOnClickListener(QuickQueryClickListener(this))
    }

    private fun showEmptyResult() {
        tv_query_content.post(ClearQueryRunnable(this))
    }

    // Must be called before any result can render, because it sets the word, the listeners and the
    // arrow state. The content is blanked first so an earlier translation is not left on screen
    // while the new query runs.
    fun show(wordHead: String, x: Int, ratio: Float, up: Boolean, resultListener: ResultListener, detailListener: DetailListener) {
        tv_query_wordhead.text = wordHead
        tv_query_content.text = ""
        this.queryWord = wordHead
        this.arrowX = x
        this.arrowRatio = ratio
        this.arrowUp = up
        this.resultListener = resultListener
        this.detailListener = detailListener
        bindClickListeners()
        sendWordQuery(wordHead)
    }

    // Centres the chosen arrow on arrowX by subtracting half its measured width. For example, x
    // 300 with a 40 px arrow gives leftMargin 280. It relies on measuredWidth, so the result is
    // right only after the arrow has been measured. onUpdated fires after every call.
    internal fun updateArrow() {
        if (arrowUp) {
            // The new params keep only the width and height of the old ones, so other margins and
            // gravity start from their defaults.
            val params = FrameLayout.LayoutParams(arrow_up.layoutParams)
            params.leftMargin = (arrowX.toFloat() - (arrow_up.measuredWidth / 2)).toInt()
            arrow_up.layoutParams = params
            arrow_up.visibility = View.VISIBLE
            arrow_down.visibility = View.GONE
        } else {
            val params = FrameLayout.LayoutParams(arrow_down.layoutParams)
            params.leftMargin = ((arrowX.toFloat() - (arrow_down.measuredWidth / 2))).toInt()
            params.gravity = Gravity.BOTTOM
            arrow_down.layoutParams = params
            arrow_down.visibility = View.VISIBLE
            arrow_up.visibility = View.GONE
        }
        resultListener?.onUpdated()
    }

    // Starts the chain with token 1; the reply arrives in onQueryResult.
    private fun sendWordQuery(word: String) {
        val request = QueryRequest(PRIMARY_REQ_ID, word, null)
        val service = QueryService.getInstance(context)
        service.startQuery(request, this)
    }

    // Chooses the phonetic by the accent preference. True prefers UK and falls back to US, false
    // does the reverse, and the result is empty if neither exists. A US-only entry with UK
    // preferred shows the US text in brackets.
    internal fun renderEntity(entity: LocalDictEntity) {
        tv_query_content.text = entity.translationString
        val ukAccent = PreferenceClient.phoneAccentEN.getBoolean()
        var phone: String
        if (ukAccent) {
            phone = if (!TextUtils.isEmpty(entity.phoneticUK)) {
                entity.phoneticUK
            } else if (!TextUtils.isEmpty(entity.phoneticUS)) {
                entity.phoneticUS
            } else {
                ""
            }
        } else {
            phone = if (!TextUtils.isEmpty(entity.phoneticUS)) {
                entity.phoneticUS
            } else if (!TextUtils.isEmpty(entity.phoneticUK)) {
                entity.phoneticUK
            } else {
                ""
            }
        }
        // Brackets are added only when a phonetic exists; otherwise the view is blanked.
        tv_query_phone.text = if (!TextUtils.isEmpty(phone)) String.format("[%s]", phone) else ""
        updateArrow()
    }

    interface ResultListener {
        fun onUpdated()
    }

    interface DetailListener {
        fun onDetailRequested()
    }
}
