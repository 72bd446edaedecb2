/*
 * Handles youdao.com links. An empty path opens SplashActivity with the Uri, and path /booklist
 * with action "collection" or "view" opens a word book through openBook. openBook stores the
 * request in the static currentRequest, then checks the guide version, the login state and the
 * current learning book, in that order. Each failed check sends the user to the matching screen
 * and leaves the request stored, readable through getCurrentRequest. Only after every check passes
 * and the recite type is accepted does it launch BookWordsActivity and clear the request.
 */
package com.youdao.reciteword.deeplink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youdao.reciteword.activity.SplashActivity;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.ydaccount.login.YDLoginManager;

public class YoudaoLinkHandler implements LinkHandler{

    /**
     * Snapshot of a /booklist link's parameters, kept while the user passes the prerequisite
     * screens.
     */
    public static class BookRequest {
        public String bookId;
        public String reciteType;
        public boolean collection;

        BookRequest(String bookId, String reciteType, boolean collection) {
            this.bookId = bookId;
            this.reciteType = reciteType;
            this.collection = collection;
        }
    }

    /**
     * Static slot shared by all handler instances; null means no pending book request, and each
     * openBook call overwrites it.
     */
    private static BookRequest currentRequest;

    public static BookRequest getCurrentRequest() {
        return currentRequest;
    }

    public static void setCurrentRequest(BookRequest request) {
        currentRequest = request;
    }

    @Override
    public boolean handle(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            SplashActivity.start(context, uri);
            return true;
        }
        switch (path) {

            case "/booklist":
                String bookId = uri.getQueryParameter("bookId");
                String action = uri.getQueryParameter("action");
                String reciteType = uri.getQueryParameter("reciteType");
                // A missing or empty reciteType defaults to "list", one of the two values openBook
                // accepts.
                if (TextUtils.isEmpty(reciteType)) {
                    reciteType = "list";
                }
                // Any other action, null included, leaves the switch and returns false.
                if ("collection".equals(action)) {
                    openBook(context, bookId, reciteType, true);
                    return true;

                } else if ("view".equals(action)) {
                    openBook(context, bookId, reciteType, false);
                    return true;
                }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void openBook(Context context, String bookId, String reciteType, boolean collection) {
        // Stored before the checks so that every early return below still leaves the request
        // pending.
        setCurrentRequest(new BookRequest(bookId, reciteType, collection));
        if (PreferenceClient.guideversion.getInt() < 2) {
            IntentNavigator.openGuide(context);
            ToastUtils.showToast(2131755108);
            return;
        }
        if (!YDLoginManager.getInstance(context).isLogin()) {
            IntentNavigator.openLogin(context);
            ToastUtils.showToast(2131755108);
            return;
        }
        if (!LearningBookManager.getInstance().hasCurrentBook()) {
            IntentNavigator.openChooseBook(context);
            ToastUtils.showToast(2131755108);
            return;
        }
        IntentNavigator.openMain(context);
        // The main screen is already open at this point; any recite type other than "normal" or
        // "list" only shows a toast and keeps the request stored.
        if (!("normal".equals(reciteType) || "list".equals(reciteType))) {
            ToastUtils.showToast(2131755107);
            return;
        }
        BookWordsActivity.launchWithCollect(context, bookId, reciteType, collection);
        // Cleared only after a successful launch.
        setCurrentRequest(null);
    }
}
