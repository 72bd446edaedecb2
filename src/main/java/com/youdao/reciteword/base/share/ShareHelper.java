/*
 * Builds share content for a learning score or a word book and opens the share dialog. Each
 * builder formats a share page URL plus a title and description from string resources and packs
 * them into ShareInfo. It then passes them to share, whose ShareClickListener acts on the platform
 * the user picks.
 */
package com.youdao.reciteword.base.share;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.util.AppDialogs;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareHelper {
    public static void shareScore(Context context, int ratioCount, int learnDays, int learnWords) {
        YDUserManager userManager = YDUserManager.getInstance(context);
        String username = YDProfileManager.getInstance(context).getProfile().getNickname();
        String userId = userManager.getUserId();

        String shareUrl;
        try {
            // For example, learnDays 5, learnWords 120 and ratioCount 80 end the URL with
            // day=5&word=120&percent=80. Only username is URL-encoded; userId goes in as is.
            shareUrl = String.format("%s?username=%s&userid=%s&day=%d&word=%d&percent=%d",
                    "http://share.example/share-book/index.html",
                    URLEncoder.encode(username, "UTF-8"),
                    userId,
                    learnDays,
                    learnWords,
                    ratioCount);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this path is not expected; if
            // taken, no dialog appears.
            return;
        }

        String title = String.format(context.getString(R.string.learn_words_detail_format), (learnDays), learnWords);
        String description = String.format(context.getString(R.string.beat_count_words_letter), (ratioCount));
        String shareLogoUrl = "http://images.example/share_logo.png";

        ShareInfo shareInfo = new ShareInfo(shareLogoUrl, shareUrl, title, description);

        share(context, shareInfo, "shareScore");
    }


    public static void shareBook(Context context, String bookId, String reciteType, String bookName, String selectStudyPerDay) {
        // testMode is always 0, and bookId and reciteType are inserted without encoding.
        String shareUrl = String.format("%s?bookId=%s&reciteType=%s&testMode=%d",
                "http://share.example/share/index.html",
                bookId,
                reciteType,
                0);

        String title = String.format(context.getString(R.string.share_words_book_title_format), bookName , selectStudyPerDay);
        String description = context.getString(R.string.share_words_book_desc);
        String shareLogoUrl = "http://images.example/share_logo.png";

        ShareInfo shareInfo = new ShareInfo(shareLogoUrl, shareUrl, title, description);

        share(context, shareInfo, "shareList");
    }

    /**
     * source is recorded with the click event, for example shareScore or shareList from the
     * builders above.
     */
    public static void share(Context context, ShareInfo shareInfo, String source) {
        AppDialogs.showShareDialog(context, new ShareClickListener(context, source, shareInfo));
    }
}
