/*
 * Declares, as a Retrofit interface, every HTTP endpoint the app calls; RetrofitClient turns it
 * into a working implementation. Each method is a suspend function, so screens call it from a
 * coroutine and it throws on network or decoding failure. Some endpoints answer in the shared
 * ApiResponse envelope, whose payload sits in data, while others return their own type directly,
 * so callers unwrap each one differently.
 */
package com.belrotro.a3355app.data.api

import com.belrotro.a3355app.data.model.ApiResponse
import com.belrotro.a3355app.data.model.AppVersion
import com.belrotro.a3355app.data.model.AuthResponse
import com.belrotro.a3355app.data.model.CommentListEnvelope
import com.belrotro.a3355app.data.model.LoginRequest
import com.belrotro.a3355app.data.model.PostCommentRequest
import com.belrotro.a3355app.data.model.PostCommentResponse
import com.belrotro.a3355app.data.model.PostRatingRequest
import com.belrotro.a3355app.data.model.RatingSummary
import com.belrotro.a3355app.data.model.RegisterRequest
import com.belrotro.a3355app.data.model.VideoDetailPayload
import com.belrotro.a3355app.data.model.VideoListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * Platform, version and build go as query parameters, and the answer wraps an AppVersion in
     * the shared envelope.
     */
    @GET("api/app/version")
    suspend fun checkVersion(
        @Query("platform") platform: String,
        @Query("version") version: String,
        @Query("build") build: Int
    ): ApiResponse<AppVersion>

    /**
     * Returns AuthResponse directly, not wrapped in ApiResponse.
     */
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): AuthResponse

    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): AuthResponse

    /** Blank filters are sent as null, so they are left out of the query. */
    @GET("api/videos")
    suspend fun getVideos(
        @Query("type") type: String,
        @Query("subtype") subtype: String? = null,
        @Query("year") year: String? = null,
        @Query("area") area: String? = null,
        @Query("sort") sort: String? = null,
        @Query("page") page: Int = 1
    ): ApiResponse<VideoListResponse>

    /**
     * Paged like getVideos: pages count from 1, and SearchScreen asks for its current page plus
     * one to append.
     */
    @GET("api/search")
    suspend fun search(
        @Query("keyword") keyword: String,
        @Query("page") page: Int = 1
    ): ApiResponse<VideoListResponse>

    /**
     * The id argument fills the {id} segment of the path.
     */
    @GET("api/videos/{id}")
    suspend fun getVideoDetail(@Path("id") id: Int): ApiResponse<VideoDetailPayload>

    /**
     * Comments come back in their own envelope type, not in ApiResponse.
     */
    @GET("api/videos/{id}/comments")
    suspend fun getComments(@Path("id") videoId: Int): CommentListEnvelope

    @POST("api/comments")
    suspend fun postComment(@Body request: PostCommentRequest): PostCommentResponse

    /**
     * Reading a rating and posting one both answer with a RatingSummary.
     */
    @GET("api/videos/{id}/rating")
    suspend fun getRating(@Path("id") videoId: Int): RatingSummary

    @POST("api/ratings")
    suspend fun postRating(@Body request: PostRatingRequest): RatingSummary
}
