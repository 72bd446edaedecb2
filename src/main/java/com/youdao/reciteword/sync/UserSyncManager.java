/*
 * Wraps the user endpoints in RxJava chains that check each reply, then store results in
 * preferences or local tables. Daily progress uses two shared preference values: the pushed recite
 * count and the date it belongs to. checkDailyProgress, saveDailyProgress and
 * updateReciteNumAfterPush keep these in step, so the count restarts when the day changes.
 * pushDailyRecords sends a book's local daily records and deletes them only after a successful
 * reply. clearLocalData wipes the local book, word, record and learning data, the storage folder,
 * the login and the preferences in one io task.
 */
package com.youdao.reciteword.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.base.network.rx.RetryWithDelay;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DailyRecordHelper;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.learning.LearningWordManager;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.messagecenter.MsgCenterRepository;
import com.youdao.reciteword.model.httpResponseModel.DailyProgress;
import com.youdao.reciteword.model.httpResponseModel.InsistDays;
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend;
import com.youdao.reciteword.model.httpResponseModel.UserCheckModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.ydaccount.login.YDLoginManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class UserSyncManager {

    /**
     * 检查用户信息
     *
     * @return Observable
     */
    public static Observable<UserCheckModel> checkUser() {
        // The check runs before retryWhen, so a failed or null reply, and not only a network
        // error, goes through RetryWithDelay with arguments 1 and 100.
        return HttpManager.getInstance().getGsonApi()
                .checkUser()
                .map(UserSyncManager::checkUserResult)
                .retryWhen(new RetryWithDelay(1, 100))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 校验用户信息的响应
     */
    static UserCheckModel checkUserResult(UserCheckModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason()
                    : "UserSyncManager Server error.");
        }
        return model;
    }

    /**
     * 获取用户坚持天数
     */
    public static Observable<InsistDays> getInsistDays() {
        // The day count is saved only after checkInsistDays has passed.
        return HttpManager.getInstance().getGsonApi().getInsistDays()
                .map(UserSyncManager::checkInsistDays)
                .subscribeOn(Schedulers.io())
                .map(UserSyncManager::saveInsistDays);
    }

    /**
     * 校验坚持天数的响应
     */
    static InsistDays checkInsistDays(InsistDays days) throws Exception {
        if (days == null || days.isFailed()) {
            throw new Exception(days != null ? days.getCode() + ":" + days.getReason() : "UserSyncManager Server error.");
        }
        return days;
    }

    /**
     * 保存坚持天数
     */
    static InsistDays saveInsistDays(InsistDays days) throws Exception {
        // Stored in the preference that clearLocalData resets to 0.
        PreferenceClient.userInsistDays.set(days.getDays());
        return days;
    }

    /**
     * 获取用户每日进度
     * 完成当天进度
     */
    public static Observable<DailyProgress> getDailyProgress() {
        // Today's date is read once and passed to both steps, so the check and the save use the
        // same day even if midnight passes during the request.
        String date = DateUtil.todayString();
        return HttpManager.getInstance().getGsonApi()
                .getDailyProgress(date)
                .map(progress -> checkDailyProgress(date, progress))
                .subscribeOn(Schedulers.io())
                .map(progress -> saveDailyProgress(date, progress));
    }

    /**
     * 校验每日进度的响应，失败时若日期已变则重置当天已推送数
     */
    static DailyProgress checkDailyProgress(String date, DailyProgress progress) throws Exception {
        // A failed or missing reply still resets the pushed count to 0 before throwing when the
        // stored date is not today, so a count from an earlier day is not carried on.
        if (progress != null && !progress.isFailed()) {
            return progress;
        }
        if (!date.equals(PreferenceClient.userReciteNumDate.getString())) {
            PreferenceClient.userReciteNumPushed.set(0);
            PreferenceClient.userReciteNumDate.set(date);
        }
        throw new Exception(progress != null ? progress.getCode() + ":" + progress.getReason()
                : "UserSyncManager Server error.");
    }

    /**
     * 保存当天已背诵数和日期
     */
    static DailyProgress saveDailyProgress(String date, DailyProgress progress) throws Exception {
        // The server's recite count for today replaces the local pushed count instead of adding to
        // it.
        PreferenceClient.userReciteNumPushed.set(progress.getTags().getReciteCount());
        PreferenceClient.userReciteNumDate.set(date);
        return progress;
    }

    /**
     * 提交进度表
     */
    public static Observable<BaseModel> pushDailyRecords(BaseBook baseBook) {
        // With no records for this book, a blank BaseModel is returned at once and no request is
        // made.
        int recordCount = DailyRecordHelper.getInstance().getDailyRecord(baseBook.getId()).size();
        if (recordCount <= 0) {
            return Observable.just(new BaseModel());
        }

        // The dict type sends the fixed id dict instead of the book id; the daily records are read
        // again here to build the request parameters.
        return HttpManager.getInstance().getGsonApi()
                .addTag(baseBook.getReciteType(),
                        "dict".equals(baseBook.getReciteType()) ? "dict" : baseBook.getId(),
                        DailyRecordHelper.getInstance().getPushDailyRecordParams(
                                DailyRecordHelper.getInstance().getDailyRecord(baseBook.getId())))
                .map(UserSyncManager::checkPushResult)
                .subscribeOn(Schedulers.io())
                .map(model -> updateReciteNumAfterPush(baseBook, model));
    }

    /**
     * 校验进度提交的响应
     */
    static BaseModel checkPushResult(BaseModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason()
                    : "UserSyncManager Server error.");
        }
        return model;
    }

    /**
     * 提交成功后累计当天已推送数，并删除该书的本地进度记录
     */
    static BaseModel updateReciteNumAfterPush(BaseBook book, BaseModel model) throws Exception {
        // If the stored date is today, the book's recite count for today is added to the pushed
        // total (20 stored plus 15 gives 35); otherwise the total restarts at the book's count and
        // the date becomes today.
        String today = DateUtil.todayString();
        if (today.equals(PreferenceClient.userReciteNumDate.getString())) {
            int pushed = PreferenceClient.userReciteNumPushed.getInt();
            PreferenceClient.userReciteNumPushed.set(pushed
                    + DailyRecordHelper.getInstance().queryTodayReciteCount(book.getId()));
        } else {
            PreferenceClient.userReciteNumPushed.set(DailyRecordHelper.getInstance().queryTodayReciteCount(book.getId()));
            PreferenceClient.userReciteNumDate.set(today);
        }
        // Deletion comes after queryTodayReciteCount, so the count is taken while this book's
        // records still exist.
        DailyRecordHelper.getInstance().deleteByBookId(book.getId());
        return model;
    }

    /**
     * 上报接口
     */
    public static Observable<ErrorModel> sendReport(String content, String bookId) {
        return HttpManager.getInstance().getGsonApi()
                .setNickname(content, bookId)
                .map(UserSyncManager::checkReportResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 校验上报的响应，错误码 0 和 102 视为成功
     */
    static ErrorModel checkReportResult(ErrorModel model) throws Exception {
        // Only error codes 0 and 102 pass; by precedence this reads as null, or both not 102 and
        // not 0, and the error text is just the code and a space.
        if (model == null || model.getErrorCode() != 102 && model.getErrorCode() != 0) {
            throw new Exception(model != null ? model.getErrorCode() + " " : "UserSyncManager Server error.");
        }
        return model;
    }


    /**
     * 清除所有本地数据并退出当前账号
     */
    public static Observable<Object> clearLocalData(final Context context) {
        // All clearing runs on the io scheduler when subscribed; nothing is deleted before then.
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // The normal, dict and list book and word tables, records, current book, daily
                // records, messages, learning words and exam words are cleared before files and
                // login.
                NormalBookHelper.getInstance().deleteAll();
                NormalWordHelper.getInstance().deleteAll();
                DictBookHelper.getInstance().deleteAll();
                DictWordHelper.getInstance().deleteAll();
                DictRecordHelper.getInstance().deleteAll();
                ListBookHelper.getInstance().deleteAll();
                ListWordHelper.getInstance().deleteAll();
                LearningBookManager.getInstance().clearCurrentBook();
                DailyRecordHelper.getInstance().deleteAll();
                MsgCenterRepository.getInstance().resetTable();
                LearningWordManager.getInstance().resetTable();
                ExamWordManager.getInstance().resetTable();

                // Then the storage directory is deleted and the account is logged out using the
                // given context.
                FileHelper.deleteRecursively(StorageUtils.getStorageDir());

                YDLoginManager.getInstance(context).logout();


                // Preferences go back to defaults, including the pushed count and date that the
                // daily progress methods share.
                PreferenceClient.reciteTime.set(0);
                PreferenceClient.userInsistDays.set(0);
                PreferenceClient.userReciteNumDate.set("");
                PreferenceClient.userReciteNumPushed.set(0);

                // 清除记忆本和默写本
                PreferenceClient.reciteType.set("");


                // Dict timestamps go back to 0 and the sync and push flags are turned off, while
                // isFirstLogin is set to true again.
                PreferenceClient.dictPushTs.set(0L);
                PreferenceClient.dictSyncTs.set(0L);
                PreferenceClient.dictFlagTs.set(0L);
                DictRecordHelper.getInstance().setNeedSync(false);
                PreferenceClient.needPushReciteType.set(false);
                PreferenceClient.isFirstLogin.set(true);

                PreferenceClient.isFinishLearn.set(false);

                PreferenceClient.lastGroupCount.set(0);
                PreferenceClient.lastWrongCount.set(0);
                PreferenceClient.hasRate.set(false);

                // One item and then completion signal that clearing has finished; the item itself
                // carries no data.
                emitter.onNext(Observable.empty());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取新用户推荐接口
     *
     * @param email email
     * @param nation nation
     * @param times times
     * @return Observable
     */
    public static Observable<NewUserRecommend> getNewUserRecommend(String email, String nation, int times) {
        return HttpManager.getInstance().getGsonApi()
                .getRecommend(email, nation, times)
                .map(UserSyncManager::checkNewUserRecommend)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 校验新用户推荐的响应，并保存推荐词书
     */
    static NewUserRecommend checkNewUserRecommend(NewUserRecommend recommend) throws Exception {
        // A success with no data or with an empty recommended-book list is also treated as an
        // error, carrying the reply's code and reason.
        if (recommend == null || recommend.isFailed() || recommend.getData() == null
                || CollectionUtils.isEmpty(recommend.getData().getRecommendBooks())) {
            throw new Exception(recommend != null ? recommend.getCode() + ":" + recommend.getReason()
                    : "UserSyncManager Server error.");
        }
        // The recommended books are saved in preferences as a Gson JSON string.
        PreferenceClient.recommendBooks.set(new Gson().toJson(recommend.getData().getRecommendBooks()));
        return recommend;
    }
}
