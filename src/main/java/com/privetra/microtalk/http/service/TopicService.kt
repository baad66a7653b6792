/*
 * Declares the topic endpoints, which Retrofit turns into form-encoded POST calls. Each call
 * returns an RxJava Observable emitting one Resp, and the shown callers subscribe on the io
 * scheduler and observe on the main thread.
 */
package com.privetra.microtalk.http.service

import com.privetra.microtalk.model.Reply
import com.privetra.microtalk.model.Resp
import com.privetra.microtalk.model.Topic
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Topics; page counts from 0, an empty page answers Config.RESP.NO_MORE. */
interface TopicService {
    /**
     * Retrofit sends the images list as one images field per element. An empty list adds no images
     * field at all.
     */
    @FormUrlEncoded
    @POST("topic/add")
    fun addTopic(
        @Field("user_id") userId: String?, @Field("topic_name") topicName: String?,
        @Field("content") content: String, @Field("visibility") visibility: Int,
        @Field("images") images: List<String>, @Field("app_id") appId: Int
    ): Observable<Resp<Topic>>

    /** userId's topics that viewerId may see, newest first. */
    @FormUrlEncoded
    @POST("topic/list")
    fun userTopics(
        @Field("user_id") userId: String, @Field("viewer_id") viewerId: String?,
        @Field("page") page: Int, @Field("pagesize") pagesize: Int
    ): Observable<Resp<List<Topic>>>

    /**
     * Retrofit leaves a null userId out of the form.
     */
    @FormUrlEncoded
    @POST("topic/like")
    fun like(@Field("topic_id") topicId: Int, @Field("user_id") userId: String?): Observable<Resp<Topic>>

    /**
     * The returned Topic carries the updated self_like and like_total, which LikeClickListener
     * copies onto its card.
     */
    @FormUrlEncoded
    @POST("topic/unlike")
    fun unlike(@Field("topic_id") topicId: Int, @Field("user_id") userId: String?): Observable<Resp<Topic>>

    /**
     * ReplyDialog.send reads reply_total and like_total from the Topic returned here.
     */
    @FormUrlEncoded
    @POST("topic/reply")
    fun reply(
        @Field("topic_id") topicId: Int, @Field("user_id") userId: String?, @Field("content") content: String
    ): Observable<Resp<Topic>>

    /**
     * ReplyActivity draws these replies in the order the list arrives.
     */
    @FormUrlEncoded
    @POST("topic/replies")
    fun replies(@Field("topic_id") topicId: Int): Observable<Resp<List<Reply>>>

    /**
     * DeleteClickListener takes the card off only when the code is Config.RESP.OK.
     */
    @FormUrlEncoded
    @POST("topic/delete")
    fun delete(@Field("topic_id") topicId: Int, @Field("user_id") userId: String?): Observable<Resp<Topic>>
}
