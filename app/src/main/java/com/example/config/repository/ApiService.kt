package com.example.config.repository

import com.example.config.model.CommonResponse
import com.example.config.model.Girl
import com.example.config.model.RankListModel
import com.example.config.model.liveroom.UserInfo
import com.example.config.model.square.NotificationItem
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's backend API.
 */
interface ApiService {

    /** Rank of [udid] (empty: all girls) for one rank type, highest charm first, with its rules. */
    @GET("rank/list")
    fun rankList(@Query("udid") udid: String, @Query("rankType") rankType: String): Observable<RankListModel>

    @GET("rank/types")
    fun rankTypes(): Observable<List<String>>

    @GET("user/blocked")
    fun blockedList(@Query("udid") udid: String): Observable<List<Girl>>

    @FormUrlEncoded
    @POST("user/unblock")
    fun unblock(@Field("udid") udid: String, @Field("girlUdid") girlUdid: String): Observable<CommonResponse>

    /** Close girls of [udid], highest intimacy first. */
    @GET("user/close")
    fun closeList(@Query("udid") udid: String): Observable<List<Girl>>

    @FormUrlEncoded
    @POST("user/close/remove")
    fun removeClose(@Field("udid") udid: String, @Field("girlUdid") girlUdid: String): Observable<CommonResponse>

    /** Backpack girls of a [com.example.config.config.BackPackType] card [id] (-1: no card, every girl of the type). */
    @GET("backpack/girls")
    fun backpackGirls(@Query("type") type: String, @Query("id") id: Int): Observable<List<Girl>>

    /** Square notifications for [udid], newest first. */
    @GET("square/notifications")
    fun squareNotifications(@Query("udid") udid: String): Observable<List<NotificationItem>>

    @GET("room/audience")
    fun roomAudience(@Query("roomId") roomId: String): Observable<List<UserInfo>>

    @FormUrlEncoded
    @POST("push/token")
    fun refreshToken(@Field("token") token: String, @Field("appId") appId: String): Observable<CommonResponse>
}
