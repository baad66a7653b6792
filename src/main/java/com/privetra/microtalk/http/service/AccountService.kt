/*
 * A Retrofit interface whose login call posts the user's fields as a form to account/login and
 * emits one Resp carrying the server's User. A null locale, tips, back_wall or show_id is left out
 * of the form.
 */
package com.privetra.microtalk.http.service

import com.privetra.microtalk.model.Resp
import com.privetra.microtalk.model.User
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountService {
    /** Creates or refreshes the community account of the host's user. */
    @FormUrlEncoded
    @POST("account/login")
    fun login(
        @Field("user_id") user_id: String, @Field("name") name: String, @Field("sex") sex: Int,
        @Field("head_img") headImg: String, @Field("locale") locale: String?, @Field("tips") tips: String?,
        @Field("back_wall") back_wall: String?, @Field("show_id") showId: String?, @Field("app_id") appId: Int
    ): Observable<Resp<User>>
}
