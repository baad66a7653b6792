package com.privetra.microtalk.http.service

import com.privetra.microtalk.model.Resp
import com.privetra.microtalk.model.Topic
import com.privetra.microtalk.model.User
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Users; page counts from 0, an empty page answers Config.RESP.NO_MORE. */
interface UserService {
    /** Users whose name holds the keyword (every user for an empty keyword). */
    @FormUrlEncoded
    @POST("user/search")
    fun searchUser(
        @Field("keyword") keyword: String, @Field("page") page: Int, @Field("pagesize") pagesize: Int
    ): Observable<Resp<List<Topic>>>

    /** userId's profile as viewerId sees it (isFollowed). */
    @FormUrlEncoded
    @POST("user/info")
    fun userInfo(@Field("user_id") userId: String, @Field("viewer_id") viewerId: String?): Observable<Resp<User>>

    @FormUrlEncoded
    @POST("user/follow")
    fun follow(@Field("user_id") userId: String?, @Field("follow_id") followId: String): Observable<Resp<User>>

    @FormUrlEncoded
    @POST("user/unfollow")
    fun unfollow(@Field("user_id") userId: String?, @Field("follow_id") followId: String): Observable<Resp<User>>

    /** type 0: the users userId follows; 1: userId's followers. */
    @FormUrlEncoded
    @POST("user/follows")
    fun follows(
        @Field("user_id") userId: String?, @Field("type") type: Int,
        @Field("page") page: Int, @Field("pagesize") pagesize: Int
    ): Observable<Resp<List<Topic>>>
}
