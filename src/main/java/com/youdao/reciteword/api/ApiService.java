/*
 * Declares the Retrofit endpoint interface for the word-study backend, one method per HTTP
 * request, with query values, form fields or a raw body taken from the parameters. Relative paths
 * resolve against the base URL of whichever client builds the service, while methods with an
 * absolute path or a @Url parameter go straight to the given address. Return types come in three
 * styles: RxJava 1 rx.Observable, RxJava 2 Observable and Retrofit Call, so each method needs a
 * client with a matching call adapter. Several endpoints (push, pushmybooks, wordspro, wordsPlus)
 * are declared twice, once reactive and once as a Call that HttpManager executes on the calling
 * thread.
 */
package com.youdao.reciteword.api;

import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.model.httpResponseModel.BookOffline;
import com.youdao.reciteword.model.httpResponseModel.DailyProgress;
import com.youdao.reciteword.model.httpResponseModel.DiaryDate;
import com.youdao.reciteword.model.httpResponseModel.DiaryMonth;
import com.youdao.reciteword.model.httpResponseModel.EuIpCheckData;
import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper;
import com.youdao.reciteword.model.httpResponseModel.HomeBannerData;
import com.youdao.reciteword.model.httpResponseModel.InsistDays;
import com.youdao.reciteword.model.httpResponseModel.KePromotionData;
import com.youdao.reciteword.model.httpResponseModel.MsgCount;
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend;
import com.youdao.reciteword.model.httpResponseModel.SoftUpdateWrapModel;
import com.youdao.reciteword.model.httpResponseModel.UserCheckModel;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;
import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper;
import com.youdao.reciteword.model.httpResponseModel.list.EditListModel;
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncBeforeCollectModel;
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel;
import com.youdao.reciteword.model.httpResponseModel.list.PhotoUrlModel;
import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel;
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;
import com.youdao.reciteword.model.httpResponseModel.sync.BooksInfoModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * http请求集
 */
public interface ApiService {


    /**
     * Requests the ranking for one book and recite type; num and invalid are passed through as
     * given, and the RxJava 1 return type means HttpManager builds it from the RetrofitClient
     * service.
     */
    @GET("reciteword/v1/rank")
    rx.Observable<UserRank> getRank(@Query("bookId") String bookId,
                                           @Query("num") int num,
                                           @Query("invalid") boolean invalid,
                                           @Query("reciteType") String reciteType);

    @POST
    rx.Observable<ResponseBody> reportAbTestScore(@Url String url,
                                              @Query("app") String app,
                                              @Query("abtest") int abtest,
                                              @Query("score") int score);

    @FormUrlEncoded
    @POST
    rx.Observable<ResponseBody> submitFeedbackForm(@Url String url,
                                               @Field("platform") String platform,
                                               @Field("ver") String ver,
                                               @Field("reporter") String reporter,
                                               @Field("email") String email,
                                               @Field("comments") String content,
                                               @Field("prodtype") String prodtype,
                                               @Field("isSummited") Boolean isSummited,
                                               @Field("refer") String refer);


    /**
     * 用户校验
     *
     * @return 返回订阅对象
     */
    @POST("reciteword/v1/userCheck")
    Observable<UserCheckModel> checkUser();

    /**
     * 得到广告
     *
     * @return 返回订阅对象
     */
    @GET("reciteword/adv/promotion")
    Observable<KePromotionData> getPromotion(@Query("position") int position);

    /**
     * 同步词典单词本数据
     *
     * @return
     */
    @GET("reciteword/v1/dictwb/syncData")
    Observable<DictSyncModel> syncDictWords(@Query("syncTs") long syncTs);

    /**
     * 得到消息中心消息
     * @param url 拉取哪个url的消息
     * @return 返回订阅对象
     */
    @GET
    Observable<List<MsgCenterData>> getMsgCenter(@Url String url);

    /**
     * 增加广告参与人数
     *
     * @param id
     * @return 返回订阅对象
     */
    @POST("reciteword/adv/addpromotionparticipants")
    Observable<BaseModel> addPromotionParticipant(@Query("id") String id, @Query("num") int type);

    /**
     * 拉取标记单词的数据
     *
     * @return 返回订阅对象
     */
    @GET("reciteword/v1/pullFlagWords")
    Observable<PullFlagWordsModel> pullFlagWords(@Query("bookId") String bookId, @Query("flagTs") long ts, @Query("reciteType") String reciteType);
    /**
     * The format of the books payload is set by the caller; pushMyBooksCall posts the same fields
     * to the same path for blocking use.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/pushmybooks")
    Observable<BaseModel> pushMyBooks(@Field("books") String books, @Field("reciteType") String reciteType);

    /**
     * Query names differ from the parameter names: cate is sent as firstCate and aim as
     * secondCate.
     */
    @GET("reciteword/v1/recommend")
    Observable<NewUserRecommend> getRecommend(@Query("firstCate") String cate, @Query("secondCate") String aim, @Query("sex") int sex);

    @FormUrlEncoded
    @POST("reciteword/v1/listwb/edit")
    Observable<EditListModel> editList(@Field("bookId") String books, @Field("editData") String reciteType, @Field("versionTs") long versionTs);

    /**
     * Reactive form of the push endpoint; pushWordsCall posts the same four fields to the same
     * path but returns a Call.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/push")
    Observable<SyncResponseModel> pushWordsRecord(@Field("bookId") String bookId, @Field("reciteType") String reciteType, @Field("ts") long ts, @Field("words") String words);

    /**
     * The third argument, named userID, is sent as the bookId query parameter.
     */
    @POST("reciteword/v1/deleteMyBook")
    Observable<BaseModel> deleteBook(@Query("reciteType") String reciteType, @Query("complete") String complete, @Query("bookId") String userID);


    /**
     * err is sent as the content field and word as wordHead.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/reportErr")
    Observable<BaseModel> reportWordErr(@Field("bookId") String bookId, @Field("content") String err, @Field("reciteType") String reciteType, @Field("wordHead") String word);

    /**
     * isGetTryData is written into the URL as true or false.
     */
    @GET("reciteword/v1/listwb/getSharedWBData")
    Observable<ListSyncBeforeCollectModel> getSharedListData(@Query("bookId") String bookId, @Query("reciteType") String reciteType, @Query("isGetTryData") boolean isGetTryData);

    @Headers({"Content-Type: application/text-plain; charset=UTF-8"})
    @POST
    Observable<String> postText(@Url String url,
                                    @QueryMap Map<String, String> params,
                                    @Body String content);


    /**
     * 通过get方法下载文件流
     *
     * @param url 请求的url地址
     * @return 返回订阅对象
     */
    @GET
    @Streaming
    rx.Observable<ResponseBody> downloadStream(@Url String url);

    /**
     * 检测软件版本更新
     *
     * @param method         标志
     * @param client         客户端
     * @param currentVersion 客户端版本号
     * @return 返回订阅对象
     */
    @GET("reciteword/v1/download")
    rx.Observable<SoftUpdateWrapModel> checkAppUpdate(@Query("method") String method,
                                                         @Query("client") String client,
                                                         @Query("currentversion") String currentVersion);

    /**
     * 首页获取banner
     *
     * @return 返回订阅对象
     */
    @GET("reciteword/v1/getBanner")
    Observable<HomeBannerData> getBanner();

    /**
     * 更新用户昵称
     *
     * @param userId   用户id
     * @param nickName 昵称
     * @return 返回订阅对象
     */
    @FormUrlEncoded
    @POST("http://lexicon.example/profile/nickname/set")
    Observable<ErrorModel> setNickname(@Field("userid") String userId, @Field("nickname") String nickName);

    /**
     * 获取首次进入APP需要的用户配置
     *
     * @return 返回订阅对象
     */
    @GET("reciteword/v1/firstStart")
    Observable<FirstStartModelWrapper> getFirstStart(@Query("common") String common, @Query("normal") String normal, @Query("dict") String dict, @Query("list") String list);





    /**
     * Blocking twin of pushWordsRecord; HttpManager.pushWords calls execute() on it inside its
     * retry loop.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/push")
    Call<SyncResponseModel> pushWordsCall(@Field("bookId") String bookId, @Field("reciteType") String reciteType, @Field("ts") long ts, @Field("words") String words);

    /**
     * EU IP检测
     */
    @GET("http://geo.example/ip/iseu")
    Observable<EuIpCheckData> checkEuIp();



    /**
     * 得到每日任务完成情况
     *
     * @param date 日期
     * @return
     */
    @GET("reciteword/v1/tags")
    Observable<DailyProgress> getDailyProgress(@Query("date") String date);

    /**
     * 列表书操作
     *
     * @param bookId 列表书id
     * @param method 操作类型
     * @return 返回订阅对象
     */
    @FormUrlEncoded
    @POST("reciteword/v1/listwb/action")
    Observable<ShareCollectModel> shareListAction(@Field("bookId") String bookId, @Field("method") String method);

    /**
     * 推送标记单词
     *
     * @param reciteType 计划类型
     * @param bookId     计划id
     * @param flagWords  标记单词数据
     * @return 返回订阅对象
     */
    @FormUrlEncoded
    @POST("reciteword/v1/pushFlagWords")
    Observable<FlagTsWrapper> pushFlagWords(@Field("reciteType") String reciteType, @Field("bookId") String bookId, @Field("flagWords") String flagWords);

    /**
     * 得到用户坚持天数
     *
     * @return 返回订阅对象
     */
    @GET("reciteword/v1/days")
    Observable<InsistDays> getInsistDays();

    /**
     * 更新单词标签
     *
     * @param reciteType 计划类型
     * @param bid        计划id
     * @param tag        标签数据
     * @return 返回订阅对象
     */
    @FormUrlEncoded
    @POST("reciteword/v1/tag/add")
    Observable<BaseModel> addTag(@Field("reciteType") String reciteType, @Field("bookId") String bid, @Field("tags") String tag);



    /**
     * 上传我的词书
     *
     * @param books      词书数据
     * @param reciteType 计划类型
     * @return 返回请求对象
     */
    @FormUrlEncoded
    @POST("reciteword/v1/pushmybooks")
    Call<BaseModel> pushMyBooksCall(@Field("books") String books, @Field("reciteType") String reciteType);


    /**
     * Fetches any absolute URL as a String; HttpManager.checkNickname uses it through the plain
     * service.
     */
    @GET
    rx.Observable<String> fetchUrlRaw(@Url String url);

    /**
     * Both values travel in the query string, so a long books value lengthens the URL.
     */
    @GET("reciteword/v1/pull")
    Observable<SyncBooksModel> pullBooks(@Query("books") String books, @Query("reciteType") String reciteType);



    /**
     * 同步列表书内容
     *
     * @param bookId
     * @param fromVersionTs 本地列表书版本号
     * @param toVersionTs   同步版本号
     * @return
     */
    @GET("reciteword/v1/listwb/syncData")
    Observable<ListSyncModel> syncListData(@Query("bookId") String bookId, @Query("fromVersionTs") String fromVersionTs, @Query("toVersionTs") String toVersionTs);


    /**
     * 创建列表书
     *
     * @param data
     * @return
     */
    @FormUrlEncoded
    @POST("reciteword/v1/listwb/create")
    Observable<String> createListData(@Field("data") String data);


    /**
     * Unlike pullBooks, the id list goes in a form body rather than the query string.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/getBooksInfo")
    Observable<BooksInfoModel> getBooksInfo(@Field("bookIds") String bookIds, @Field("reciteType") String reciteType);

    /**
     * The absolute URL overrides the client's base URL; userid and content are sent as form
     * fields.
     */
    @FormUrlEncoded
    @POST("http://lexicon.example/profile/batch/set?")
    rx.Observable<ResponseBody> updateProfileBatchForm(@Field("userid") String userid,
                                                   @Field("content") String data);

    /**
     * Reactive twin of getWordsPlusCall; words is one query value, which HttpManager builds as a
     * JSON array string.
     */
    @GET("reciteword/v1/wordsPlus")
    Observable<WordList> getWordsPlusModel(@Query("words") String words);

    /**
     * Used by HttpManager.fetchUserStatus with the plain service, which yields the body as a
     * String.
     */
    @GET
    rx.Observable<String> fetchUrlBody(@Url String url);

    /**
     * wordRanks is one string passed through unchanged by HttpManager.getNormalWords, which takes
     * each rank back out of the returned word ids.
     */
    @GET("reciteword/v1/words")
    Call<WordList> getWordsByRank(@Query("bookId") String bookId, @Query("wordRanks") String wordRanks);

    /**
     * HttpManager always sends "en" as le.
     */
    @GET("reciteword/v1/month")
    rx.Observable<DiaryMonth> getDiaryMonth(@Query("le") String le, @Query("month") String month);

    /**
     * Sends the list under the key wordlist, not words as the wordsPlus endpoints do.
     */
    @GET("reciteword/v1/wordspro")
    Call<WordList> getWordsProCall(@Query("wordlist") String words);


    /**
     * 获取可配置项
     *
     * @param key 配置项名称
     * @return
     */
    @GET("reciteword/v1/param")
    Observable<ConfigParamsModel> getConfigParams(@Query("key") String key);

    /**
     * HttpManager.resetBook tries this up to three times and swaps bookId for "dict" when the
     * recite type is dict.
     */
    @POST("reciteword/v1/resetbook")
    Call<SyncResponseModel> resetBookCall(@Query("reciteType") String reciteType, @Query("bookId") String bookId);


    /**
     * Day counterpart of getDiaryMonth, with the same fixed le value from HttpManager.
     */
    @GET("reciteword/v1/date")
    rx.Observable<DiaryDate> getDiaryDate(@Query("le") String le, @Query("date") String date);

    /**
     * The photo travels as base64 text in a form field, about a third larger than the raw bytes.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/uploadPhoto")
    Observable<PhotoUrlModel> uploadPhoto(@Field("photo") String base64);

    @GET
    @Streaming
    Observable<ResponseBody> downloadStreamRx(@Url String url);

    /**
     * Reactive twin of getWordsProCall.
     */
    @GET("reciteword/v1/wordspro")
    Observable<WordList> getWordsPro(@Query("wordlist") String words);

    /**
     * The address comes from the caller; the reply is mapped to MsgCount.
     */
    @GET
    Observable<MsgCount> getMsgCount(@Url String url);

    /**
     * Posts the recite type alone as a form field.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/pushReciteType")
    Observable<BaseModel> pushReciteType(@Field("reciteType") String reciteType);

    /**
     * Blocking call used by HttpManager.fetchWordsPlus and getDictWords.
     */
    @GET("reciteword/v1/wordsPlus")
    Call<WordList> getWordsPlusCall(@Query("words") String words);

    /**
     * Used by HttpManager.genPushSignature with the plain service.
     */
    @GET
    rx.Observable<String> fetchUrlString(@Url String url);

    /**
     * HttpManager.fetchBook passes its bid argument here as the whole request URL.
     */
    @GET
    rx.Observable<String> fetchUrlContent(@Url String url);

    /**
     * Fetches any URL and maps the body to ErrorModel.
     */
    @GET
    Observable<ErrorModel> checkErrorUrl(@Url String url);

    /**
     * Takes a single book id per request.
     */
    @GET("reciteword/v1/books/offline")
    Observable<BookOffline> getBookOffline(@Query("bookId") String bookId);

    /**
     * A GET that records a banner participation; the reply is read as MsgCount.
     */
    @GET("reciteword/v1/addBannerParticipants")
    Observable<MsgCount> addBannerParticipant(@Query("bannerId") String id);

    /**
     * Returns the body as a String, leaving parsing to the caller.
     */
    @FormUrlEncoded
    @POST("reciteword/v1/wordsCheck")
    Observable<String> checkWordsForm(@Field("words") String words);
}
