/*
 * Wraps ApiService in a process-wide singleton that hands out differently built Retrofit services
 * and offers request helpers on top of them. apiDefault is built in the constructor, while the
 * plain, raw and Gson services are each built on first use under one shared lock. RxJava 1 helpers
 * give an rx.Observable and subscriber to RetrofitClient.subscribe; RxJava 2 helpers return
 * Observables that subscribe on the io scheduler, some validating the reply in map. Blocking
 * helpers run Call.execute on the caller's thread and turn failures into empty lists or empty
 * models, some after three attempts.
 */
package com.youdao.reciteword.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.network.retrofit.RetrofitClient;
import com.youdao.reciteword.network.retrofit.RxJava2RetrofitClient;
import com.youdao.reciteword.base.network.retrofit.subscriber.CallbackSubscriber;
import com.youdao.reciteword.base.network.retrofit.subscriber.NextCallback;
import com.youdao.reciteword.base.network.retrofit.converter.JsonConverterFactory;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.core.env.DeviceInfoHolder;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.DiaryDate;
import com.youdao.reciteword.model.httpResponseModel.DiaryMonth;
import com.youdao.reciteword.model.httpResponseModel.SoftUpdateWrapModel;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;
import com.youdao.reciteword.model.httpResponseModel.list.CheckWordsModel;
import com.youdao.reciteword.model.httpResponseModel.list.CreateListResultModel;
import com.youdao.reciteword.model.httpResponseModel.list.PhotoUrlModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel;
import com.youdao.reciteword.model.ocr.OCRResult;
import com.youdao.ydaccount.profile.YDProfileManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    /**
     * Assigned in the constructor during the holder's class initialisation, which makes it visible
     * to every thread that calls getInstance.
     */
    private ApiService apiDefault;
    /**
     * volatile pairs with the double-checked lock so a thread that reads a non-null value also
     * sees a fully built service.
     */
    private volatile ApiService apiPlain;
    /**
     * Lazily built by getRawApi.
     */
    private volatile ApiService apiRaw;
    /**
     * Lazily built by getGsonApi.
     */
    private volatile ApiService apiGson;

    /**
     * Private so getInstance is the only way to reach the manager.
     */
    private HttpManager() {
        apiDefault = RetrofitClient.getInstance().createService(ApiService.class);
    }

    /**
     * The JVM initialises this holder only on the first getInstance call, so the manager is
     * created lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds a new service on each call rather than caching one, so each caller gets its own
     * progress listener.
     */
    public ApiService createApi(ProgressListener progressListener) {
        return RxJava2RetrofitClient.getInstance().createService(ApiService.class,
                "http://vocab.example/",
                progressListener);
    }

    /**
     * The unlocked read serves every call after the first, and the second check inside the lock
     * stops two threads that both saw null from building two services; all three lazy getters lock
     * on HttpManager.class, so their first builds wait on each other.
     */
    private ApiService getPlainApi() {
        if (apiPlain == null) {
            synchronized (HttpManager.class) {
                if (apiPlain == null) {
                    apiPlain = RetrofitClient.getInstance().createService(ApiService.class,
                            "http://vocab.example/",
                            JsonConverterFactory.create());
                }
            }
        }
        return apiPlain;
    }

    /**
     * Same lazy pattern but built by the RxJava 2 client; package-private.
     */
    final ApiService getRawApi() {
        if (apiRaw == null) {
            synchronized (HttpManager.class) {
                if (apiRaw == null) {
                    apiRaw = RxJava2RetrofitClient.getInstance().createService(ApiService.class,
                            "http://vocab.example/",
                            JsonConverterFactory.create());
                }
            }
        }
        return apiRaw;
    }

    /**
     * Lazy RxJava 2 service with a Gson converter, used by the static helpers that map replies
     * into model classes.
     */
    public ApiService getGsonApi() {
        if (apiGson == null) {
            synchronized (HttpManager.class) {
                if (apiGson == null) {
                    apiGson = RxJava2RetrofitClient.getInstance().createService(ApiService.class,
                            "http://vocab.example/",
                            GsonConverterFactory.create());
                }
            }
        }
        return apiGson;
    }

    /**
     * 检测是否是欧盟用户
     */
    public Observable<Boolean> isEuUser() {
        // With no network the answer is false at once and no request is made.
        if (!NetworkUtils.isNetworkAvailable()) {
            return Observable.just(false);
        }
        return getGsonApi().checkEuIp()
                .map(data -> {
                    // Only code 0 with a data payload yields the server's answer; any other code,
                    // or missing data, maps to false.
                    if (data.getCode() == 0 && data.getData() != null) {

                        return data.getData().isEU();
                    }
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获得分享Rank上的数据
    public void fetchRank(rx.Subscriber<UserRank> subscriber, String bookId, String reciteType) {
        // Always asks for 100 entries with invalid set to true.
        rx.Observable<UserRank> observable = apiDefault.getRank(bookId, 100, true, reciteType);
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //获取用户状态
    public void fetchUserStatus(rx.Subscriber subscriber) {
        // Goes through the plain service built with JsonConverterFactory, so the raw subscriber
        // receives the reply as a String.
        rx.Observable<String> observable = getPlainApi().fetchUrlBody("http://study.example/api/user_status.jsonp?");
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //查询昵称是否已存在
    public void checkNickname(rx.Subscriber subscriber, String nickname) {
        // Uri.encode percent-encodes the nickname before it is appended, so "a b&c" becomes
        // "a%20b%26c" and cannot break the query.
        rx.Observable<String> observable = getPlainApi().fetchUrlRaw("http://lexicon.example/profile/nickname/contains?nickname="
                + Uri.encode(nickname));
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //批量更新用户资料
    public void updateProfileBatch(rx.Subscriber subscriber, String userId, String content) {
        // Posts to the absolute profile URL declared on updateProfileBatchForm.
        rx.Observable<ResponseBody> observable = getPlainApi().updateProfileBatchForm(userId, content);
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //获取某月的学习日记
    public void fetchDiaryMonth(rx.Subscriber subscriber, String month) {
        // The language value is fixed to "en".
        rx.Observable<DiaryMonth> observable = apiDefault.getDiaryMonth("en", month);
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //获取某天的学习日记
    public void fetchDiaryDate(rx.Subscriber subscriber, String date) {
        rx.Observable<DiaryDate> observable = apiDefault.getDiaryDate("en", date);
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //提交NPS评分
    public void submitNpsScore(rx.Subscriber subscriber, int score) {
        // app is fixed to "reciteword" and abtest to 1; only the score varies.
        rx.Observable<ResponseBody> observable = apiDefault.reportAbTestScore("http://lexicon.example/nps/add", "reciteword", 1, score);
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    //检测软件版本更新
    public void checkUpdate(rx.Subscriber subscriber) {
        // The version sent is the fixed string "1.5.8", not read from the installed package.
        rx.Observable<SoftUpdateWrapModel> observable = apiDefault.checkAppUpdate("check", "android", "1.5.8");
        RetrofitClient.getInstance().subscribe(observable, subscriber);
    }

    /**
     * Blocking: execute runs on the caller's thread, and Android throws on network access from the
     * main thread. An IOException or an empty body both yield a new empty list.
     */
    public List<WordWrapModel> fetchWordsPro(List<String> wordHeadList) {
        String wordList = toJsonArray(wordHeadList);
        Call<WordList> call = apiDefault.getWordsProCall(wordList);
        WordList wordsList = null;
        try {
            Response<WordList> response = call.execute();
            wordsList = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (wordsList != null) {
            return wordsList.getWordModels();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same flow as fetchWordsPro, but against the wordsPlus endpoint.
     */
    public List<WordWrapModel> fetchWordsPlus(List<String> wordHeadList) {
        String wordList = toJsonArray(wordHeadList);
        Call<WordList> call = apiDefault.getWordsPlusCall(wordList);
        WordList wordsList = null;
        try {
            Response<WordList> response = call.execute();
            wordsList = response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (wordsList != null) {
            return wordsList.getWordModels();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds a JSON array by hand: each string is put between double quotes as it stands and the
     * items are joined by commas, so cat and dog give ["cat","dog"] and an empty list gives []. A
     * null list throws on size().
     */
    public static String toJsonArray(List<String> strings) {
        StringBuilder result = new StringBuilder();
        result.append('[');

        int N = strings.size();
        for (int i = 0; i < N; i++) {
            result.append('"');
            result.append(strings.get(i));
            result.append('"');

            // The comma is left out only after the last item; for N = 3 it follows indexes 0 and
            // 1.
            if (i != N - 1)
                result.append(',');
        }

        result.append(']');

        return result.toString();
    }

    /**
     * rankStr goes to the server unchanged; parseNormalWords builds the result.
     */
    public List<NormalWord> getNormalWords(String bookId, String rankStr) {
        Call<WordList> call = apiDefault.getWordsByRank(bookId, rankStr);
        return parseNormalWords(bookId, call);
    }

    /**
     * Fetches by word heads through wordspro but still files every result under bookId.
     */
    public List<NormalWord> getNormalWordsByList(String bookId, List<String> words) {
        Call<WordList> call = apiDefault.getWordsProCall(toJsonArray(words));
        return parseNormalWords(bookId, call);
    }

    /**
     * Reads the local book's version before the request so each returned word is stamped with it.
     * For each word the stored row for the same book and rank is reused when found, otherwise a
     * new NormalWord is made, and bid, rank, head, content and version are then overwritten. Any
     * exception inside the try ends the loop and returns the words built so far.
     */
    private List<NormalWord> parseNormalWords(String bookId, Call<WordList> call) {
        List<NormalWord> normalWords = new ArrayList<>();
        NormalBookHelper manager = NormalBookHelper.getInstance();
        // This lookup runs outside the try, so an exception from it reaches the caller instead of
        // yielding a list.
        final NormalBook book = manager.getBookById(bookId);
        final String bookVersion = book.getVersion();
        try {
            Response<WordList> response = call.execute();
            WordList wordList = response.body();
            if (wordList != null && wordList.getWordModels() != null) {
                for (WordWrapModel wordWrap : wordList.getWordModels()) {
                    WordModel wordModel = wordWrap.getWordModel();
                    String wordHead = wordModel.getWordHead();
                    String wordId = wordModel.getWordId();
                    // The rank is the text after the last underscore of the word id: an id ending
                    // in "_42" gives 42, and an id with no underscore gives -1 + 1 = 0, so the
                    // whole id is parsed. A non-numeric tail throws NumberFormatException and
                    // stops the loop.
                    int posOfLine = wordId.lastIndexOf('_');
                    int wordRank = Integer.parseInt(wordId.substring(posOfLine + 1));
                    NormalWordHelper normalWordHelper = NormalWordHelper.getInstance();
                    // Reusing the stored word keeps any fields that the setters below do not
                    // touch.
                    NormalWord normalWord = normalWordHelper.queryTheCertainWord(bookId, wordRank);
                    if (normalWord == null) {
                        normalWord = new NormalWord();
                    }
                    normalWord.setBid(bookId);
                    normalWord.setWid(wordRank);
                    normalWord.setWordHead(wordHead);
                    normalWord.setWordContentModel(wordModel.getWordContentModel());
                    normalWord.setBookVersion(bookVersion);

                    normalWords.add(normalWord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalWords;
    }

    /**
     * Looks up word heads through the wordsPlus endpoint.
     */
    public List<DictWord> getDictWords(List<String> words) {
        Call<WordList> call = apiDefault.getWordsPlusCall(toJsonArray(words));
        return parseDictWords(call);
    }

    /**
     * Builds new DictWord objects holding only head and content; unlike parseNormalWords nothing
     * is looked up locally and no book or version is set.
     */
    private List<DictWord> parseDictWords(Call<WordList> call) {
        List<DictWord> dictWords = new ArrayList<>();
        try {
            Response<WordList> response = call.execute();
            WordList wordList = response.body();
            if (wordList != null && wordList.getWordModels() != null) {
                for (WordWrapModel wordWrap : wordList.getWordModels()) {
                    WordModel wordModel = wordWrap.getWordModel();
                    DictWord dictWord = new DictWord();
                    dictWord.setWordHead(wordModel.getWordHead());
                    dictWord.setWordContentModel(wordModel.getWordContentModel());

                    dictWords.add(dictWord);
                }
            }
        } catch (Exception e) {
            // 出错时返回已解析的单词
        }
        return dictWords;
    }

    /**
     * 推送数据
     *
     * @param bookId      计划Id
     * @param reciteType  计划类型
     * @param ts          上次拉取数据的时间戳
     * @param recitedList 学习记录
     * @return
     */
    public SyncResponseModel pushWords(String bookId, String reciteType, long ts, String recitedList) {
        // Without a network an empty SyncResponseModel, not null, comes back at once.
        if (!NetworkUtils.isNetworkAvailable()) {
            return new SyncResponseModel();
        }
        // Up to three attempts; a new Call is made each time because a Retrofit Call can be
        // executed only once. An exception, a null body or a body whose isSuccess is false counts
        // as a failure, and after the third an empty model is returned.
        for (int pushCount = 0; pushCount < 3; pushCount++) {
            Call<SyncResponseModel> call = apiDefault.pushWordsCall(bookId, reciteType, ts, recitedList);
            try {
                Response<SyncResponseModel> response = call.execute();
                SyncResponseModel pushResult = response.body();
                if (pushResult != null && pushResult.isSuccess()) {
                    return pushResult;
                }
            } catch (Exception e) {
                // 失败后重试
            }
        }
        return new SyncResponseModel();
    }

    /**
     * 重置计划
     *
     * @param reciteType 计划类型
     * @param bookId     计划id
     * @return
     */
    public SyncResponseModel resetBook(String reciteType, String bookId) {
        // Same three-attempt loop as pushWords.
        for (int resetCount = 0; resetCount < 3; resetCount++) {
            // For the dict recite type the server always gets "dict" as the book id, whatever the
            // caller passed.
            if ("dict".equals(reciteType)) {
                bookId = "dict";
            }
            Call<SyncResponseModel> call = apiDefault.resetBookCall(reciteType, bookId);
            try {
                Response<SyncResponseModel> response = call.execute();
                SyncResponseModel resetResult = response.body();
                if (resetResult != null && resetResult.isSuccess()) {
                    return resetResult;
                }
            } catch (Exception e) {
                // 失败后重试
            }
        }
        return new SyncResponseModel();
    }

    /**
     * 获取默认封面配置
     *
     * @return
     */
    public static Observable<ConfigParamsModel> fetchDefaultCovers() {
        // Goes through the singleton's Gson service; with no observeOn the result and errors
        // arrive on an io thread.
        return HttpManager.getInstance().getGsonApi()
                .getConfigParams("defaultCovers")
                .map(model -> {
                    // A null or failed model becomes an error that joins code and reason with a
                    // colon, so code 500 with reason "busy" gives "500:busy"; a null model gives
                    // the fixed server-error text. Throwing inside map reaches the subscriber as
                    // onError.
                    if (model == null || model.isFailed()) {
                        throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "HttpManager Server error.");
                    }
                    return model;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 生成推送的签名
     *
     */
    public void genPushSignature(NextCallback<String> resultListener) {
        // The device's key-from value is formatted into the query, and the reply string reaches
        // resultListener through CallbackSubscriber.
        rx.Observable<String> observable = getPlainApi().fetchUrlString(String.format("http://notify.example/genSignature?keyfrom=%s", DeviceInfoHolder.getInstance().getKeyFrom()));
        RetrofitClient.getInstance().subscribe(observable, new CallbackSubscriber(resultListener, false));
    }

    /**
     * 请求指定地址的内容
     *
     * @param resultListener 结果回调
     * @param bid            请求地址
     */
    public void fetchBook(NextCallback<String> resultListener, String bid) {
        // Goes through the plain service, so the reply reaches resultListener as a String.
        rx.Observable<String> observable = getPlainApi().fetchUrlContent(bid);
        RetrofitClient.getInstance().subscribe(observable, new CallbackSubscriber(resultListener, false));
    }

    /**
     * Sends tag as the books field and bookId as the reciteType field of pushmybooks, with the
     * same three-attempt retry as pushWords, returning an empty BaseModel when every attempt
     * fails.
     */
    public BaseModel addTag(String tag, String bookId) {
        for (int i = 0; i < 3; i++) {
            Call<BaseModel> call = apiDefault.pushMyBooksCall(tag, bookId);
            try {
                Response<BaseModel> response = call.execute();
                BaseModel r = response.body();
                if (r != null && r.isSuccess()) {
                    return r;
                }
            } catch (Exception e) {
                // 失败后重试
            }
        }
        return new BaseModel();
    }

    public void downloadBook(rx.Subscriber<Boolean> subscriber, NormalBook book, File dirBookFixed, String checksum, ProgressListener progressListener) {
        // The file is named from the book's bid, so bid "b1" is saved as b1.book in dirBookFixed.
        String fileName = String.format("%s.book", book.getBid());
        downloadFile(subscriber, book.getOfflineUrl(), dirBookFixed, checksum, fileName, progressListener);
    }

    public void downloadFile(rx.Subscriber<Boolean> subscriber, String url, File dir, String checksum, String fileName, ProgressListener progressListener) {
        // A new service is built for each download so the progress listener belongs to this
        // request alone; the stream, directory, file name and checksum then go to
        // RetrofitClient.downloadAndVerify, which reports a Boolean to the subscriber.
        ApiService api = RetrofitClient.getInstance().createService(ApiService.class,
                "http://vocab.example/",
                progressListener);
        rx.Observable<ResponseBody> observable = api.downloadStream(url);
        RetrofitClient.getInstance().downloadAndVerify(observable, subscriber, dir, fileName, checksum);
    }

    /**
     * 发送反馈
     *
     * @param subscriber 订阅者
     * @param comments   输入内容反馈
     * @param reporter   反馈人
     * @param email      回复邮箱
     */
    public void submitFeedback(Context context, rx.Subscriber subscriber, String comments, String reporter, String email) {
        // Platform, version "1.5.8", product type and isSummited true are fixed; the context
        // serves only to read the profile nickname, which ends the refer value after the feedback
        // URL, product type and device id.
        rx.Observable<ResponseBody> o = apiDefault.submitFeedbackForm("http://lexicon.example/feedback/open/feedback/add",
                "ReciteWordAndroid",
                "1.5.8",
                reporter,
                email,
                comments,
                "reciteword.client",
                true,
                "http://lexicon.example/feedback/open/feedback/add?backurl=manual&prodtype=" + "reciteword.client" +
                        DeviceInfoHolder.getInstance().getDeviceId() + "&nickname=" + YDProfileManager.getInstance(context).getProfile().getNickname());
        RetrofitClient.getInstance().subscribe(o, subscriber);
    }

    /**
     * 图片文字识别
     *
     * @param bitmap   待识别的图片
     * @param language 识别参数
     * @param timeout  超时时间（毫秒）
     */
    public static Observable<OCRResult> recognizeImage(Bitmap bitmap, String language, long timeout) {
        // defer calls OcrCallable for each subscription, so nothing is sent until subscribed; map
        // turns the reply into an OCRResult, timeout fails the stream with a TimeoutException if
        // nothing arrives within timeout milliseconds, and results are delivered on the main
        // thread.
        return Observable.defer(new OcrCallable(language, bitmap))
                .map(new OcrResultParser())
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 校验单词
     *
     * @param words   单词内容
     * @param timeout 超时时间（毫秒）
     */
    public static Observable<CheckWordsModel> checkWords(String words, long timeout) {
        // Same defer, parse and timeout chain as recognizeImage, driven by WordCheckCallable and
        // CheckWordsParser.
        return Observable.defer(new WordCheckCallable(words))
                .map(new CheckWordsParser())
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same check as fetchDefaultCovers, applied to the photo upload reply; results arrive on an io
     * thread.
     */
    public static Observable<PhotoUrlModel> fetchPhotoUrl(String base64) {
        return HttpManager.getInstance().getGsonApi()
                .uploadPhoto(base64)
                .map(model -> {
                    if (model == null || model.isFailed()) {
                        throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "HttpManager Server error.");
                    }
                    return model;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same check as fetchDefaultCovers, applied to the error report reply.
     */
    public static Observable<BaseModel> reportWordError(String bookId, String err, String reciteType, String word) {
        return HttpManager.getInstance().getGsonApi()
                .reportWordErr(bookId, err, reciteType, word)
                .map(model -> {
                    if (model == null || model.isFailed()) {
                        throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "HttpManager Server error.");
                    }
                    return model;
                })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<CreateListResultModel> createList(String title, String description, List<String> words, String tag, List<String> images, long timeout) {
        // Same deferred, timed chain as recognizeImage; all list inputs go to ListSubmitCallable
        // and the reply is parsed by CreateListParser.
        return Observable.defer(new ListSubmitCallable(title, description, words, tag, images))
                .map(new CreateListParser())
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Passes only for a non-null model whose isFailed is false; otherwise it throws with
     * "code:reason", or the fixed server-error text for null.
     */
    static void validateBaseModel(BaseModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "HttpManager Server error.");
        }
    }

    static void validateConfigParams(ConfigParamsModel model) throws Exception {
        // Delegates unchanged; this compiles because ConfigParamsModel is a BaseModel.
        validateBaseModel(model);
    }

    static void validatePhotoUrlModel(PhotoUrlModel model) throws Exception {
        // Delegates unchanged; this compiles because PhotoUrlModel is a BaseModel.
        validateBaseModel(model);
    }
}
