/*
 * Declares the REST endpoints the app calls through Retrofit, each returning an RxJava Observable
 * of a response bean parsed by Gson. Paths are relative to the base URL set in RetrofitManger,
 * except getWechat and getWechatInfo, which take a full URL per call. Many calls also pass the
 * user id and a token as query or form fields, on top of the X-Auth-Token header added by
 * RetrofitInterceptor. Retrofit leaves out any @Query or @Field whose argument is null, so
 * nullable parameters are optional on the wire.
 */
package com.edu.gteach.retrofit

import com.edu.gteach.entity.ActivityBean
import com.edu.gteach.entity.CheckOrderBean
import com.edu.gteach.entity.CurriculumBean
import com.edu.gteach.entity.ExerciseListBean
import com.edu.gteach.entity.FirstSearchBean
import com.edu.gteach.entity.ForumDetailBean
import com.edu.gteach.entity.HotBean
import com.edu.gteach.entity.LoginBean
import com.edu.gteach.entity.MyCurriculumBean
import com.edu.gteach.entity.NormalBean
import com.edu.gteach.entity.NormalSB
import com.edu.gteach.entity.OrderDetailBean
import com.edu.gteach.entity.OrderListBean
import com.edu.gteach.entity.PaymentBean
import com.edu.gteach.entity.RemWordsBean
import com.edu.gteach.entity.TestBean
import com.edu.gteach.entity.TreasureBean
import com.edu.gteach.entity.WechatBean
import com.edu.gteach.entity.WechatInfoBean
import com.edu.gteach.entity.WordsListBean
import com.edu.gteach.entity.WrongBean
import io.reactivex.Observable
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.Url
import unnamed.FirstLessonBean
import unnamed.SmsBean

interface Service {
    /**
     * c_id, e_id and brand_type are nullable, and each one is sent only when it has a value, so
     * callers send just the ids they hold.
     */
    @GET("api/checkOrder")
    fun CHECKORDER(
        @Query("user_id") user_id: Int,
        @Query("c_id") c_id: Int?,
        @Query("e_id") e_id: Int?,
        @Query("brand_type") brand_type: String?
    ): Observable<CheckOrderBean>


    /**
     * type is nullable and is omitted when null; the user id is always sent.
     */
    @GET("api/getMyActivity")
    fun GETMYACTIVITY(
        @Query("type") type: String?,
        @Query("user_id") user_id: Int
    ): Observable<ActivityBean>

    /**
     * Calls the same path as GETMYACTIVITY but without type, and reads the response as
     * TreasureBean instead of ActivityBean.
     */
    @GET("api/getMyActivity")
    fun GETMYTREASURE(
        @Query("user_id") user_id: Int
    ): Observable<TreasureBean>

    @GET("api/orderDetail")
    fun ORDERDETAIL(@Query("id") id: Int): Observable<OrderDetailBean>

    /**
     * The query key here is userId in camel case, unlike the user_id key used by most other calls.
     */
    @GET("api/orderList")
    fun ORDERLIST(@Query("userId") userId: Int): Observable<OrderListBean>

    //報名說說
    @FormUrlEncoded
    @POST("api/addComment")
    fun addComment(
        @Field("user_id") user_id: Int,
        @Field("content") content: String?,
        @Field("mobile") mobile: String?,
        @Field("user_name") user_name: String?
    ): Observable<NormalSB>

    //點踩
    @GET("api/cancelForumRelation")
    fun cancelForumRelation(
        @Query("rFId") rFId: Int,
        @Query("rUseId") rUseId: Int,
        @Query("rType") rType: Int
    ): Observable<NormalSB>

    //我的课程
    @GET("api/user-curriculum-list")
    fun curriculumList(
        @Query("user_id") userId: Int,
        @Query("token") token: String?
    ): Observable<MyCurriculumBean>

    //课程详情
    @GET("api/get-curriculum-by-id")
    fun details(
        @Query("id") id: Int,
        @Query("user_id") user_id: Int,
        @Query("token") token: String?
    ): Observable<CurriculumBean>

    //发布互动（上传附件）
    @Multipart
    @POST("api/doForum")
    fun doForum(
        @PartMap map: HashMap<String, RequestBody>,
        @Part fImg: ArrayList<MultipartBody.Part>
    ): Observable<NormalSB>

    @Multipart
    @POST("api/editorUserInfo")
    fun editorUserInfo(
        @Query("userId") userId: Int,
        @Query("sex") sex: Int,
        @Query("nickName") nickName: String?,
        @Part file: MultipartBody.Part
    ): Observable<NormalSB>

    //我的（习题列表）
    @GET("api/get-exercises-list")
    fun exercisesList(
        @Query("exercises_type_id") exercises_type_id: Int?,
        @Query("id") id: Int?,
        @Query("user_id") user_id: Int,
        @Query("token") token: String?
    ): Observable<ExerciseListBean>

    //第一节课（课程分类）
    @GET("api/get-index-info")
    fun firstLessonClassify(
        @Query("token") token: String?
    ): Observable<FirstLessonBean>

    /**
     * Same path and parameters as secondSearch, but the response is read as FirstSearchBean rather
     * than HotBean.
     */
    @GET("api/search-key-words")
    fun firstSearch(
        @Query("key_words") key_words: String?,
        @Query("user_id") user_id: Int,
        @Query("type") type: Int,
        @Query("token") token: String?
    ): Observable<FirstSearchBean>

    /**
     * Sends type and token only; no user id goes with this request.
     */
    @GET("api/getForumList")
    fun forumList(
        @Query("type") type: Int,
        @Query("token") token: String?
    ): Observable<HotBean>

    /**
     * rFId and c_id are nullable and are left out of the form body when null, while rType and
     * rUserId are always sent.
     */
    @FormUrlEncoded
    @POST("api/doForumRelation")
    fun forumRelation(
        @Field("rType") rType: Int,
        @Field("rContent") rContent: String?,
        @Field("rImg") rImg: String?,
        @Field("rUserId") rUserId: Int,
        @Field("rFId") rFId: Int?,
        @Field("c_id") c_id: Int?
    ): Observable<NormalSB>

    /**
     * Looks up one forum entry by id alone, with no token field; only the header identifies the
     * user.
     */
    @GET("api/getForumDetail")
    fun getForumDetail(
        @Query("id") id: Int
    ): Observable<ForumDetailBean>

    /**
     * The query key is username, whereas sendSms and login send the number under phone.
     */
    @GET("api/getMessage")
    fun getSms(@Query("username") username:String?): Observable<NormalBean>

    //微信
    @GET
    fun getWechat(
        @Url url: String?
    ): Observable<WechatBean>

    //微信信息
    @GET
    fun getWechatInfo(
        @Url url: String?
    ): Observable<WechatInfoBean>

    /**
     * type picks the list on the server side and is always sent, together with the user id and
     * token.
     */
    @GET("api/get-words-list")
    fun getWordsList(
        @Query("type") type: Int,
        @Query("user_id") userId: Int,
        @Query("token") token: String?
    ): Observable<WordsListBean>

    /**
     * Only channel is required. The other parameters default to null and are then dropped from the
     * query, so a caller passes just the fields its sign-in path needs, for example phone and
     * message, or openid with head_portrait and nick_name.
     */
    @GET("api/login")
    fun login(
        @Query("phone") phone: String? = null,
        @Query("message") message: String? = null,
        @Query("channel") channel: Int,
        @Query("openid") openid: String? = null,
        @Query("head_portrait") head_portrait: String? = null,
        @Query("nick_name") nick_name: String? = null
    ): Observable<LoginBean>

    /**
     * Every field except token is a non-null Int, so all five keys are always in the form body.
     */
    @FormUrlEncoded
    @POST("api/user-word-mastery")
    fun mastery(
        @Field("user_id") user_id: Int,
        @Field("status") status: Int,
        @Field("type") type: Int,
        @Field("words_id") words_id: Int,
        @Field("token") token: String?
    ): Observable<NormalSB>

    //支付
    @FormUrlEncoded
    @POST("api/payment")
    fun payment(
        @Field("pay_type") pay_type: String?,
        @Field("user_id") user_id: Int,
        @Field("price") price: String?,
        @Field("brand_type") brand_type: String?,
        @Field("c_title") c_title: String?,
        @Field("c_id") c_id: Int,
        @Field("referralCode") referralCode: String?,
        @Field("c_teacher") c_teacher: String?
    ): Observable<PaymentBean>

    /**
     * Posts to the same path as wrongQuestions but with a different field set, so the server tells
     * the two calls apart by the fields present. is_end and score are dropped when null.
     */
    @FormUrlEncoded
    @POST("api/exercises-user-scores")
    fun recordScores(
        @Field("user_id") user_id: Int,
        @Field("is_end") is_end: Int?,
        @Field("exercises_type") exercises_type: Int,
        @Field("score") score: Int?,
        @Field("step") step: Int,
        @Field("token") token: String?
    ): Observable<NormalSB>

    /**
     * Sends user id and token as query parameters and reads the reply as RemWordsBean.
     */
    @GET("api/user-remember-words")
    fun remWords(
        @Query("user_id") userId: Int,
        @Query("token") token: String?
    ): Observable<RemWordsBean>

    /**
     * Shares its path and query with firstSearch, but parses the reply as HotBean, the same type
     * forumList returns.
     */
    @GET("api/search-key-words")
    fun secondSearch(
        @Query("key_words") key_words: String?,
        @Query("user_id") user_id: Int,
        @Query("type") type: Int,
        @Query("token") token: String?
    ): Observable<HotBean>

    //发送验证码
    @GET("api/sendSms")
    fun sendSms(
        @Query("phone") phone: String?
    ): Observable<SmsBean>

    //我的（测试首页）
    @GET("api/get-exercises-type-list")
    fun test(
        @Query("user_id") user_id: Int,
        @Query("token") token: String?
    ): Observable<TestBean>

    //我的課程
    @GET("api/user-curriculum-list")
    fun userList(
        @Query("user_id") user_id: Int,
        @Query("token") token: String?
    ): Observable<MyCurriculumBean>

    //视频进度
    @FormUrlEncoded
    @POST("api/user-video-play")
    fun userVideoPlay(
        @Field("user_id") user_id: Int,
        @Field("token") token: String?,
        @Field("video_id") video_id: Int,
        @Field("curriculum_id") curriculum_id: Int
    ): Observable<NormalSB>

    //错题本
    @FormUrlEncoded
    @POST("api/exercises-user-scores")
    fun wrongQuestions(
        @Field("token") token: String?,
        @Field("id") id: Int,
        @Field("user_id") user_id: Int?,
        @Field("type") type: Int,
        @Field("video_id") video_id: Int?,
        @Field("answers") answers: Int?
    ): Observable<NormalSB>

    /**
     * token, user_id and type all go as query parameters; type is a required Int here.
     */
    @GET("api/wrong-word-log")
    fun wrongWord(
        @Query("token") token: String?,
        @Query("user_id") user_id: Int,
        @Query("type") type: Int
    ): Observable<WrongBean>

    /**
     * Global mutable ids kept on the interface's companion object; both start at zero and any
     * caller can read or overwrite them.
     */
    companion object{
        var STANDARD_ID: Long = 0
        var REPORT_ID: Long = 0
    }
}
